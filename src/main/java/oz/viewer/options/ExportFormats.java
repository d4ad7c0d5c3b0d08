package oz.viewer.options;

import oz.Context;

/**
 * The export format names by index. A request names its formats in one string and each step of
 * the export task tests for its name as a substring, so no name occurs inside another one, except
 * the server print name inside the printer name (the task removes the printer name first).
 */
public class ExportFormats {
	public static final Context NAMES = new Context();

	static {
		String[] names = { "print", "xls", "doc", "pdf", "txt", "csv", "hwp", "svg", "html", "jpg",
				"tif", "ozd", "all", "searchtext", "png", "gif", "hml", "spool", "mht", "rtf",
				"ppt", "nxl", "dbf", "printer", "bmp", "emf" };
		for (int i = 0; i < names.length; i++)
			NAMES.put(i, names[i]);
	}
}
