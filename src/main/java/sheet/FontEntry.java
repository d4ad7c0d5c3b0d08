package sheet;

import java.util.Objects;

/**
 * A font of the workbook: name, charset, size in points, palette colour, flags (bit 1 bold, bit 2
 * italic). Equal entries are the same font.
 */
public class FontEntry extends SheetEntry {
	private String name;
	private int charset;
	private int height;
	private int color;
	private int flags;

	public FontEntry(EntryList parent) {
		super(parent);
	}

	public String getName() {
		return name;
	}

	public void setName(String value) {
		name = value;
	}

	public int getCharset() {
		return charset;
	}

	public void setCharset(int value) {
		charset = value;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int value) {
		height = value;
	}

	public int getColor() {
		return color;
	}

	public void setColor(int value) {
		color = value;
	}

	public int getFlags() {
		return flags;
	}

	public void setFlags(int value) {
		flags = value;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof FontEntry)) {
			return false;
		}
		FontEntry f = (FontEntry) o;
		return Objects.equals(name, f.name) && height == f.height && color == f.color && flags == f.flags;
	}

	@Override
	public int hashCode() {
		return Objects.hash(name, height, color, flags);
	}
}
