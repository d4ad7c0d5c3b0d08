/*
 * Holds a sheet's cells in a TreeMap keyed by row << 8 | column, so iteration runs row by row,
 * then column. The bounds getters read fields set only by calculateBounds, so call it after the
 * last put; before that they return 0.
 */
package oz.output.export.cell;

import java.util.TreeMap;

import oz.c.export.StringHash;

/**
 * The cells of a sheet by key, in key order (row by row, then column).
 */
public class CellTable {
	private final TreeMap<Integer, Cell> cells = new TreeMap<>();
	private int minRow, maxRow, minCol, maxCol;

	public Cell get(int key) {
		return cells.get(key);
	}

	public void put(int key, Cell cell) {
		cells.put(key, cell);
	}

	public Cell find(int a, int b) {
		return cells.get(StringHash.cellKey(a, b));
	}

	public TreeMap<Integer, Cell> getCells() {
		return cells;
	}

	public void calculateBounds() {
		minRow = minCol = Integer.MAX_VALUE;
		maxRow = maxCol = 0;
		// Row is key >>> 8 and column the low 8 bits: key 0x0305 gives row 3, column 5.
		for (int key : cells.keySet()) {
			minRow = Math.min(minRow, key >>> 8);
			maxRow = Math.max(maxRow, key >>> 8);
			minCol = Math.min(minCol, key & 255);
			maxCol = Math.max(maxCol, key & 255);
		}
		// With no cells the minimums would stay at Integer.MAX_VALUE, so they fall back to 0 and
		// the bounds read 0..0.
		if (cells.isEmpty()) {
			minRow = minCol = 0;
		}
	}

	public int getMinRow() {
		return minRow;
	}

	public int getMaxRow() {
		return maxRow;
	}

	public int getMinCol() {
		return minCol;
	}

	public int getMaxCol() {
		return maxCol;
	}
}
