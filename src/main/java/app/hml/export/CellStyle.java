/*
 * Mutable record of a cell's border and fill description: a width, color and line type for each of
 * the four sides, plus fill color, fill style, fill scope and a shadow flag, keyed by id.
 * HmlExporter keeps these in an ObjectList cache that is emptied whenever an output file is
 * finished.
 */
package app.hml.export;

public class CellStyle {
	/**
	 * Defaults to zero-width solid borders with fill scope "Total"; fillColor, fillStyle and
	 * hasShadow stay at Java's defaults of 0 and false.
	 */
	public CellStyle() {
		id = 0;
		leftWidth = 0.0D;
		rightWidth = 0.0D;
		topWidth = 0.0D;
		bottomWidth = 0.0D;
		leftColor = 0;
		rightColor = 0;
		topColor = 0;
		bottomColor = 0;
		hasFill = false;
		leftType = "Solid";
		rightType = "Solid";
		topType = "Solid";
		bottomType = "Solid";
		fillScope = "Total";
	}

	/**
	 * Delegates with all four border types "Solid", fill style 0 and fill scope "Total".
	 */
	public CellStyle(int id, double leftWidth, double rightWidth, double topWidth,
			double bottomWidth, int fillColor, int leftColor, int rightColor, int topColor, int bottomColor,
			boolean hasFill, boolean hasShadow) {
		this(id, leftWidth, rightWidth, topWidth, bottomWidth, fillColor, leftColor, rightColor, topColor,
				bottomColor, hasFill, hasShadow, "Solid", "Solid", "Solid", "Solid", 0,
				"Total");
	}

	/**
	 * Copies every argument as given, with no range or null checks.
	 */
	public CellStyle(int id, double leftWidth, double rightWidth, double topWidth,
			double bottomWidth, int fillColor, int leftColor, int rightColor, int topColor, int bottomColor,
			boolean hasFill, boolean hasShadow, String leftType, String rightType,
			String topType, String bottomType, int fillStyle, String fillScope) {
		this.id = id;
		this.leftWidth = leftWidth;
		this.rightWidth = rightWidth;
		this.topWidth = topWidth;
		this.bottomWidth = bottomWidth;
		this.fillColor = fillColor;
		this.leftColor = leftColor;
		this.rightColor = rightColor;
		this.topColor = topColor;
		this.bottomColor = bottomColor;
		this.hasFill = hasFill;
		this.hasShadow = hasShadow;
		this.fillStyle = fillStyle;
		this.leftType = leftType;
		this.rightType = rightType;
		this.topType = topType;
		this.bottomType = bottomType;
		this.fillScope = fillScope;
	}

	public int leftColor;

	public int rightColor;

	public int topColor;

	public int bottomColor;

	public int fillColor;

	public double leftWidth;

	public double rightWidth;

	public double topWidth;

	public double bottomWidth;

	public int id;

	public boolean hasFill;

	public int fillStyle;

	public boolean hasShadow;

	public String leftType;

	public String rightType;

	public String topType;

	public String bottomType;

	public String fillScope;
}
