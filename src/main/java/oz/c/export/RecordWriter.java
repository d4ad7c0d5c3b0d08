package oz.c.export;

import java.util.Arrays;

/**
 * A little-endian, seekable BIFF record stream in memory. beginRecord writes the record id and
 * length; the body follows.
 */
public class RecordWriter {
	private byte[] buf = new byte[8192];
	private int size;
	private int pos;

	public void beginRecord(int id, int length) {
		writeShort(id);
		writeShort(length);
	}

	public void writeByte(int v) {
		if (pos >= buf.length) {
			buf = Arrays.copyOf(buf, buf.length * 2);
		}
		buf[pos++] = (byte) v;
		size = Math.max(size, pos);
	}

	public void writeShort(int v) {
		writeByte(v);
		writeByte(v >> 8);
	}

	public void writeInt(int v) {
		writeShort(v);
		writeShort(v >> 16);
	}

	public void writeDouble(double v) {
		long bits = Double.doubleToRawLongBits(v);
		writeInt((int) bits);
		writeInt((int) (bits >> 32));
	}

	public void writeBytes(byte[] b, int off, int len) {
		for (int i = 0; i < len; i++) {
			writeByte(b[off + i]);
		}
	}

	/**
	 * Returns the number of bytes written.
	 */
	public int write(byte[] b, int off, int len) {
		writeBytes(b, off, len);
		return len;
	}

	/**
	 * whence 0 seeks from the start, 2 from the end.
	 */
	public void seek(int offset, int whence) {
		pos = whence == 2 ? size + offset : offset;
	}

	public int getPosition() {
		return pos;
	}

	public byte[] toByteArray() {
		return Arrays.copyOf(buf, size);
	}
}
