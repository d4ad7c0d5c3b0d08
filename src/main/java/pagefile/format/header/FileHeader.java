package pagefile.format.header;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;

import oz.OZByteArray;

/** The head of a page file: a three-letter signature and four version bytes. */
public class FileHeader {
	private static final int SIZE = 7;
	private String signature;
	private HeaderVersion version = new HeaderVersion();

	public FileHeader(String signature) {
		this.signature = signature;
	}

	public String getSignature() {
		return signature;
	}

	public HeaderVersion getVersion() {
		return version;
	}

	public void setVersion(HeaderVersion version) {
		this.version = version;
	}

	public void write(RandomAccessFile out) throws IOException {
		out.write((signature + "   ").substring(0, 3).getBytes(StandardCharsets.US_ASCII));
		out.write(new byte[] { (byte) version.major, (byte) version.minor, (byte) version.revision, (byte) version.build });
	}

	/** Reads the header at the buffer's position and moves past it; 0 when the buffer is too short. */
	public int read(OZByteArray in) {
		if (in.length() - in.position() < SIZE) return 0;
		byte[] b = new byte[SIZE];
		in.readBytes(b, 0, SIZE);
		signature = new String(b, 0, 3, StandardCharsets.US_ASCII);
		version = new HeaderVersion();
		version.major = b[3];
		version.minor = b[4];
		version.revision = b[5];
		version.build = b[6];
		return SIZE;
	}
}
