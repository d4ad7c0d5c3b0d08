package oz.client.event;

import java.io.IOException;

/** A cursor over the rows of a data set as a band walks them. */
public class Event extends DataSet {
	protected String groupName = "", itemName = "";

	public String getGroupName() {
		return groupName;
	}

	public String getItemName() {
		return itemName;
	}

	/** Rows inserted (delta > 0) or removed from row on, up to endRow. */
	public void shiftRows(int row, int delta, int endRow) {
	}

	public boolean hasRowChanges(int row) {
		return false;
	}

	public int getFirstRow(int row) {
		return 0;
	}

	public int getLastRow(int row) {
		return rows.size() - 1;
	}

	/** The 1-based number of the row. */
	public int getRowNumber(int row) {
		return row + 1;
	}

	/** The rows of the group the cursor stands in; pos receives the current row. */
	public DataRange getRange(oz.CaretPosition pos) {
		DataRange r = new DataRange();
		r.last = rows.size() - 1;
		return r;
	}

	public int getRepeatStep(int row) throws IOException {
		return 0;
	}
}
