/*
 * Streams every write straight to a file opened by the constructor and counts the bytes written.
 * Opening replaces any earlier contents of the file.
 */
package oz.net.io;

import java.io.FileOutputStream;

import lombok.SneakyThrows;

public class FileDataWriter extends DataWriter {
	private FileOutputStream out;
	private int count;

	@SneakyThrows
	public FileDataWriter(String file) {
		out = new FileOutputStream(file);
	}

	@SneakyThrows
	public void write(byte[] b, int off, int len) {
		out.write(b, off, len);
		// size reports this running total since opening.
		count += len;
	}

	public int size() {
		return count;
	}

	@SneakyThrows
	public void flush() {
		out.flush();
	}

	@SneakyThrows
	public void close() {
		out.close();
	}
}
