package app.export.multipage;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.stream.ImageOutputStream;

import oz.util.ImageWriter;

/**
 * A multi-page TIFF through ImageIO's TIFF writer, in the form ReflectiveImageWriter loads by
 * name. The page type of addpage is the encoding: 3 CCITT G3 (T.4), 4 CCITT G4 (T.6), both in
 * black and white; any other value writes the colour page LZW-compressed.
 */
public class TiffWriter {
	private javax.imageio.ImageWriter writer;
	private ImageOutputStream out;

	/** a writer that writes its pages through this class */
	public static ImageWriter create() {
		return new ReflectiveImageWriter(TiffWriter.class.getName());
	}

	public void start(OutputStream os) throws IOException {
		writer = ImageIO.getImageWritersByFormatName("tiff").next();
		out = ImageIO.createImageOutputStream(os);
		writer.setOutput(out);
		writer.prepareWriteSequence(null);
	}

	public void addpage(int pageType, BufferedImage image) throws IOException {
		ImageWriteParam p = writer.getDefaultWriteParam();
		p.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
		if (pageType == 3 || pageType == 4) {
			p.setCompressionType(pageType == 3 ? "CCITT T.4" : "CCITT T.6");
			BufferedImage bw = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_BYTE_BINARY);
			Graphics2D g = bw.createGraphics();
			g.drawImage(image, 0, 0, null);
			g.dispose();
			image = bw;
		} else p.setCompressionType("LZW");
		writer.writeToSequence(new IIOImage(image, null, null), p);
	}

	public void end() throws IOException {
		writer.endWriteSequence();
		out.flush();
		out.close();
		writer.dispose();
	}
}
