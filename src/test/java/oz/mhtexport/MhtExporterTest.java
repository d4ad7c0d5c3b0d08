/*
 * Exports opened reports through MhtExport and checks the MIME package it writes: the part
 * boundary, the HTML sheet, the attached picture, and the table column each cell lands in. The
 * column helper finds a cell's position by splitting the raw HTML on <tr> and <td without parsing
 * it. A target inside a folder that does not exist must make the export return false.
 */
package oz.mhtexport;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Base64;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import oz.ObjectList;
import oz.viewer.canvas.ReportPane;
import oz.viewer.core.ViewerContext;

class MhtExporterTest {
	@TempDir
	Path dir;

	@Test
	void pagesBecomeAMimePackageWithTheSheetAndItsPictures() throws Exception {
		ViewerContext viewer = new ViewerContext();
		ReportPane pane = new ReportPane();
		viewer.reportList.add(pane);
		assertTrue(pane.open(new File("examples/form-inputs.xml")));
		ObjectList out = new ObjectList(String.class);
		String file = dir.resolve("form.mht").toString();
		assertTrue(MhtExport.write(viewer, pane.getCanvas(), 1, 1, 0, file, out));
		assertEquals(file, out.get(0));
		String mht = new String(Files.readAllBytes(Paths.get(file)), "UTF-8");
		// The whole text reduces to a quoted boundary value; (?s) lets .* span lines, and the
		// greedy leading .* picks the last boundary= in the file.
		String boundary = mht.replaceAll("(?s).*boundary=\"([^\"]+)\".*", "$1");
		// Pattern.quote makes any regex characters in the boundary match literally.
		String[] parts = mht.split("\r\n--" + java.util.regex.Pattern.quote(boundary));
		// preamble, the sheet, one picture, the closing "--"
		assertEquals(4, parts.length);
		assertTrue(parts[1].contains("Content-Type: text/html") && parts[1].contains(">Alice Example</td>"));
		assertTrue(parts[2].contains("Content-ID: <image001.png>"));
		// The base64 body starts after the blank line that ends the part headers; the MIME decoder
		// accepts the line breaks inside it.
		byte[] png = Base64.getMimeDecoder().decode(parts[2].substring(parts[2].indexOf("\r\n\r\n") + 4).trim());
		// Bytes 1 to 3 of the PNG file signature are the letters PNG.
		assertEquals("PNG", new String(png, 1, 3, "US-ASCII"));
	}

	@Test
	void eachCellOfTwoPagesKeepsItsOwnColumn() throws Exception {
		ViewerContext viewer = new ViewerContext();
		ReportPane pane = new ReportPane();
		viewer.reportList.add(pane);
		assertTrue(pane.open(new File("examples/sales-csv.xml")));
		String file = dir.resolve("sales.mht").toString();
		assertTrue(MhtExport.write(viewer, pane.getCanvas(), 1, 1, 0, file, new ObjectList(String.class)));
		String html = new String(Files.readAllBytes(Paths.get(file)), "UTF-8");
		// page 1: the header "Amount" over 120; page 2: 40 in the header's row, 130 below it
		assertEquals(column(html, "Amount"), column(html, "120"));
		assertEquals(column(html, "40"), column(html, "130"));
		// The two pages' amounts do not share a column: 130 sits further right than 120.
		assertTrue(column(html, "120") < column(html, "130"));
	}

	@Test
	void aFileThatCannotBeWrittenFailsTheExport() throws Exception {
		// This viewer comes from ImageExportTest.open, and its getDisplay canvas is exported.
		ViewerContext viewer = export.image.ImageExportTest.open();
		String file = dir.resolve("missing").resolve("report.mht").toString();
		assertFalse(MhtExport.write(viewer, viewer.getDisplay(), 1, 1, 0, file, new ObjectList(String.class)));
	}

	/** The position of the cell holding text within its row. */
	private static int column(String html, String text) {
		for (String row : html.split("<tr>")) {
			String[] cells = row.split("<td");
			// Counting starts at 1 because cells[0] is the text before the first <td, so positions
			// are 1-based.
			for (int i = 1; i < cells.length; i++)
				if (cells[i].contains(">" + text + "</td>"))
					return i;
		}
		// -1 when no cell holds the text.
		return -1;
	}
}
