package platform.shell.desktop;

import java.awt.Desktop;
import java.io.File;

/**
 * Opens a file with the application the desktop associates with it.
 */
public class FileLauncher {
	public static void open(String path) throws Exception {
		Desktop.getDesktop().open(new File(path));
	}
}
