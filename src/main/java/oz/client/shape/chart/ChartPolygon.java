/*
 * Keeps a point array and the number of its leading points that form the polygon. Hit testing
 * rebuilds a closed path from those points on each call, and translate moves them in place.
 */
package oz.client.shape.chart;

import java.awt.geom.Path2D;

import oz.client.PathPoint;

/** A closed polygon of a chart piece (the cut faces of a pie slice). */
public class ChartPolygon {
	private final PathPoint[] points;
	private final int count;

	public ChartPolygon(PathPoint[] points, int count) {
		this.points = points;
		this.count = count;
	}

	public PathPoint[] getPoints() {
		return points;
	}

	public int getPointCount() {
		return count;
	}

	public boolean contains(double x, double y) {
		return toPath(points, count).contains(x, y);
	}

	/**
	 * Changes the PathPoint objects held in the array, so any other holder of the same array sees
	 * the move.
	 */
	public void translate(double dx, double dy) {
		for (int i = 0; i < count; i++) {
			points[i].x += dx;
			points[i].y += dy;
		}
	}

	/**
	 * Points past n are ignored, and the path is always closed back to the first point.
	 */
	static Path2D toPath(PathPoint[] pts, int n) {
		Path2D.Double p = new Path2D.Double();
		for (int i = 0; i < n; i++) {
			if (i == 0) p.moveTo(pts[i].x, pts[i].y);
			else p.lineTo(pts[i].x, pts[i].y);
		}
		p.closePath();
		return p;
	}
}
