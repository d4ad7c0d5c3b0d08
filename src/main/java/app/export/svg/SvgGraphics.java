package app.export.svg;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Font;
import java.awt.Shape;
import java.awt.geom.Path2D;
import java.awt.geom.PathIterator;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Base64;

import javax.imageio.ImageIO;

import oz.ByteCache;
import oz.client.Pen;
import oz.client.font.ColorHex;
import oz.text.TextBuffer;
import oz.viewer.core.ViewerContext;

/**
 * A painting context that writes SVG elements into a buffer, in page units moved by translateX and
 * translateY. Pictures are shared definitions: each distinct image becomes a symbol "svg_img_N"
 * in the symbol table (key: the rest of the element, value: the id) and is placed with a use
 * element. The brushes stroke the path built with beginPath ... closePath. What a shape paints on
 * the Graphics2D itself is written as a picture when the context is disposed.
 */
public class SvgGraphics extends ColorHex {
	public int translateX, translateY;
	protected final TextBuffer out;
	private final BufferedImage raster;
	private final ByteCache symbols;
	private Pen brush = new Brush(0);
	private Path2D.Double path;

	/** A one-pixel line in a colour. */
	static class Brush extends Pen {
		final int color;

		Brush(int color) {
			super(1);
			this.color = color;
		}
	}

	public SvgGraphics(Object canvas, TextBuffer out, int width, int height, int mode, ViewerContext context, ByteCache symbols,
			double scale, Object resources, Object locale, Object options) {
		this(new BufferedImage(Math.max(1, width * 2), Math.max(1, height * 2), BufferedImage.TYPE_INT_ARGB), out, mode, symbols);
	}

	/** Shapes that paint on the Graphics2D itself (charts) land on the raster, at twice the page size. */
	private SvgGraphics(BufferedImage raster, TextBuffer out, int mode, ByteCache symbols) {
		super(scaled(raster.createGraphics()), mode);
		this.raster = raster;
		this.out = out;
		this.symbols = symbols;
	}

	private static java.awt.Graphics2D scaled(java.awt.Graphics2D g) {
		g.scale(2, 2);
		return g;
	}

	/** Writes what was painted on the raster as a picture over the page. */
	@Override
	public void dispose() {
		int x0 = raster.getWidth(), y0 = raster.getHeight(), x1 = -1, y1 = -1;
		for (int y = 0; y < raster.getHeight(); y++)
			for (int x = 0; x < raster.getWidth(); x++)
				if (raster.getRGB(x, y) >>> 24 != 0) {
					x0 = Math.min(x0, x);
					y0 = Math.min(y0, y);
					x1 = Math.max(x1, x);
					y1 = Math.max(y1, y);
				}
		if (x1 >= 0) drawImage(raster.getSubimage(x0, y0, x1 - x0 + 1, y1 - y0 + 1), x0 / 2.0, y0 / 2.0, (x1 - x0 + 1) / 2.0, (y1 - y0 + 1) / 2.0);
		g.dispose();
	}

	public Pen createBrush(int rgb) {
		return new Brush(rgb);
	}

	public Pen setBrush(Pen b) {
		Pen old = brush;
		brush = b;
		return old;
	}

	public void beginPath() {
		path = new Path2D.Double();
	}

	public void moveTo(double x, double y) {
		path.moveTo(x, y);
	}

	public void lineTo(double x, double y) {
		path.lineTo(x, y);
	}

	public void closePath() {
		path.closePath();
	}

	public void stroke() {
		g.setColor(new Color(brush instanceof Brush ? ((Brush) brush).color : 0));
		g.setStroke(new BasicStroke((float) brush.getWidth()));
		draw(path);
	}

	@Override
	protected void fill(Shape s) {
		out.append("<path d=\"" + path(s) + "\" fill=\"" + toHex(g.getColor().getRGB()) + "\"" + opacity() + "/>\n");
	}

	@Override
	protected void draw(Shape s) {
		BasicStroke st = (BasicStroke) g.getStroke();
		out.append("<path d=\"" + path(s) + "\" fill=\"none\" stroke=\"" + toHex(g.getColor().getRGB()) + "\" stroke-width=\""
				+ num(st.getLineWidth()) + "\"");
		float[] dash = st.getDashArray();
		if (dash != null) {
			out.append(" stroke-dasharray=\"");
			for (int i = 0; i < dash.length; i++)
				out.append((i > 0 ? "," : "") + num(dash[i]));
			out.append("\"");
		}
		out.append(opacity() + "/>\n");
	}

	@Override
	protected void drawString(String s, double x, double y) {
		Font f = g.getFont();
		out.append("<text x=\"" + num(x + translateX) + "\" y=\"" + num(y + translateY) + "\" font-family=\"" + family(f)
				+ "\" font-size=\"" + num(fontSize(f)) + "\"" + (f.isBold() ? " font-weight=\"bold\"" : "")
				+ (f.isItalic() ? " font-style=\"italic\"" : "") + " fill=\"" + toHex(g.getColor().getRGB()) + "\">" + escape(s)
				+ "</text>\n");
	}

	@Override
	protected void drawImage(BufferedImage img, double x, double y, double w, double h) {
		String key = " viewBox=\"0 0 " + img.getWidth() + " " + img.getHeight() + "\" preserveAspectRatio=\"none\"><image width=\""
				+ img.getWidth() + "\" height=\"" + img.getHeight() + "\" xlink:href=\"" + imageHref(img) + "\"/></symbol>";
		String id = (String) symbols.get(key);
		if (id == null) symbols.put(key, id = "svg_img_" + symbols.size());
		out.append("<use xlink:href=\"#" + id + "\" x=\"" + num(x + translateX) + "\" y=\"" + num(y + translateY) + "\" width=\""
				+ num(w) + "\" height=\"" + num(h) + "\"/>\n");
	}

	/** the font's family and the generic family it falls back to (Java's logical fonts: that alone) */
	protected static String family(Font f) {
		String n = f.getFamily();
		String generic = n.equals("Serif") ? "serif" : n.equals("Monospaced") || n.equals("DialogInput") ? "monospace" : "sans-serif";
		boolean logical = n.equals("Dialog") || n.equals("SansSerif") || n.equals("Serif") || n.equals("Monospaced") || n.equals("DialogInput");
		return (logical ? "" : "'" + escape(n) + "', ") + generic;
	}

	/** the font size the text is written in */
	protected double fontSize(Font f) {
		return f.getSize2D();
	}

	/** where the image is read from: here a PNG data URI */
	protected String imageHref(BufferedImage img) {
		return "data:image/png;base64," + Base64.getEncoder().encodeToString(png(img));
	}

	protected static byte[] png(BufferedImage img) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try {
			ImageIO.write(img, "png", bytes);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return bytes.toByteArray();
	}

	private String opacity() {
		Composite c = g.getComposite();
		float a = c instanceof AlphaComposite ? ((AlphaComposite) c).getAlpha() : 1;
		return a < 1 ? " opacity=\"" + num(a) + "\"" : "";
	}

	private String path(Shape s) {
		StringBuilder d = new StringBuilder();
		double[] c = new double[6];
		for (PathIterator it = s.getPathIterator(null); !it.isDone(); it.next()) {
			int type = it.currentSegment(c);
			int n = type == PathIterator.SEG_CUBICTO ? 3 : type == PathIterator.SEG_QUADTO ? 2 : type == PathIterator.SEG_CLOSE ? 0 : 1;
			d.append("MLQCZ".charAt(type));
			for (int i = 0; i < n; i++)
				d.append(num(c[2 * i] + translateX)).append(',').append(num(c[2 * i + 1] + translateY)).append(' ');
		}
		return d.toString().trim();
	}

	protected static String num(double v) {
		return v == Math.rint(v) ? Long.toString((long) v) : String.valueOf(Math.round(v * 100) / 100.0);
	}

	protected static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
