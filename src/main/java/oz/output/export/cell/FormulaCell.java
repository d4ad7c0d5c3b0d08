package oz.output.export.cell;

/**
 * A formula cell: the parsed formula bytes (BIFF8 tokens) plus a cached result in a subclass.
 */
public abstract class FormulaCell extends Cell {
	private final byte[] formulaData;

	protected FormulaCell(int key, int xf, byte[] formulaData) {
		super(key, xf);
		this.formulaData = formulaData;
	}

	public int getFormulaLength() {
		return formulaData.length;
	}

	public byte[] getFormulaData() {
		return formulaData;
	}
}
