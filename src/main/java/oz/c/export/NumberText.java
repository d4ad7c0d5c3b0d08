package oz.c.export;

import java.util.regex.Pattern;

/**
 * Recognises numbers written as text and number/text format patterns.
 */
public class NumberText {
	/**
	 * The thousands separator, then the decimal point.
	 */
	public static final String SEPARATORS = ",.";

	private static final Pattern PLAIN = Pattern.compile("\\d+(\\.\\d*)?|\\.\\d+");
	private static final Pattern GROUPED = Pattern.compile("\\d{1,3}(,\\d{3})+(\\.\\d*)?");
	private static final Pattern DECIMAL_COMMA = Pattern.compile("\\d+,\\d+");

	/**
	 * 0 not a number; 1 plain ("-12.5"), 2 with thousands separators ("1,234.5"), 3 and 4 the same
	 * with the minus after the number or apart from it ("12-", "- 1,234"), 5 a lone minus (zero);
	 * 6, 8 and 10 as 1, 3 and 5 with a decimal comma ("12,5"). 7 and 9 are not given out: a
	 * decimal comma with thousands separators cannot be told apart from them.
	 */
	public static int classify(String text) {
		String t = text.trim();
		if (t.equals("-")) {
			return 5;
		}
		boolean detached = false;
		if (t.startsWith("-")) {
			detached = t.length() > 1 && Character.isWhitespace(t.charAt(1));
			t = t.substring(1).trim();
		} else if (t.endsWith("-")) {
			detached = true;
			t = t.substring(0, t.length() - 1).trim();
		}
		int shift = detached ? 2 : 0;
		if (PLAIN.matcher(t).matches()) {
			return 1 + shift;
		}
		if (GROUPED.matcher(t).matches()) {
			return 2 + shift;
		}
		if (DECIMAL_COMMA.matcher(t).matches()) {
			return 6 + shift;
		}
		return 0;
	}

	/**
	 * A text pattern: "@" in it.
	 */
	public static boolean isTextFormat(String pattern) {
		return pattern != null && pattern.indexOf('@') != -1;
	}

	/**
	 * A number pattern: digit placeholders and no date, time or text parts.
	 */
	public static boolean isNumberFormat(String pattern) {
		return pattern != null && pattern.matches("[^@yMdHhmsaE]*[0#][^@yMdHhmsaE]*");
	}
}
