package oz.locale;

import java.util.Locale;

/**
 * The language of the default locale, as "ll_cc" in lower case (e.g. "ko_kr", "en_us").
 */
public class LocaleInfo {
	public static String getLanguage() {
		return Locale.getDefault().toString().toLowerCase(Locale.ROOT);
	}

	public static String getDefaultLanguage() {
		return getLanguage();
	}
}
