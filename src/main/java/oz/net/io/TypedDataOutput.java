/*
 * Passes every byte, size, flush, close and buffer request to the target writer, so the typed
 * writes it inherits land there.
 */
package oz.net.io;

import oz.OZByteArray;

/** Typed writes over another writer. */
public class TypedDataOutput extends DataWriter {
	private DataWriter target;

	public TypedDataOutput(DataWriter target) {
		this.target = target;
	}

	public void write(byte[] b, int off, int len) {
		target.write(b, off, len);
	}

	public int size() {
		return target.size();
	}

	public void flush() {
		target.flush();
	}

	/**
	 * Closing this writer closes the target as well.
	 */
	public void close() {
		target.close();
	}

	public OZByteArray toOZByteArray() {
		return target.toOZByteArray();
	}
}
