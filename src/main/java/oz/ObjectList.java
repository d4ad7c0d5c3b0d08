package oz;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Growable list of objects. The element class is only a hint. The int given with it is a
 * capacity: the list starts empty. set/put past the end grow the list with nulls, and get past
 * the end gives null (grids read slots that were never set).
 */
public class ObjectList extends ArrayList {

	public ObjectList(Class type) {
	}

	public ObjectList(Class type, int capacity) {
		super(capacity);
	}

	public ObjectList(Class type, Object[] items) {
		super(Arrays.asList(items));
	}

	public static ObjectList create(Class type) {
		return new ObjectList(type);
	}

	public static ObjectList fromArray(Object[] items) {
		return new ObjectList(Object.class, items);
	}

	public Object get(int index) {
		return index < size() ? super.get(index) : null;
	}

	public Object elementAt(int index) {
		return get(index);
	}

	public Object itemAt(int index) {
		return get(index);
	}

	public Object set(int index, Object value) {
		if (index >= size()) setSize(index + 1);
		return super.set(index, value);
	}

	public void put(int index, Object value) {
		set(index, value);
	}

	public void insert(int index, Object value) {
		add(index, value);
	}

	public void append(Object value) {
		add(value);
	}

	public void addItem(Object value) {
		add(value);
	}

	public void addFirst(Object value) {
		add(0, value);
	}

	public void addAll(Object[] items) {
		super.addAll(Arrays.asList(items));
	}

	public void push(Object value) {
		add(value);
	}

	public Object pop() {
		return remove(size() - 1);
	}

	public int count() {
		return size();
	}

	public int length() {
		return size();
	}

	public int getCount() {
		return size();
	}

	public void removeAt(int index) {
		remove(index);
	}

	/** Removes count elements from index on. */
	public void remove(int index, int count) {
		removeRange(index, index + count);
	}

	public void release() {
		clear();
	}

	public void setLength(int size) {
		setSize(size);
	}

	/** Cuts the list to size or pads it with nulls; a negative size empties it. */
	public void setSize(int size) {
		if (size < size()) removeRange(Math.max(size, 0), size());
		while (size() < size) add(null);
	}
}
