package oz;

/** Fixed-size list of longs, all 0 at first. */
public class LongList {

	private final long[] values;

	public LongList(int size) {
		values = new long[size];
	}

	public long get(int index) {
		return values[index];
	}

	public void set(int index, long value) {
		values[index] = value;
	}
}
