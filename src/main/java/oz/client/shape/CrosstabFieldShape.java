/*
 * A crosstab field cell that reads and paints exactly as a TextShape; copy goes through the copy
 * constructor so the new cell sits under the given parent.
 */
package oz.client.shape;

import common.io.CJDataInputStream;
import oz.Context;

/** A field cell of a crosstab. */
public class CrosstabFieldShape extends TextShape {
	public CrosstabFieldShape(Document parent) {
		super(parent);
	}

	public CrosstabFieldShape(CrosstabFieldShape other, Document parent) {
		super(other, parent);
	}

	public CrosstabFieldShape(Document parent, CJDataInputStream in, int version, Context ctx) {
		super(parent, in, version, ctx);
	}

	@Override
	public ShapeNode copy(Document parent) {
		return new CrosstabFieldShape(this, parent);
	}
}
