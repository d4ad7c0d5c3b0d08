/*
 * A cell holding a fixed boolean value, reported under type code 32.
 */
package oz.output.export.cell;

public class BoolCell extends Cell {
	private final boolean value;

	public BoolCell(int key, int xf, boolean value) {
		super(key, xf);
		this.value = value;
	}

	public boolean getBool() {
		return value;
	}

	public int getType() {
		return 32;
	}
}
