package oz.viewer.pane;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.image.BufferedImage;
import java.nio.charset.StandardCharsets;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import oz.cframework.cp.client.OZDataManager;
import oz.client.ReportXmlParser;
import oz.client.font.ColorHex;
import oz.client.shape.Project;
import oz.client.shape.ShapeOwner;
import oz.client.shape.ink.TextScroller;
import oz.viewer.canvas.CanvasView;

/** A draw script writing into another field, as the shown page is painted. */
class DrawScriptControlTest {
	@Test
	void theFieldsControlShowsWhatTheDrawScriptWrote() throws Exception {
		String xml = "<?xml version=\"1.0\"?><REPORT PAPERWIDTH=\"400\" PAPERHEIGHT=\"400\"><PAGE>"
			+ "<TEXTFIELD NAME=\"status\" LEFT=\"10\" TOP=\"40\" WIDTH=\"100\" HEIGHT=\"20\">old</TEXTFIELD>"
			+ "<CHECKBOX NAME=\"agree\" LEFT=\"10\" TOP=\"10\" WIDTH=\"100\" HEIGHT=\"20\">Agree<SCRIPT NAME=\"OnPostDraw\" "
			+ "EVENTVALUE=\"GetPage().GetShape('status').SetValue('box ' + GetValue());\"/></CHECKBOX></PAGE></REPORT>";
		byte[] data = xml.getBytes(StandardCharsets.UTF_8);
		CanvasView view = new CanvasView();
		ShapeOwner report = new ReportXmlParser(view, new OZDataManager(), null, 0, "", "en", false, "en", "t", 0, "S")
			.parse2(data, data.length);
		Project p = new Project(report, view);
		p.layout();
		SwingUtilities.invokeAndWait(() -> {
			view.setProject(p);
			view.setSize(600, 600);
			view.doLayout();
			view.getCurrentPage().draw(new ColorHex(new BufferedImage(400, 400, BufferedImage.TYPE_INT_RGB).createGraphics(), 2));
		});
		SwingUtilities.invokeAndWait(() -> { });
		TextScroller status = null;
		for (java.awt.Component c : view.getViewContext().panel.getComponents())
			if (c instanceof TextScroller)
				status = (TextScroller) c;
		assertEquals("box ::false", status.textField.getText());
	}
}
