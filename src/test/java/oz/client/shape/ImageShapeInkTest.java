package oz.client.shape;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.util.Base64;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;

import oz.common.ink.InkBuffer;
import oz.common.ink.InkOutput;
import oz.common.ink.InkSerializer;
import oz.text.TextBuffer;

/** Stored ink, as a signature field writes it, painted by the image shape into its bitmap. */
class ImageShapeInkTest {
	@Test
	void storedInkIsPaintedIntoTheImage() throws Exception {
		InkBuffer ink = new InkBuffer(false);
		ink.moveTo(0.1f, 0.5f, null); // a horizontal line across the middle
		ink.lineTo(0.9f, 0.5f, null);
		TextBuffer tb = new TextBuffer();
		tb.append("data:image/ozvp;2.0000:");
		InkSerializer.write(ink.data, new InkOutput(tb));

		ShapeOwner report = new ShapeOwner(null, null, null, 0, "", "", "", false);
		ImageShape shape = new ImageShape(report);
		shape.setWidth(200);
		shape.setHeight(100);
		shape.setOpacity(3); // the ink width
		shape.setHelpText(tb.toString());

		String png = shape.encodeImage(false);
		assertTrue(png.startsWith("data:image/png;base64,"), png);
		BufferedImage img = ImageIO.read(new ByteArrayInputStream(Base64.getDecoder().decode(png.substring(png.indexOf(',') + 1))));
		assertEquals(200, img.getWidth());
		assertEquals(0x000000, img.getRGB(100, 50) & 0xFFFFFF); // on the line: ink
		assertEquals(0xFFFFFF, img.getRGB(100, 20) & 0xFFFFFF); // above it: paper
		assertEquals(0xFFFFFF, img.getRGB(10, 50) & 0xFFFFFF); // before its start
	}

	@Test
	void shapesAfterASignedPadArePaintedWithinTheClip() {
		InkBuffer ink = new InkBuffer(false);
		ink.moveTo(0.1f, 0.5f, null);
		ink.lineTo(0.9f, 0.5f, null);
		TextBuffer tb = new TextBuffer();
		tb.append("data:image/ozvp;2.0000:");
		InkSerializer.write(ink.data, new InkOutput(tb));
		ImageShape pad = new ImageShape(new ShapeOwner(null, null, null, 0, "", "", "", false));
		pad.setWidth(100);
		pad.setHeight(50);
		pad.setHelpText(tb.toString());

		BufferedImage img = new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB);
		java.awt.Graphics2D g = img.createGraphics();
		g.setClip(0, 0, 300, 200); // as a window's repaint gives it
		oz.client.font.ColorHex hex = new oz.client.font.ColorHex(g, 2);
		pad.drawShape(hex, 10, 10);
		hex.fillRect(200, 120, 40, 40, oz.OZ.rgb(255, 0, 0)); // a shape after the pad
		assertEquals(0xFF0000, img.getRGB(220, 140) & 0xFFFFFF);
	}
}
