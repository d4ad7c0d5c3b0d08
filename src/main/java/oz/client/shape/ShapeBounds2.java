package oz.client.shape;

/** Where a table cell sits in its table's grid: the table's group id, column, row and spans. */
public class ShapeBounds2 {
	public int groupId, column, row, columnSpan, rowSpan;

	public ShapeBounds2(int groupId, int column, int row, int columnSpan, int rowSpan) {
		this.groupId = groupId;
		this.column = column;
		this.row = row;
		this.columnSpan = columnSpan;
		this.rowSpan = rowSpan;
	}

	public ShapeBounds2() {
	}

	public ShapeBounds2(ShapeBounds2 other) {
		this(other.groupId, other.column, other.row, other.columnSpan, other.rowSpan);
	}
}
