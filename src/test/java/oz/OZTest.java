/*
 * Pins down the OZ string, number, parsing and colour helpers on edge inputs: null, empty and
 * short strings, out-of-range indexes, halves and text that does not parse.
 */
package oz;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class OZTest {

	@Test
	void compareTreatsNullAsEmptyAndLimitsPrefix() {
		assertEquals(0, OZ.compare("TODAY", "TODAY"));
		assertNotEquals(0, OZ.compare("today", "TODAY"));
		// compare treats null as "", while compareIgnoreCase below does not.
		assertEquals(0, OZ.compare(null, ""));
		assertEquals(0, OZ.compareIgnoreCase("True", "true"));
		assertTrue(OZ.compareIgnoreCase(null, "true") != 0);
		// only the first n characters count, and a shorter string does not throw
		assertEquals(0, OZ.compareN("data:image/png", "data:", 5));
		// "dat" has only 3 of the 5 compared characters, so it does not match.
		assertNotEquals(0, OZ.comparePrefix("dat", "data:", 5));
		assertEquals(0, OZ.compareIgnoreCase("DATA:x", "data:", 5));
		// compareBytes checks only the first 5 bytes against "<?xml".
		assertEquals(0, OZ.compareBytes("<?xml version".getBytes(), "<?xml", 5));
	}

	@Test
	void replaceIsLiteral() {
		assertEquals("a\r\nb\r\n", OZ.replaceAll("a\nb\n", "\n", "\r\n"));
		// The brackets, dot and star in the search text are matched as plain characters, not as a
		// regular expression.
		assertEquals("xls,pdf", OZ.replaceAll("xls,Printer (1.*),pdf", "Printer (1.*),", ""));
		assertEquals("a\nb\tc", OZ.replace(OZ.replace("a~OZ#CRLFb~OZ#TABc", "~OZ#CRLF", "\n"), "~OZ#TAB", "\t"));
		assertEquals("C:/out/r.svg", OZ.replaceChar("C:\\out\\r.svg", '\\', '/'));
	}

	@Test
	void substringsClampToTheString() {
		String path = "C:/out/report.html";
		int slash = path.lastIndexOf('/'), dot = path.lastIndexOf('.');
		// In the 18-character path, slash is 6 and dot is 13. So left takes 7 characters, mid
		// takes 6 from index 7, and right takes 18 − 13 − 1 = 4.
		assertEquals("C:/out/", OZ.left(path, slash + 1));
		assertEquals("report", OZ.mid(path, slash + 1, dot - slash - 1));
		assertEquals("html", OZ.tail(path, dot + 1));
		assertEquals("html", OZ.right(path, path.length() - dot - 1));
		assertEquals("report", OZ.substringFrom(OZ.substring(path, 0, dot), slash + 1));
		assertEquals("", OZ.left("name", 0));
		// An end past the string is cut to its length, and a negative end gives "".
		assertEquals("abc", OZ.substring("abc", 0, 13));
		assertEquals("", OZ.substring("abc", 0, -1));
		assertEquals("0A", OZ.substr("0A1B", 0, 2));
	}

	@Test
	void numbersFormatWithoutTrailingZero() {
		assertEquals("60", OZ.toText(Double.valueOf(60.0)));
		assertEquals("100", OZ.stringOf(100.0));
		assertEquals("2.5", OZ.formatNumber(2.5));
		assertEquals("1020070001", OZ.toText(1020070001));
		assertEquals("-3", OZ.asString(Integer.valueOf(-3)));
		// Halves round up, so 2.5 gives 3 and −2.5 gives −2.
		assertEquals(3, OZ.round(2.5));
		assertEquals(-2, OZ.round(-2.5));
	}

	@Test
	void parsingIsLenientExceptParseDouble() {
		// Empty, padded or malformed text gives 0 in the lenient parsers; only parseDouble throws.
		assertEquals(0, OZ.parseInt(""));
		assertEquals(12, OZ.toInt(" 12 "));
		assertEquals(0L, OZ.parseLong("2020-01-01"));
		assertEquals(6.5, OZ.toDouble("6.5"));
		assertEquals(0.0, OZ.toDouble("x"));
		assertThrows(NumberFormatException.class, () -> OZ.parseDouble("orders.amount.sum"));
	}

	@Test
	void coloursArePackedRgb() {
		// rgb packs red, green and blue into the low 24 bits, with red highest.
		int c = OZ.rgb(0xFF, 0x77, 0x33);
		assertEquals(0xFF7733, c);
		assertEquals(0x77, OZ.green(c));
		// getAlpha reads the top byte.
		assertEquals(0x55, OZ.getAlpha(0x55FF7733));
		// All three names refer to one object.
		assertSame(OZ.UNDEFINED, OZ.NO_VALUE);
		assertSame(OZ.UNDEFINED, OZ.NOT_FOUND);
	}
}
