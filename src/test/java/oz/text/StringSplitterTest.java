/*
 * Checks that join writes an empty slot for each null entry, the trailing one included, and that
 * split returns those slots as empty strings at the same positions.
 */
package oz.text;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class StringSplitterTest {
	private static final String SEP = "#%$oz*&^";

	@Test
	void joinThenSplitKeepsPositions() {
		String s = StringSplitter.join(SEP, new String[] { "a", null, "b", null });
		assertEquals("a" + SEP + SEP + "b" + SEP, s);
		assertArrayEquals(new String[] { "a", "", "b", "" }, StringSplitter.split(SEP, s));
	}
}
