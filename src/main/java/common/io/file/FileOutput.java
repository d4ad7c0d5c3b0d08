package common.io.file;

import java.io.FileOutputStream;
import java.io.FileNotFoundException;

public class FileOutput extends FileOutputStream {
	public FileOutput(String path) throws FileNotFoundException {
		super(path);
	}
}
