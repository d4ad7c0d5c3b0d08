/*
 * Encodes a BufferedImage as JPEG into a stream the caller supplies, through ImageIO's first jpg
 * writer and an explicit compression quality.
 */
package oz.base;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

/** JPEG encoding of an image; quality is a percent (1..100). */
public class ImageEncoder {
	public static void encode(OutputStream out, BufferedImage image, int quality) throws IOException {
		// Takes the first registered JPEG writer; Iterator.next throws if none is registered.
		ImageWriter writer = ImageIO.getImageWritersByFormatName("jpg").next();
		ImageWriteParam param = writer.getDefaultWriteParam();
		param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
		// Quality is clamped to 1..100 and then scaled to ImageIO's 0..1 range, so 150 becomes 1.0
		// and 0 becomes 0.01.
		param.setCompressionQuality(Math.max(1, Math.min(100, quality)) / 100f);
		try (ImageOutputStream ios = ImageIO.createImageOutputStream(out)) {
			writer.setOutput(ios);
			writer.write(null, new IIOImage(image, null, null), param);
		} finally {
			// The writer is released even when writing throws.
			writer.dispose();
		}
	}
}
