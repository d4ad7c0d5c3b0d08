package oz.client.shape.format;

/** A text format. */
public class TextFormatter extends FormatShape {
	public TextFormatter(String name, int type) {
		super(name, type);
	}

	public String getName() {
		return name;
	}

	/**
	 * The text fitted to the mask in the name: # takes a digit, A a letter, ? any character, and
	 * other mask characters are put in as they are. Characters that fit nowhere are dropped;
	 * caret.position follows the character at caret.value.
	 */
	public String format(String text, oz.CaretPosition caret) {
		StringBuilder out = new StringBuilder();
		int m = 0, caretOut = -1;
		for (int i = 0; i < text.length() && m < name.length(); i++) {
			if (i == caret.value)
				caretOut = out.length();
			char c = text.charAt(i);
			while (m < name.length() && "#A?".indexOf(name.charAt(m)) < 0) {
				if (c == name.charAt(m))
					break;
				out.append(name.charAt(m++));
			}
			if (m == name.length())
				break;
			char k = name.charAt(m);
			if (c == k || k == '?' || (k == '#' && Character.isDigit(c)) || (k == 'A' && Character.isLetter(c))) {
				out.append(c);
				m++;
			}
		}
		caret.position = caretOut < 0 ? out.length() : caretOut;
		return out.toString();
	}
}
