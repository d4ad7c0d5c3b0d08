package oz.client.util;

import java.text.SimpleDateFormat;
import java.util.Date;

import oz.StringHolder;
import oz.data.DateFormatParser;
import oz.data.DateValue;

/** Reads dates written in the usual forms, and writes dates by a "date_" pattern. */
public class DateParser {
	private static final String[] FORMS = { "MM/dd/yyyy", "yyyy-MM-dd", "yyyy/MM/dd", "yyyy.MM.dd", "yyyyMMdd",
			"yyyy-MM-dd HH:mm:ss", "yyyy-MM-ddTHH:mm:ss", "yyyy/MM/dd HH:mm:ss", "MM/dd/yyyy HH:mm:ss" };

	/** The date of the text in the first form it matches, or null. */
	public static DateValue parse(String text, Object options) {
		DateFormatParser p = new DateFormatParser();
		p.setLocale(options);
		StringHolder out = new StringHolder(null);
		for (String form : FORMS) {
			try {
				p.parse(out, text, form);
				return (DateValue) out.value;
			} catch (RuntimeException e) {
				// try the next form
			}
		}
		return null;
	}

	/** The time written by the pattern, with its "date_" prefix removed. */
	public static String format(String pattern, long time, Object options) {
		if (pattern.startsWith("date_"))
			pattern = pattern.substring(5);
		return new SimpleDateFormat(DateFormatParser.toJavaPattern(pattern)).format(new Date(time));
	}
}
