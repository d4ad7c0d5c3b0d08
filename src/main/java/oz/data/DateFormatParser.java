package oz.data;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import oz.StringHolder;

/** Reads a date by a date pattern; letters that are no pattern letter (the T of ISO times) stand for themselves. */
public class DateFormatParser {
	private Locale locale = Locale.getDefault();

	/** A Locale is used for month and day names; other options keep the default locale. */
	public void setLocale(Object options) {
		if (options instanceof Locale)
			locale = (Locale) options;
	}

	/** Puts the date of the whole text into out.value; throws IllegalArgumentException if it does not match. */
	public void parse(StringHolder out, String text, String pattern) {
		SimpleDateFormat f = new SimpleDateFormat(toJavaPattern(pattern), locale);
		f.setLenient(false);
		ParsePosition pos = new ParsePosition(0);
		Date d = f.parse(text.trim(), pos);
		if (d == null || pos.getIndex() != text.trim().length())
			throw new IllegalArgumentException(text);
		out.value = new DateValue(d.getTime());
	}

	/** The pattern with every letter that SimpleDateFormat does not know quoted. */
	public static String toJavaPattern(String pattern) {
		StringBuilder sb = new StringBuilder();
		boolean quoted = false;
		for (char c : pattern.toCharArray()) {
			if (c == '\'')
				quoted = !quoted;
			if (!quoted && Character.isLetter(c) && "GyYMLwWDdFEuaHkKhmsSzZX".indexOf(c) < 0)
				sb.append('\'').append(c).append('\'');
			else
				sb.append(c);
		}
		return sb.toString();
	}
}
