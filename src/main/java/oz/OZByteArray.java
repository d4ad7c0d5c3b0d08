package oz;

import java.util.Arrays;

/**
 * Growable byte buffer with a cursor. Writes go in at the position and extend the length; reads
 * take at most what lies between the position and the length. size() is length().
 */
public class OZByteArray {

	private byte[] data = new byte[256];
	private int length;
	private int position;

	/** The backing array, at least length() long. */
	public byte[] array() {
		return data;
	}

	public byte[] toArray() {
		return Arrays.copyOf(data, length);
	}

	public byte get(int index) {
		return data[index];
	}

	public int length() {
		return length;
	}

	public int size() {
		return length;
	}

	public void length(int length) {
		if (length > data.length) data = Arrays.copyOf(data, Math.max(length, data.length * 2));
		this.length = length;
	}

	public void setLength(int length) {
		length(length);
	}

	public void setSize(int size) {
		length(size);
	}

	public int position() {
		return position;
	}

	public void position(int position) {
		this.position = position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public void reset() {
		length = 0;
		position = 0;
	}

	public void clear() {
		reset();
	}

	public void writeBytes(byte[] src, int offset, int count) {
		if (position + count > length) length(position + count);
		System.arraycopy(src, offset, data, position, count);
		position += count;
	}

	public void writeBytes(OZByteArray src, int offset, int count) {
		writeBytes(src.data, offset, count);
	}

	public void readBytes(byte[] dst, int offset, int count) {
		int n = Math.min(count, length - position);
		System.arraycopy(data, position, dst, offset, n);
		position += n;
	}

	public void readBytes(OZByteArray dst, int offset, int count) {
		if (offset + count > dst.length) dst.length(offset + count);
		readBytes(dst.data, offset, count);
	}
}
