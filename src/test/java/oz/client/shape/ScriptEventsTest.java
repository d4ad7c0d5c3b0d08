/*
 * Runs definitions whose shapes carry event scripts and checks what the scripts did after one
 * paint. The paint helper wraps the body in a 300 by 300 report, loads its data with no base
 * folder, lays it out and hands the project to the view on the Swing event thread. It then draws
 * the view's current page into the shared image. The shows helper scans that image for a colour,
 * which lets the chart test detect a recolour without knowing where the shape lies.
 */
package oz.client.shape;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.nio.charset.StandardCharsets;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import oz.cframework.cp.client.OZDataManager;
import oz.client.ReportXmlParser;
import oz.client.font.ColorHex;
import oz.viewer.canvas.CanvasView;

/** Draw and input event scripts of a definition, run as its page is painted. */
class ScriptEventsTest {
	private final BufferedImage img = new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB);

	private ShapePage paint(String body) throws Exception {
		String xml = "<?xml version=\"1.0\"?><REPORT PAPERWIDTH=\"300\" PAPERHEIGHT=\"300\">" + body + "</REPORT>";
		byte[] data = xml.getBytes(StandardCharsets.UTF_8);
		CanvasView view = new CanvasView();
		ShapeOwner report = new ReportXmlParser(view, new OZDataManager(), null, 0, "", "en", false, "en", "t", 0, "S")
			.parse2(data, data.length);
		// The base folder is null; the chart test's CSV is inline in VIEWDATA, with lines
		// separated by the &#10; entity.
		report.getDataManager().load(report, null);
		Project p = new Project(report, view);
		p.layout();
		// invokeAndWait blocks until setProject has run on the event dispatch thread, so
		// getCurrentPage on the next line sees the new project.
		SwingUtilities.invokeAndWait(() -> view.setProject(p));
		view.getCurrentPage().draw(new ColorHex(img.createGraphics(), 2));
		return view.getCurrentPage();
	}

	/**
	 * Scans column by column and stops at the first match; only the low 24 bits are compared, so
	 * alpha is ignored.
	 */
	private boolean shows(int rgb) {
		for (int x = 0; x < img.getWidth(); x++)
			for (int y = 0; y < img.getHeight(); y++)
				if ((img.getRGB(x, y) & 0xFFFFFF) == rgb)
					return true;
		return false;
	}

	@Test
	void preDrawScriptRunsAsTheRadioIsPainted() throws Exception {
		ShapePage page = paint("<PAGE><TEXTFIELD NAME=\"status\" LEFT=\"10\" TOP=\"40\" WIDTH=\"100\" HEIGHT=\"20\"/>"
			+ "<RADIO NAME=\"r\" LEFT=\"10\" TOP=\"10\" WIDTH=\"100\" HEIGHT=\"20\">Yes<SCRIPT NAME=\"OnPreDraw\" "
			+ "EVENTVALUE=\"GetPage().GetShape('status').SetValue('drawn ' + GetValue());\"/></RADIO></PAGE>");
		// The radio's OnPreDraw script reads its own value, Yes, and writes drawn Yes into the
		// status field, which is the page's first shape.
		assertEquals("drawn Yes", ((TextShape) page.shapes.get(0)).getText());
	}

	@Test
	void postChartBuildScriptChangesTheChart() throws Exception {
		paint("<EXTENDEDDATA><CSVDATA NAME=\"d\" VIEWDATA=\"k,v&#10;a,1&#10;b,3\"><DATASET NAME=\"s\">"
			+ "<DATASETFIELD NAME=\"k\" TYPE=\"12\"/><DATASETFIELD NAME=\"v\" TYPE=\"8\"/></DATASET></CSVDATA></EXTENDEDDATA>"
			+ "<PAGE><CHART NAME=\"c\" STYLE=\"1\" LEFT=\"0\" TOP=\"0\" WIDTH=\"200\" HEIGHT=\"200\" ODINAME=\"d\" "
			+ "DATASOURCENAME=\"s\" ITEMFIELD=\"k\" VALUEFIELDS=\"v\"><SCRIPT NAME=\"OnPostChartBuild\" "
			+ "EVENTVALUE=\"GetShape(1).SetColor('#123456');\"/></CHART></PAGE>");
		// OnPostChartBuild recolours the chart's shape 1, so that colour must appear somewhere in
		// the painted image.
		assertTrue(shows(0x123456));
	}
}
