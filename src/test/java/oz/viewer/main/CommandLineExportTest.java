package oz.viewer.main;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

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
	void aBrokenDefinitionWritesNothing() {
		Path out = dir.resolve("broken.txt");
		assertFalse(ReportViewer.export(new File("examples/broken.xml"), out.toString()));
		assertFalse(Files.exists(out));
	}

	@Test
	void aFormatWithoutExporterFailsAndLeavesNoFile() {
		Path out = dir.resolve("report.xyz");
		assertFalse(ReportViewer.export(new File("examples/text-and-shapes.xml"), out.toString()));
		assertFalse(Files.exists(out));
	}
}
