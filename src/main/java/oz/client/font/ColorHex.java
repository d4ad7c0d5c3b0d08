package oz.client.font;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.font.LineMetrics;
import java.awt.font.TextAttribute;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import oz.Bounds;
import oz.Paint;
import oz.client.FontInfo;
import oz.client.PathPoint;
import oz.client.Pen;
import oz.client.Picture2;
import oz.client.shape.chart.ChartPainter;

/**
 * The painting context the shapes draw on: a Graphics2D in report units. The shape files read its
 * render mode under three names (mode, renderMode, canvasType); all three hold the same value:
 * 2 on screen, 3 in print or export, where the form controls show their printed look.
 */
public class ColorHex {
	public int mode, renderMode, canvasType;
	protected Graphics2D g;

	public ColorHex(Graphics2D g, int mode) {
		this.g = g;
		this.mode = renderMode = canvasType = mode;
		g.setRenderingHint(java.awt.RenderingHints.KEY_ANTIALIASING, java.awt.RenderingHints.VALUE_ANTIALIAS_ON);
		g.setRenderingHint(java.awt.RenderingHints.KEY_TEXT_ANTIALIASING, java.awt.RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		g.setRenderingHint(java.awt.RenderingHints.KEY_FRACTIONALMETRICS, java.awt.RenderingHints.VALUE_FRACTIONALMETRICS_ON);
	}

	public void translate(double dx, double dy) {
		g.translate(dx, dy);
	}

	public Graphics2D getGraphics2D() {
		return g;
	}

	/** Ends the painting; the Graphics2D stays the caller's to dispose. */
	public void dispose() {
	}

	private static Color color(int rgb) {
		return new Color(rgb & 0xFFFFFF);
	}

	/** A stroke of the width; style 1 dashes, 2 dots, anything else draws a solid line. */
	private static BasicStroke stroke(double w, int style) {
		float f = (float) Math.max(w, 0.1);
		if (style == 1) return new BasicStroke(f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10, new float[] { 4 * f, 2 * f }, 0);
		if (style == 2) return new BasicStroke(f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10, new float[] { f, f }, 0);
		return new BasicStroke(f);
	}

	public void fillRect(double x, double y, double w, double h, int color) {
		g.setColor(color(color));
		fill(new Rectangle2D.Double(x, y, w, h));
	}

	/** Fills with the colour at alpha 0..255; false when nothing was drawn. */
	public boolean fillRectAlpha(double x, double y, double w, double h, int color, int alpha, Object shape) {
		if (alpha <= 0) return true;
		Composite old = g.getComposite();
		g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, Math.min(alpha, 255) / 255f));
		fillRect(x, y, w, h, color);
		g.setComposite(old);
		return true;
	}

	/** A line of the width; dash and gap lengths of 0 give a solid line. */
	public void drawLine(double x1, double y1, double x2, double y2, double w, double dash, double gap, int color) {
		if (w <= 0) return;
		g.setColor(color(color));
		if (dash > 0 && gap > 0)
			g.setStroke(new BasicStroke((float) w, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10,
				new float[] { (float) dash, (float) gap }, 0));
		else g.setStroke(stroke(w, 0));
		draw(new Line2D.Double(x1, y1, x2, y2));
	}

	/** A rectangle frame with a width per side (left, top, right, bottom). */
	public void drawRect(int style, double x, double y, double w, double h, double l, double t, double r, double b, int color) {
		drawBorder(style, x, y, w, h, l, t, r, b, color);
	}

	public void drawBorder(int style, double x, double y, double w, double h, double l, double t, double r, double b, int color) {
		drawLine(x, y, x, y + h, l, 0, 0, color);
		drawLine(x, y, x + w, y, t, 0, 0, color);
		drawLine(x + w, y, x + w, y + h, r, 0, 0, color);
		drawLine(x, y + h, x + w, y + h, b, 0, 0, color);
	}

	/**
	 * A frame with a pen per side (left, top, right, bottom), the start and end insets of each
	 * side's line, a colour per side (top, left, right, bottom) and the corner styles.
	 */
	public void drawBorder(int style, double x, double y, double w, double h, Pen left, Pen top, Pen right, Pen bottom,
			double ls, double le, double ts, double te, double rs, double re, double bs, double be,
			int cTop, int cLeft, int cRight, int cBottom, int k1, int k2, int k3, int k4) {
		drawLine(x, y + ls, x, y + h - le, width(left), 0, 0, cLeft);
		drawLine(x + ts, y, x + w - te, y, width(top), 0, 0, cTop);
		drawLine(x + w, y + rs, x + w, y + h - re, width(right), 0, 0, cRight);
		drawLine(x + bs, y + h, x + w - be, y + h, width(bottom), 0, 0, cBottom);
	}

	/**
	 * A frame with a pen per side (left, top, right, bottom), a line style and spacing per side,
	 * a colour per side (top, left, right, bottom) and an offset per side.
	 */
	public void drawBorders(int style, double x, double y, double w, double h, Pen left, Pen top, Pen right, Pen bottom,
			int lStyle, int lSpacing, int tStyle, int tSpacing, int rStyle, int rSpacing, int bStyle, int bSpacing,
			int cTop, int cLeft, int cRight, int cBottom, double lOff, double tOff, double rOff, double bOff) {
		side(x - lOff, y, x - lOff, y + h, width(left), lStyle, cLeft);
		side(x, y - tOff, x + w, y - tOff, width(top), tStyle, cTop);
		side(x + w + rOff, y, x + w + rOff, y + h, width(right), rStyle, cRight);
		side(x, y + h + bOff, x + w, y + h + bOff, width(bottom), bStyle, cBottom);
	}

	private void side(double x1, double y1, double x2, double y2, double w, int style, int color) {
		if (w <= 0) return;
		g.setColor(color(color));
		g.setStroke(stroke(w, style));
		draw(new Line2D.Double(x1, y1, x2, y2));
	}

	private static double width(Pen p) {
		return p == null ? 0 : p.getWidth();
	}

	/** One border line of a table group: kind 0 horizontal, 1 vertical. */
	public void drawBorderLine(int kind, double x1, double y1, double x2, double y2, double w, int style, int color,
			double start, double end, double z, int option) {
		if (kind == 0) side(x1 - start, y1, x2 + end, y2, w, style, color);
		else side(x1, y1 - start, x2, y2 + end, w, style, color);
	}

	private Paint paint;

	/** A fill for the shapes drawn next. */
	public Paint createPaint(int color) {
		return new Fill(color);
	}

	/** Sets the fill (null: none) and gives back the previous one. */
	public Paint setPaint(Paint p) {
		Paint old = paint;
		paint = p;
		return old;
	}

	/** A rounded rectangle from (x1, y1) to (x2, y2), filled with the current paint, framed in the colour. */
	public void drawRoundRect(double x1, double y1, double x2, double y2, double rx, double ry, double w, int color) {
		Shape r = new RoundRectangle2D.Double(x1, y1, x2 - x1, y2 - y1, rx * 2, ry * 2);
		if (paint instanceof Fill) {
			g.setColor(color(((Fill) paint).color));
			fill(r);
		}
		if (w > 0) {
			g.setColor(color(color));
			g.setStroke(stroke(w, 0));
			draw(r);
		}
	}

	/** An ellipse in the box, filled when fill is not negative, framed when w > 0. */
	public void drawOval(double x, double y, double w, double h, int fill, double lineWidth, int color) {
		java.awt.geom.Ellipse2D.Double e = new java.awt.geom.Ellipse2D.Double(x, y, w, h);
		if (fill >= 0) {
			g.setColor(color(fill));
			fill(e);
		}
		if (lineWidth > 0) {
			g.setColor(color(color));
			g.setStroke(stroke(lineWidth, 0));
			draw(e);
		}
	}

	/** Sets the clip to the bounds (null: no clip) and gives back the previous clip, to be set again. */
	public Bounds setClip(Bounds b) {
		Shape old = g.getClip();
		if (b == null) g.setClip(null);
		else g.setClip(new Rectangle2D.Double(b.left, b.top, b.right - b.left, b.bottom - b.top));
		if (old == null) return null;
		java.awt.Rectangle r = old.getBounds();
		return new Bounds(r.x, r.y, r.x + r.width, r.y + r.height);
	}

	private Font font = new Font(Font.DIALOG, Font.PLAIN, 10);

	/** Sets the font and gives back the previous one. */
	public FontInfo setFont(Font f) {
		FontInfo old = new FontInfo(font);
		if (f != null) font = f;
		return old;
	}

	public FontInfo setFont(FontInfo f) {
		return setFont(f == null ? null : f.font);
	}

	/** The leading of the current font. */
	public double getLeading() {
		return g.getFontMetrics(font).getLeading();
	}

	/**
	 * Draws the text of a text picture in the box; a picture read from a source is drawn as its
	 * image (drawPicture), or as the source's name when that is no image. Flags: 1 centres and 2
	 * right-aligns each line, 16 centres and 32 bottom-aligns the block, 256 wraps lines at the box
	 * width.
	 */
	public void drawText(Picture2 p, double x, double y, double w, double h, int flags) {
		if (p.getContent() == null && p.getImage() != null) {
			drawPicture(p, x, y, w, h, flags);
			return;
		}
		String text = p.getContent() != null ? p.getContent() : p.getSource();
		if (text == null || text.length() == 0) return;
		Font f = p.getFont() != null ? p.getFont() : font;
		boolean underline = TextAttribute.UNDERLINE_ON.equals(f.getAttributes().get(TextAttribute.UNDERLINE));
		FontMetrics fm = g.getFontMetrics(f);
		List<String> lines = new ArrayList<>();
		for (String para : text.replace("\r\n", "\n").split("\n", -1)) {
			if ((flags & 256) == 0 || textWidth(para, f) <= w) {
				lines.add(para);
				continue;
			}
			StringBuilder line = new StringBuilder();
			for (String word : para.split(" ")) {
				String next = line.length() == 0 ? word : line + " " + word;
				if (line.length() > 0 && textWidth(next, f) > w) {
					lines.add(line.toString());
					line = new StringBuilder(word);
				} else line = new StringBuilder(next);
			}
			lines.add(line.toString());
		}
		double lh = fm.getHeight();
		double ty = y;
		if ((flags & 16) != 0) ty = y + (h - lh * lines.size()) / 2;
		else if ((flags & 32) != 0) ty = y + h - lh * lines.size();
		Shape oldClip = g.getClip();
		g.clip(new Rectangle2D.Double(x - 1, y - 1, w + 2, h + 2));
		// an underline is drawn here as a fill, in every format, and not by the font
		g.setFont(underline ? f.deriveFont(Map.of(TextAttribute.UNDERLINE, -1)) : f);
		g.setColor(color(p.getColor()));
		for (String line : lines) {
			double lw = textWidth(line, f);
			double tx = (flags & 1) != 0 ? x + (w - lw) / 2 : (flags & 2) != 0 ? x + w - lw : x;
			drawString(line, tx, ty + fm.getAscent());
			if (underline && lw > 0) {
				LineMetrics lm = f.getLineMetrics(line, g.getFontRenderContext());
				fill(new Rectangle2D.Double(tx, ty + fm.getAscent() + lm.getUnderlineOffset(), lw, lm.getUnderlineThickness()));
			}
			ty += lh;
		}
		g.setClip(oldClip);
	}

	/** Draws the image of a picture scaled into the box, keeping its proportions when flags has 1 (centred). */
	public void drawPicture(Picture2 p, double x, double y, double w, double h, int flags) {
		BufferedImage img = p.getImage();
		if (img == null || w <= 0 || h <= 0) return;
		double dw = w, dh = h, dx = x, dy = y;
		if ((flags & 1) != 0) {
			double s = Math.min(w / img.getWidth(), h / img.getHeight());
			dw = img.getWidth() * s;
			dh = img.getHeight() * s;
			dx = x + (w - dw) / 2;
			dy = y + (h - dh) / 2;
		}
		drawImage(img, dx, dy, dw, dh);
	}

	/** Draws the part (sx, sy, sw, sh) of the image into the box (dx, dy, dw, dh); href names its file. */
	public void drawImage(BufferedImage img, String href, int dx, int dy, int dw, int dh, int sx, int sy, int sw, int sh) {
		if (img != null)
			drawImage(img.getSubimage(sx, sy, Math.min(sw, img.getWidth() - sx), Math.min(sh, img.getHeight() - sy)), dx, dy, dw, dh);
	}

	// The primitives everything above paints with, in the Graphics2D's colour, stroke, font and
	// composite; a context writing another format overrides them.

	protected void fill(Shape s) {
		g.fill(s);
	}

	protected void draw(Shape s) {
		g.draw(s);
	}

	/**
	 * The painter that shows the runs the font lacks (Korean in a Latin font) in the platform font.
	 * It places characters on whole units, so it works with the font 64 times larger at a 64th of
	 * the scale.
	 */
	private static FallbackTextPainter fallbackPainter(Font f) {
		Font big = f.deriveFont(f.getSize2D() * 64);
		FallbackTextPainter painter = new FallbackTextPainter(big, false);
		painter.setFallbackFont(big);
		return painter;
	}

	/** The width of the text as drawString draws it in the font. */
	private double textWidth(String s, Font f) {
		Font old = g.getFont();
		double w = fallbackPainter(f).stringWidth(1, g, s) / 64.0;
		g.setFont(old);
		return w;
	}

	protected void drawString(String s, double x, double y) {
		if (s.isEmpty()) return;
		Font f = g.getFont();
		FallbackTextPainter painter = fallbackPainter(f);
		int[] widths = new int[s.length()];
		java.awt.geom.AffineTransform t = g.getTransform();
		g.translate(x, y);
		g.scale(1 / 64.0, 1 / 64.0);
		painter.computeCharPositions(1, g, s, widths);
		// the painter advances by each character's width; the positions are the ends of the characters
		for (int i = widths.length - 1; i > 0; i--)
			widths[i] -= widths[i - 1];
		painter.drawString(g, s, 0, 0, widths, false);
		g.setTransform(t);
		g.setFont(f);
	}

	protected void drawImage(BufferedImage img, double x, double y, double w, double h) {
		java.awt.geom.AffineTransform t = new java.awt.geom.AffineTransform();
		t.translate(x, y);
		t.scale(w / img.getWidth(), h / img.getHeight());
		g.drawImage(img, t, null);
	}

	// Chart pieces: oz.client.shape.chart.ChartPainter draws them; angles in degrees.

	public boolean isMonochrome() {
		return false;
	}

	public void drawArcSide(double l, double t, double r, double b, int start, int sweep, double depth, int color) {
		ChartPainter.paint(g, ChartPainter.arcSide(l, t, r, b, start, sweep, depth), color, -1);
	}

	public void fillArcSide(double l, double t, double r, double b, int start, int sweep, double depth, int color, int alpha) {
		ChartPainter.paint(g, ChartPainter.arcSide(l, t, r, b, start, sweep, depth), color, alpha);
	}

	public void fillArcSidePattern(int pattern, double l, double t, double r, double b, int start, int sweep, double depth, int color) {
		ChartPainter.hatch(g, pattern, ChartPainter.arcSide(l, t, r, b, start, sweep, depth), color);
	}

	public void drawDonutTop(double l, double t, double r, double b, int start, int sweep, double innerRatio, int color) {
		ChartPainter.paint(g, ChartPainter.donutTop(l, t, r, b, start, sweep, innerRatio), color, -1);
	}

	public void fillDonutTop(double l, double t, double r, double b, int start, int sweep, double innerRatio, int color, int alpha) {
		ChartPainter.paint(g, ChartPainter.donutTop(l, t, r, b, start, sweep, innerRatio), color, alpha);
	}

	public void fillDonutTopPattern(int pattern, double l, double t, double r, double b, int start, int sweep, double innerRatio, int color) {
		ChartPainter.hatch(g, pattern, ChartPainter.donutTop(l, t, r, b, start, sweep, innerRatio), color);
	}

	public void fillPolygon(PathPoint[] pts, int count, int color, int alpha) {
		ChartPainter.paint(g, ChartPainter.polygon(pts, count), color, alpha);
	}

	/** "#RRGGBB" */
	public static String toHex(int color) {
		return String.format("#%06X", color & 0xFFFFFF);
	}

	/** A colour from "#RRGGBB" (or "RRGGBB"); 0 when it does not parse. */
	public static int parse(String s) {
		try {
			return Integer.parseInt(s.trim().replace("#", ""), 16);
		} catch (RuntimeException e) {
			return 0;
		}
	}

	/** A solid fill colour. */
	static class Fill implements Paint {
		final int color;

		Fill(int color) {
			this.color = color;
		}
	}

	/** The width of the text in the current font. */
	public double stringWidth(String text) {
		return font.getStringBounds(text, new java.awt.font.FontRenderContext(null, true, true)).getWidth();
	}
}
