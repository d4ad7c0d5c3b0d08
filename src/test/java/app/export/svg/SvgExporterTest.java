/*
 * Checks that SvgExporter either writes each page of the two-page sample to its own SVG file or
 * stacks both pages in one. It also checks that pages named through setHeaderFooter start files of
 * their own. Every written path is reported through the output list, which the asserts read back.
 */
package app.export.svg;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import oz.ObjectList;
import oz.viewer.core.ViewerContext;
import oz.viewer.display.Viewport;
import oz.viewer.layout.PageSettings;

class SvgExporterTest {
	@TempDir
	Path dir;

	@Test
	void pagesGoToOneSvgEachOrStackedInOne() throws Exception {
		ViewerContext viewer = export.image.ImageExportTest.open();
		ObjectList out = new ObjectList(String.class);
		// With the Viewport's last argument false, each page goes to its own file, and both
		// reported paths must parse as XML.
		SvgExporter e = new SvgExporter(new Viewport(1, 0, 0, false), PageSettings.of(viewer, viewer.getDisplay()), dir.resolve("p.svg").toString(), false, viewer, out);
		assertTrue(e.exportPages());
		assertEquals(2, out.size());
		for (int i = 0; i < 2; i++)
			DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new java.io.File((String) out.get(i)));

		// The list is cleared so that the stacked run's paths are counted from zero.
		out.clear();
		e = new SvgExporter(new Viewport(1, 0, 0, true), PageSettings.of(viewer, viewer.getDisplay()), dir.resolve("s.svg").toString(), false, viewer, out);
		assertTrue(e.exportPages());
		assertEquals(1, out.size());
		String svg = new String(Files.readAllBytes(Paths.get((String) out.get(0))), "UTF-8");
		// two pages of 842 stacked with margins of 10: 10 + 842 + 10 + 842 + 10
		assertTrue(svg.contains("height=\"1714px\""));
		// The second page is shifted down by the top margin, the first page and the gap: 10 + 842
		// + 10 = 862.
		assertTrue(svg.contains("translate(10, 862)"));
		// The text of both pages lands in the single stacked file.
		assertTrue(svg.contains(">Quarterly Report<") && svg.contains(">Second page<"));
	}

	@Test
	void aNamedPageStartsAStackedFileOfItsOwnFromTheTop() throws Exception {
		ViewerContext viewer = export.image.ImageExportTest.open();
		PageSettings pages = PageSettings.of(viewer, viewer.getDisplay());
		// Pages named "a" and "b" through the 512 flag each open a new stacked file, whose name is
		// the page name put in front of the given file name.
		pages.getPage(0, 0).setHeaderFooter(512, "a", "");
		pages.getPage(0, 1).setHeaderFooter(512, "b", "");
		ObjectList out = new ObjectList(String.class);
		assertTrue(new SvgExporter(new Viewport(1, 0, 0, true), pages, dir.resolve("s.svg").toString(), false, viewer, out).exportPages());
		assertEquals(dir.resolve("as.svg").toString(), out.get(0));
		assertEquals(dir.resolve("bs.svg").toString(), out.get(1));
		String second = new String(Files.readAllBytes(Paths.get((String) out.get(1))), "UTF-8");
		// Each file holds one page, so the second file is 10 + 842 + 10 = 862 high, and its page
		// starts again at the top margin.
		assertTrue(second.contains("height=\"862px\"") && second.contains("translate(10, 10)"));
	}
}
