/*
 * Collects every write in an in-memory buffer; toOZByteArray returns that buffer itself.
 */
package oz.net.io;

import oz.OZByteArray;

public class ByteArrayWriter extends DataWriter {
	private OZByteArray buffer = new OZByteArray();

	public void write(byte[] b, int off, int len) {
		buffer.writeBytes(b, off, len);
	}

	public int size() {
		return buffer.size();
	}

	public OZByteArray toOZByteArray() {
		return buffer;
	}
}
