/*
 * Checks the codes NumberText.classify gives sample texts, with 0 for no number form, and which
 * format patterns count as number or text formats.
 */
package oz.c.export;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class NumberTextTest {
	@Test
	void classifiesNumberTexts() {
		// Surrounding spaces do not prevent a match.
		assertEquals(1, NumberText.classify(" -12.5 "));
		assertEquals(2, NumberText.classify("1,234.5"));
		assertEquals(3, NumberText.classify("12-"));
		assertEquals(4, NumberText.classify("- 1,234"));
		assertEquals(5, NumberText.classify("-"));
		assertEquals(6, NumberText.classify("12,5"));
		assertEquals(0, NumberText.classify("12a"));
		// Uneven comma groups give 0.
		assertEquals(0, NumberText.classify("1,23,4"));
	}

	@Test
	void tellsNumberPatternsFromTextAndDatePatterns() {
		assertTrue(NumberText.isNumberFormat("#,##0.00"));
		assertFalse(NumberText.isNumberFormat("yyyy-MM-dd"));
		assertTrue(NumberText.isTextFormat("@"));
		// A null pattern counts as not a text format instead of raising an error.
		assertFalse(NumberText.isTextFormat(null));
	}
}
