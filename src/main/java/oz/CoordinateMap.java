package oz;

import java.util.TreeMap;

/**
 * Coordinate to index map kept in coordinate order. get gives -1 for a missing coordinate: a page
 * edge dropped from the map maps to -1 (PageLayout.computeBoundaries). The map may be changed
 * while it is walked.
 */
public class CoordinateMap {

	private final TreeMap<Double, Integer> map = new TreeMap<>();

	public void put(double key, Integer value) {
		map.put(key, value);
	}

	public Integer get(double key) {
		return map.getOrDefault(key, -1);
	}

	public void remove(double key) {
		map.remove(key);
	}

	public CoordinateEntry first() {
		return map.isEmpty() ? null : new CoordinateEntry(map.firstKey());
	}

	public CoordinateEntry next(CoordinateEntry e) {
		Double key = map.higherKey(e.key());
		return key == null ? null : new CoordinateEntry(key);
	}
}
