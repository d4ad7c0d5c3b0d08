/*
 * A java.io.File built from a path string.
 */
package common.io.file;

import java.io.File;

public class FileHandle extends File {
	public FileHandle(String path) {
		super(path);
	}
}
