package oz.layout.util;

import oz.ObjectList;

/** Collects the shapes a layout places, in order. */
public class ListBuilder {
	private final ObjectList list = new ObjectList(Object.class);

	public void add(Object o) {
		list.add(o);
	}

	public ObjectList build() {
		return list;
	}
}
