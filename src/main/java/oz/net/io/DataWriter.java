/*
 * The base writer that turns values into big-endian bytes and funnels them all through
 * write(byte[], int, int). Subclasses choose where the bytes go; flush, close and toOZByteArray do
 * nothing unless a subclass overrides them.
 */
package oz.net.io;

import oz.OZByteArray;

/** Big-endian writer whose I/O errors are unchecked. */
public abstract class DataWriter {
	public abstract void write(byte[] b, int off, int len);

	public abstract int size();

	public void write(OZByteArray b, int off, int len) {
		write(b.array(), off, len);
	}

	public void flush() {
	}

	public void close() {
	}

	public OZByteArray toOZByteArray() {
		return null;
	}

	public void writeBoolean(boolean v) {
		write(new byte[] { (byte) (v ? 1 : 0) }, 0, 1);
	}

	public void writeInt(int v) {
		// 0x01020304 is written as 01 02 03 04.
		write(new byte[] { (byte) (v >>> 24), (byte) (v >>> 16), (byte) (v >>> 8), (byte) v }, 0, 4);
	}

	public void writeLong(long v) {
		// The high 32 bits go first, which keeps the long big-endian.
		writeInt((int) (v >>> 32));
		writeInt((int) v);
	}

	public void writeDouble(double v) {
		writeLong(Double.doubleToLongBits(v));
	}

	/** u16 length (0xFFFF and an int length above 65534), then UTF-8, as CJDataInputStream.readUTF2 reads it. */
	public void writeUTF2(String s) {
		byte[] b = s.getBytes(java.nio.charset.StandardCharsets.UTF_8);
		// Length 65535 itself takes the long form because FF FF marks it. 70000 bytes, for
		// example, are written as FF FF 00 01 11 70.
		if (b.length >= 0xFFFF) {
			write(new byte[] { (byte) 0xFF, (byte) 0xFF }, 0, 2);
			writeInt(b.length);
		} else {
			write(new byte[] { (byte) (b.length >>> 8), (byte) b.length }, 0, 2);
		}
		write(b, 0, b.length);
	}
}
