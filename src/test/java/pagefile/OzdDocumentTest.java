/*
 * Lays out example definitions into Projects, saves each with OzdDocument.save into a temporary
 * folder and reads the file back with OzdDocument.open. The reopened pages are then compared with
 * the originals by rendered pixels or by shape state. pixels paints a whole page at its page size,
 * and ink paints only a pen path on a fixed 200 by 200 image. The tests cover page count and look,
 * refused passwords, pen strokes after an erase, a memo with dashed frame sides, multiline flags
 * and a read-only field.
 */
package pagefile;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import oz.ObjectList;
import oz.client.PageDimensions;
import oz.client.font.ColorHex;
import oz.client.shape.MaskedTextField;
import oz.client.shape.MemoLabelShape;
import oz.client.shape.Project;
import oz.client.shape.ShapeOwner;
import oz.client.shape.ShapePage;
import oz.graphics.pen.PenPath;
import oz.graphics.pen.PenPathRenderer;
import oz.graphics.pen.PenStroke;
import oz.viewer.canvas.CanvasView;
import oz.viewer.canvas.ReportPane;

/** Saving laid-out reports as OZD documents and opening them again without the definition. */
class OzdDocumentTest {
	@TempDir
	Path dir;

	/**
	 * Data files are loaded relative to the definition's folder before layout, so the pages are
	 * laid out with the data in place.
	 */
	private static Project layout(String sample) throws Exception {
		File f = new File("examples", sample);
		CanvasView view = new CanvasView();
		ShapeOwner report = ReportPane.read(f, view);
		report.getDataManager().load(report, f.getAbsoluteFile().getParentFile());
		Project p = new Project(report, view);
		p.layout();
		return p;
	}

	/**
	 * OzdDocument.save takes a list typed for Project, so the single project is wrapped in one.
	 * Every test passes the same two true flags.
	 */
	private static File save(Project p, File file, String password) throws Exception {
		ObjectList list = new ObjectList(Project.class);
		list.add(p);
		OzdDocument.save(file, list, password, true, true);
		return file;
	}

	private static int[] pixels(ShapePage page) {
		PageDimensions d = page.getViewer().getPageSize();
		// The page size is cast to int, so a fractional width or height is cut down.
		BufferedImage im = new BufferedImage((int) d.width, (int) d.height, BufferedImage.TYPE_INT_RGB);
		java.awt.Graphics2D g = im.createGraphics();
		// Fills the whole image with the graphics' starting color, so both pages compared start
		// from the same background.
		g.fillRect(0, 0, im.getWidth(), im.getHeight());
		page.draw(new ColorHex(g, 2));
		g.dispose();
		// Pixels come back row by row as packed RGB ints, so assertArrayEquals compares the two
		// images pixel for pixel.
		return im.getRGB(0, 0, im.getWidth(), im.getHeight(), null, 0, im.getWidth());
	}

	@Test
	void reopenedPagesPaintTheSame() throws Exception {
		// Each sample is saved and opened with the empty string as password.
		for (String sample : new String[] { "sales-csv.xml", "text-and-shapes.xml", "form-inputs.xml" }) {
			Project saved = layout(sample);
			Project opened = OzdDocument.open(save(saved, dir.resolve(sample + ".ozd").toFile(), ""), new CanvasView(), "");
			assertEquals(saved.pages.size(), opened.pages.size(), sample);
			// The failure message names the sample and a 1-based page number.
			for (int i = 0; i < saved.pages.size(); i++)
				assertArrayEquals(pixels((ShapePage) saved.pages.get(i)), pixels((ShapePage) opened.pages.get(i)), sample + " page " + (i + 1));
		}
	}

	@Test
	void wrongPasswordIsRefused() throws Exception {
		// isEncrypted has only the file to go on.
		File f = save(layout("sales-csv.xml"), dir.resolve("locked.ozd").toFile(), "secret");
		assertTrue(OzdDocument.isEncrypted(f));
		assertNull(OzdDocument.open(f, new CanvasView(), "wrong"));
		// An empty password is refused like a wrong one: open gives null, not an unlocked project.
		assertNull(OzdDocument.open(f, new CanvasView(), ""));
		assertNotNull(OzdDocument.open(f, new CanvasView(), "secret"));
	}

	/**
	 * Builds one stroke from (20, y) through (100, y) to (180, y + 5) with two quadratic curves
	 * whose control points lie 15 above and below the line. commit is called once per stroke,
	 * after its last segment.
	 */
	private static void stroke(PenPath path, int argb, float width, float y) {
		PenStroke s = new PenStroke(path);
		s.setColor(argb);
		s.setWidth(width);
		s.moveTo(20, y, null);
		s.quadTo(60, y - 15, 100, y, null);
		s.quadTo(140, y + 15, 180, y + 5, null);
		s.commit();
	}

	/**
	 * Only the pen path is drawn. Pixels it does not touch keep the new image's initial value 0,
	 * so the arrays differ only where ink falls.
	 */
	private static int[] ink(PenPath path) {
		BufferedImage im = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
		java.awt.Graphics2D g = im.createGraphics();
		PenPathRenderer r = new PenPathRenderer(path);
		r.setContext(new ColorHex(g, 2));
		r.draw();
		g.dispose();
		return im.getRGB(0, 0, 200, 200, null, 0, 200);
	}

	@Test
	void penStrokesComeBack() throws Exception {
		Project saved = layout("text-and-shapes.xml");
		ShapePage page = (ShapePage) saved.pages.get(0);
		page.penPath = new PenPath();
		stroke(page.penPath, 0xFF0000FF, 2, 40);
		stroke(page.penPath, 0xFFFF0000, 3, 90);
		// The third stroke is translucent (alpha 0x55) and 12 wide, so the comparison also covers
		// blended ink.
		stroke(page.penPath, 0x55FF7733, 12, 150);
		// A vertical segment at x = 100 from y 80 to 100 crosses only the second stroke, which
		// passes (100, 90). The call reports 1, which leaves two strokes to come back from the
		// file.
		assertEquals(1, page.penPath.eraseSegment(100, 80, 100, 100));
		Project opened = OzdDocument.open(save(saved, dir.resolve("pen.ozd").toFile(), ""), new CanvasView(), "");
		PenPath back = ((ShapePage) opened.pages.get(0)).penPath;
		assertEquals(2, back.strokes.size());
		assertArrayEquals(ink(page.penPath), ink(back));
	}

	@Test
	void memoComesBack() throws Exception {
		Project saved = layout("text-and-shapes.xml");
		ShapePage page = (ShapePage) saved.pages.get(0);
		MemoLabelShape memo = new MemoLabelShape(page);
		memo.setAttribute("LEFT", "100");
		memo.setAttribute("TOP", "300");
		memo.setAttribute("WIDTH", "150");
		memo.setAttribute("HEIGHT", "40");
		memo.setAttribute("DRAWLEFT", "true");
		// DASHLEFT 1 and DASHTOP 2 should come back as frame sides 0 and 1 with the patterns [6.0,
		// 3.0] and [2.0, 2.0]. Side 2, given no dash, has null lines.
		memo.setAttribute("DASHLEFT", "1");
		memo.setAttribute("DASHTOP", "2");
		memo.setTextValue("Call back\non Monday");
		page.shapes.add(memo);
		File f = save(saved, dir.resolve("memo.ozd").toFile(), "");
		ShapePage back = (ShapePage) OzdDocument.open(f, new CanvasView(), "").pages.get(0);
		// The memo was added last, so it is taken from the end of the reopened page's shapes. This
		// needs open to keep the shape order.
		MemoLabelShape m = (MemoLabelShape) back.shapes.get(back.shapes.size() - 1);
		assertEquals("Call back\non Monday", m.getText());
		// The TOP attribute, given as the text "300", must come back as the y value 300.
		assertEquals(300, m.getY());
		assertEquals("[6.0, 3.0]", String.valueOf(m.getFrameDash(0).getLines(0)));
		assertEquals("[2.0, 2.0]", String.valueOf(m.getFrameDash(1).getLines(0)));
		assertNull(m.getFrameDash(2).getLines(0));
		// The original page, memo included, must paint exactly like the reopened one.
		assertArrayEquals(pixels(page), pixels(back));
	}

	@Test
	void textFieldFlagsComeBack() throws Exception {
		// The example is expected to hold a text field named notes that is multiline and one named
		// secret that is not.
		Project opened = OzdDocument.open(save(layout("form-scripts.xml"), dir.resolve("form.ozd").toFile(), ""), new CanvasView(), "");
		java.util.Map<String, MaskedTextField> fields = new java.util.HashMap<>();
		// Text fields are found by name; if a name repeats, the last field with it wins.
		for (Object s : ((ShapePage) opened.pages.get(0)).shapes)
			if (s instanceof MaskedTextField) fields.put(((MaskedTextField) s).getName(), (MaskedTextField) s);
		assertTrue(fields.get("notes").isMultiline());
		assertFalse(fields.get("secret").isMultiline());
	}

	@Test
	void readOnlyFieldKeepsItsText() throws Exception {
		Project saved = layout("form-scripts.xml");
		ShapePage page = (ShapePage) saved.pages.get(0);
		// Only the field named name is made read-only, after layout and before saving.
		for (Object s : page.shapes)
			if (s instanceof MaskedTextField && "name".equals(((MaskedTextField) s).getName())) ((MaskedTextField) s).setAttribute("READONLY", "true");
		ShapePage back = (ShapePage) OzdDocument.open(save(saved, dir.resolve("readonly.ozd").toFile(), ""), new CanvasView(), "").pages.get(0);
		// Equal pixels show that the read-only field's text is still drawn after reopening.
		assertArrayEquals(pixels(page), pixels(back));
	}
}
