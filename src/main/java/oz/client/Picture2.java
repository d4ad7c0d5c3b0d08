package oz.client;

import java.awt.Font;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.util.Base64;

import javax.imageio.ImageIO;

import oz.client.resource.ResourceLoader;
import oz.client.shape.ResourceCache;

/**
 * Something a shape draws into a box: an image read from a source (a file beside the report, a
 * file: URL or a data: URI), or a text in a font and colour.
 */
public class Picture2 {
	private ResourceLoader loader;
	private Font font;
	private int color;
	private int defaultWidth;
	private String source, content;
	private BufferedImage image;
	private boolean loaded;

	public Picture2(ResourceLoader loader, int scale, boolean printing, int defaultWidth, boolean remote) {
		this.loader = loader;
		this.defaultWidth = defaultWidth;
	}

	public Picture2(ResourceLoader loader, ResourceCache cache, boolean printing, int defaultWidth, boolean remote) {
		this.loader = loader;
		this.defaultWidth = defaultWidth;
	}

	public Picture2(Font font, int color, boolean printing, int defaultWidth, boolean remote) {
		this.font = font;
		this.color = color;
		this.defaultWidth = defaultWidth;
	}

	public void setSource(String source) {
		this.source = source;
		loaded = false;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setDefaultWidth(int width) {
		defaultWidth = width;
	}

	public String getContent() {
		return content;
	}

	public Font getFont() {
		return font;
	}

	public int getColor() {
		return color;
	}

	/** The image of the source, read once; null when there is none or it cannot be read. */
	public BufferedImage getImage() {
		if (!loaded) {
			loaded = true;
			image = read(source);
		}
		return image;
	}

	private BufferedImage read(String src) {
		if (src == null || src.length() == 0) return null;
		try {
			if (src.startsWith("data:")) {
				int comma = src.indexOf(',');
				if (comma < 0 || !src.substring(0, comma).endsWith(";base64")) return null;
				return ImageIO.read(new ByteArrayInputStream(Base64.getMimeDecoder().decode(src.substring(comma + 1))));
			}
			if (src.startsWith("file:")) src = src.substring(src.startsWith("file://") ? 7 : 5);
			File f = loader != null ? new File(loader.resolve(src, "image")) : new File(src);
			return f.isFile() ? ImageIO.read(f) : null;
		} catch (IOException | IllegalArgumentException e) {
			return null;
		}
	}

	public String getSource() {
		return source;
	}

	public int getWidth() {
		return getImage() == null ? 0 : getImage().getWidth();
	}

	public int getHeight() {
		return getImage() == null ? 0 : getImage().getHeight();
	}

	/** The image in the bytes (any format ImageIO reads); null when they hold none. */
	public static BufferedImage decode(byte[] bytes) throws IOException {
		return ImageIO.read(new ByteArrayInputStream(bytes));
	}
}
