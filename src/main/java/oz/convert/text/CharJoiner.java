package oz.convert.text;

/**
 * Joins the characters of a text with a separator, for text set one character per line.
 */
public class CharJoiner {
	/**
	 * "abc" joined with "\n" gives "a\nb\nc".
	 */
	public static String join(String text, String separator) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < text.length(); i++) {
			if (i > 0) {
				sb.append(separator);
			}
			sb.append(text.charAt(i));
		}
		return sb.toString();
	}
}
