package oz;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Map with int keys kept in ascending order. Entries are snapshots; next/previous step from an
 * entry's key, so the map may be changed while it is walked.
 */
public class IntTreeMap {

	private final TreeMap<Integer, Object> map = new TreeMap<>();

	public void put(int key, Object value) {
		map.put(key, value);
	}

	public Object get(int key) {
		return map.get(key);
	}

	public boolean containsKey(int key) {
		return map.containsKey(key);
	}

	public void remove(int key) {
		map.remove(key);
	}

	public int size() {
		return map.size();
	}

	public int firstKey() {
		return map.firstKey();
	}

	public IntEntry first() {
		return firstEntry();
	}

	public IntEntry firstEntry() {
		return entry(map.firstEntry());
	}

	public IntEntry lastEntry() {
		return entry(map.lastEntry());
	}

	/** The entry with the least key >= key, or null. */
	public IntEntry ceilingEntry(int key) {
		return entry(map.ceilingEntry(key));
	}

	/** The entry with exactly this key, or null. */
	public IntEntry getEntry(int key) {
		return map.containsKey(key) ? new IntEntry(key, map.get(key)) : null;
	}

	public IntEntry next(IntEntry e) {
		return nextEntry(e);
	}

	public IntEntry nextEntry(IntEntry e) {
		return entry(map.higherEntry(e.getKey()));
	}

	public IntEntry previousEntry(IntEntry e) {
		return entry(map.lowerEntry(e.getKey()));
	}

	/** The keys in ascending order. */
	public IntList keys() {
		IntList keys = new IntList(map.size());
		for (int key : map.keySet()) keys.add(key);
		return keys;
	}

	/** The entries (IntEntry) in key order. */
	public List entries() {
		List<IntEntry> entries = new ArrayList<>(map.size());
		for (Map.Entry<Integer, Object> e : map.entrySet()) entries.add(entry(e));
		return entries;
	}

	public Collection values() {
		return map.values();
	}

	private static IntEntry entry(Map.Entry<Integer, Object> e) {
		return e == null ? null : new IntEntry(e.getKey(), e.getValue());
	}
}
