package oz.text;

import oz.ObjectList;

/** Reads delimited text one record at a time; with quoting on, "..." keeps delimiters and "" is a quote. */
public class DelimitedParser {
	private final String text;
	private int pos;
	private boolean quoted;
	private String delimiter = ",";

	public DelimitedParser(String text) {
		this.text = text == null ? "" : text;
	}

	public void setQuoted(boolean quoted) {
		this.quoted = quoted;
	}

	public void setDelimiter(String delimiter) {
		this.delimiter = delimiter;
	}

	/** Adds the next record's value to out; false when the text is used up. */
	public boolean nextRecord(ObjectList out) {
		if (pos > text.length())
			return false;
		StringBuilder sb = new StringBuilder();
		boolean inQuote = false;
		while (pos < text.length()) {
			char c = text.charAt(pos);
			if (quoted && c == '"') {
				if (inQuote && pos + 1 < text.length() && text.charAt(pos + 1) == '"') {
					sb.append('"');
					pos++;
				} else
					inQuote = !inQuote;
			} else if (!inQuote && text.startsWith(delimiter, pos)) {
				break;
			} else
				sb.append(c);
			pos++;
		}
		pos += delimiter.length();
		out.add(sb.toString().trim());
		return true;
	}
}
