package oz.viewer.main;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Calls ReportViewer.export with a definition and an output path, without showing a window, and
 * checks either the text written or that nothing is written on failure. The extension of the
 * output path picks the format.
 */
class CommandLineExportTest {
	@TempDir
	Path dir;

	@Test
	void definitionAndOutputFileExportWithoutAWindow() throws Exception {
		Path out = dir.resolve("report.txt");
		assertTrue(ReportViewer.export(new File("examples/text-and-shapes.xml"), out.toString()));
		String text = Files.readString(out);
		assertTrue(text.contains("Quarterly Report") && text.contains("Second page"), text);
	}

	@Test
	void textRowsLandOnTheLineOfTheirPosition() throws Exception {
		Path out = dir.resolve("lines.txt");
		assertTrue(ReportViewer.export(new File("examples/text-and-shapes.xml"), out.toString()));
		List<String> lines = Files.readAllLines(out).stream().map(String::strip).toList();
		// 26 units a line: the footer lies on line 30, the last of each 31-line page
		assertEquals(30, lines.indexOf("1 of 2"));
		// The second page starts at index 31, so its footer lies at 31 + 30 = 61.
		assertEquals(61, lines.indexOf("2 of 2"));
	}

	@Test
	void aBrokenDefinitionWritesNothing() {
		Path out = dir.resolve("broken.txt");
		// A definition that fails to load returns false and leaves no output file behind.
		assertFalse(ReportViewer.export(new File("examples/broken.xml"), out.toString()));
		assertFalse(Files.exists(out));
	}

	@Test
	void aFormatWithoutExporterFailsAndLeavesNoFile() {
		Path out = dir.resolve("report.xyz");
		// The xyz extension has no exporter, so nothing is created either.
		assertFalse(ReportViewer.export(new File("examples/text-and-shapes.xml"), out.toString()));
		assertFalse(Files.exists(out));
	}
}
