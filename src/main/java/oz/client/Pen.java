package oz.client;

/**
 * A line style: the width of a border or frame line. Also known to the shapes as their brush.
 */
public class Pen {
	double width;

	public Pen(double width) {
		this.width = width;
	}

	public double getWidth() {
		return width;
	}

	public double getLineWidth() {
		return width;
	}

	public double getSize() {
		return width;
	}

	public double getThickness() {
		return width;
	}
}
