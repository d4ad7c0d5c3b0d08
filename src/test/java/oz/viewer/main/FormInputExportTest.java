/*
 * Exports small form definitions from the command line and checks that text output holds a field's
 * value rather than its name, and that SVG output draws only the choice item shown.
 */
package oz.viewer.main;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Form inputs written from the command line as the page shows them. */
class FormInputExportTest {
	@TempDir
	Path dir;

	/**
	 * Wraps the body in a single 300 by 300 page, exports it to out with the given extension,
	 * which picks the format, and returns the written text.
	 */
	private String export(String body, String ext) throws Exception {
		Path def = dir.resolve("form.xml"), out = dir.resolve("out." + ext);
		Files.writeString(def, "<?xml version=\"1.0\"?><REPORT PAPERWIDTH=\"300\" PAPERHEIGHT=\"300\"><PAGE>" + body + "</PAGE></REPORT>");
		assertTrue(ReportViewer.export(def.toFile(), out.toString()));
		return Files.readString(out);
	}

	@Test
	void textHoldsTheFieldsValueNotItsName() throws Exception {
		String text = export("<TEXTFIELD NAME=\"buyer\" LEFT=\"10\" TOP=\"10\" WIDTH=\"120\" HEIGHT=\"20\">Zelda Quist</TEXTFIELD>", "txt");
		assertTrue(text.contains("Zelda Quist") && !text.contains("buyer"), text);
	}

	@Test
	void aChoiceIsDrawnAsItsChosenItem() throws Exception {
		String svg = export("<CHOICE NAME=\"port\" LEFT=\"10\" TOP=\"10\" WIDTH=\"120\" HEIGHT=\"20\">Harbor,Inland,Summit</CHOICE>", "svg");
		// Only the first item is drawn; the second must not appear.
		assertTrue(svg.contains("Harbor"), svg);
		assertFalse(svg.contains("Inland"), svg);
	}
}
