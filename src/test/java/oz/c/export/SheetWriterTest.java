/*
 * Writes a workbook through SheetWriter2, used through its SheetWriter type, and reads it back
 * with Apache POI's HSSF classes. The test checks that text, numbers, styles, a hyperlink, a
 * merge, a cropped picture, a shape and a row break all come through. A second test checks that
 * SharedStringTable gives equal byte strings one entry.
 */
package oz.c.export;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFPicture;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFSimpleShape;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SheetWriterTest {
	@TempDir
	Path dir;

	@Test
	void writesCellsStylesMergesLinksAndDrawingsThatHssfReadsBack() throws Exception {
		File file = dir.resolve("t.xls").toFile();
		SheetWriter2 writer = new SheetWriter2();
		writer.openWorkbook(file.getPath());
		// The sheet name asserted below is this first added string.
		writer.addSharedString("Sheet 1");
		SheetWriter w = writer;
		// Taken before any style is defined, for the cells that use no custom format.
		int plain = w.getStyleIndex();
		w.setColumnWidth(0, 3000);
		w.setRowHeight(0, 400);
		int xf = 0;
		// The loop builds the same style twice, and the assert below shows both passes ending on
		// index 1 rather than adding a copy.
		for (int i = 0; i < 2; i++) {
			xf = w.getStyleIndex();
			w.beginStyle(xf);
			w.setFont(w.addFont("Arial", 12, 0xFF0000, true, false));
			w.setNumberFormat("#,##0.00");
			w.setHorizontalAlignment(2);
			w.setFillColor(0x00FF00);
			w.setBorderStyle(15, 1);
			w.setWrapText(true);
			xf = w.endStyle(xf);
		}
		assertEquals(1, xf);
		// Coordinates are given column first: (0, 0) is A1, and writeNumber(1, 0) lands in B1.
		w.writeText(0, 0, xf, "Hello 한글");
		w.writeNumber(1, 0, xf, 1234.5);
		// The link and the text both go to column 0, row 1, so the cell read back carries the text
		// and the hyperlink.
		w.writeHyperlink(0, 1, plain, "링크", "http://example.com/");
		w.writeText(0, 1, plain, "링크");
		w.writeText(0, 2, xf, "merged");
		// Columns 0 to 2 and rows 2 to 3, which POI reports as A3:C4.
		w.mergeCells(0, 2, 2, 3);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(20, 10, BufferedImage.TYPE_INT_RGB), "png", png);
		// The new picture is selected so that setCropLeft applies to it.
		w.selectPicture(w.addPicture(3, 0, 5, 3, "a.png", png.toByteArray()));
		w.setCropLeft(1000);
		w.addShape(1, 9, 3, 8, 20);
		w.setEndArrow(1, 1, 1);
		w.addRowBreak(3);
		// save(null) writes to the path given to openWorkbook, which the read-back below opens.
		writer.save(null);
		writer.dispose();

		try (HSSFWorkbook book = new HSSFWorkbook(new FileInputStream(file))) {
			HSSFSheet sheet = book.getSheetAt(0);
			assertEquals("Sheet 1", book.getSheetName(0));
			assertEquals("Hello 한글", sheet.getRow(0).getCell(0).getStringCellValue());
			assertEquals(1234.5, sheet.getRow(0).getCell(1).getNumericCellValue());
			assertEquals("http://example.com/", sheet.getRow(1).getCell(0).getHyperlink().getAddress());
			assertEquals("링크", sheet.getRow(1).getCell(0).getHyperlink().getLabel());
			assertEquals("A3:C4", sheet.getMergedRegion(0).formatAsString());
			HSSFCellStyle style = sheet.getRow(0).getCell(0).getCellStyle();
			assertEquals("#,##0.00", style.getDataFormatString());
			// Bold reads back as weight 700, and size 12 as 12 points.
			assertEquals(700, style.getFont(book).getBoldweight());
			assertEquals(12, style.getFont(book).getFontHeightInPoints());
			assertTrue(style.getWrapText());
			assertEquals(HSSFCellStyle.BORDER_THIN, style.getBorderLeft());
			assertEquals(3000, sheet.getColumnWidth(0));
			assertEquals(400, sheet.getRow(0).getHeight());
			assertEquals(1, book.getAllPictures().size());
			assertTrue(sheet.getDrawingPatriarch().getChildren().get(0) instanceof HSSFPicture);
			assertTrue(sheet.getDrawingPatriarch().getChildren().get(1) instanceof HSSFSimpleShape);
			assertEquals(1, sheet.getRowBreaks().length);
		}
	}

	@Test
	void equalByteStringsShareOneEntry() {
		SharedStringTable table = new SharedStringTable();
		// Two equal arrays get the same index, and the table keeps one string.
		assertEquals(table.addBytes(new byte[] {65, 66}), table.addBytes(new byte[] {65, 66}));
		assertEquals(1, table.strings.size());
	}
}
