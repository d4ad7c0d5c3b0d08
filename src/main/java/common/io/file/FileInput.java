/*
 * A FileInputStream on a path that throws when it cannot be opened.
 */
package common.io.file;

import java.io.FileInputStream;
import java.io.FileNotFoundException;

public class FileInput extends FileInputStream {
	public FileInput(String path) throws FileNotFoundException {
		super(path);
	}
}
