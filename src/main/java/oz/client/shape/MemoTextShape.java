/*
 * A memo text shape that behaves as a TextShape; the three-argument stream constructor passes a
 * null Context on, and copy builds a new one through the copy constructor.
 */
package oz.client.shape;

import common.io.CJDataInputStream;
import oz.Context;

public class MemoTextShape extends TextShape {
	public MemoTextShape(Document parent) {
		super(parent);
	}

	public MemoTextShape(MemoTextShape other, Document parent) {
		super(other, parent);
	}

	public MemoTextShape(Document parent, CJDataInputStream in, int version) {
		this(parent, in, version, null);
	}

	public MemoTextShape(Document parent, CJDataInputStream in, int version, Context ctx) {
		super(parent, in, version, ctx);
	}

	@Override
	public ShapeNode copy(Document parent) {
		return new MemoTextShape(this, parent);
	}
}
