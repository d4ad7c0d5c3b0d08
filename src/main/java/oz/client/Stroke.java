package oz.client;

import oz.DoubleList;

/** A frame side's stroke as the sheet export reads it: the same as LineStyle. */
public class Stroke extends LineStyle {
	public Stroke(double width, DoubleList segments) {
		super(width, segments);
	}

	public DoubleList getDashPattern() {
		return getSegments();
	}
}
