/*
 * Checks that toCsv splits a line on runs of spaces, joins the fields with the separator, and
 * quotes fields that contain it.
 */
package oz.export.file.format;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class ReportExporterTest {
	@Test
	void csvLineJoinsFieldsAndQuotes() {
		assertEquals("Name,\"1,5\",x", ReportExporter.toCsv("  Name     1,5  x", ",", true));
		assertEquals("", ReportExporter.toCsv("    ", ",", true));
	}
}
