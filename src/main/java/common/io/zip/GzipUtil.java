/*
 * Decompresses a whole GZIP byte array in memory; SneakyThrows passes I/O errors on unchecked.
 */
package common.io.zip;

import java.io.ByteArrayInputStream;
import java.util.zip.GZIPInputStream;

import lombok.SneakyThrows;

public class GzipUtil {
	@SneakyThrows
	public static byte[] decompress(byte[] data) {
		try (GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(data))) {
			return in.readAllBytes();
		}
	}
}
