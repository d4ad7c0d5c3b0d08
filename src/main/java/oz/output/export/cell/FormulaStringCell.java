/*
 * A formula cell whose cached string result is kept as raw bytes, reported under type code 256.
 */
package oz.output.export.cell;

public class FormulaStringCell extends FormulaCell {
	private final byte[] result;

	public FormulaStringCell(int key, int xf, byte[] formulaData, byte[] result) {
		super(key, xf, formulaData);
		this.result = result;
	}

	public byte[] getStringResult() {
		return result;
	}

	public int getType() {
		return 256;
	}
}
