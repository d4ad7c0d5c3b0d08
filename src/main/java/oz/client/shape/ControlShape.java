/*
 * Holds a form text control of type 82 whose behaviour all comes from FormInputShape; these
 * constructors only build one, read one from a page file or copy one.
 */
package oz.client.shape;

import common.io.CJDataInputStream;
import oz.Context;

/** A form text control (type 82) as a page file holds it. */
public class ControlShape extends FormInputShape {
	public ControlShape(Document parent) {
		super(parent);
		// Only this constructor sets type 82 here; the copy and stream constructors set no type
		// themselves.
		setShapeType(82);
	}

	public ControlShape(ControlShape other, Document parent) {
		super(other, parent);
	}

	public ControlShape(Document parent, CJDataInputStream in, int version) {
		this(parent, in, version, null);
	}

	public ControlShape(Document parent, CJDataInputStream in, int version, Context ctx) {
		super(parent, in, version, ctx);
	}

	@Override
	public ShapeNode copy(Document parent) {
		return new ControlShape(this, parent);
	}
}
