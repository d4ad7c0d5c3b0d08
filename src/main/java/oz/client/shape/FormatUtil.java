/*
 * Static text helpers: hex padding, XML escaping, regex replacement, and locale values fixed once
 * when the class loads. The static block takes localeName from LocaleSettings and sets cjkLocale
 * when the JVM default language is ko, ja or zh; the separators stay "." and ",".
 */
package oz.client.shape;

import java.util.Locale;

import oz.locale.LocaleSettings;
import oz.text.TextBuffer;

public class FormatUtil {
    private static String localeName;
    private static boolean cjkLocale;
    private static String decimalSeparator;
    private static String groupSeparator;

    private FormatUtil() {
    }

    /**
     * Builds lowercase hex digits from the low end, then left-pads with '0' up to length. For 255
     * and length 4 the loop gives "ff" and the padding gives "00ff". Zero or a negative color
     * gives no digits, so the result is length zeros. Longer results are not truncated.
     */
    public static String toPaddedHex(int color, int length) {
        int tempColor;
        String temp = "";
        for (tempColor = color; tempColor > 0; tempColor /= 16) {
            temp = "0123456789abcdef".charAt(tempColor % 16) + temp;
        }
        if (temp.length() < length) {
            int count = temp.length();
            while (count < length) {
                temp = "0123456789abcdef".charAt(0) + temp;
                ++count;
            }
        }
        return temp;
    }

    /**
     * src must be non-null. Quote characters pass through unchanged, and carriage return, tab and
     * line feed are kept.
     */
    public static String escapeXml(String src) {
        TextBuffer result = new TextBuffer();
        int length = src.length();
        for (int i = 0; i < length; ++i) {
            char cur = src.charAt(i);
            switch (cur) {
                case '<': {
                    result.append("&lt;");
                    break;
                }
                case '>': {
                    result.append("&gt;");
                    break;
                }
                case '&': {
                    result.append("&amp;");
                    break;
                }
                case '\r': 
                case '\t': 
                case '\n': {
                    result.append(cur);
                    break;
                }
                default: {
                    // other control characters are dropped
                    if (cur < ' ') break;
                    result.append(cur);
                }
            }
        }
        return result.toString();
    }

    public static String getLocaleName() {
        return localeName;
    }

    public static boolean isCjkLocale() {
        return cjkLocale;
    }

    public static String getDecimalSeparator() {
        return decimalSeparator;
    }

    public static String getGroupSeparator() {
        return groupSeparator;
    }

    /**
     * pattern is a regular expression and replaceWith may use $ group references, as with
     * String.replaceAll.
     */
    public static String replacePattern(String str, String pattern, String replaceWith) {
        return str.replaceAll(pattern, replaceWith);
    }

    static {
        localeName = "";
        cjkLocale = false;
        decimalSeparator = ".";
        groupSeparator = ",";
        // localeName was just set to the empty string, so this branch runs each time the class
        // initializes.
        if (localeName.length() < 1) {
            localeName = LocaleSettings.getLocaleName();
            Locale locale = Locale.getDefault();
            String lang = locale.getLanguage();
            if (lang.equals("ko") || lang.equals("ja") || lang.equals("zh")) {
                cjkLocale = true;
            } else {
                cjkLocale = false;
            }
            groupSeparator = ",";
            decimalSeparator = ".";
        }
    }
}
