/*
 * A TextShape subclass with no behaviour of its own beyond constructors; copy keeps the
 * ChartTitleShape type, and the three-argument stream constructor reads with a null context.
 */
package oz.client.shape;

import common.io.CJDataInputStream;
import oz.Context;

public class ChartTitleShape extends TextShape {
	public ChartTitleShape(Document parent) {
		super(parent);
	}

	public ChartTitleShape(ChartTitleShape other, Document parent) {
		super(other, parent);
	}

	public ChartTitleShape(Document parent, CJDataInputStream in, int version) {
		this(parent, in, version, null);
	}

	public ChartTitleShape(Document parent, CJDataInputStream in, int version, Context ctx) {
		super(parent, in, version, ctx);
	}

	@Override
	public ShapeNode copy(Document parent) {
		return new ChartTitleShape(this, parent);
	}
}
