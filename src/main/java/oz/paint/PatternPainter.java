package oz.paint;

import oz.client.font.ColorHex;
import oz.client.shape.chart.ChartPainter;
import oz.client.shape.chart.ChartPolygon;

/** Fills polygons with a colour and a hatch pattern over it. */
public class PatternPainter {
	/** Hatches the polygon in patternColor, over a fill in color at alpha when withBackground is set. */
	public static void fillPolygon(ColorHex p, int pattern, ChartPolygon poly, boolean withBackground, int color, int alpha, int patternColor) {
		java.awt.Shape s = ChartPainter.polygon(poly.getPoints(), poly.getPointCount());
		if (withBackground) ChartPainter.paint(p.getGraphics2D(), s, color, alpha);
		ChartPainter.hatch(p.getGraphics2D(), pattern, s, patternColor);
	}
}
