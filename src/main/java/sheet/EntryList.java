package sheet;

import java.util.ArrayList;

/**
 * Ordered list of entries; an entry's index is its position in the list.
 */
public class EntryList<T extends SheetEntry> {
	protected ArrayList<T> items = new ArrayList<>();

	public int getCount() {
		return items.size();
	}

	public int getItemCount() {
		return getCount();
	}

	public int itemCount() {
		return getItemCount();
	}

	public void setCount(int Count) {
		while (items.size() > Count) {
			items.remove(items.size() - 1);
		}
	}

	public T get(int index) {
		return items.get(index);
	}

	public void remove(int index) {
		items.remove(index);
	}
}
