package oz;

import java.util.Iterator;
import java.util.Map;

/** Walks map entries with Integer keys (e.g. a HashMap's entrySet().iterator()) as IntEntry. */
public class EntryIterator {

	private final Iterator entries;

	public EntryIterator(Iterator entries) {
		this.entries = entries;
	}

	public boolean hasNext() {
		return entries.hasNext();
	}

	public IntEntry next() {
		Map.Entry e = (Map.Entry) entries.next();
		return new IntEntry((Integer) e.getKey(), e.getValue());
	}
}
