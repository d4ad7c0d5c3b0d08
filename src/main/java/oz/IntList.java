package oz;

import java.util.Arrays;

/** Growable int list. The int given to the constructor is a capacity; set past the end grows it. */
public class IntList {

	private int[] values;
	private int size;

	public IntList() {
		this(16);
	}

	public IntList(int capacity) {
		values = new int[Math.max(capacity, 1)];
	}

	public void add(int value) {
		set(size, value);
	}

	public int get(int index) {
		return values[index];
	}

	public void set(int index, int value) {
		if (index >= values.length) values = Arrays.copyOf(values, Math.max(index + 1, values.length * 2));
		if (index >= size) size = index + 1;
		values[index] = value;
	}

	public int size() {
		return size;
	}

	public int getCount() {
		return size;
	}

	/** The backing array, at least size() long; sorting it sorts the list. */
	public int[] array() {
		return values;
	}

	public IntCursor cursor() {
		return new IntCursor(this);
	}
}
