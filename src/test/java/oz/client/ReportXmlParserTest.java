/*
 * Tests how report definitions become a tree of pages and shapes, through ReportXmlParser.parse2
 * and ReportPane.read. Plain XML gives pages with paper size, margins and positioned text; line
 * breaks in text are kept, and cells with PAINTTYPE 4 are left out. A five-byte "OZR " header is
 * stripped, and an "OZR@" header with a key leads to decrypting and inflating the rest. Text that
 * is not XML gives null, while a broken definition or a wrong key raises IOException from
 * ReportPane.read.
 */
package oz.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import oz.cframework.cp.client.OZDataManager;
import oz.client.shape.PageShape;
import oz.client.shape.ShapeOwner;
import oz.client.shape.TextShape;
import oz.viewer.canvas.CanvasView;
import oz.viewer.canvas.ReportPane;

class ReportXmlParserTest {
	/**
	 * Two pages: P1 with one label at left 5, top 6 on paper 200 by 100 with left margin 10, and
	 * P2 left empty.
	 */
	static final String XML = "<?xml version=\"1.0\"?><REPORT PAPERWIDTH=\"200\" PAPERHEIGHT=\"100\" LEFTMARGIN=\"10\">"
		+ "<PAGE NAME=\"P1\"><LABEL NAME=\"a\" LEFT=\"5\" TOP=\"6\" WIDTH=\"50\" HEIGHT=\"10\">Hello</LABEL></PAGE>"
		+ "<PAGE NAME=\"P2\"/></REPORT>";

	/**
	 * Builds a parser over a fresh CanvasView and OZDataManager with the same fixed settings each
	 * time; parse2 reads only the first length bytes.
	 */
	static ShapeOwner parse(byte[] data) {
		return new ReportXmlParser(new CanvasView(), new OZDataManager(), null, 0, "", "en", false, "en", "t", 0, "S")
			.parse2(data, data.length);
	}

	@Test
	void plainDefinitionGivesPagesAndShapes() {
		ShapeOwner report = parse(XML.getBytes(StandardCharsets.UTF_8));
		assertEquals(2, report.getChildren().size());
		PageShape p1 = (PageShape) report.getChildren().get(0);
		TextShape label = (TextShape) p1.getChildren().get(0);
		assertEquals("Hello", label.getText());
		assertEquals(5, label.getX());
		assertEquals(200, p1.getPageLayout().getPaperDimensions().width);
		assertEquals(10, p1.getPageLayout().getMargins().left);
	}

	@Test
	void everyLineOfTheTextIsKept() {
		// The label holds real newlines, and the choice spells them as &#10;; both must end up as
		// "\n" in the text.
		ShapeOwner report = parse(("<?xml version=\"1.0\"?><REPORT><PAGE><LABEL NAME=\"a\">one\ntwo\nthree</LABEL>"
			+ "<CHOICE NAME=\"c\">North&#10;South&#10;East</CHOICE></PAGE></REPORT>").getBytes(StandardCharsets.UTF_8));
		PageShape page = (PageShape) report.getChildren().get(0);
		assertEquals("one\ntwo\nthree", ((TextShape) page.getChildren().get(0)).getText());
		assertEquals("North\nSouth\nEast", ((TextShape) page.getChildren().get(1)).getText());
	}

	@Test
	void aCellSkippedForPaintType4LeavesTheTextBeforeIt() {
		// Both PAINTTYPE 4 cells are dropped, so the page keeps one child, the label between them,
		// with its own text.
		ShapeOwner report = parse(("<?xml version=\"1.0\"?><REPORT><PAGE><CELL NAME=\"s\" PAINTTYPE=\"4\">first</CELL>"
			+ "<LABEL NAME=\"a\">Keep</LABEL><CELL NAME=\"c\" PAINTTYPE=\"4\">Other</CELL></PAGE></REPORT>").getBytes(StandardCharsets.UTF_8));
		PageShape page = (PageShape) report.getChildren().get(0);
		assertEquals(1, page.getChildren().size());
		assertEquals("Keep", ((TextShape) page.getChildren().get(0)).getText());
	}

	@Test
	void packedDefinitionIsUnwrapped() {
		byte[] xml = XML.getBytes(StandardCharsets.UTF_8);
		// Five header bytes "OZR", a space and 0, followed by the XML; the parser must skip them
		// and still find two pages.
		byte[] packed = new byte[xml.length + 5];
		packed[0] = 'O';
		packed[1] = 'Z';
		packed[2] = 'R';
		packed[3] = ' ';
		packed[4] = 0;
		System.arraycopy(xml, 0, packed, 5, xml.length);
		assertEquals(2, parse(packed).getChildren().size());
	}

	/**
	 * Builds an "OZR@" file: one length byte, that many ASCII key characters, then the deflated
	 * XML encrypted with key.
	 */
	static byte[] encrypted(String key, String headerKey) throws IOException {
		java.util.zip.Deflater deflater = new java.util.zip.Deflater();
		deflater.setInput(XML.getBytes(StandardCharsets.UTF_8));
		deflater.finish();
		byte[] buf = new byte[4096];
		// One deflate call is enough because the compressed XML fits in the 4096-byte buffer.
		int n = deflater.deflate(buf);
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		// The length takes one byte, so a header key can hold at most 255 characters.
		out.write(new byte[] { 'O', 'Z', 'R', '@', (byte) headerKey.length() });
		out.write(headerKey.getBytes(StandardCharsets.US_ASCII));
		common.io.EncryptOutputStream enc = new common.io.EncryptOutputStream(key, out, true);
		enc.write(buf, 0, n);
		// Flushing pushes the encrypted bytes into out before they are copied.
		enc.flush();
		return out.toByteArray();
	}

	@Test
	void encryptedDefinitionIsDecrypted() throws IOException {
		String key = "00112233445566778899AABBCCDDEEFF";
		// The header names the same key as the encryption, so the file decrypts to both pages.
		assertEquals(2, parse(encrypted(key, key)).getChildren().size());
	}

	@Test
	void wrongKeyIsReported(@TempDir File dir) throws IOException {
		File f = new File(dir, "locked.ozr");
		// The header names a different key from the one that encrypted the data, so reading must
		// fail.
		Files.write(f.toPath(), encrypted("00112233445566778899AABBCCDDEEFF", "FFEEDDCCBBAA99887766554433221100"));
		assertThrows(IOException.class, () -> ReportPane.read(f, new CanvasView()));
	}

	@Test
	void textThatIsNoXmlGivesNoReport() {
		// Input that is not XML yields null rather than an exception.
		assertNull(parse("just text".getBytes(StandardCharsets.UTF_8)));
	}

	@Test
	void brokenDefinitionIsReported(@TempDir File dir) throws IOException {
		File f = new File(dir, "broken.xml");
		// LABEL is still open at </PAGE>, and the message must say "not well-formed".
		Files.writeString(f.toPath(), "<?xml version=\"1.0\"?><REPORT><PAGE><LABEL>x</PAGE></REPORT>");
		IOException e = assertThrows(IOException.class, () -> ReportPane.read(f, new CanvasView()));
		assertTrue(e.getMessage().contains("not well-formed"), e.getMessage());
	}

	@Test
	void panelClosesAtItsEndTag() {
		// PANEL and BAND close at their own end tag, so the label after them stays a direct child
		// of the page: three children, and the label's parent is the page.
		ShapeOwner report = parse(("<?xml version=\"1.0\"?><REPORT><PAGE><PANEL NAME=\"p\"/>"
			+ "<BAND NAME=\"b\"/><LABEL NAME=\"after\"/></PAGE></REPORT>").getBytes(StandardCharsets.UTF_8));
		PageShape page = (PageShape) report.getChildren().get(0);
		assertEquals(3, page.getChildren().size());
		assertSame(page, ((TextShape) page.getChildren().get(2)).getParent());
	}

	@Test
	void exampleDefinitionOpens() throws IOException {
		// The sample definition, also opened by PenDrawPanelTest, must read as two pages.
		ShapeOwner report = ReportPane.read(new File("examples/text-and-shapes.xml"), new CanvasView());
		assertNotNull(report);
		assertEquals(2, report.getChildren().size());
	}
}
