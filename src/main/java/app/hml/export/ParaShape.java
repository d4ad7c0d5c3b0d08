package app.hml.export;

/**
 * One document paragraph shape (written as PARASHAPE Id 11 + id): alignment code, margins and
 * fixed line spacing in HWP units.
 */
public class ParaShape {
	public int id;
	public int alignment;
	public int indent;
	public int leftMargin;
	public int rightMargin;
	public int lineSpacing;

	public ParaShape(int id, int lineSpacing, int alignment, int rightMargin, int bottomMargin, int ascent) {
		this.id = id;
		this.lineSpacing = lineSpacing;
		this.alignment = alignment;
		this.rightMargin = rightMargin;
	}
}
