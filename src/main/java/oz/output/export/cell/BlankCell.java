/*
 * A cell with only a key and XF index, under type code 1.
 */
package oz.output.export.cell;

public class BlankCell extends Cell {
	public BlankCell(int key, int xf) {
		super(key, xf);
	}

	public int getType() {
		return 1;
	}
}
