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

	/** The item is also a child, so it is copied onto the page and painted at its place. */
	public void addItem(TextShape item) {
		items.add(item);
		addChild(item);
	}

	/** The box's frame (FRAMECOLOR) around its shapes and items. */
	@Override
	public void draw(oz.client.font.ColorHex g, double x, double y) {
		g.drawBorder(1, x, y, width, height, 0.75, 0.75, 0.75, 0.75, attrColor("FRAMECOLOR", 0));
		super.draw(g, x, y);
	}
}
