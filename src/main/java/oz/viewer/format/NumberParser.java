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

	public static String formatInt(int v) {
		return Integer.toString(v);
	}

	public static String format(int v) {
		return formatInt(v);
	}

	/** A length in whole units, as the document's integer attributes take it. */
	public static String formatDouble(double v) {
		return Long.toString(Math.round(v));
	}

	public static String format(double v) {
		return formatDouble(v);
	}

	/** A key part: the value with its fraction, without a trailing ".0". */
	public static String formatDecimal(double v) {
		return v == Math.rint(v) ? Long.toString((long) v) : Double.toString(v);
	}
}
