package common.io;

import java.io.ByteArrayOutputStream;

/** A byte buffer to write to, whose bytes are read back without a copy. */
public class BufferStream extends ByteArrayOutputStream {
	/** The backing array; the first size() bytes are the content. */
	public byte[] getBuffer() {
		return buf;
	}
}
