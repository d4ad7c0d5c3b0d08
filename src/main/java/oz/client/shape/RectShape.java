package oz.client.shape;

/**
 * A rectangle of the definition; RADIUS rounds its corners. It paints as a RoundedBox.
 */
public class RectShape extends RoundedBox {
	public RectShape(Document parent) {
		super(parent);
	}

	public RectShape(RectShape other, Document parent) {
		super(other, parent);
	}

	@Override
	public ShapeNode copy(Document parent) {
		return new RectShape(this, parent);
	}

	@Override
	public void setAttribute(String attr, String value) {
		super.setAttribute(attr, value);
		if (attr.equals("RADIUS")) setCornerRadius(attrNumber("RADIUS", 0));
	}
}
