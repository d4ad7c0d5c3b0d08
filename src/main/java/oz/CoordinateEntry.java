package oz;

/** A key of a CoordinateMap, for walking it in order. */
public class CoordinateEntry {

	private final double key;

	CoordinateEntry(double key) {
		this.key = key;
	}

	public double key() {
		return key;
	}
}
