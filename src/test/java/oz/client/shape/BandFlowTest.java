package oz.client.shape;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import oz.viewer.canvas.CanvasView;
import oz.viewer.canvas.ReportPane;

class BandFlowTest {
	static Project open(String name) throws IOException {
		File f = new File("examples", name);
		CanvasView view = new CanvasView();
		ShapeOwner report = ReportPane.read(f, view);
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
				if (s.getName().equals(name)) l.add(((TextShape) s).getText());
			}
		}
		return l;
	}

	@Test
	void csvRowsGroupsAndSumsRunOntoTwoPages() throws IOException {
		Project p = open("sales-csv.xml");
		assertEquals(2, p.pages.size());
		assertEquals(12, texts(p, "product").size());
		assertEquals(List.of("East", "North", "South", "West"), texts(p, "region"));
		assertEquals(List.of("245", "505", "425", "200"), texts(p, "sum"));
		assertEquals(List.of("1375"), texts(p, "total"));
		assertEquals(List.of("Sales by region", "Sales by region"), texts(p, "title"));
		assertEquals(List.of("1 / 2", "2 / 2"), texts(p, "pageNo"));
	}

	@Test
	void xmlAndJsonGiveTheSameRows() throws IOException {
		List<String> csv = texts(open("sales-csv.xml"), "amount");
		assertEquals(csv, texts(open("sales-xml.xml"), "amount"));
		assertEquals(csv, texts(open("sales-json.xml"), "amount"));
	}

	@Test
	void missingDataFileIsReported() {
		IOException e = assertThrows(IOException.class, () -> open("sales-missing.xml"));
		assertTrue(e.getMessage().contains("missing.csv"), e.getMessage());
	}

	@Test
	void badNumberIsShownAndLeftOutOfTheSum() throws IOException {
		Project p = open("sales-badnumber.xml");
		assertTrue(texts(p, "amount").contains("n/a"));
		assertEquals("410", texts(p, "sum").get(1));
	}
}
