package oz;

/** An int key with its value, as handed out by IntTreeMap, IntHashtable and EntryIterator. */
public class IntEntry {

	private final int key;
	private final Object value;

	public IntEntry(int key, Object value) {
		this.key = key;
		this.value = value;
	}

	public int getKey() {
		return key;
	}

	public Object getValue() {
		return value;
	}
}
