package oz.c.export;

import java.nio.charset.StandardCharsets;

import oz.OZ;

/**
 * Small helpers of the workbook writer: string hashes, flag bits, cell keys.
 */
public class StringHash {
	public static int hash(byte[] bytes, int length) {
		int h = 0;
		for (int i = 0; i < length; i++) {
			h = 31 * h + bytes[i];
		}
		return h;
	}

	/**
	 * Text of length two-byte characters, as single-byte text.
	 */
	public static byte[] unicodeToBytes(byte[] bytes, int length) {
		return OZ.toBytes(new String(bytes, 0, length * 2, StandardCharsets.UTF_16LE));
	}

	public static boolean hasFlag(int a, int b) {
		return (a & b) != 0;
	}

	public static int setFlag(int flag, int value) {
		return value | flag;
	}

	public static int clearFlag(int flag, int value) {
		return value & ~flag;
	}

	/**
	 * Key of a cell: the callers pass (column, row), the key is row << 8 | column.
	 */
	public static int cellKey(int col, int row) {
		return row << 8 | (col & 255);
	}

	/**
	 * BIFF error value of error codes 1 to 7.
	 */
	public static int errorByte(int code) {
		final int[] values = {0, 0, 7, 15, 23, 29, 36, 42};
		return values[code];
	}

	/**
	 * Single-byte text as a BIFF8 string body: the option byte 1, then two bytes a character.
	 */
	public static byte[] toWide(byte[] bytes) {
		byte[] wide = OZ.toUnicodeBytes(OZ.decode(bytes));
		byte[] result = new byte[wide.length + 1];
		result[0] = 1;
		System.arraycopy(wide, 0, result, 1, wide.length);
		return result;
	}
}
