package oz;

/**
 * Out-parameter cell holding a double.
 */
public class DoubleRef {
	public double value;

	public DoubleRef(double value) {
		this.value = value;
	}
}
