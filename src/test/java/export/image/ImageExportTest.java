/*
 * Checks image export of the two-page sample. Each raster format writes one file per page at the
 * zoomed paper size. TIFF either stacks all pages in one file or writes one file per page at a
 * given resolution. The open helper also loads the sample for the other exporter tests.
 */
package export.image;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Path;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import oz.ObjectList;
import oz.viewer.canvas.ReportPane;
import oz.viewer.config.ViewerSettings;
import oz.viewer.core.ViewerContext;
import oz.viewer.layout.PageSettings;
import oz.viewer.option.TiffOptions;

public class ImageExportTest {
	@TempDir
	Path dir;

	/** the viewer with the two-page sample open */
	public static ViewerContext open() {
		// Opens examples/text-and-shapes.xml, relative to the working directory, in a new viewer;
		// the assert fails at once if the sample cannot be loaded.
		ViewerContext viewer = new ViewerContext();
		ReportPane pane = new ReportPane();
		viewer.reportList.add(pane);
		assertTrue(pane.open(new File("examples/text-and-shapes.xml")));
		return viewer;
	}

	static PageSettings pages(ViewerContext viewer) {
		return PageSettings.of(viewer, viewer.getDisplay());
	}

	@Test
	void everyPageBecomesAnImageOfTheZoomedPaperSize() throws Exception {
		ViewerContext viewer = open();
		for (String format : new String[] { "jpg", "png", "gif", "bmp" }) {
			ObjectList out = new ObjectList(String.class);
			// At 150 the pages are scaled by 1.5, and the second page's file gets _1_2 after the
			// base name.
			assertTrue(ImageExport.writePages(viewer, pages(viewer), new ViewerSettings(), dir.resolve("r." + format).toString(), format, 150, 60, out));
			assertEquals(dir.resolve("r_1_2." + format).toString(), out.get(1));
			BufferedImage second = ImageIO.read(new File((String) out.get(1)));
			// 595 × 1.5 is 892.5, which Math.round takes up to 893; 842 × 1.5 is exactly 1263.
			assertEquals(Math.round(595 * 1.5), second.getWidth());
			assertEquals(Math.round(842 * 1.5), second.getHeight());
		}
	}

	@Test
	void tiffHoldsAllPagesInOneFileOrWritesOneFilePerPage() throws Exception {
		ViewerContext viewer = open();
		TiffOptions o = new TiffOptions();
		o.setSaveOneFile(true);
		ObjectList out = new ObjectList(String.class);
		assertTrue(ImageExport.writeTiff(viewer, pages(viewer), new ViewerSettings(), dir.resolve("all.tif").toString(), o, out));
		assertEquals(1, out.size());
		try (ImageInputStream in = ImageIO.createImageInputStream(new File((String) out.get(0)))) {
			ImageReader r = ImageIO.getImageReaders(in).next();
			r.setInput(in);
			// Passing true makes the reader scan the whole file, so the page count is exact.
			assertEquals(2, r.getNumImages(true));
			// With default options the second page keeps a width of 595.
			assertEquals(595, r.getWidth(1));
		}
		o = new TiffOptions();
		o.setSizeType("dpi");
		o.setResolution(144);
		out.clear();
		assertTrue(ImageExport.writeTiff(viewer, pages(viewer), new ViewerSettings(), dir.resolve("page.tif").toString(), o, out));
		assertEquals(dir.resolve("page_1_2.tif").toString(), out.get(1));
		// At 144 dpi the width becomes 595 × 144 / 72 = 1190, twice the default output above.
		assertEquals(1190, ImageIO.read(new File((String) out.get(1))).getWidth());
	}
}
