/*
 * An ellipse shape that adds nothing to CircleShape except copy(), so a copy stays an OvalShape.
 */
package oz.client.shape;

/** An ellipse of the definition. */
public class OvalShape extends CircleShape {
	public OvalShape(Document parent) {
		super(parent);
	}

	public OvalShape(OvalShape other, Document parent) {
		super(other, parent);
	}

	@Override
	public ShapeNode copy(Document parent) {
		return new OvalShape(this, parent);
	}
}
