/*
 * Holds one drawn shape as plain fields behind getters and setters. Every setter stores its
 * argument unchanged, so type codes, colours and cell anchors must already be in the form their
 * readers expect. Constructing a Style passes its StyleList to SheetEntry, which appends the
 * shape, so its index in that list follows creation order. A fresh shape is shown and filled, with
 * line width 1.0 and fill 0xFFFFFF.
 */
package sheet;

/**
 * One drawn shape on a sheet: type (1 rectangle, 2 rounded rectangle, 3 ellipse, 20 line), anchor
 * cells (left/top to right/bottom; a line may run upwards), arrow heads (palette/topWidth/leftWidth
 * at the start, top/left/bottom colour at the end: type, width, length), leftBorder = corner
 * radius, rightBorder = line colour, topBorder = fill colour, fillPattern = line dash,
 * bottomBorder = line shown, wrap = filled.
 */
public class Style extends SheetEntry {
	private int type;
	private int left, top, right, bottom;
	private int palette, topWidth, leftWidth;
	private int topColor, leftColor, bottomColor;
	private int leftBorder;
	private int rightBorder;
	/**
	 * The fill colour stays 0xFFFFFF until setTopBorder changes it.
	 */
	private int topBorder = 0xFFFFFF;
	/**
	 * A new shape draws its line unless setBottomBorder(false) is called.
	 */
	private boolean bottomBorder = true;
	/**
	 * Kept as a double, unlike the int fields, so fractional widths are not cut off.
	 */
	private double lineWidth = 1.0;
	/**
	 * Shapes start filled; setWrap(false) marks one as unfilled.
	 */
	private boolean wrap = true;
	private int fillPattern;

	/**
	 * With a null parent the shape joins no list and getIndex returns -1; otherwise it is appended
	 * to the end of parent at once.
	 */
	public Style(StyleList parent) {
		super(parent);
	}

	public int getType() {
		return type;
	}

	public void setType(int value) {
		type = value;
	}

	public int getLeft() {
		return left;
	}

	public void setLeft(int value) {
		left = value;
	}

	public int getTop() {
		return top;
	}

	public void setTop(int value) {
		top = value;
	}

	public int getRight() {
		return right;
	}

	public void setRight(int value) {
		right = value;
	}

	public int getBottom() {
		return bottom;
	}

	public void setBottom(int value) {
		bottom = value;
	}

	public int getPalette() {
		return palette;
	}

	public void setPalette(int value) {
		palette = value;
	}

	public int getTopWidth() {
		return topWidth;
	}

	public void setTopWidth(int value) {
		topWidth = value;
	}

	public int getLeftWidth() {
		return leftWidth;
	}

	public void setLeftWidth(int value) {
		leftWidth = value;
	}

	public int getTopColor() {
		return topColor;
	}

	public void setTopColor(int value) {
		topColor = value;
	}

	public int getLeftColor() {
		return leftColor;
	}

	public void setLeftColor(int value) {
		leftColor = value;
	}

	public int getBottomColor() {
		return bottomColor;
	}

	public void setBottomColor(int value) {
		bottomColor = value;
	}

	public int getLeftBorder() {
		return leftBorder;
	}

	public void setLeftBorder(int value) {
		leftBorder = value;
	}

	public int getRightBorder() {
		return rightBorder;
	}

	public void setRightBorder(int value) {
		rightBorder = value;
	}

	public int getTopBorder() {
		return topBorder;
	}

	public void setTopBorder(int value) {
		topBorder = value;
	}

	public boolean isBottomBorder() {
		return bottomBorder;
	}

	public void setBottomBorder(boolean value) {
		bottomBorder = value;
	}

	public double getLineWidth() {
		return lineWidth;
	}

	public void setLineWidth(double value) {
		lineWidth = value;
	}

	public boolean isWrap() {
		return wrap;
	}

	public void setWrap(boolean value) {
		wrap = value;
	}

	public int getFillPattern() {
		return fillPattern;
	}

	public void setFillPattern(int value) {
		fillPattern = value;
	}
}
