/*
 * ArrayList of boxed Doubles; valueAt unboxes, so a null element throws NullPointerException.
 */
package oz;

import java.util.ArrayList;

/** Growable list of doubles. */
public class DoubleList extends ArrayList<Double> {

	public double valueAt(int index) {
		return get(index);
	}

	public int count() {
		return size();
	}
}
