package oz.client.event;

import java.io.IOException;
import java.util.List;

/** A cursor over the rows of a data set as a band walks them. */
public class Event extends DataSet {
	protected String groupName = "", itemName = "";
	/** The rows the cursor's current group covers (first to last, inclusive). */
	public int rangeFirst, rangeLast = -1;
	/** The row the cursor stands on. */
	public int row;

	public Event() {
	}

	public Event(String odiName, String dataSetName, List<String> fields, List<Integer> types, List<String[]> rows) {
		super(odiName, dataSetName, fields, types, rows);
		rangeLast = rows.size() - 1;
	}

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
		pos.value = row;
		DataRange r = new DataRange();
		r.first = rangeFirst;
		r.last = rangeLast;
		return r;
	}

	public int getRepeatStep(int row) throws IOException {
		return 0;
	}
}
