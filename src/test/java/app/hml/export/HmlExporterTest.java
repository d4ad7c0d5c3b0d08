/*
 * Exports the sample report to HML with HmlExporter and checks the output as XML text. One export
 * gives one well-formed HWPML document holding the pages' text and shapes. Alignment is carried
 * into paragraph and cell attributes, and exports repeat exactly within one run. Pages named
 * through setHeaderFooter are split into files of their own. Each exporter is disposed right after
 * its export.
 */
package app.hml.export;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import oz.ObjectList;
import oz.viewer.config.ViewerSettings;
import oz.viewer.core.ViewerContext;
import oz.viewer.layout.PageSettings;

class HmlExporterTest {
	@TempDir
	Path dir;

	@Test
	void theSampleIsOneWellFormedHmlDocumentOfItsPages() throws Exception {
		ViewerContext viewer = export.image.ImageExportTest.open();
		String[] xml = new String[2];
		// Two separate exporters run one after the other, each with fresh page settings, so any
		// state left by the first would show in the second.
		for (int i = 0; i < 2; i++) {
			ObjectList out = new ObjectList(String.class);
			HmlExporter h = new HmlExporter(new ViewerSettings(), PageSettings.of(viewer, viewer.getDisplay()),
					dir.resolve("r" + i + ".hml").toString(), viewer, out);
			assertTrue(h.export());
			h.dispose();
			// An export without named pages writes and reports exactly one file.
			assertEquals(1, out.size());
			byte[] bytes = Files.readAllBytes(Path.of((String) out.get(0)));
			// Parsing the raw bytes, not a decoded string, lets the encoding declared in the XML
			// prolog take effect.
			DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(bytes));
			xml[i] = new String(bytes, StandardCharsets.UTF_8);
		}
		String s = xml[0];
		assertTrue(s.startsWith("<?xml") && s.contains("<HWPML") && s.trim().endsWith("</HWPML>"));
		assertTrue(s.contains("Quarterly Report") && s.contains("Second page"));
		// The sample's rectangle, ellipse and line each become their own HWPML element.
		assertTrue(s.contains("<RECTANGLE") && s.contains("<ELLIPSE") && s.contains("<LINE"));
		// alignment codes as the writer reads them: a LEFT text is left, a MIDDLE one centred
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("ParaShape=\"(\\d+)\"[^>]*>(?:(?!</P>).)*Left aligned", java.util.regex.Pattern.DOTALL).matcher(s);
		// The pattern finds the ParaShape id of the paragraph that holds "Left aligned", with the
		// (?!</P>) guard keeping the match inside that one paragraph; the PARASHAPE with that id
		// must then declare left alignment.
		assertTrue(m.find() && s.contains("<PARASHAPE Id=\"" + m.group(1) + "\" Align=\"Left\""));
		// The same guard with </PARALIST> requires "Quarterly Report" to sit in a paragraph list
		// opened with vertical centring.
		assertTrue(java.util.regex.Pattern.compile("VertAlign=\"Center\">(?:(?!</PARALIST>).)*Quarterly Report", java.util.regex.Pattern.DOTALL).matcher(s).find());
		// a second export in the same run holds only its own content (instance ids run on)
		assertEquals(s.replaceAll("InstId=\"\\d+\"", ""), xml[1].replaceAll("InstId=\"\\d+\"", ""));
	}

	@Test
	void aChoiceKeepsItsFontSizeAfterTheExport() throws Exception {
		Path def = dir.resolve("choice.xml");
		// A minimal 300 by 300 report whose one page holds a single CHOICE with the items Pallet
		// and Crate.
		Files.writeString(def, "<?xml version=\"1.0\"?><REPORT PAPERWIDTH=\"300\" PAPERHEIGHT=\"300\"><PAGE>"
				+ "<CHOICE NAME=\"pack\" LEFT=\"10\" TOP=\"10\" WIDTH=\"120\" HEIGHT=\"20\">Pallet,Crate</CHOICE></PAGE></REPORT>");
		ViewerContext viewer = new ViewerContext();
		oz.viewer.canvas.ReportPane pane = new oz.viewer.canvas.ReportPane();
		viewer.reportList.add(pane);
		assertTrue(pane.open(def.toFile()));
		// Both exports share this one PageSettings, so any change the first export made to its
		// shapes would show up in the second.
		PageSettings pages = PageSettings.of(viewer, viewer.getDisplay());
		String[] xml = new String[2];
		for (int i = 0; i < 2; i++) {
			HmlExporter h = new HmlExporter(new ViewerSettings(), pages, dir.resolve("c" + i + ".hml").toString(), viewer, new ObjectList(String.class));
			assertTrue(h.export());
			h.dispose();
			xml[i] = Files.readString(dir.resolve("c" + i + ".hml")).replaceAll("InstId=\"\\d+\"", "");
		}
		oz.client.shape.ShapePage page = pages.getPage((oz.CellRef) pages.getPageRange(1, 1).get(0));
		// The choice's text shape, on the first page that getPageRange(1, 1) gives, still has font
		// size 10 after two exports.
		assertEquals(10, ((oz.client.shape.TextShape) page.getShapes().get(0)).getFontSize());
		// Once instance ids are removed, both exports of the unchanged pages must match exactly.
		assertEquals(xml[0], xml[1]);
	}

	@Test
	void namedPagesGoToFilesOfTheirNamesAndEachIsListed() throws Exception {
		ViewerContext viewer = export.image.ImageExportTest.open();
		PageSettings pages = PageSettings.of(viewer, viewer.getDisplay());
		// The 2048 flag names the two pages "a" and "b", so each goes to a file prefixed with its
		// name, and both paths are reported in page order.
		pages.getPage(0, 0).setHeaderFooter(2048, "a", "");
		pages.getPage(0, 1).setHeaderFooter(2048, "b", "");
		ObjectList out = new ObjectList(String.class);
		HmlExporter h = new HmlExporter(new ViewerSettings(), pages, dir.resolve("r.hml").toString(), viewer, out);
		assertTrue(h.export());
		h.dispose();
		assertEquals(2, out.size());
		assertEquals(dir.resolve("ar.hml").toString(), out.get(0));
		assertEquals(dir.resolve("br.hml").toString(), out.get(1));
		assertTrue(Files.readString(dir.resolve("ar.hml")).contains("Quarterly Report"));
	}
}
