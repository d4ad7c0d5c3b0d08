package oz;

/** A key of a DoubleKeyMap, for walking it in order. */
public class DoubleKeyEntry {

	private final double key;

	DoubleKeyEntry(double key) {
		this.key = key;
	}

	public double key() {
		return key;
	}
}
