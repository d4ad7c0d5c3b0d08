/*
 * A named node in a tree of groups whose child list is made lazily, so a leaf holds null until it
 * gets its first child.
 */
package oz.client.shape;

import oz.ObjectList;

/** A named node of the tree of shape groups. */
public class ShapeGroup {
	public final String name;
	public final int id, kind;
	private ObjectList children;

	public ShapeGroup(String name, int id, int kind) {
		this.name = name;
		this.id = id;
		this.kind = kind;
	}

	public void initialize() {
		children = new ObjectList(ShapeGroup.class);
	}

	public void addChild(ShapeGroup g) {
		if (children == null) initialize();
		children.add(g);
	}

	public void removeChild(ShapeGroup g) {
		if (children != null) children.remove(g);
	}

	public int getChildCount() {
		return children == null ? 0 : children.size();
	}

	/**
	 * Null until a child is added or initialize runs; getChildCount treats null as 0.
	 */
	public ObjectList getChildren() {
		return children;
	}
}
