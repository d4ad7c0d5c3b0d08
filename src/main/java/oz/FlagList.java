/*
 * Boolean array grown on demand: reading past the end gives false rather than throwing.
 */
package oz;

import java.util.Arrays;

/** Growable list of flags, false until set. */
public class FlagList {

	private boolean[] flags;

	public FlagList() {
		this(16);
	}

	public FlagList(int size) {
		flags = new boolean[size];
	}

	public boolean get(int index) {
		if (index >= flags.length) return false;
		return flags[index];
	}

	public void set(int index, boolean value) {
		ensureSize(index + 1);
		flags[index] = value;
	}

	public void ensureSize(int size) {
		// Grows to at least double: set(20, ...) on 16 slots gives 32.
		if (size > flags.length) flags = Arrays.copyOf(flags, Math.max(size, flags.length * 2));
	}

	public void setSize(int size) {
		ensureSize(size);
	}
}
