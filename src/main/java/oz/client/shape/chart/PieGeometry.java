package oz.client.shape.chart;

import java.awt.geom.Rectangle2D;

import oz.Bounds;
import oz.client.PageDimensions;
import oz.client.PathPoint;

/** Geometry of the top face of a pie or donut slice (angles in degrees, 0 right, counter-clockwise). */
public class PieGeometry {
	/** True when (x, y) lies on the top ring of the slice; withEdge counts the outer edge as inside. */
	public static boolean hitTop(PathPoint ctr, PageDimensions dims, int start, int sweep, double innerRatio, double x,
			double y, boolean withEdge) {
		double ax = x - ctr.x, ay = y - ctr.y;
		double rx = dims.width / 2, ry = dims.height / 2;
		if (rx <= 0 || ry <= 0) return false;
		double r = Math.sqrt(ax * ax / (rx * rx) + ay * ay / (ry * ry));
		if (withEdge ? r > 1 : r >= 1) return false;
		if (r < 1 - innerRatio) return false;
		if (sweep >= 360) return true;
		double angle = Math.toDegrees(Math.atan2(-ay * rx, ax * ry));
		if (angle < 0) angle += 360;
		double rel = angle - start;
		while (rel < 0) rel += 360;
		return rel <= sweep;
	}

	/** The box around the slice's top face: its outer arc, the centre or its inner arc. */
	public static Bounds arcBounds(Bounds b, int start, int sweep, double innerRatio) {
		double cx = (b.left + b.right) / 2., cy = (b.top + b.bottom) / 2.;
		double rx = (b.right - b.left) / 2., ry = (b.bottom - b.top) / 2.;
		double ir = 1 - innerRatio;
		Rectangle2D.Double r = new Rectangle2D.Double(cx + rx * ir * Math.cos(Math.toRadians(start)),
				cy - ry * ir * Math.sin(Math.toRadians(start)), 0, 0);
		int n = Math.max(1, Math.abs(sweep));
		for (int i = 0; i <= n; i++) {
			double a = Math.toRadians(start + (double) sweep * i / n);
			r.add(cx + rx * Math.cos(a), cy - ry * Math.sin(a));
			r.add(cx + rx * ir * Math.cos(a), cy - ry * ir * Math.sin(a));
		}
		return new Bounds(r.x, r.y, r.x + r.width + 1, r.y + r.height + 1);
	}
}
