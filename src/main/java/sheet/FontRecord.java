package sheet;

/**
 * One picture on a sheet: its blob name, the anchor cells (left/top to right/bottom, the end
 * exclusive), the frame (size = line style, height = line width in points, locked = frame shown)
 * and the crop fractions in 1/65536 (bold = left, align = right, indent = top, wrap = bottom).
 */
public class FontRecord extends SheetEntry {
	private byte[] name;
	private int left, top, right, bottom;
	private int size;
	private double height;
	private boolean locked;
	private int bold, align, indent, wrap;

	public FontRecord(EntryList parent) {
		super(parent);
	}

	public byte[] getName() {
		return name;
	}

	public void setName(byte[] value) {
		name = value;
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

	public int getSize() {
		return size;
	}

	public void setSize(int value) {
		size = value;
	}

	public double getHeight() {
		return height;
	}

	public void setHeight(double value) {
		height = value;
	}

	public boolean isLocked() {
		return locked;
	}

	public void setLocked(boolean value) {
		locked = value;
	}

	public int getBold() {
		return bold;
	}

	public void setBold(int value) {
		bold = value;
	}

	public int getAlign() {
		return align;
	}

	public void setAlign(int value) {
		align = value;
	}

	public int getIndent() {
		return indent;
	}

	public void setIndent(int value) {
		indent = value;
	}

	public int getWrap() {
		return wrap;
	}

	public void setWrap(int value) {
		wrap = value;
	}
}
