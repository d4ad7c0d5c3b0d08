/*
 * Parses inline definition XML, lays it out, and checks page contents and painting. The layout
 * helper builds a report through ReportXmlParser with a fresh OZDataManager and runs
 * Project.layout, without the explicit data load the other tests perform. The painting tests draw
 * a page through ColorHex onto a BufferedImage and sample single pixels whose positions follow
 * from the shapes' coordinates.
 */
package oz.client.shape;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

import oz.cframework.cp.client.OZDataManager;
import oz.client.ReportXmlParser;
import oz.client.font.ColorHex;
import oz.viewer.canvas.CanvasView;

class ProjectTest {
	static Project layout(String xml) {
		byte[] data = xml.getBytes(StandardCharsets.UTF_8);
		CanvasView view = new CanvasView();
		ShapeOwner report = new ReportXmlParser(view, new OZDataManager(), null, 0, "", "en", false, "en", "t", 0, "S")
			.parse2(data, data.length);
		Project p = new Project(report, view);
		p.layout();
		return p;
	}

	@Test
	void pagesGetShapesInsideMarginsAndPageNumbers() {
		Project p = layout("<?xml version=\"1.0\"?><REPORT PAPERWIDTH=\"100\" PAPERHEIGHT=\"100\" LEFTMARGIN=\"10\" TOPMARGIN=\"20\">"
			+ "<PAGE><BAND LEFT=\"0\" TOP=\"30\"><RECT LEFT=\"5\" TOP=\"5\" WIDTH=\"10\" HEIGHT=\"10\"/></BAND>"
			+ "<BAND VISIBLE=\"false\"><RECT/></BAND></PAGE>"
			+ "<PAGE><LABEL VALUETYPE=\"3\" FIELDNAME=\"Page_Of_Total\" SEPARATOR=\"/\"/></PAGE></REPORT>");
		assertEquals(2, p.pages.size());
		ShapePage first = (ShapePage) p.pages.get(0);
		// The band with VISIBLE false adds no shape, so the first page holds only the rectangle.
		assertEquals(1, first.shapes.size());
		ShapeNode box = (ShapeNode) first.shapes.get(0);
		// The position adds margin, band offset and shape offset: x = 10 + 0 + 5 = 15 and y = 20 +
		// 30 + 5 = 55.
		assertEquals(15, box.getX());
		assertEquals(55, box.getY());
		ShapePage second = (ShapePage) p.pages.get(1);
		// Page_Of_Total with separator / gives the page number and the page count, so the second
		// of two pages reads 2/2.
		assertEquals("2/2", ((TextShape) second.shapes.get(0)).getText());
	}

	@Test
	void pagePaintsShapesThroughColorHex() {
		Project p = layout("<?xml version=\"1.0\"?><REPORT PAPERWIDTH=\"100\" PAPERHEIGHT=\"100\"><PAGE>"
			+ "<RECT LEFT=\"10\" TOP=\"10\" WIDTH=\"40\" HEIGHT=\"40\" BGCOLOR=\"#FF0000\"/>"
			+ "<OVAL LEFT=\"60\" TOP=\"60\" WIDTH=\"30\" HEIGHT=\"30\" BGCOLOR=\"#0000FF\"/></PAGE></REPORT>");
		BufferedImage img = new BufferedImage(100, 100, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, 100, 100);
		((ShapePage) p.pages.get(0)).draw(new ColorHex(g, 2));
		assertEquals(0xFF0000, img.getRGB(30, 30) & 0xFFFFFF);
		assertEquals(0x0000FF, img.getRGB(75, 75) & 0xFFFFFF);
		// Pixel (55,30) lies right of the red square, which spans 10 to 50, and above the oval, so
		// the white fill shows.
		assertEquals(0xFFFFFF, img.getRGB(55, 30) & 0xFFFFFF);
	}

	@Test
	void crosstabPartsAndGroupBoxItemsArePainted() {
		Project p = layout("<?xml version=\"1.0\"?><REPORT PAPERWIDTH=\"100\" PAPERHEIGHT=\"100\"><PAGE>"
			+ "<CROSSTAB LEFT=\"0\" TOP=\"0\" WIDTH=\"100\" HEIGHT=\"40\"><CROSSTABCELL LEFT=\"10\" TOP=\"10\" WIDTH=\"20\" "
			+ "HEIGHT=\"20\" BGCOLOR=\"#FF0000\"/></CROSSTAB><GROUPBOX LEFT=\"0\" TOP=\"50\" WIDTH=\"100\" HEIGHT=\"40\">"
			+ "<GROUPITEM LEFT=\"10\" TOP=\"10\" WIDTH=\"20\" HEIGHT=\"20\" BGCOLOR=\"#0000FF\"/></GROUPBOX></PAGE></REPORT>");
		BufferedImage img = new BufferedImage(100, 100, BufferedImage.TYPE_INT_RGB);
		((ShapePage) p.pages.get(0)).draw(new ColorHex(img.createGraphics(), 2));
		// Children are placed inside their container: the crosstab cell covers (10,10) to (30,30),
		// and the group item covers (10,60) to (30,80) below the group box's top of 50.
		assertEquals(0xFF0000, img.getRGB(20, 20) & 0xFFFFFF);
		assertEquals(0x0000FF, img.getRGB(20, 70) & 0xFFFFFF);
	}
}
