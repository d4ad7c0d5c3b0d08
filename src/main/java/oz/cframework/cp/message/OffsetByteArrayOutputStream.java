/*
 * A ByteArrayOutputStream that can write its buffered bytes from an offset, so writeStream can
 * drop a leading prefix without copying the buffer.
 */
package oz.cframework.cp.message;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;

class OffsetByteArrayOutputStream
	extends ByteArrayOutputStream
{
	/**
	 * Writes count minus offset bytes from the internal buffer. The offset must lie between 0 and
	 * count, which writeStream ensures by calling this only when size exceeds strip.
	 */
	public synchronized void writeTo(OutputStream out, int offset)
	{
		try {
		out.write(buf, offset, count-offset);
		} catch (Throwable t) {
			throw rethrow(t);
		}	}

	// rethrows a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
