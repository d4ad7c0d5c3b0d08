package oz.client;

import oz.DoubleList;

/**
 * The stroke of a frame side: its width and, for a compound line, the widths of its strokes and
 * gaps across it (null for a single line).
 */
public class LineStyle {
	protected final double width;
	protected final DoubleList segments;

	public LineStyle(double width, DoubleList segments) {
		this.width = width;
		this.segments = segments;
	}

	public double getWidth() {
		return width;
	}

	public DoubleList getSegments() {
		return segments;
	}
}
