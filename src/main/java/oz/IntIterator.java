package oz;

import java.util.Iterator;

/** Walks Integer values (e.g. a map's keySet().iterator()) as ints. */
public class IntIterator {

	private final Iterator values;

	public IntIterator(Iterator values) {
		this.values = values;
	}

	public boolean hasNext() {
		return values.hasNext();
	}

	public int next() {
		return (Integer) values.next();
	}
}
