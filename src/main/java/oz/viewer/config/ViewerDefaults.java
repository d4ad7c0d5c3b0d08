package oz.viewer.config;

import java.awt.Font;

/**
 * Viewer-wide defaults.
 */
public class ViewerDefaults {
	/** the default font family */
	public static String getSheetName(boolean unused) {
		return Font.DIALOG;
	}
}
