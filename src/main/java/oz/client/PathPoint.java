package oz.client;

/** A point of a path. */
public class PathPoint {
	public double x, y;

	public PathPoint(double x, double y) {
		this.x = x;
		this.y = y;
	}

	public void translate(double dx, double dy) {
		x += dx;
		y += dy;
	}
}
