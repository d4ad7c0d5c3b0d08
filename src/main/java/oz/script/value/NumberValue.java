/*
 * Wraps one double as a Number; the int and long conversions truncate toward zero, so -2.7 gives
 * -2.
 */
package oz.script.value;

/** A number handed to scripts as an attribute value. */
public class NumberValue extends Number {
	private final double value;

	public NumberValue(double value) {
		this.value = value;
	}

	@Override
	public int intValue() {
		return (int) value;
	}

	@Override
	public long longValue() {
		return (long) value;
	}

	@Override
	public float floatValue() {
		return (float) value;
	}

	@Override
	public double doubleValue() {
		return value;
	}

	@Override
	public String toString() {
		// Whole values in the long range print with no decimal point: 3.0 gives "3", 2.5 gives
		// "2.5"; NaN fails the rint test and infinities the range test, so they print as Double
		// text.
		return value == Math.rint(value) && value >= Long.MIN_VALUE && value < Long.MAX_VALUE ? String.valueOf((long) value) : String.valueOf(value);
	}
}
