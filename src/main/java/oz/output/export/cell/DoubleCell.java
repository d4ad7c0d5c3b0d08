/*
 * A cell holding a fixed double value, reported under type code 8.
 */
package oz.output.export.cell;

public class DoubleCell extends Cell {
	private final double value;

	public DoubleCell(int key, int xf, double value) {
		super(key, xf);
		this.value = value;
	}

	public double getDouble() {
		return value;
	}

	public int getType() {
		return 8;
	}
}
