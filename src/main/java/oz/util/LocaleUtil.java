package oz.util;

import java.util.Locale;

/** The parts of a locale as the text helpers name them. */
public class LocaleUtil {
	public static String getLanguage(Locale locale) {
		return locale.getLanguage();
	}

	public static String getCountry(Locale locale) {
		return locale.getCountry();
	}
}
