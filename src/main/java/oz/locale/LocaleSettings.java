package oz.locale;

import java.util.Locale;

/** The locale the viewer formats in. */
public class LocaleSettings {
	/** The default locale's name, e.g. "en_US". */
	public static String getLocaleName() {
		return Locale.getDefault().toString();
	}
}
