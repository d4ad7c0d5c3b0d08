package oz.client.shape.chart;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.TexturePaint;
import java.awt.geom.Path2D;
import java.awt.image.BufferedImage;

import oz.client.PathPoint;

/**
 * Draws the parts of pie and donut slices on a Graphics2D: the walls (an arc of the ellipse in the
 * box, dropped by the depth), the top ring and polygons. Angles in degrees, 0 right, counter-clockwise.
 */
public class ChartPainter {
	/** Points of the ellipse arc in the box, from start over sweep, appended to the path. */
	private static void arc(Path2D p, double l, double t, double r, double b, double start, double sweep, double dy, boolean first) {
		double cx = (l + r) / 2, cy = (t + b) / 2, rx = (r - l) / 2, ry = (b - t) / 2;
		int n = Math.max(2, (int) Math.ceil(Math.abs(sweep) / 3));
		for (int i = 0; i <= n; i++) {
			double a = Math.toRadians(start + sweep * i / n);
			double x = cx + rx * Math.cos(a), y = cy - ry * Math.sin(a) + dy;
			if (i == 0 && first) p.moveTo(x, y);
			else p.lineTo(x, y);
		}
	}

	public static Shape arcSide(double l, double t, double r, double b, double start, double sweep, double depth) {
		Path2D.Double p = new Path2D.Double();
		arc(p, l, t, r, b, start, sweep, 0, true);
		arc(p, l, t, r, b, start + sweep, -sweep, depth, false);
		p.closePath();
		return p;
	}

	/** The top ring; the hole uses (1 - innerRatio) of the box, none at 1. */
	public static Shape donutTop(double l, double t, double r, double b, double start, double sweep, double innerRatio) {
		Path2D.Double p = new Path2D.Double();
		arc(p, l, t, r, b, start, sweep, 0, true);
		if (innerRatio >= 1) p.lineTo((l + r) / 2, (t + b) / 2);
		else {
			double xi = (r - l) * innerRatio / 2, yi = (b - t) * innerRatio / 2;
			arc(p, l + xi, t + yi, r - xi, b - yi, start + sweep, -sweep, 0, false);
		}
		p.closePath();
		return p;
	}

	public static Shape polygon(PathPoint[] pts, int n) {
		return ChartPolygon.toPath(pts, n);
	}

	/** Fills in the colour at alpha 0..255, or outlines it when alpha is negative. */
	public static void paint(Graphics2D g, Shape s, int color, int alpha) {
		g.setColor(new Color(color & 0xFFFFFF));
		if (alpha < 0) {
			g.setStroke(new BasicStroke(0.5f));
			g.draw(s);
			return;
		}
		Composite old = g.getComposite();
		g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, Math.min(alpha, 255) / 255f));
		g.fill(s);
		g.setComposite(old);
	}

	public static void drawPolygon(Graphics2D g, PathPoint[] pts, int n, int color) {
		paint(g, polygon(pts, n), color, -1);
	}

	/** Hatches the shape in the colour: pattern 1 diagonal, 2 back diagonal, 3 horizontal, 4 vertical, others none. */
	public static void hatch(Graphics2D g, int pattern, Shape s, int color) {
		if (pattern < 1 || pattern > 4) return;
		BufferedImage img = new BufferedImage(6, 6, BufferedImage.TYPE_INT_ARGB);
		int argb = 0xFF000000 | color;
		for (int i = 0; i < 6; i++) {
			int x = pattern == 1 ? i : pattern == 2 ? 5 - i : pattern == 3 ? i : 0;
			int y = pattern == 1 || pattern == 2 ? i : pattern == 3 ? 0 : i;
			img.setRGB(x, y, argb);
		}
		java.awt.Paint old = g.getPaint();
		g.setPaint(new TexturePaint(img, new Rectangle(0, 0, 6, 6)));
		g.fill(s);
		g.setPaint(old);
	}
}
