package sheet;

/**
 * The merged ranges of a sheet.
 */
public class MergedCellList extends EntryList<MergedCell> {
	public MergedCellList(Sheet owner) {
	}

	public void add(MergedCell cell) {
		items.add(cell);
	}

	public MergedCell getMergedCell(int index) {
		return get(index);
	}

	/**
	 * Index of the first range that contains the cell, or -1.
	 */
	public int indexOf(int col, int row) {
		for (int i = 0; i < items.size(); i++) {
			MergedCell mc = items.get(i);
			if (col >= mc.getFirstCol() && col <= mc.getLastCol() && row >= mc.getFirstRow() && row <= mc.getLastRow()) {
				return i;
			}
		}
		return -1;
	}
}
