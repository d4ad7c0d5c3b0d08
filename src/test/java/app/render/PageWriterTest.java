/*
 * Checks that PageWriter places the two sample pages side by side in one HTML file, starting at
 * the configured offset. With setMarginLocked(true) it writes one file per page instead, each
 * holding only its own page's text and a style block wrapped in an HTML comment.
 */
package app.render;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import oz.ObjectList;
import oz.viewer.core.ViewerContext;
import oz.viewer.layout.PageSettings;
import oz.viewer.settings.OutputSettings;

class PageWriterTest {
	@TempDir
	Path dir;

	@Test
	void pagesGoToOneFileOrOneFileEach() throws Exception {
		ViewerContext viewer = export.image.ImageExportTest.open();
		OutputSettings o = new OutputSettings();
		// Start and end margins of 20 and offsets of 30 and 10 give the page positions checked
		// below, the end margin acting as the gap before the next page.
		o.setMarginStart(20);
		o.setMarginEnd(20);
		o.setOffsetX(30);
		o.setOffsetY(10);
		ObjectList out = new ObjectList(String.class);
		PageWriter w = new PageWriter(o, PageSettings.of(viewer, viewer.getDisplay()), dir.resolve("all.html").toString(), viewer, out);
		assertTrue(w.generate());
		w.dispose();
		String html = new String(Files.readAllBytes(Paths.get((String) out.get(0))));
		assertTrue(html.contains("Quarterly Report") && html.contains("Second page"));
		// the pages start at the offset, the second right of the first: 30 + 595 + 20
		assertTrue(html.contains("left:30px;top:10px") && html.contains("left:645px;top:10px"));

		// With the same settings locked, the two pages go to two files, both reported in the
		// output list.
		o.setMarginLocked(true);
		out.clear();
		w = new PageWriter(o, PageSettings.of(viewer, viewer.getDisplay()), dir.resolve("page.html").toString(), viewer, out);
		assertTrue(w.generate());
		assertEquals(2, out.size());
		html = new String(Files.readAllBytes(Paths.get((String) out.get(1))));
		// The second file holds the second page alone.
		assertTrue(html.contains("Second page") && !html.contains("Quarterly Report"));
		assertTrue(html.contains("<style><!--") && html.contains("-->\n</style>"));
	}
}
