/*
 * Writes report definitions whose script events set field values, opens them in a pane and reads
 * the resulting shape texts back page by page, to check when each event runs and in which order.
 * The last test exports form data from the command line and checks that a failing validity script
 * stops it.
 */
package oz.viewer.main;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import oz.ObjectList;
import oz.client.shape.ShapeNode;
import oz.client.shape.ShapePage;
import oz.client.shape.TextShape;
import oz.viewer.canvas.ReportPane;

/** The report script events run as the report is opened, bound, paged and its form data handed on. */
class ReportEventsTest {
	@TempDir
	Path dir;

	private File write(String body) throws Exception {
		// Every call writes the same r.xml, so each definition replaces the one before it.
		File f = dir.resolve("r.xml").toFile();
		Files.writeString(f.toPath(), "<?xml version=\"1.0\"?><REPORT PAPERWIDTH=\"300\" PAPERHEIGHT=\"300\">" + body + "</REPORT>");
		return f;
	}

	/** The texts of the shapes with the name on the opened report's pages, page after page. */
	private String texts(String body, String name) throws Exception {
		// Shapes are matched by name across all pages; each match adds its text and a semicolon,
		// so several shapes with the same name all appear, in page order.
		ReportPane pane = new ReportPane();
		assertTrue(pane.open(write(body)));
		ObjectList pages = pane.getCanvas().getProject().pages;
		StringBuilder sb = new StringBuilder();
		for (int p = 0; p < pages.size(); p++)
			for (Object s : ((ShapePage) pages.get(p)).shapes)
				if (((ShapeNode) s).getName().equals(name)) sb.append(((TextShape) s).getText()).append(';');
		return sb.toString();
	}

	@Test
	void startUpRunsBeforeEachInitialize() throws Exception {
		// OnStartUp sets s before the field's OnInitialize reads it, giving "init up".
		assertEquals("init up;", texts("<SCRIPT NAME=\"OnStartUp\" EVENTVALUE=\"s = 'up';\"/><PAGE><TEXTFIELD NAME=\"t\" WIDTH=\"90\" "
			+ "HEIGHT=\"20\"><SCRIPT NAME=\"OnInitialize\" EVENTVALUE=\"SetValue('init ' + s);\"/></TEXTFIELD></PAGE>", "t"));
	}

	@Test
	void bindScriptsRunAroundTheDataBandRows() throws Exception {
		// The data has a header v and rows 1 and 3, with &#10; as the line break. OnStartBind sets
		// n to 0; OnBind runs per row, counting and doubling 1 to 2 and 3 to 6; OnEndBind then
		// sets rows to "2 rows", which the field of band T, whose parent is D, shows. All three
		// fields are named v, so all three texts come back.
		String body = "<EXTENDEDDATA><CSVDATA NAME=\"d\" VIEWDATA=\"v&#10;1&#10;3\"><DATASET NAME=\"s\"><DATASETFIELD NAME=\"v\" "
			+ "TYPE=\"8\"/></DATASET></CSVDATA></EXTENDEDDATA><PAGE><DATABAND NAME=\"D\" BANDTYPE=\"4\" ODINAME=\"d\" "
			+ "DATASOURCENAME=\"s\" HEIGHT=\"20\"><SCRIPT NAME=\"OnStartBind\" EVENTVALUE=\"n = 0;\"/><SCRIPT NAME=\"OnEndBind\" "
			+ "EVENTVALUE=\"rows = n + ' rows';\"/><TEXTFIELD NAME=\"v\" FIELDNAME=\"v\" WIDTH=\"90\" HEIGHT=\"20\"><SCRIPT NAME=\"OnBind\" "
			+ "EVENTVALUE=\"n++; SetValue(GetValue() * 2);\"/></TEXTFIELD></DATABAND><BAND NAME=\"T\" BANDTYPE=\"7\" PARENT=\"D\" "
			+ "HEIGHT=\"20\"><TEXTFIELD NAME=\"v\" WIDTH=\"90\" HEIGHT=\"20\"><SCRIPT NAME=\"OnBind\" EVENTVALUE=\"SetValue(rows);\"/>"
			+ "</TEXTFIELD></BAND></PAGE>";
		assertEquals("2;6;2 rows;", texts(body, "v"));
	}

	@Test
	void bindSetsTheTextOfABoundLabel() throws Exception {
		// A bound label also has its value set by the script: 1 and 3 become 2 and 6.
		assertEquals("2;6;", texts("<EXTENDEDDATA><CSVDATA NAME=\"d\" VIEWDATA=\"v&#10;1&#10;3\"><DATASET NAME=\"s\"><DATASETFIELD "
			+ "NAME=\"v\" TYPE=\"8\"/></DATASET></CSVDATA></EXTENDEDDATA><PAGE><DATABAND NAME=\"D\" BANDTYPE=\"4\" ODINAME=\"d\" "
			+ "DATASOURCENAME=\"s\" HEIGHT=\"20\"><LABEL NAME=\"v\" FIELDNAME=\"v\" WIDTH=\"90\" HEIGHT=\"20\"><SCRIPT NAME=\"OnBind\" "
			+ "EVENTVALUE=\"SetValue(GetValue() * 2);\"/></LABEL></DATABAND></PAGE>", "v"));
	}

	@Test
	void addToPageRunsOnEachFilledPage() throws Exception {
		// The same page is given twice; OnAddToPage on each reads that page's number label, so the
		// field texts follow the page numbers.
		String page = "<PAGE><LABEL NAME=\"pn\" WIDTH=\"90\" HEIGHT=\"20\" VALUETYPE=\"3\" FIELDNAME=\"Page_Number\"/><TEXTFIELD NAME=\"t\" "
			+ "TOP=\"30\" WIDTH=\"90\" HEIGHT=\"20\"><SCRIPT NAME=\"OnAddToPage\" EVENTVALUE=\"SetValue('page ' + "
			+ "GetPage().GetShape('pn').GetValue());\"/></TEXTFIELD></PAGE>";
		assertEquals("page 1;page 2;", texts(page + page, "t"));
	}

	@Test
	void checkValidityFalseStopsTheFormDataExport() throws Exception {
		File def = write("<PAGE><TEXTFIELD NAME=\"who\" WIDTH=\"90\" HEIGHT=\"20\"><SCRIPT NAME=\"OnCheckValidity\" "
			+ "EVENTVALUE=\"return GetValue() != '';\"/></TEXTFIELD></PAGE>");
		File out = dir.resolve("form.xml").toFile();
		// System.err is swapped for a buffer during the export and restored in finally, so the
		// logged message can be checked.
		PrintStream err = System.err;
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		System.setErr(new PrintStream(log, true, StandardCharsets.UTF_8));
		try {
			// The field is empty, so its validity script returns false and the export reports
			// failure.
			assertFalse(ReportViewer.export(def, out.toString()));
		} finally {
			System.setErr(err);
		}
		assertFalse(out.exists());
		// No form file is written, and the log names the failing field.
		assertTrue(log.toString(StandardCharsets.UTF_8).contains("who"), log.toString(StandardCharsets.UTF_8));
	}
}
