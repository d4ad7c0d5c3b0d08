package oz.viewer.format;

import oz.ExportException;

/**
 * Number parsing of the option dialogs.
 */
public class NumberParser {
	public static int parseInt(String s) {
		return Integer.parseInt(s.trim());
	}

	/** Like parseInt, but text that is not a number throws ExportException. */
	public static int parse(String s) {
		try {
			return parseInt(s);
		} catch (NumberFormatException e) {
			throw new ExportException(e);
		}
	}
}
