package oz.viewer.export;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import oz.viewer.canvas.ReportPane;
import oz.viewer.core.ViewerContext;
import oz.viewer.options.FormatOptions;

class ExportTaskTest {
	@TempDir
	Path dir;

	ExportController controller(String format, String file) throws Exception {
		ReportPane pane = new ReportPane();
		assertTrue(pane.open(new File("examples/text-and-shapes.xml")));
		ViewerContext viewer = new ViewerContext();
		viewer.reportList.add(pane);
		ExportController c = new ExportController(viewer, pane.getCanvas());
		c.getOptions().getGeneral().setAskFileName(false);
		c.getOptions().getGeneral().setFormat(format);
		c.getOptions().getGeneral().setOutputPath(dir.resolve(file).toString(), true);
		return c;
	}

	@Test
	void textAndCsvStepsWriteTheReportAndReportEachStep() throws Exception {
		ExportController c = controller("txt csv", "out.txt");
		List<Object> events = new ArrayList<>();
		c.viewer.eventListener = (name, value) -> events.add(value);
		c.export().get();
		String txt = Files.readString(dir.resolve("out.txt"));
		assertTrue(txt.contains("Quarterly Report") && txt.contains("1 of 2"), txt);
		assertTrue(Files.readString(dir.resolve("out.csv")).contains("Framed cell on a fill,\"A longer text"));
		assertEquals(2, events.size());
		assertEquals("true", ((Map<?, ?>) events.get(0)).get("code"));
	}

	@Test
	void refusedOverwriteKeepsTheFile() throws Exception {
		Files.writeString(dir.resolve("old.txt"), "kept");
		ExportController c = controller("txt", "old.txt");
		c.getOptions().getHwpOptions().setOverwriteMode(FormatOptions.OVERWRITE_NEVER);
		c.export().get();
		assertEquals("kept", Files.readString(dir.resolve("old.txt")));
	}

	@Test
	void removedLinesAndPageBreakFollowTheTextOptions() throws Exception {
		ExportController c = controller("txt", "cut.txt");
		c.getOptions().getHwpOptions().setRemoveRange(1, 3);
		c.getOptions().getHwpOptions().setAddSeparator(true);
		c.getOptions().getHwpOptions().setPageStyle("----");
		c.export().get();
		List<String> lines = Files.readAllLines(dir.resolve("cut.txt"));
		assertTrue(lines.get(0).trim().startsWith("===="), lines.get(0));
		assertTrue(lines.contains("----"));
	}

	@Test
	void pageRangeOfTheGeneralTabPicksThePages() throws Exception {
		ExportController c = controller("txt", "range.txt");
		c.getOptions().getGeneral().setPageRangeMode(4);
		c.getOptions().getGeneral().setPageStart(2);
		c.getOptions().getGeneral().setPageEnd(2);
		c.export().get();
		String txt = Files.readString(dir.resolve("range.txt"));
		assertTrue(txt.contains("Second page") && !txt.contains("Quarterly Report"), txt);
	}
}
