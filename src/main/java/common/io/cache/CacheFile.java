/*
 * Wraps one RandomAccessFile: open picks the file, then size, load, setRange and write work on it,
 * commit syncs it and close releases it.
 */
package common.io.cache;

import java.io.File;
import java.io.RandomAccessFile;

import lombok.SneakyThrows;

/** A local copy of a repository item, read back when its first bytes are still valid. */
public class CacheFile {
	private File file;
	private RandomAccessFile raf;
	private long timeout;

	public boolean open(String path, String mode) {
		// Closes any earlier file first, so one instance holds at most one open handle.
		close();
		if (path == null || path.length() == 0)
			return false;
		file = new File(path);
		// Read mode gives false for a missing file or a directory without throwing.
		if (mode.equals("r") && !file.isFile())
			return false;
		try {
			raf = new RandomAccessFile(file, mode);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	@SneakyThrows
	public int size() {
		return (int) raf.length();
	}

	@SneakyThrows
	public void load(byte[] target, int length) {
		raf.seek(0);
		raf.readFully(target, 0, length);
	}

	public void setTimeout(long timeout) {
		this.timeout = timeout;
	}

	@SneakyThrows
	public void setPosition(int pos) {
		raf.seek(pos);
	}

	@SneakyThrows
	public void setRange(int start, int length) {
		// Cuts or extends the file to end at start + length, then writes from start; (10, 5)
		// leaves a 15-byte file.
		raf.setLength(start + length);
		raf.seek(start);
	}

	@SneakyThrows
	public void write(byte[] data, int off, int len) {
		raf.write(data, off, len);
	}

	public File getContent() {
		return file;
	}

	@SneakyThrows
	public void commit() {
		// Forces the written bytes out to the storage device.
		raf.getFD().sync();
	}

	public void close() {
		try {
			if (raf != null)
				raf.close();
		} catch (Exception e) {
		}
		// Cleared even when close fails, so a second close does nothing.
		raf = null;
	}
}
