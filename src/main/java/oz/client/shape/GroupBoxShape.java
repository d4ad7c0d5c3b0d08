package oz.client.shape;

import oz.ObjectList;

/** A group box: its shapes and its listed items. */
public class GroupBoxShape extends Document {
	public final ObjectList items = new ObjectList(TextShape.class);

	public GroupBoxShape(Document parent) {
		super(parent);
	}

	public GroupBoxShape(GroupBoxShape other, Document parent) {
		super(other, parent);
	}

	@Override
	public ShapeNode copy(Document parent) {
		return new GroupBoxShape(this, parent);
	}

	public void addItem(TextShape item) {
		items.add(item);
	}
}
