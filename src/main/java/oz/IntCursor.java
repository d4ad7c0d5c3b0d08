package oz;

/** Walks the values of an IntList in order. */
public class IntCursor {

	private final IntList values;
	private int index;

	public IntCursor(IntList values) {
		this.values = values;
	}

	public boolean hasNext() {
		return index < values.size();
	}

	public int next() {
		return values.get(index++);
	}
}
