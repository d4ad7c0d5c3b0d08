package oz.viewer.export;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Container;
import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.swing.JComboBox;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;
import javax.swing.text.rtf.RTFEditorKit;

import org.apache.poi.hslf.usermodel.SlideShow;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import oz.viewer.canvas.ReportPane;
import oz.viewer.core.ViewerContext;
import oz.viewer.dialogs.TextOptionsPanel;
import oz.viewer.options.FormatOptions;

/**
 * Runs whole export jobs on the sample definition and reads the written files back with matching
 * readers. Each test builds a controller through controller, adjusts one tab of its options, waits
 * on the future that export returns and checks the output. The format string names one or more
 * steps separated by spaces, and each step writes beside the given path under its own extension.
 */
class ExportTaskTest {
	@TempDir
	Path dir;
	/**
	 * A test may replace this before calling controller; JUnit makes a new instance for each test,
	 * so the change stays within that test.
	 */
	String definition = "examples/text-and-shapes.xml";

	/**
	 * Opens the definition into a pane, adds it to a fresh viewer and points a controller at its
	 * canvas. The file name is not asked for, so export runs without a dialog and writes to the
	 * given name in the temporary folder.
	 */
	ExportController controller(String format, String file) throws Exception {
		ReportPane pane = new ReportPane();
		assertTrue(pane.open(new File(definition)));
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
		// Every event value fired during the export is recorded, so the number of reported steps
		// can be counted.
		c.viewer.eventListener = (name, value) -> events.add(value);
		c.export().get();
		String txt = Files.readString(dir.resolve("out.txt"));
		assertTrue(txt.contains("Quarterly Report") && txt.contains("1 of 2"), txt);
		assertTrue(Files.readString(dir.resolve("out.csv")).contains("Framed cell on a fill,\"A longer text"));
		assertEquals(2, events.size());
		assertEquals("true", ((Map<?, ?>) events.get(0)).get("code"));
	}

	@Test
	void xlsStepWritesThePagesWithTheExcelTabsSaveType() throws Exception {
		ExportController c = controller("xls", "out.xls");
		c.getOptions().getExcelOptions().setPrintRange(2); // "Column pages per sheet"
		c.export().get();
		HSSFWorkbook book = new HSSFWorkbook(new FileInputStream(dir.resolve("out.xls").toFile()));
		// The single sheet is read row by row into one string, and texts from both pages must be
		// in it.
		assertEquals(1, book.getNumberOfSheets());
		String cells = "";
		for (org.apache.poi.ss.usermodel.Row row : book.getSheetAt(0))
			for (org.apache.poi.ss.usermodel.Cell cell : row)
				cells += cell + "|";
		assertTrue(cells.contains("Quarterly Report|") && cells.contains("Second page"), cells);
	}

	@Test
	void hmlStepRunsWhereTheLocaleAllowsIt() throws Exception {
		Locale locale = Locale.getDefault();
		// The default locale is switched for the run and restored in finally, so later tests keep
		// their own.
		Locale.setDefault(Locale.US);
		try {
			controller("hml", "out.hml").export().get();
		} finally {
			Locale.setDefault(locale);
		}
		assertTrue(Files.readString(dir.resolve("out.hml")).contains("Second page"));
	}

	@Test
	void pptGoesThroughTheFileExporterIntoTheFileAskedFor() throws Exception {
		ExportController c = controller("ppt", "deck.ppt");
		c.export().get();
		assertEquals(2, new SlideShow(new FileInputStream(dir.resolve("deck.ppt").toFile())).getSlides().length);
		// The slides go to the file named, and nothing is created under the bare name without its
		// extension.
		assertFalse(dir.resolve("deck").toFile().exists());
	}

	@Test
	void csvTakesTheDelimiterOfTheTextTab() throws Exception {
		ExportController c = controller("csv", "semi.csv");
		// The text options tab is built on the controller's own option objects, so committing it
		// changes what the export uses.
		TextOptionsPanel tab = new TextOptionsPanel(c.getOptions().getHwpOptions(), c.getOptions().getDocOptions());
		((JComboBox<?>) ((Container) tab.getComponent(0)).getComponentAt(220, 22)).getEditor().setItem(";");
		// commit must accept the semicolon typed into the editable combo found at that point of
		// the tab's first component.
		assertTrue(tab.commit());
		c.export().get();
		String csv = Files.readString(dir.resolve("semi.csv"));
		assertTrue(csv.contains("Framed cell on a fill;A longer text"), csv);
	}

	@Test
	void searchTextStepWritesTheLinesWithTabs() throws Exception {
		controller("searchtext", "find.txt").export().get();
		// The step writes beside the given name under its own extension, here find.searchtext.
		String txt = Files.readString(dir.resolve("find.searchtext"));
		assertTrue(txt.contains("Framed cell on a fill\tA longer text") && txt.contains("Second page"), txt);
	}

	@Test
	void searchTextWritesEachTextAsItIs() throws Exception {
		definition = dir.resolve("quote.xml").toString();
		Files.writeString(Path.of(definition), "<?xml version=\"1.0\"?><REPORT PAPERWIDTH=\"400\" PAPERHEIGHT=\"100\"><PAGE>"
				+ "<LABEL LEFT=\"10\" TOP=\"10\" WIDTH=\"200\" HEIGHT=\"20\">Say \"hi\" now</LABEL>"
				+ "<LABEL LEFT=\"250\" TOP=\"10\" WIDTH=\"100\" HEIGHT=\"20\">next</LABEL></PAGE></REPORT>");
		controller("searchtext", "quote.txt").export().get();
		String txt = Files.readString(dir.resolve("quote.searchtext"));
		// Quotes in a label come out as they are, with a tab between the two labels of the line.
		assertTrue(txt.contains("Say \"hi\" now\tnext"), txt);
	}

	@Test
	void rtfStepWritesThePagesInTheFontOfTheRtfOptions() throws Exception {
		ExportController c = controller("rtf", "out.rtf");
		c.getOptions().getRichTextOptions().setSaveFont("Serif");
		c.export().get();
		RTFEditorKit kit = new RTFEditorKit();
		StyledDocument doc = (StyledDocument) kit.createDefaultDocument();
		kit.read(new FileInputStream(dir.resolve("out.rtf").toFile()), doc, 0);
		String text = doc.getText(0, doc.getLength());
		assertTrue(text.contains("Quarterly Report") && text.contains("Second page"), text);
		// The run holding the second page's text must carry the font family set in the RTF
		// options.
		assertEquals("Serif", StyleConstants.getFontFamily(doc.getCharacterElement(text.indexOf("Second page")).getAttributes()));
	}

	@Test
	void refusedOverwriteKeepsTheFile() throws Exception {
		Files.writeString(dir.resolve("old.txt"), "kept");
		ExportController c = controller("txt", "old.txt");
		c.getOptions().getHwpOptions().setOverwriteMode(FormatOptions.OVERWRITE_NEVER);
		c.export().get();
		// With overwriting refused, the existing file keeps its content after the export.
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
		// Range mode 4 with start and end both 2 is expected to write page 2 only.
		c.getOptions().getGeneral().setPageRangeMode(4);
		c.getOptions().getGeneral().setPageStart(2);
		c.getOptions().getGeneral().setPageEnd(2);
		c.export().get();
		String txt = Files.readString(dir.resolve("range.txt"));
		assertTrue(txt.contains("Second page") && !txt.contains("Quarterly Report"), txt);
	}
}
