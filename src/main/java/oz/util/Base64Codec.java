package oz.util;

import java.util.Base64;

/**
 * Base64 text for binary data.
 */
public class Base64Codec {
	public static String encode(byte[] data) {
		return Base64.getEncoder().encodeToString(data);
	}

	/** Line breaks and other characters outside the Base64 alphabet are skipped. */
	public static byte[] decode(String text) {
		return Base64.getMimeDecoder().decode(text);
	}
}
