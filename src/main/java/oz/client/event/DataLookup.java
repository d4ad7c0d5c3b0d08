package oz.client.event;

import oz.CaretPosition;
import oz.client.shape.ShapeOwner;

/** Finds the data set a formula's group.field names, and the row to read. */
public class DataLookup {
	/** The cursor itself when it reads the named data set; index receives the row. */
	public static DataSet find(ShapeOwner report, DataRange range, int row, Event cursor, Object dataContext,
			String group, String field, CaretPosition index) {
		if (cursor == null || !cursor.getDataSetName().equals(group)) return null;
		index.value = row;
		return cursor;
	}
}
