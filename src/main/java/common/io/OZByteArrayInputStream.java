/*
 * Adapts an OZByteArray to InputStream and shares the array's own position, so each read also
 * moves it for other users of the array.
 */
package common.io;

import java.io.InputStream;

import oz.OZByteArray;

/** Reads a byte array from its current position on, moving the position. */
public class OZByteArrayInputStream extends InputStream {
	private final OZByteArray data;

	public OZByteArrayInputStream(OZByteArray data) {
		this.data = data;
	}

	public int read() {
		if (data.position() >= data.size())
			return -1;
		byte b = data.get(data.position());
		data.position(data.position() + 1);
		// The mask gives 0..255, so a byte holding -1 is not taken for end of stream.
		return b & 0xFF;
	}

	public int read(byte[] b, int off, int len) {
		int n = Math.min(len, data.size() - data.position());
		if (n <= 0)
			return len == 0 ? 0 : -1;
		data.readBytes(b, off, n);
		return n;
	}
}
