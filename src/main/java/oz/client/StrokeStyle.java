package oz.client;

import oz.DoubleList;

/** A frame side's dash pattern as the sheet export reads it: the same as LineDash. */
public class StrokeStyle extends LineDash {
	public StrokeStyle(DoubleList... patterns) {
		super(patterns);
	}

	public DoubleList getLines(int stroke) {
		return getPattern(stroke);
	}
}
