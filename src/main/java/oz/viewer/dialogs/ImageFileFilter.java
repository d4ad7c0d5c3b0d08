/*
 * Lets a file chooser show every directory, so the user can still move between folders, plus each
 * file whose lower-cased name ends with one of ImagePathDialog.imageExtensions; the description
 * lists those extensions separated by spaces.
 */
package oz.viewer.dialogs;

import java.io.File;
import java.util.Locale;

import javax.swing.filechooser.FileFilter;

/**
 * Shows folders and the image files ImagePathDialog knows.
 */
class ImageFileFilter extends FileFilter {
	@Override
	public boolean accept(File f) {
		if (f.isDirectory())
			return true;
		String name = f.getName().toLowerCase(Locale.ROOT);
		for (String ext : ImagePathDialog.imageExtensions)
			if (name.endsWith(ext))
				return true;
		return false;
	}

	@Override
	public String getDescription() {
		return String.join(" ", ImagePathDialog.imageExtensions);
	}
}
