package oz.common.ink;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

import oz.util.Base64Codec;

/** Reads the Base64 ink payload written by InkSerializer.write into the sink's buffer. */
public class InkDecoder {
	static final int VERSION = 1;

	private final String data;
	private InkSink sink;

	public InkDecoder(String data) {
		this.data = data;
	}

	public void setSink(InkSink sink) {
		this.sink = sink;
	}

	/** True when the whole payload was read; false for any other text. Time codes are never stored. */
	public boolean decode(boolean timed) {
		if (sink == null || data == null)
			return false;
		try {
			byte[] b = Base64Codec.decode(data);
			DataInputStream in = new DataInputStream(new ByteArrayInputStream(b));
			if (in.readUnsignedByte() != VERSION)
				return false;
			int count = in.readInt();
			if (count < 0 || count > in.available() / 4)
				return false;
			for (int i = 0; i < count; i++) {
				int n = in.readInt();
				if (n < 1 || n > in.available() / 8)
					return false;
				sink.buffer.moveTo(in.readFloat(), in.readFloat(), null);
				for (int j = 1; j < n; j++)
					sink.buffer.lineTo(in.readFloat(), in.readFloat(), null);
			}
			return in.available() == 0;
		} catch (IOException | IllegalArgumentException e) {
			return false;
		}
	}
}
