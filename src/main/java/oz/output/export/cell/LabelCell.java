/*
 * A text cell storing only a string index, not the text itself, under type code 16.
 */
package oz.output.export.cell;

public class LabelCell extends Cell {
	private final int stringIndex;

	public LabelCell(int key, int xf, int stringIndex) {
		super(key, xf);
		this.stringIndex = stringIndex;
	}

	public int getStringIndex() {
		return stringIndex;
	}

	public int getType() {
		return 16;
	}
}
