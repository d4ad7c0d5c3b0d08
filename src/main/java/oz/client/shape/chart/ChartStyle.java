package oz.client.shape.chart;

/** How the pieces of one chart are filled and outlined. */
public class ChartStyle {
	boolean outlineOnly;
	/** 0..255; a negative value counts down from 255 */
	int alpha = 255;
	boolean borderDrawn = true;
	double borderShade = 0.6;
	/** patterns over the fills, one per piece index */
	boolean addDepth;
	int patternColor = 0x404040;

	/** Translucent pieces (the chart's barTransparent option). */
	public void setTransparent(boolean b) {
		alpha = b ? 170 : 255;
	}

	public boolean isOutlineOnly() {
		return outlineOnly;
	}

	public int getAlpha() {
		return alpha;
	}

	public boolean isBorderDrawn() {
		return borderDrawn;
	}

	public double getBorderShade() {
		return borderShade;
	}

	public boolean isAddDepth() {
		return addDepth;
	}

	/** The hatch of the piece: 1..4 in turn (see PatternPainter). */
	public int getPattern(int index) {
		return index % 4 + 1;
	}

	public int getPatternColor() {
		return patternColor;
	}
}
