package oz.mhtexport;

import java.util.Locale;

import oz.OZ;
import oz.util.LocaleUtil;

/**
 * This class provides some utility methods
 */
public class StringUtil {
    /**
     * Read once when the class loads, so a later change of the default locale is not reflected.
     */
    public final static String localeLanguage = LocaleUtil.getLanguage(Locale.getDefault());
    public final static String localeCountry = LocaleUtil.getCountry(Locale.getDefault());

    /**
     * Static helpers only; no instances.
     */
    private StringUtil() {
    }

    /**
     * Returns normalized text
     *
     * @param text source text to normalize
     * @return normalized string
     */
    public static String normalize(String text) {
        return OZ.normalize(text);
    }

    /**
     * Decode bytes into text
     *
     * @param buffer bytes buffer
     * @return decoded text
     */
    public static String bytesToText(byte buffer[]) {
        return OZ.bytesToString(buffer);
    }
}
