package oz;

/**
 * Hex digit decoding.
 */
public class HexUtil {
	/** Value 0-15 of the hex digit character c ('0'-'9', 'a'-'f', 'A'-'F'); 0 for any other. */
	public static byte hexValue(byte c) {
		int v = Character.digit((char) c, 16);
		return (byte) (v < 0 ? 0 : v);
	}
}
