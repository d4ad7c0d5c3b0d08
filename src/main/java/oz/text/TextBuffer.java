package oz.text;

/**
 * Growable text buffer (a StringBuilder with the names its callers use).
 */
public class TextBuffer {
	private final StringBuilder sb = new StringBuilder();

	/** Appends the text of any value (String, char, number...); null appends "null". */
	public TextBuffer append(Object o) {
		sb.append(o);
		return this;
	}

	public TextBuffer appendInt(int i) {
		sb.append(i);
		return this;
	}

	public void write(String s) {
		sb.append(s);
	}

	public void print(String s) {
		sb.append(s);
	}

	public int length() {
		return sb.length();
	}

	public void setLength(int n) {
		sb.setLength(n);
	}

	public void clear() {
		sb.setLength(0);
	}

	public void setCharAt(int i, char c) {
		sb.setCharAt(i, c);
	}

	public String substring(int start, int end) {
		return sb.substring(start, end);
	}

	@Override
	public String toString() {
		return sb.toString();
	}
}
