package oz.viewer.export;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.io.FileInputStream;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.print.PrintServiceLookup;

import org.apache.poi.xwpf.extractor.XWPFWordExtractor;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.lowagie.text.exceptions.BadPasswordException;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfWriter;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import oz.CellRef;
import oz.ObjectList;
import oz.client.shape.ShapePage;
import oz.viewer.canvas.ReportPane;
import oz.viewer.core.ViewerContext;
import oz.viewer.layout.PageSettings;
import oz.viewer.options.WordOptions;
import oz.viewer.settings.DocumentSettings;

/**
 * Exports laid-out report pages to PDF, Word and print output, then opens each result with the
 * reading side of the same libraries to check it. Most PDF tests go through pdf, which writes a
 * one-page definition holding a label, lays it out and writes k.pdf, so a test can read that same
 * file again afterwards. The font tests decode the page stream as ISO-8859-1, which keeps each
 * byte as one character, and search it for PDF content operators.
 */
class DocumentOutputTest {
	@TempDir
	Path dir;

	/** the two pages of the sample */
	static ObjectList pages() {
		// Page settings give the range from page 1 to the total count, and each CellRef of that
		// range is turned into its ShapePage, in range order.
		ViewerContext viewer = export.image.ImageExportTest.open();
		PageSettings pages = PageSettings.of(viewer, viewer.getDisplay());
		ObjectList refs = pages.getPageRange(1, pages.getTotalPageCount());
		ObjectList list = new ObjectList(ShapePage.class);
		for (int i = 0; i < refs.size(); i++)
			list.add(pages.getPage((CellRef) refs.get(i)));
		return list;
	}

	@Test
	void pdfCarriesTheInformationAndTheProtection() throws Exception {
		DocumentSettings o = new DocumentSettings();
		o.setTitle("Sales");
		o.setWriter("Kim");
		o.setHighQualityPrintAllowed(true);
		// The first write has no password; the second adds one and withdraws printing.
		String plain = dir.resolve("r.pdf").toString(), locked = dir.resolve("l.pdf").toString();
		// Both writes add their file to this one list, so it holds two names at the end.
		ObjectList out = new ObjectList(String.class);
		assertTrue(PdfExport.write(pages(), o, plain, out));
		PdfReader r = new PdfReader(plain);
		assertEquals(2, r.getNumberOfPages());
		assertEquals("Sales", r.getInfo().get("Title"));
		assertEquals("Kim", r.getInfo().get("Author"));
		assertFalse(r.isEncrypted());

		o.setUserPassword("pw");
		o.setPrintAllowed(false);
		assertTrue(PdfExport.write(pages(), o, locked, out));
		// Without the user password the locked file cannot be opened at all.
		assertThrows(BadPasswordException.class, () -> new PdfReader(locked));
		r = new PdfReader(locked, "pw".getBytes());
		// The printing bit is clear because printing was withdrawn, while copying, never changed,
		// stays allowed.
		assertEquals(0, r.getPermissions() & PdfWriter.ALLOW_PRINTING);
		assertTrue((r.getPermissions() & PdfWriter.ALLOW_COPY) != 0);
		assertEquals(2, out.size());
	}

	@Test
	void pdfOfNoPagesIsWritten() throws Exception {
		String file = dir.resolve("e.pdf").toString();
		ObjectList out = new ObjectList(String.class);
		// An empty page list still gives a valid PDF of one page, and its path is the first entry
		// in out.
		assertTrue(PdfExport.write(new ObjectList(ShapePage.class), new DocumentSettings(), file, out));
		assertEquals(1, new PdfReader(file).getNumberOfPages());
		assertEquals(file, out.get(0));
	}

	/** the PDF, in the settings, of a page holding the label whose attributes and text follow LABEL */
	private PdfReader pdf(String label, DocumentSettings o) throws Exception {
		Path def = dir.resolve("k.xml");
		// The label argument follows the fixed attributes and must bring the closing ">" of the
		// start tag and the text; a caller may close this label and open a second one, since the
		// fixed "</LABEL>" closes whichever label comes last. Paper and page are 300 by 100.
		Files.writeString(def, "<?xml version=\"1.0\"?><REPORT PAPERWIDTH=\"300\" PAPERHEIGHT=\"100\"><PAGE NAME=\"P\" WIDTH=\"300\" HEIGHT=\"100\">"
				+ "<LABEL NAME=\"t\" WIDTH=\"300\" HEIGHT=\"30\" " + label + "</LABEL></PAGE></REPORT>");
		ViewerContext viewer = new ViewerContext();
		ReportPane pane = new ReportPane();
		viewer.reportList.add(pane);
		assertTrue(pane.open(def.toFile()));
		PageSettings pages = PageSettings.of(viewer, viewer.getDisplay());
		ObjectList list = new ObjectList(ShapePage.class);
		list.add(pages.getPage((CellRef) pages.getPageRange(1, 1).get(0)));
		// The settings passed in are changed here, so every call allows high-quality printing
		// whatever the caller set.
		o.setHighQualityPrintAllowed(true);
		assertTrue(PdfExport.write(list, o, dir.resolve("k.pdf").toString(), new ObjectList(String.class)));
		return new PdfReader(dir.resolve("k.pdf").toString());
	}

	@Test
	void pdfWritesTheCharactersTheFontLacksInAnInstalledFont() throws Exception {
		// The label mixes Latin and Hangul in one named font; both runs must come back out of the
		// page text.
		String text = new PdfTextExtractor(pdf("FONTNAME=\"DejaVu Sans\" FONTSIZE=\"20\">Loans 도서", new DocumentSettings())).getTextFromPage(1);
		assertTrue(text.contains("Loans") && text.contains("도서"), text);
	}

	@Test
	void pdfSlantsAnItalicWithoutItalicFaceAtTheTextsScale() throws Exception {
		String content = new String(pdf("FONTNAME=\"DejaVu Sans\" FONTSIZE=\"20\" FONTSTYLE=\"BOLD,ITALIC\">소계", new DocumentSettings()).getPageContent(1), "ISO-8859-1");
		// The page stream must hold a text matrix whose third value is nonzero, a shear that
		// slants the glyphs, while the first and fourth values stay equal, so the run is not
		// stretched.
		assertTrue(content.contains("0.01563 0 0.00234 0.01563 "), content);
	}

	@Test
	void pdfStandardFontsKeepUprightTextUprightAfterAnItalicOfTheSameFace() throws Exception {
		String content = new String(pdf("FONTNAME=\"NanumGothic\" FONTSIZE=\"14\" FONTSTYLE=\"ITALIC\">Slanted</LABEL><LABEL NAME=\"u\" TOP=\"40\" WIDTH=\"300\" "
				+ "HEIGHT=\"30\" FONTNAME=\"NanumGothic\" FONTSIZE=\"14\">Upright", new DocumentSettings()).getPageContent(1), "ISO-8859-1");
		// The whole file, not only the page stream, is read to see which fonts it names.
		String file = Files.readString(dir.resolve("k.pdf"), java.nio.charset.StandardCharsets.ISO_8859_1);
		// A standard base font is named and no oblique face, so the slant has to come from the
		// matrix.
		assertTrue(file.contains("/Helvetica") && !file.contains("Oblique"), file);
		// Both matrices must be present: the sheared one for the italic label and the unsheared
		// one for the upright label after it, so the shear does not carry over.
		assertTrue(content.contains("0.01563 0 0.00234 0.01563 ") && content.contains("0.01563 0 0 0.01563 "), content);
	}

	@Test
	void pdfThickensABoldWithoutBoldFaceByAThirtiethOfItsSizeOnThePage() throws Exception {
		DocumentSettings embedded = new DocumentSettings();
		embedded.setAccessibilityAllowed(true);
		// The same checks run once with default settings and once with accessibility allowed.
		for (DocumentSettings o : new DocumentSettings[] { new DocumentSettings(), embedded }) {
			String content = new String(pdf("FONTNAME=\"NanumMyeongjo\" FONTSIZE=\"30\" FONTSTYLE=\"BOLD\">Bold</LABEL><LABEL NAME=\"u\" TOP=\"40\" WIDTH=\"300\" "
					+ "HEIGHT=\"30\" FONTNAME=\"NanumMyeongjo\" FONTSIZE=\"30\">Upright", o).getPageContent(1), "ISO-8859-1");
			// Render mode 2 fills and strokes the glyphs; a line width of 1 is the font size 30
			// divided by 30.
			assertTrue(content.contains("2 Tr\n1 w\n"), content);
			String file = Files.readString(dir.resolve("k.pdf"), java.nio.charset.StandardCharsets.ISO_8859_1);
			// No bold face may be named in the file, so the thickening must come from the stroke
			// alone.
			assertFalse(file.contains("Helvetica-Bold") || file.contains("MyeongjoBold"));
		}
	}

	@Test
	void pdfWritesTheCharactersTheStandardFontLacksAfterLatinOfTheInstalledFamilyHoldingThem() throws Exception {
		String text = new PdfTextExtractor(pdf("FONTNAME=\"NanumBarunGothic\" FONTSIZE=\"14\">2027</LABEL><LABEL NAME=\"k\" TOP=\"40\" WIDTH=\"300\" "
				+ "HEIGHT=\"30\" FONTNAME=\"NanumBarunGothic\" FONTSIZE=\"14\">창고 입고", new DocumentSettings())).getTextFromPage(1);
		// Spaces are removed before matching the Hangul, so a space put in or dropped between the
		// two words does not fail the check.
		assertTrue(text.contains("2027") && text.replace(" ", "").contains("창고입고"), text);
	}

	@Test
	void anUnderlinedLabelIsPaintedWithItsLine() throws Exception {
		String content = new String(pdf("FONTSIZE=\"14\" FONTSTYLE=\"UNDERLINE\">Under", new DocumentSettings()).getPageContent(1), "ISO-8859-1");
		// The page stream must hold a path closed and then filled, which the test takes as the
		// painted underline.
		assertTrue(content.contains("h\nf\n"), content);
	}

	@Test
	void wordHoldsThePagesTextsInOrder() throws Exception {
		String file = dir.resolve("r.docx").toString();
		assertTrue(WordExport.write(pages(), new WordOptions(), file, new ObjectList(String.class)));
		String text = new XWPFWordExtractor(new XWPFDocument(new FileInputStream(file))).getText();
		// The title text must appear and come before the second page's text, so the pages are
		// written in order.
		assertTrue(text.indexOf("Quarterly Report") >= 0 && text.indexOf("Quarterly Report") < text.indexOf("Second page"), text);
	}

	@Test
	void withoutAPrinterTheJobIsPostScriptInTheFile() throws Exception {
		// Runs only where no default print service is found; there the job must land in the file
		// as PostScript, recognised by its %!PS header.
		assumeTrue(PrintServiceLookup.lookupDefaultPrintService() == null);
		String file = dir.resolve("r.ps").toString();
		assertTrue(PrintExport.print(pages(), file, new ObjectList(String.class)));
		assertTrue(new String(Files.readAllBytes(dir.resolve("r.ps")), "ISO-8859-1").startsWith("%!PS"));
	}
}
