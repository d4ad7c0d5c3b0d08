package oz.output.export.cell;

/**
 * An array formula: a numeric formula cell plus the ARRAY record body.
 */
public class FormulaArrayCell extends FormulaNumberCell {
	private final byte[] arrayData;

	public FormulaArrayCell(int key, int xf, byte[] formulaData, double result, byte[] arrayData) {
		super(key, xf, formulaData, result);
		this.arrayData = arrayData;
	}

	public int getArrayLength() {
		return arrayData.length;
	}

	public byte[] getArrayData() {
		return arrayData;
	}

	public int getType() {
		return 2048;
	}
}
