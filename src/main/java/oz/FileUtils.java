package oz;

import java.io.File;

/**
 * File-system helpers on path strings.
 */
public class FileUtils {
	public static boolean exists(String path) {
		return new File(path).exists();
	}

	public static boolean delete(String path) {
		return new File(path).delete();
	}

	/** Deletes the directory and everything under it. */
	public static void deleteDirectory(String path) {
		deleteTree(new File(path));
	}

	private static void deleteTree(File f) {
		File[] children = f.listFiles();
		if (children != null) {
			for (File c : children)
				deleteTree(c);
		}
		f.delete();
	}

	/** Creates the directory with its parents; true if it exists afterwards. */
	public static boolean makeDirs(String path) {
		File f = new File(path);
		return f.isDirectory() || f.mkdirs();
	}

	public static boolean makeDirectories(String path) {
		return makeDirs(path);
	}
}
