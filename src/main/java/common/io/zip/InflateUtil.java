/*
 * Inflates a byte range into a new array, first as zlib and, on a format error, again as raw
 * deflate.
 */
package common.io.zip;

import java.io.ByteArrayOutputStream;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

import lombok.SneakyThrows;

/** Inflates zlib data; data without a zlib header is taken as raw deflate. */
public class InflateUtil {
	public static byte[] inflateAll(byte[] data) {
		return inflate(data, 0, data.length);
	}

	@SneakyThrows
	public static byte[] inflate(byte[] data, int off, int len) {
		try {
			return inflate(data, off, len, false);
		} catch (DataFormatException e) {
			return inflate(data, off, len, true);
		}
	}

	private static byte[] inflate(byte[] data, int off, int len, boolean raw) throws DataFormatException {
		Inflater inf = new Inflater(raw);
		try {
		inf.setInput(data, off, len);
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		while (!inf.finished()) {
			int n = inf.inflate(buf);
			// Stops when the input runs out or a preset dictionary is needed, returning what has
			// been inflated so far instead of looping forever.
			if (n == 0 && (inf.needsInput() || inf.needsDictionary()))
				break;
			bo.write(buf, 0, n);
		}
		return bo.toByteArray();
		} finally {
			// Frees the Inflater's native memory on every path.
			inf.end();
		}
	}
}
