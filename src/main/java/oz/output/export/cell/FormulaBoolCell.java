/*
 * A formula cell whose cached result is a boolean, under type code 512; the formula bytes stay in
 * FormulaCell.
 */
package oz.output.export.cell;

public class FormulaBoolCell extends FormulaCell {
	private final boolean result;

	public FormulaBoolCell(int key, int xf, byte[] formulaData, boolean result) {
		super(key, xf, formulaData);
		this.result = result;
	}

	public boolean getBoolResult() {
		return result;
	}

	public int getType() {
		return 512;
	}
}
