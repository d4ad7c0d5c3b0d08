/*
 * Writes the range as one entry named "data" into a ZIP archive held in memory.
 */
package common.io.zip;

import java.io.ByteArrayOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import lombok.SneakyThrows;

/** Packs bytes as the single entry of a ZIP archive. */
public class ZipCompressor {
	@SneakyThrows
	public static byte[] compress(byte[] data, int off, int len) {
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bo)) {
			zip.putNextEntry(new ZipEntry("data"));
			zip.write(data, off, len);
			zip.closeEntry();
		}
		// Read only after the try block has closed the stream, which writes the central directory
		// the archive needs.
		return bo.toByteArray();
	}
}
