/*
 * Paints an ellipse inside the box it inherits from BoxShape. The new-shape and page-file
 * constructors tag it as type 24, and copy makes a new shape through the copy constructor under
 * the given parent.
 */
package oz.client.shape;

import common.io.CJDataInputStream;
import oz.Context;
import oz.client.font.ColorHex;

/**
 * An ellipse in its box: filled with BGCOLOR unless TRANSPARENT, outlined in FRAMECOLOR with
 * THICKNESS.
 */
public class CircleShape extends BoxShape {
	public CircleShape(Document parent) {
		super(parent);
		setShapeType(24);
	}

	public CircleShape(CircleShape other, Document parent) {
		super(other, parent);
	}

	public CircleShape(Document parent, CJDataInputStream in, int version) {
		this(parent, in, version, null);
	}

	public CircleShape(Document parent, CJDataInputStream in, int version, Context ctx) {
		super(parent, in, version, ctx);
		setShapeType(24);
	}

	@Override
	public ShapeNode copy(Document parent) {
		return new CircleShape(this, parent);
	}

	@Override
	public void draw(ColorHex g, double x, double y) {
		// Passing -1 as the fill leaves a TRANSPARENT ellipse unfilled, while its outline is still
		// drawn.
		g.drawOval(x, y, width, height, isTransparent() ? -1 : getBackgroundColor(), getBorderWidth(), getBorderColor());
	}
}
