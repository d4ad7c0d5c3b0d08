package oz;

import java.awt.Color;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.Normalizer;
import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Map;

import common.io.CJDataInputStream;
import common.io.CJDataOutputStream;
import lombok.SneakyThrows;
import org.apache.poi.hssf.util.HSSFColor;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Undefined;

/** Static helpers shared by the whole program: strings, numbers, colours, bytes and logging. */
public final class OZ {
	private OZ() {}

	/** "No such attribute" answer of getAttribute/getProperty, compared by identity; one object under three names. */
	public static final Object UNDEFINED = new Object(), NO_VALUE = UNDEFINED, NOT_FOUND = UNDEFINED;

	/**
	 * UTF_16LE writes no byte-order mark, so the wide form of "A" is the two bytes 0x41 0x00.
	 */
	private static final Charset TEXT = StandardCharsets.UTF_8, WIDE = StandardCharsets.UTF_16LE;

	// ---- strings: null counts as "", indexes are clamped to the string ----
	public static String nullToEmpty(String s) { return s == null ? "" : s; }
	public static boolean isEmpty(String s) { return s == null || s.isEmpty(); }
	public static boolean isNullOrEmpty(String s) { return isEmpty(s); }
	/**
	 * String.trim drops only characters up to U+0020, so text made of non-breaking spaces is not
	 * blank.
	 */
	public static boolean isBlank(String s) { return s == null || s.trim().isEmpty(); }
	public static String trim(String s) { return nullToEmpty(s).trim(); }
	public static String normalize(String s) { return Normalizer.normalize(nullToEmpty(s), Normalizer.Form.NFC); }
	public static String Norm(String s) { return normalize(s); }
	public static String reverse(String s) { return new StringBuilder(nullToEmpty(s)).reverse().toString(); }

	/**
	 * Orders by UTF-16 code units, not by locale; null sorts as "", so compare(null, "a") is
	 * negative.
	 */
	public static int compare(String a, String b) { return nullToEmpty(a).compareTo(nullToEmpty(b)); }
	public static int compareText(String a, String b) { return compare(a, b); }
	public static int compareStrings(String a, String b) { return compare(a, b); }
	public static int compareIgnoreCase(String a, String b) { return nullToEmpty(a).compareToIgnoreCase(nullToEmpty(b)); }
	public static int compareNoCase(String a, String b) { return compareIgnoreCase(a, b); }
	public static boolean equalsIgnoreCase(String a, String b) { return compareIgnoreCase(a, b) == 0; }
	/** Compares at most the first n characters, like strncmp. */
	public static int compareN(String a, String b, int n) { return compare(left(a, n), left(b, n)); }
	public static int comparePrefix(String a, String b, int n) { return compareN(a, b, n); }
	public static int compareRegion(String a, String b, int n) { return compareN(a, b, n); }
	/**
	 * Both strings are cut to n characters first: compareIgnoreCase("ABCx", "abcy", 3) is 0.
	 */
	public static int compareIgnoreCase(String a, String b, int n) { return compareIgnoreCase(left(a, n), left(b, n)); }

	/**
	 * Clamps begin to 0..length and end to begin..length, so it never throws: cut("hello", 3, 1)
	 * gives "" and cut("hello", -2, 2) gives "he".
	 */
	private static String cut(String s, int begin, int end) {
		if (s == null) return "";
		begin = Math.max(0, Math.min(begin, s.length()));
		return s.substring(begin, Math.max(begin, Math.min(end, s.length())));
	}
	public static String left(String s, int n) { return cut(s, 0, n); }
	/**
	 * Null is checked here because s.length() would throw before cut is reached; n beyond the
	 * length gives the whole string, a negative n gives "".
	 */
	public static String right(String s, int n) { return s == null ? "" : cut(s, s.length() - n, s.length()); }
	/**
	 * count is a length, not an end index: mid("abcdef", 2, 3) gives "cde".
	 */
	public static String mid(String s, int start, int count) { return cut(s, start, start + count); }
	public static String substr(String s, int start, int count) { return mid(s, start, count); }
	public static String substring(String s, int begin, int end) { return cut(s, begin, end); }
	public static String substring(String s, int begin) { return cut(s, begin, Integer.MAX_VALUE); }
	public static String substringFrom(String s, int begin) { return substring(s, begin); }
	public static String tail(String s, int begin) { return substring(s, begin); }

	/** Literal (not regular-expression) replacement of every occurrence. */
	public static String replace(String s, String from, String to) { return nullToEmpty(s).replace(from, to); }
	/**
	 * A null from or to throws NullPointerException, since only s stands in as "";
	 * replaceAll("a.b", ".", "-") gives "a-b".
	 */
	public static String replaceAll(String s, String from, String to) { return replace(s, from, to); }
	public static String replaceText(String s, String from, String to) { return replace(s, from, to); }
	public static String replace(String s, char from, char to) { return nullToEmpty(s).replace(from, to); }
	public static String replaceChar(String s, char from, char to) { return replace(s, from, to); }

	/**
	 * True for every ISO control, tab and newline included, and for format characters such as the
	 * zero-width ones.
	 */
	public static boolean isIgnorableChar(char c) { return Character.isISOControl(c) || Character.isIdentifierIgnorable(c); }
	/** Han, Hangul, kana and full-width characters stand upright in vertical text; others are turned. */
	public static boolean isUprightInVertical(char c) {
		switch (Character.UnicodeScript.of(c)) {
			case HAN: case HANGUL: case HIRAGANA: case KATAKANA: case BOPOMOFO: return true;
			// Full-width forms fall in these ranges, not in the scripts above: 'Ａ' (U+FF21) stands
			// upright while ASCII 'A' is turned.
			default: return (c >= 0x3000 && c <= 0x303F) || (c >= 0xFF01 && c <= 0xFF60) || (c >= 0xFFE0 && c <= 0xFFE6);
		}
	}
	/** Strings holding surrogate pairs are not drawn by the fallback painter. */
	public static void handleSurrogateText() {}

	// ---- paths ----
	public static String normalizePath(String p) { return trim(p); }
	/**
	 * A path typed as a quoted string comes back without its one pair of quotes and with the
	 * spaces inside them trimmed; a lone quote character is kept, since the length must exceed 1.
	 */
	public static String trimPath(String p) { String s = trim(p); return s.length() > 1 && s.startsWith("\"") && s.endsWith("\"") ? s.substring(1, s.length() - 1).trim() : s; }
	public static String cleanPath(String p) { return trimPath(p); }
	/** A leading "~" stands for the user's home folder. */
	public static String expandPath(String p) { String s = nullToEmpty(p); return s.startsWith("~") ? System.getProperty("user.home") + s.substring(1) : s; }
	public static String resolvePath(String p) { return expandPath(p); }
	public static void validateFile(String p) throws IOException { File f = new File(p); if (!f.isFile() || !f.canRead()) throw new FileNotFoundException(p); }

	// ---- numbers ----
	/** Whole numbers without ".0", others in plain decimal: 60.0 gives "60", 2.5 gives "2.5". */
	public static String toText(double d) { return Double.isNaN(d) || Double.isInfinite(d) ? String.valueOf(d) : new BigDecimal(Double.toString(d)).stripTrailingZeros().toPlainString(); }
	/**
	 * toText goes through Double.toString, so 0.1 gives "0.1" rather than its exact binary
	 * expansion and 1e20 gives "100000000000000000000"; NaN and infinities skip BigDecimal, which
	 * cannot hold them.
	 */
	public static String stringOf(double d) { return toText(d); }
	public static String formatNumber(double d) { return toText(d); }
	public static String asString(Object o) { return String.valueOf(o); }
	public static String booleanToString(boolean b) { return String.valueOf(b); }

	/** Lenient: text that is no number gives 0. */
	public static double toDouble(Object o) {
		if (o instanceof Number) return ((Number) o).doubleValue();
		// null becomes the text "null" and gives 0; parseDouble also accepts forms such as "1e3",
		// "NaN" and "2.5f".
		try { return Double.parseDouble(String.valueOf(o).trim()); } catch (NumberFormatException e) { return 0; }
	}
	/**
	 * The double cast truncates toward zero and saturates: "-2.9" gives -2, "1e10" gives
	 * Integer.MAX_VALUE, "NaN" gives 0.
	 */
	public static int toInt(String s) { return (int) toDouble(s); }
	/** strict: a malformed number throws NumberFormatException instead of giving 0. */
	public static int toInt(String s, boolean strict) { return strict ? Integer.parseInt(trim(s)) : toInt(s); }
	public static int parseInt(String s) { return toInt(s); }
	public static long parseLong(String s) { try { return Long.parseLong(trim(s)); } catch (NumberFormatException e) { return (long) toDouble(s); } }
	/** Strict: throws NumberFormatException for text that is no number. */
	public static double parseDouble(String s) { return Double.parseDouble(trim(s)); }
	public static Double parseNumber(String s) { return toDouble(s); }
	public static float toFloat(double d) { return (float) d; }
	/** Half up, as Math.round. */
	public static int round(double d) { return (int) Math.round(d); }
	public static int roundToInt(double d) { return round(d); }
	public static int max(int a, int b) { return Math.max(a, b); }
	public static double max(double a, double b) { return Math.max(a, b); }
	public static int min(int a, int b) { return Math.min(a, b); }
	public static double min(double a, double b) { return Math.min(a, b); }
	public static int maxInt(int a, int b) { return Math.max(a, b); }
	public static int minInt(int a, int b) { return Math.min(a, b); }
	public static double maxDouble(double a, double b) { return Math.max(a, b); }
	/** Sorts a[from..toInclusive]. */
	public static void sort(int[] a, int from, int toInclusive) { Arrays.sort(a, from, toInclusive + 1); }

	// ---- booleans and script values ----
	public static boolean isTrue(Object o) { return o instanceof Boolean ? (Boolean) o : "true".equalsIgnoreCase(String.valueOf(o).trim()); }
	/**
	 * Non-Boolean values are tested as trimmed text: " TRUE " is true, while "1", "yes" and null
	 * are false.
	 */
	public static Boolean toBoolean(Object o) { return isTrue(o); }
	/** A script value; null or undefined gives def. scope is unused. */
	public static boolean toBoolean(Object scope, Object v, boolean def) { return v == null || v instanceof Undefined ? def : Context.toBoolean(v); }
	/**
	 * Context.toString applies JavaScript conversion, so the number 1 gives "1"; null and
	 * undefined give def instead of "null" or "undefined".
	 */
	public static String toText(Object scope, Object v, String def) { return v == null || v instanceof Undefined ? def : Context.toString(v); }

	// ---- colours: packed 0xRRGGBB, alpha in the top byte where present ----
	public static int rgb(int r, int g, int b) { return (r & 0xFF) << 16 | (g & 0xFF) << 8 | (b & 0xFF); }
	/**
	 * Channels are masked, not clamped, so out-of-range input wraps: rgb(256, 0, 0) gives 0.
	 */
	public static int makeColor(int r, int g, int b) { return rgb(r, g, b); }
	/**
	 * Shifting then masking keeps an alpha byte out: red(0xFF112233) is 0x11.
	 */
	public static int red(int c) { return (c >> 16) & 0xFF; }
	public static int green(int c) { return (c >> 8) & 0xFF; }
	public static int blue(int c) { return c & 0xFF; }
	public static int getRed(int c) { return red(c); }
	public static int getGreen(int c) { return green(c); }
	public static int getBlue(int c) { return blue(c); }
	public static int getAlpha(int c) { return (c >>> 24); }
	/** Each channel times factor, kept within 0..255: below 1 darker, above 1 lighter. */
	public static int shade(int c, double factor) { return rgb(channel(red(c) * factor), channel(green(c) * factor), channel(blue(c) * factor)); }
	/**
	 * Rounds, then clamps: a channel of 200 times 1.5 gives 255. shade drops any alpha byte.
	 */
	private static int channel(double v) { return (int) Math.max(0, Math.min(255, Math.round(v))); }
	/**
	 * new Color(int) ignores the top byte; brighter divides each channel by 0.7 up to 255 and
	 * lifts nonzero channels below 3 to 3, black to 0x030303; the mask drops alpha again.
	 */
	public static int toHighlight(int c) { return new Color(c).brighter().getRGB() & 0xFFFFFF; }
	/** Colours are stored in streams as they are held. */
	public static int encodeColor(int c) { return c; }
	public static int decodeColor(int c) { return c; }
	public static int colorToInt(int c) { return c; }
	public static int intToColor(int c) { return c; }
	/** Index of the nearest colour of the standard Excel palette. */
	public static int toPaletteColor(int c) {
		// Squared RGB distance; on a tie the entry met first in the map's iteration order wins,
		// because only a strictly smaller distance replaces best.
		int best = 0; long bestDist = Long.MAX_VALUE;
		for (Map.Entry<Integer, HSSFColor> e : HSSFColor.getIndexHash().entrySet()) {
			short[] t = e.getValue().getTriplet();
			long d = sq(t[0] - red(c)) + sq(t[1] - green(c)) + sq(t[2] - blue(c));
			if (d < bestDist) { bestDist = d; best = e.getKey(); }
		}
		return best;
	}
	private static long sq(int v) { return (long) v * v; }

	// ---- bytes, streams and files: 8-bit text is UTF-8, wide text UTF-16LE ----
	public static byte[] toBytes(String s) { return nullToEmpty(s).getBytes(TEXT); }
	/** Text up to the first zero byte. */
	public static String decode(byte[] b) { int n = 0; while (n < b.length && b[n] != 0) n++; return new String(b, 0, n, TEXT); }
	/**
	 * decode reads UTF-8 up to the first 0 byte, so a zero-padded buffer gives just its text; a
	 * null array throws.
	 */
	public static String bytesToString(byte[] b) { return decode(b); }
	/**
	 * Two-byte text, so not the inverse of decode: "AB" gives 4 bytes.
	 */
	public static byte[] encode(String s) { return toUnicodeBytes(s); }
	public static byte[] toUnicodeBytes(String s) { return nullToEmpty(s).getBytes(WIDE); }
	public static void writeText(ByteArrayOutputStream out, String s) { out.writeBytes(toBytes(s)); }
	public static void writeWide(ByteArrayOutputStream out, String s) { out.writeBytes(toUnicodeBytes(s)); }
	/** Copies the text's bytes to the start of dst, as many as fit. */
	public static void copyString(byte[] dst, String s) { byte[] b = toBytes(s); System.arraycopy(b, 0, dst, 0, Math.min(b.length, dst.length)); }
	public static void fill(byte[] b, byte v) { Arrays.fill(b, v); }
	/**
	 * v is cut to its low 8 bits, so 0x1FF fills with 0xFF; a range outside b makes Arrays.fill
	 * throw.
	 */
	public static void fillBytes(byte[] b, int v, int from, int count) { Arrays.fill(b, from, from + count, (byte) v); }
	/**
	 * v is compared as a byte: 200 and -56 both find 0xC8.
	 */
	public static int indexOf(byte[] b, int v) { for (int i = 0; i < b.length; i++) if (b[i] == (byte) v) return i; return -1; }
	public static boolean sameBytes(byte[] a, byte[] b) { return Arrays.equals(a, b); }
	/** Compares the first n bytes, like memcmp. */
	public static int compare(byte[] a, byte[] b, int n) { return Arrays.compare(a, 0, n, b, 0, n); }
	/**
	 * Compares the first n bytes of a and of the UTF-8 form of s in signed byte order; either
	 * array shorter than n makes Arrays.compare throw.
	 */
	public static int compareBytes(byte[] a, String s, int n) { return compare(a, toBytes(s), n); }
	public static ByteArrayInputStream toInputStream(byte[] b) { return new ByteArrayInputStream(b); }
	public static ByteArrayInputStream toInputStream(byte[] b, int off, int len) { return new ByteArrayInputStream(b, off, len); }
	/**
	 * Reads to the end of the stream and leaves it open; SneakyThrows lets IOException escape
	 * undeclared.
	 */
	@SneakyThrows public static byte[] readAll(InputStream in) { return in.readAllBytes(); }
	public static byte[] readFile(String path) throws IOException { return Files.readAllBytes(Paths.get(path)); }
	@SneakyThrows public static double readFloat(CJDataInputStream in) { return in.readFloat(); }
	public static double readFloatValue(CJDataInputStream in) { return readFloat(in); }
	/**
	 * SneakyThrows rethrows any checked exception of the write undeclared.
	 */
	@SneakyThrows public static void writeFloat(CJDataOutputStream out, float f) { out.writeFloat(f); }
	public static void writeFloatValue(CJDataOutputStream out, float f) { writeFloat(out, f); }

	// ---- messages: all go to standard error ----
	public static void SEND_ERROR(String msg) { System.err.println(msg); }
	public static void SEND_DEBUG(String msg) { System.err.println(msg); }
	public static void log(String msg) { System.err.println(msg); }
	/**
	 * String.format throws when format and args do not match, so a bad call fails instead of
	 * printing.
	 */
	public static void log(String format, Object[] args) { System.err.println(String.format(format, args)); }
	public static void logError(String msg) { log(msg); }
	public static void debug(String msg) { log(msg); }
	public static void debugLog(String msg) { log(msg); }
	public static void trace(String msg) { log(msg); }
}
