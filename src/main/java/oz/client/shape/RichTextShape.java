/*
 * Styled text kept as a TextShape: every constructor hands straight to TextShape, and the
 * three-argument stream reader passes a null context. copy() keeps the RichTextShape type.
 */
package oz.client.shape;

import common.io.CJDataInputStream;
import oz.Context;

public class RichTextShape extends TextShape {
	public RichTextShape(Document parent) {
		super(parent);
	}

	public RichTextShape(RichTextShape other, Document parent) {
		super(other, parent);
	}

	public RichTextShape(Document parent, CJDataInputStream in, int version) {
		this(parent, in, version, null);
	}

	public RichTextShape(Document parent, CJDataInputStream in, int version, Context ctx) {
		super(parent, in, version, ctx);
	}

	@Override
	public ShapeNode copy(Document parent) {
		return new RichTextShape(this, parent);
	}
}
