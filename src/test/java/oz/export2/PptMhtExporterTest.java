/*
 * Exports opened reports through PptExport and reads the results back, either as a slide show
 * through Apache POI or as MHT text. The open helper adds a ReportPane to a fresh ViewerContext
 * and opens an example definition. Each export writes into the temporary folder and appends the
 * written path to the out list, which is how the tests find the file. The assertions cover slide
 * count and size, the text of text shapes, pictures, the MHT slide list and parts, and how a
 * password field and a choice appear.
 */
package oz.export2;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.apache.poi.hslf.model.Shape;
import org.apache.poi.hslf.model.Slide;
import org.apache.poi.hslf.usermodel.SlideShow;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import oz.ObjectList;
import oz.viewer.canvas.ReportPane;
import oz.viewer.core.ViewerContext;
import oz.viewer.export.ExportMode;

class PptMhtExporterTest {
	@TempDir
	Path dir;

	static ViewerContext open(String report) {
		ViewerContext viewer = new ViewerContext();
		ReportPane pane = new ReportPane();
		viewer.reportList.add(pane);
		// open returns false when the definition cannot be opened, which fails the test here
		// rather than at export.
		assertTrue(pane.open(new File("examples/" + report)));
		return viewer;
	}

	@Test
	void pagesBecomeSlidesWithTheirTextsShapesAndPictures() throws Exception {
		ViewerContext viewer = open("text-and-shapes.xml");
		ObjectList out = new ObjectList(String.class);
		assertTrue(PptExport.write(viewer, viewer.getCurrentView(), new ExportMode(), dir.resolve("deck.ppt").toString(), out));
		assertEquals(dir.resolve("deck.ppt").toString(), out.get(0));
		SlideShow show = new SlideShow(new FileInputStream((String) out.get(0)));
		assertEquals(2, show.getSlides().length);
		assertEquals(new java.awt.Dimension(595, 842), show.getPageSize());
		StringBuilder texts = new StringBuilder();
		// Texts from all slides are joined with a trailing | each, so contains can match a whole
		// text such as Quarterly Report|.
		for (Slide s : show.getSlides())
			for (Shape sh : s.getShapes())
				if (sh instanceof org.apache.poi.hslf.model.TextShape)
					texts.append(((org.apache.poi.hslf.model.TextShape) sh).getText()).append('|');
		assertTrue(texts.toString().contains("Quarterly Report|") && texts.toString().contains("Second page|"));

		viewer = open("form-inputs.xml");
		// out is cleared so that get(0) names the second export's file.
		out.clear();
		assertTrue(PptExport.write(viewer, viewer.getCurrentView(), new ExportMode(), dir.resolve("form.ppt").toString(), out));
		show = new SlideShow(new FileInputStream((String) out.get(0)));
		boolean logo = false;
		for (Shape sh : show.getSlides()[0].getShapes())
			logo |= sh instanceof org.apache.poi.hslf.model.Picture && sh.getAnchor2D().getWidth() == 160;
		assertTrue(logo);
	}

	@Test
	void mhtModeWritesTheSlidesAndPicturesAsItsCodeDoes() throws Exception {
		ViewerContext viewer = open("form-inputs.xml");
		ExportMode mode = new ExportMode();
		mode.setMhtml(true);
		ObjectList out = new ObjectList(String.class);
		assertTrue(PptExport.write(viewer, viewer.getCurrentView(), mode, dir.resolve("deck.mht").toString(), out));
		String mht = new String(Files.readAllBytes(Paths.get((String) out.get(0))), "UTF-8");
		assertTrue(mht.startsWith("MIME-Version: 1.0\n"));
		// The MHT text is quoted-printable, so each = inside an attribute is written as =3D.
		assertTrue(mht.contains("<p:slide id=3D\"1\" href=3D\"slide0001.htm\"/>"));
		assertTrue(mht.contains(">Application form</div>") && mht.contains("Content-Type: image/png"));
		// the part delimiters are among the exporter's blank literals: none is written
		assertFalse(mht.contains("\n------=_NextPart_"));
	}

	@Test
	void aPasswordAndAChoiceAreWrittenAsTheyAreShown() throws Exception {
		Path def = dir.resolve("form.xml");
		Files.writeString(def, "<?xml version=\"1.0\"?><REPORT PAPERWIDTH=\"300\" PAPERHEIGHT=\"300\"><PAGE>"
				+ "<TEXTFIELD NAME=\"pw\" LEFT=\"10\" TOP=\"10\" WIDTH=\"120\" HEIGHT=\"20\" PASSWORD=\"true\">hunter22</TEXTFIELD>"
				+ "<CHOICE NAME=\"pack\" LEFT=\"10\" TOP=\"40\" WIDTH=\"120\" HEIGHT=\"20\">\"Box, small\",Crate</CHOICE></PAGE></REPORT>");
		ViewerContext viewer = new ViewerContext();
		ReportPane pane = new ReportPane();
		viewer.reportList.add(pane);
		assertTrue(pane.open(def.toFile()));
		ObjectList out = new ObjectList(String.class);
		assertTrue(PptExport.write(viewer, viewer.getCurrentView(), new ExportMode(), dir.resolve("form.ppt").toString(), out));
		String texts = "";
		for (Shape sh : new SlideShow(new FileInputStream((String) out.get(0))).getSlides()[0].getShapes())
			if (sh instanceof org.apache.poi.hslf.model.TextShape)
				texts += ((org.apache.poi.hslf.model.TextShape) sh).getText() + "|";
		// The password field is written masked with asterisks. The choice shows "Box, small" with
		// its quotes removed and its comma kept, and Crate does not appear.
		assertEquals("********|Box, small|", texts);
		ExportMode mode = new ExportMode();
		mode.setMhtml(true);
		// out still holds the PPT path, so the MHT path is appended second and read with get(1).
		assertTrue(PptExport.write(viewer, viewer.getCurrentView(), mode, dir.resolve("form.mht").toString(), out));
		String mht = new String(Files.readAllBytes(Paths.get((String) out.get(1))), "UTF-8");
		assertTrue(mht.contains(">Box, small</div>") && mht.contains(">********</div>"), mht);
	}
}
