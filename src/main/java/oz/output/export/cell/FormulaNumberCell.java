/*
 * A formula cell caching a numeric result under type code 128; FormulaArrayCell extends it with
 * array record data.
 */
package oz.output.export.cell;

public class FormulaNumberCell extends FormulaCell {
	private final double result;

	public FormulaNumberCell(int key, int xf, byte[] formulaData, double result) {
		super(key, xf, formulaData);
		this.result = result;
	}

	public double getNumberResult() {
		return result;
	}

	public int getType() {
		return 128;
	}
}
