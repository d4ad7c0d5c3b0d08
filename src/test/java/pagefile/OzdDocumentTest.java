package pagefile;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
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
import oz.client.shape.Project;
import oz.client.shape.ShapeOwner;
import oz.client.shape.ShapePage;
import oz.viewer.canvas.CanvasView;
import oz.viewer.canvas.ReportPane;

/** Saving laid-out reports as OZD documents and opening them again without the definition. */
class OzdDocumentTest {
	@TempDir
	Path dir;

	private static Project layout(String sample) throws Exception {
		File f = new File("examples", sample);
		CanvasView view = new CanvasView();
		ShapeOwner report = ReportPane.read(f, view);
		report.getDataManager().load(report, f.getAbsoluteFile().getParentFile());
		Project p = new Project(report, view);
		p.layout();
		return p;
	}

	private static File save(Project p, File file, String password) throws Exception {
		ObjectList list = new ObjectList(Project.class);
		list.add(p);
		OzdDocument.save(file, list, password, true, true);
		return file;
	}

	private static int[] pixels(ShapePage page) {
		PageDimensions d = page.getViewer().getPageSize();
		BufferedImage im = new BufferedImage((int) d.width, (int) d.height, BufferedImage.TYPE_INT_RGB);
		java.awt.Graphics2D g = im.createGraphics();
		g.fillRect(0, 0, im.getWidth(), im.getHeight());
		page.draw(new ColorHex(g, 2));
		g.dispose();
		return im.getRGB(0, 0, im.getWidth(), im.getHeight(), null, 0, im.getWidth());
	}

	@Test
	void reopenedPagesPaintTheSame() throws Exception {
		for (String sample : new String[] { "sales-csv.xml", "text-and-shapes.xml", "form-inputs.xml" }) {
			Project saved = layout(sample);
			Project opened = OzdDocument.open(save(saved, dir.resolve(sample + ".ozd").toFile(), ""), new CanvasView(), "");
			assertEquals(saved.pages.size(), opened.pages.size(), sample);
			for (int i = 0; i < saved.pages.size(); i++)
				assertArrayEquals(pixels((ShapePage) saved.pages.get(i)), pixels((ShapePage) opened.pages.get(i)), sample + " page " + (i + 1));
		}
	}

	@Test
	void wrongPasswordIsRefused() throws Exception {
		File f = save(layout("sales-csv.xml"), dir.resolve("locked.ozd").toFile(), "secret");
		assertTrue(OzdDocument.isEncrypted(f));
		assertNull(OzdDocument.open(f, new CanvasView(), "wrong"));
		assertNull(OzdDocument.open(f, new CanvasView(), ""));
		assertNotNull(OzdDocument.open(f, new CanvasView(), "secret"));
	}
}
