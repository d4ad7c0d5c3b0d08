package sheet;

/**
 * An item of an EntryList: the constructor appends it to its parent, when there is one.
 */
public abstract class SheetEntry {
	private EntryList owner;

	@SuppressWarnings("unchecked")
	public SheetEntry(EntryList parent) {
		owner = parent;
		if (parent != null) {
			parent.items.add(this);
		}
	}

	public EntryList getOwner() {
		return owner;
	}

	public int getIndex() {
		return owner == null ? -1 : owner.items.indexOf(this);
	}

	public int getPosition() {
		return getIndex();
	}

	public void assign(SheetEntry other) {
	}
}
