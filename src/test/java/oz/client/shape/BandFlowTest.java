/*
 * Loads report definitions, binds their data and lays them out. Then it checks the texts that data
 * bands, group bands and summary formulas put on the pages. Both open helpers read a definition
 * into a CanvasView-backed report, load its data relative to the definition's folder and run
 * Project.layout. The texts helper then gathers a named shape's text across all pages in page
 * order, and every assertion compares against that list. Some tests use definitions under
 * examples; others write a CSV and a definition into a temporary folder.
 */
package oz.client.shape;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import oz.viewer.canvas.CanvasView;
import oz.viewer.canvas.ReportPane;

class BandFlowTest {
	static Project open(String name) throws IOException {
		// The relative examples folder is resolved against the working directory the tests run in.
		return open(new File("examples", name));
	}

	static Project open(File f) throws IOException {
		CanvasView view = new CanvasView();
		ShapeOwner report = ReportPane.read(f, view);
		// The definition's own folder is the base for relative data references such as file:d.csv,
		// so a CSV written beside r.xml in the temporary folder is found.
		report.getDataManager().load(report, f.getParentFile());
		Project p = new Project(report, view);
		p.layout();
		return p;
	}

	/** The texts of the named shapes, page by page in page order. */
	static List<String> texts(Project p, String name) {
		List<String> l = new ArrayList<>();
		for (int i = 0; i < p.pages.size(); i++) {
			ShapePage page = (ShapePage) p.pages.get(i);
			for (int j = 0; j < page.shapes.size(); j++) {
				ShapeNode s = (ShapeNode) page.shapes.get(j);
				// Names must match exactly, and the cast expects every shape of that name to be a
				// TextShape; any other shape type ends the test with a ClassCastException.
				if (s.getName().equals(name)) l.add(((TextShape) s).getText());
			}
		}
		return l;
	}

	@Test
	void csvRowsGroupsAndSumsRunOntoTwoPages() throws IOException {
		Project p = open("sales-csv.xml");
		// Twelve product rows in four regions run onto two pages, and the title is repeated on
		// each page.
		assertEquals(2, p.pages.size());
		assertEquals(12, texts(p, "product").size());
		assertEquals(List.of("East", "North", "South", "West"), texts(p, "region"));
		assertEquals(List.of("245", "505", "425", "200"), texts(p, "sum"));
		// The grand total is the sum of the four region sums: 245 + 505 + 425 + 200 = 1375.
		assertEquals(List.of("1375"), texts(p, "total"));
		assertEquals(List.of("Sales by region", "Sales by region"), texts(p, "title"));
		assertEquals(List.of("1 / 2", "2 / 2"), texts(p, "pageNo"));
	}

	@Test
	void xmlAndJsonGiveTheSameRows() throws IOException {
		// The same sales data given as CSV, XML and JSON must yield the same amount texts in the
		// same order, so the CSV result serves as the reference.
		List<String> csv = texts(open("sales-csv.xml"), "amount");
		assertEquals(csv, texts(open("sales-xml.xml"), "amount"));
		assertEquals(csv, texts(open("sales-json.xml"), "amount"));
	}

	@Test
	void missingDataFileIsReported() {
		// Loading must fail with an IOException whose message names missing.csv; the message is
		// also passed as the assertion text so a failure shows it.
		IOException e = assertThrows(IOException.class, () -> open("sales-missing.xml"));
		assertTrue(e.getMessage().contains("missing.csv"), e.getMessage());
	}

	@Test
	void badNumberIsShownAndLeftOutOfTheSum() throws IOException {
		Project p = open("sales-badnumber.xml");
		assertTrue(texts(p, "amount").contains("n/a"));
		// The unparsable amount shows as n/a in its row, and the second region's sum is built from
		// the remaining amounts only.
		assertEquals("410", texts(p, "sum").get(1));
	}

	@Test
	void avgMinMaxLeaveOutWhatIsNoNumber(@TempDir File dir) throws IOException {
		// One key with the values 4, n/a, empty and 11.5. Only 4 and 11.5 count, so sum 15.5, avg
		// 15.5 / 2 = 7.75, min 4 and max 11.5; dividing by all four rows would give 3.875 instead.
		Files.writeString(new File(dir, "d.csv").toPath(), "k,v\na,4\na,n/a\na,\na,11.5\n");
		StringBuilder labels = new StringBuilder();
		for (String a : new String[] { "sum", "avg", "min", "max" })
			labels.append("<LABEL NAME=\"" + a + "\" WIDTH=\"50\" HEIGHT=\"10\" FORMULA=\"s.v." + a + "\"/>");
		File def = new File(dir, "r.xml");
		Files.writeString(def.toPath(), "<?xml version=\"1.0\"?><REPORT><EXTENDEDDATA><CSVDATA NAME=\"c\" VIEWDATA=\"file:d.csv\">"
			+ "<DATASET NAME=\"s\"><DATASETFIELD NAME=\"k\" TYPE=\"12\"/><DATASETFIELD NAME=\"v\" TYPE=\"8\"/></DATASET></CSVDATA></EXTENDEDDATA>"
			+ "<PAGE><DATABAND NAME=\"D\" BANDTYPE=\"4\" ODINAME=\"c\" DATASOURCENAME=\"s\" HEIGHT=\"10\"/>"
			+ "<BAND NAME=\"T\" BANDTYPE=\"7\" PARENT=\"D\" HEIGHT=\"10\">" + labels + "</BAND></PAGE></REPORT>");
		Project p = open(def);
		assertEquals(List.of("15.5"), texts(p, "sum"));
		assertEquals(List.of("7.75"), texts(p, "avg"));
		assertEquals(List.of("4"), texts(p, "min"));
		assertEquals(List.of("11.5"), texts(p, "max"));
	}

	@Test
	void bandsWithoutParentKeepTheirFieldTexts(@TempDir File dir) throws IOException {
		Files.writeString(new File(dir, "d.csv").toPath(), "k,v\na,4\n");
		File def = new File(dir, "r.xml");
		Files.writeString(def.toPath(), "<?xml version=\"1.0\"?><REPORT><EXTENDEDDATA><CSVDATA NAME=\"c\" VIEWDATA=\"file:d.csv\">"
			+ "<DATASET NAME=\"s\"><DATASETFIELD NAME=\"k\" TYPE=\"12\"/><DATASETFIELD NAME=\"v\" TYPE=\"8\"/></DATASET></CSVDATA></EXTENDEDDATA>"
			+ "<PAGE><DATABAND NAME=\"D\" BANDTYPE=\"4\" ODINAME=\"c\" DATASOURCENAME=\"s\" HEIGHT=\"10\"/>"
			+ "<BAND NAME=\"T\" BANDTYPE=\"7\" HEIGHT=\"10\"><LABEL NAME=\"t\" WIDTH=\"50\" HEIGHT=\"10\" FIELDNAME=\"v\">none</LABEL></BAND>"
			+ "<BAND NAME=\"G\" BANDTYPE=\"21\" HEIGHT=\"10\"><LABEL NAME=\"g\" WIDTH=\"50\" HEIGHT=\"10\" FIELDNAME=\"k\">none</LABEL></BAND></PAGE></REPORT>");
		Project p = open(def);
		// The FIELDNAME labels keep their literal text none instead of taking a field value.
		assertEquals(List.of("none"), texts(p, "t"));
		assertEquals(List.of("none"), texts(p, "g"));
	}
}
