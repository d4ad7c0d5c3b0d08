package oz.output.export.cell;

/**
 * A cell of a sheet: its key (row << 8 | column), XF index and type code.
 */
public abstract class Cell {
	private final int key;
	private int xf;

	protected Cell(int key, int xf) {
		this.key = key;
		this.xf = xf;
	}

	public abstract int getType();

	public int getKey() {
		return key;
	}

	public int getXf() {
		return xf;
	}

	public void setXf(int value) {
		xf = value;
	}
}
