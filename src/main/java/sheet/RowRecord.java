package sheet;

import java.util.HashMap;

/**
 * A cell format (XF). Font is an index into the workbook's font entries; the number format is
 * kept as its pattern; alignment packs horizontal (bits 0-2) and vertical (bits 4-6) as in BIFF8;
 * rotation is in degrees (360 = none, negative = clockwise); option bit 1 = shrink to fit, bit 2 =
 * wrap text; colours are palette indices; linkColor is the fill colour (solid pattern).
 */
public class RowRecord extends SheetEntry {
	private static final HashMap<String, Integer> FORMAT_IDS = new HashMap<>();

	private int fontIndex;
	private String format;
	private int alignment = 0x20;
	private int rotation;
	private int options;
	private int leftStyle, rightStyle, topStyle, bottomStyle, diagonalStyle;
	private int leftColor, rightColor, topColor, bottomColor, diagonalColor;
	private int pattern;
	private int patternColor = 64;

	public RowRecord(EntryList parent) {
		super(parent);
	}

	public int getFontIndex() {
		return fontIndex;
	}

	public void setHeight(int value) {
		fontIndex = value;
	}

	public String getName() {
		return format;
	}

	public void setName(String value) {
		format = value;
	}

	/**
	 * An id per distinct pattern, equal for equal patterns (0 without a pattern).
	 */
	public int getFormatIndex() {
		if (format == null) {
			return 0;
		}
		synchronized (FORMAT_IDS) {
			return FORMAT_IDS.computeIfAbsent(format, k -> FORMAT_IDS.size() + 1);
		}
	}

	public int getAlignment() {
		return alignment;
	}

	public void setIndex(int value) {
		alignment = (alignment & ~7) | (value & 7);
	}

	public void setOutlineLevel(int value) {
		alignment = (alignment & ~0x70) | ((value & 7) << 4);
	}

	public int getRotation() {
		return rotation;
	}

	public void setLevel(int value) {
		rotation = value;
	}

	public int getIndent() {
		return 0;
	}

	public int getParentIndex() {
		return 0;
	}

	public int getOptions() {
		return options;
	}

	public void setOptions(int value) {
		options = value;
	}

	public int getLeftStyle() {
		return leftStyle;
	}

	public void setLeftLineStyle(int value) {
		leftStyle = value;
	}

	public int getRightStyle() {
		return rightStyle;
	}

	public void setRightLineStyle(int value) {
		rightStyle = value;
	}

	public int getTopStyle() {
		return topStyle;
	}

	public void setTopLineStyle(int value) {
		topStyle = value;
	}

	public int getBottomStyle() {
		return bottomStyle;
	}

	public void setBottomLineStyle(int value) {
		bottomStyle = value;
	}

	public int getDiagonalStyle() {
		return diagonalStyle;
	}

	public void setDiagonalLineStyle(int value) {
		diagonalStyle = value;
	}

	public int getLeftColor() {
		return leftColor;
	}

	public void setLeftLineColor(int value) {
		leftColor = value;
	}

	public int getRightColor() {
		return rightColor;
	}

	public void setRightLineColor(int value) {
		rightColor = value;
	}

	public int getTopColor() {
		return topColor;
	}

	public void setTopLineColor(int value) {
		topColor = value;
	}

	public int getBottomColor() {
		return bottomColor;
	}

	public void setBottomLineColor(int value) {
		bottomColor = value;
	}

	public int getDiagonalColor() {
		return diagonalColor;
	}

	public void setDiagonalLineColor(int value) {
		diagonalColor = value;
	}

	public int getPattern() {
		return pattern;
	}

	public int getPatternColor() {
		return patternColor;
	}

	public void setLinkColor(int value) {
		patternColor = value;
		pattern = 1;
	}
}
