/*
 * Wraps a TreeMap with boxed int keys; get gives null for a missing key and for a null value
 * alike, which only containsKey tells apart.
 */
package oz;

import java.util.TreeMap;

/**
 * Map from int keys to objects; keys and entries iterate in ascending key order.
 */
public class Context {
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

	public Keys keys() {
		return new Keys();
	}

	public Entries entries() {
		return new Entries();
	}

	/**
	 * Keys and Entries read the live map, so changing it during their walk can make TreeMap's
	 * iterator throw ConcurrentModificationException.
	 */
	public class Keys {
		public IntIterator iterator() {
			return new IntIterator(map.keySet().iterator());
		}
	}

	public class Entries {
		public EntryIterator iterator() {
			return new EntryIterator(map.entrySet().iterator());
		}
	}
}
