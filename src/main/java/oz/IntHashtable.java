package oz;

import java.util.ArrayList;
import java.util.HashMap;

/** int-keyed table that keeps every value put under a key, in the order put. */
public class IntHashtable {

	private final HashMap<Integer, ArrayList<IntEntry>> chains = new HashMap<>();

	public void put(int key, Object value) {
		chains.computeIfAbsent(key, k -> new ArrayList<>()).add(new IntEntry(key, value));
	}

	public IntEntry getFirst(int key) {
		ArrayList<IntEntry> chain = chains.get(key);
		return chain == null ? null : chain.get(0);
	}

	/** The entry put under key after entry, or null. */
	public IntEntry getNext(IntEntry entry, int key) {
		ArrayList<IntEntry> chain = chains.get(key);
		int next = chain == null ? 0 : chain.indexOf(entry) + 1;
		return next > 0 && next < chain.size() ? chain.get(next) : null;
	}

	public void clear() {
		chains.clear();
	}
}
