/*
 * A RandomAccessFile opened on a path in a mode such as "r" or "rw".
 */
package common.io.file;

import java.io.FileNotFoundException;
import java.io.RandomAccessFile;

public class RandomAccessFileHandle extends RandomAccessFile {
	public RandomAccessFileHandle(String path, String mode) throws FileNotFoundException {
		super(path, mode);
	}
}
