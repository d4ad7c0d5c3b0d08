package oz.client.event;

/** Holds a row of a data set while a value is read from it. */
public class DataValueGuard {
	private DataSet set;
	private final int row;

	public DataValueGuard(DataSet set, int row) {
		this.set = set;
		this.row = row;
	}

	public void release() {
		set = null;
	}
}
