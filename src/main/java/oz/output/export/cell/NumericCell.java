/*
 * A cell holding a fixed double number under type code 4, shaped like DoubleCell but with another
 * code.
 */
package oz.output.export.cell;

public class NumericCell extends Cell {
	private final double number;

	public NumericCell(int key, int xf, double number) {
		super(key, xf);
		this.number = number;
	}

	public double getNumber() {
		return number;
	}

	public int getType() {
		return 4;
	}
}
