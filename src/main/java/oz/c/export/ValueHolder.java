/*
 * Wraps a single private int that callers replace through setValue.
 */
package oz.c.export;

public class ValueHolder {
	private int value;
	public void setValue(int v) {
		value=v;
	}
}
