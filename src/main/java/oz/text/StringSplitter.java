package oz.text;

import java.util.ArrayList;

import oz.ObjectList;

/**
 * Splits and joins strings on a literal separator (not a regular expression). Every piece is
 * kept, empty ones included, so join followed by split gives back the same positions.
 */
public class StringSplitter {
	/** "a,,b" with "," gives [a, "", b]; "a," gives [a, ""]. */
	public static String[] split(String sep, String s) {
		ArrayList<String> out = new ArrayList<>();
		int from = 0;
		for (int i; (i = s.indexOf(sep, from)) >= 0; from = i + sep.length())
			out.add(s.substring(from, i));
		out.add(s.substring(from));
		return out.toArray(new String[0]);
	}

	/** As split, but text between double quotes is kept whole; the quotes are dropped. */
	public static String[] splitQualified(String sep, String s) {
		return scan(sep, s, '"');
	}

	/** As split, but a backslash makes the next character literal; the backslash is dropped. */
	public static String[] splitEscaped(String sep, String s) {
		return scan(sep, s, '\\');
	}

	private static String[] scan(String sep, String s, char mark) {
		ArrayList<String> out = new ArrayList<>();
		StringBuilder cur = new StringBuilder();
		boolean quoted = false;
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == mark && mark == '"') {
				quoted = !quoted;
			} else if (c == mark && i + 1 < s.length()) {
				cur.append(s.charAt(++i));
			} else if (!quoted && s.startsWith(sep, i)) {
				out.add(cur.toString());
				cur.setLength(0);
				i += sep.length() - 1;
			} else {
				cur.append(c);
			}
		}
		out.add(cur.toString());
		return out.toArray(new String[0]);
	}

	/** Joins the items with sep; a null item gives an empty piece. */
	public static String join(String sep, Object[] items) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < items.length; i++) {
			if (i > 0)
				sb.append(sep);
			if (items[i] != null)
				sb.append(items[i]);
		}
		return sb.toString();
	}

	public static String join(String sep, ObjectList items) {
		return join(sep, items.toArray());
	}
}
