package oz.viewer.tool;

/** The pen tool's choice: type 0 pen, 1 highlighter, 2 eraser; colours are RGB, widths in points. */
public class PenSettings {
	private int penType;
	private int penColor = 0x000000, highlightColor = 0xFFFF00;
	private float penWidth = 2, highlightWidth = 12;
	private int highlightOpacity = 50;

	public int getPenType() {
		return penType;
	}

	public void setPenType(int penType) {
		this.penType = penType;
	}

	public int getPenColor() {
		return penColor;
	}

	public float getPenWidth() {
		return penWidth;
	}

	public int getHighlightColor() {
		return highlightColor;
	}

	/** In percent. */
	public int getHighlightOpacity() {
		return highlightOpacity;
	}

	public float getHighlightWidth() {
		return highlightWidth;
	}

	/** False: the pen shows its own cursor (none is bundled, so the default stays). */
	public boolean isDefaultCursor() {
		return false;
	}
}
