package oz.output.export.cell;

public class FormulaErrorCell extends FormulaCell {
	private final int result;

	/**
	 * The result is an error code 1 to 7, as in ErrorCell.
	 */
	public FormulaErrorCell(int key, int xf, byte[] formulaData, int result) {
		super(key, xf, formulaData);
		this.result = result;
	}

	public int getErrorResult() {
		return result;
	}

	public int getType() {
		return 1024;
	}
}
