package oz.client.shape;

import oz.client.event.RowPool;
import oz.client.font.ColorHex;
import oz.layout.util.ListBuilder;
import oz.viewer.layout.PageLayout;

/**
 * A container that places its children itself (a layout container): its page layout and the
 * container it is nested in.
 */
public class ContainerShape extends Document {
	protected PageLayout pageLayout;

	public ContainerShape(Document parent) {
		super(parent);
	}

	public ContainerShape(ContainerShape other, Document parent) {
		super(other, parent);
		pageLayout = other.pageLayout;
	}

	@Override
	public ShapeNode copy(Document parent) {
		return new ContainerShape(this, parent);
	}

	public void setPageLayout(PageLayout layout, int index) {
		pageLayout = layout;
	}

	public void setAnchorStyle(int type) {
		setShapeType(type);
	}

	/** The layout container this one is nested in, or null. */
	public ContainerShape getParentContainer() {
		for (Document d = parent; d != null; d = d.parent)
			if (d instanceof ContainerShape) return (ContainerShape) d;
		return null;
	}

	/**
	 * Places the children one below the other from the insets, adding each to the list; gives the
	 * height used.
	 */
	public int layoutShapes(ColorHex g, RowPool pool, int xInset, int yInset, int insetRight, ListBuilder list,
			String sortField, String sortDirection) {
		double y = yInset;
		for (int i = 0; i < children.size(); i++) {
			ShapeNode s = (ShapeNode) children.get(i);
			s.setX(xInset);
			s.setY(y);
			y += s.getHeight();
			list.add(s);
		}
		return (int) Math.ceil(y);
	}

	/** A container has no frame of its own: what it shows are its children (draw). */
	public void paintBorder(ColorHex g, double x, double y) {
	}
}
