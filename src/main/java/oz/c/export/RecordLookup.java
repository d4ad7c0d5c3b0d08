/*
 * Both public accessors delegate to private helpers that return null for any index and a count of
 * zero.
 */
package oz.c.export;

import oz.convert.export.records.Tuple3;

public class RecordLookup {
	public Tuple3 getRecord(int index) {
		return lookupRecord(index);
	}
	public int getRecordCount()
	{
		return recordCount();
	}
	private Tuple3 lookupRecord(int index)
	{
		return null;
	}
	private int recordCount() {
		return 0;
	}
}
