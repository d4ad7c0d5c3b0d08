package oz.convert.text;

/**
 * Reorders the lines of a text, for the text directions that run bottom to top or right to left.
 */
public class CharJoiner {
	/**
	 * The segments of text between separators, joined in reverse order: "a\nb\nc" gives
	 * "c\nb\na"; a text without the separator is returned unchanged.
	 */
	public static String join(String text, String separator) {
		String[] parts = text.split(java.util.regex.Pattern.quote(separator), -1);
		StringBuilder sb = new StringBuilder();
		for (int i = parts.length - 1; i >= 0; i--) {
			sb.append(parts[i]);
			if (i > 0) {
				sb.append(separator);
			}
		}
		return sb.toString();
	}
}
