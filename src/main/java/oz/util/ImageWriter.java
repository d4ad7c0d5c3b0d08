/*
 * Encodes a BufferedImage to a file through ImageIO, using the format and quality kept in the
 * properties. open only stores the file name and properties, so it must come before write or
 * addPage; each write opens and overwrites that same file. setPageSize and close do nothing, and
 * prepareImage hands the image back unchanged, so addPage is a plain write.
 */
package oz.util;

import java.awt.image.BufferedImage;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Hashtable;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.stream.ImageOutputStream;

/**
 * Writes an image file through ImageIO. The properties given to open name the "format" (an
 * ImageIO format name) and the JPEG "quality" (Integer percent).
 */
public class ImageWriter {
	private String fileName;
	private Hashtable properties;

	public ImageWriter() {
	}

	public void setPageSize(int pageType, int pageSize) {
	}

	public void open(String fileName, Hashtable properties) {
		this.fileName = fileName;
		this.properties = properties;
	}

	public void write(BufferedImage image) throws IOException {
		try (OutputStream out = new FileOutputStream(fileName)) {
			write(out, image, properties);
		}
	}

	public void addPage(int pageType, BufferedImage image) throws IOException {
		write(prepareImage(image));
	}

	public void close() {
	}

	public void writeImage(String fileName, Hashtable properties, BufferedImage image) throws IOException {
		open(fileName, properties);
		write(image);
		close();
	}

	public BufferedImage prepareImage(BufferedImage image) {
		return image;
	}

	private static void write(OutputStream out, BufferedImage image, Hashtable properties) throws IOException {
		// Takes the first ImageIO writer for the format name; an unknown format leaves the
		// iterator empty and next() throws NoSuchElementException.
		javax.imageio.ImageWriter w = ImageIO.getImageWritersByFormatName((String) properties.get("format")).next();
		ImageWriteParam p = w.getDefaultWriteParam();
		Object quality = properties.get("quality");
		if (quality != null && p.canWriteCompressed()) {
			p.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
			// Some writers have no default compression type, so the first one offered is chosen
			// before the quality is set.
			if (p.getCompressionType() == null) p.setCompressionType(p.getCompressionTypes()[0]);
			// Quality is a percent scaled to 0..1: 75 gives 0.75.
			p.setCompressionQuality(((Integer) quality).intValue() / 100f);
		}
		ImageOutputStream ios = ImageIO.createImageOutputStream(out);
		try {
			w.setOutput(ios);
			w.write(null, new IIOImage(image, null, null), p);
		} finally {
			// The stream is closed and the writer disposed even when encoding throws.
			ios.close();
			w.dispose();
		}
	}
}
