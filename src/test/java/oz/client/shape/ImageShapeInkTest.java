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
}
