package app.sheet.model;

import java.io.File;

/** A temp-file name for a data module kept on disk. */
public class IdGenerator {
	public String generate(long id) {
		return new File(System.getProperty("java.io.tmpdir"), "data" + id).getPath();
	}
}
