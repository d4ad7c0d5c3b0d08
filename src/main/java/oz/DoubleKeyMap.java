package oz;

import java.util.TreeMap;

/**
 * double to int map kept in key order. get gives -1 for a missing key: a cell edge dropped from
 * the map maps to -1 (SheetExporter.computeGrid). The map may be changed while it is walked.
 */
public class DoubleKeyMap {

	private final TreeMap<Double, Integer> map = new TreeMap<>();

	public void put(double key, int value) {
		map.put(key, value);
	}

	public Integer get(double key) {
		return map.getOrDefault(key, -1);
	}

	public void remove(double key) {
		map.remove(key);
	}

	public DoubleKeyEntry firstEntry() {
		return map.isEmpty() ? null : new DoubleKeyEntry(map.firstKey());
	}

	public DoubleKeyEntry nextEntry(DoubleKeyEntry e) {
		Double key = map.higherKey(e.key());
		return key == null ? null : new DoubleKeyEntry(key);
	}
}
