/*
 * Tests two static helpers of OZDataManager: CSV parsing keeps a comma inside quotes and orders
 * columns by the names asked for, and JSON parsing throws IOException on an array that is never
 * closed.
 */
package oz.cframework.cp.client;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.IOException;
import java.util.List;

import org.junit.jupiter.api.Test;

class OZDataManagerTest {
	@Test
	void csvKeepsQuotedSeparatorsAndMapsColumnsByName() {
		OZCSVDataInfo info = new OZCSVDataInfo();
		List<String[]> rows = OZDataManager.csv(info, "b,a\n\"x, y\",1\n", 0, List.of("a", "b"));
		assertEquals(1, rows.size());
		// The header reads b,a but the names ask for a then b, so the one row comes back as a's
		// value "1" first, then "x, y" with its quotes removed.
		assertArrayEquals(new String[] { "1", "x, y" }, rows.get(0));
	}

	@Test
	void brokenJsonIsReported() {
		assertThrows(IOException.class, () -> OZDataManager.json("[{\"a\": 1}", "s", List.of("a")));
	}
}
