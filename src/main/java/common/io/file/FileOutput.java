package common.io.file;

import java.io.FileOutputStream;
import java.io.FileNotFoundException;

public class FileOutput extends FileOutputStream {
	public FileOutput(String path) throws FileNotFoundException {
		super(path);
	}

	/** the properties are the caller's file options; a local file needs none */
	public FileOutput(String path, java.util.Hashtable properties) throws FileNotFoundException {
		super(path);
	}
}
