package common.io.file;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;

/** A file opened for reading whose whole content is copied out. */
public class FileSource {
	private FileInputStream in;

	public void open(String path) throws IOException {
		in = new FileInputStream(path);
	}

	public void copyTo(OutputStream out) throws IOException {
		in.transferTo(out);
	}

	/** Safe to call when open failed. */
	public void close() {
		try {
			if (in != null)
				in.close();
		} catch (IOException e) {
		}
		in = null;
	}
}
