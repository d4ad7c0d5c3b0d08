/*
 * A TextShape subclass that adds only its constructors and copy; copy returns a ChartLegendShape,
 * and the stream constructor without a context passes null.
 */
package oz.client.shape;

import common.io.CJDataInputStream;
import oz.Context;

public class ChartLegendShape extends TextShape {
	public ChartLegendShape(Document parent) {
		super(parent);
	}

	public ChartLegendShape(ChartLegendShape other, Document parent) {
		super(other, parent);
	}

	public ChartLegendShape(Document parent, CJDataInputStream in, int version) {
		this(parent, in, version, null);
	}

	public ChartLegendShape(Document parent, CJDataInputStream in, int version, Context ctx) {
		super(parent, in, version, ctx);
	}

	@Override
	public ShapeNode copy(Document parent) {
		return new ChartLegendShape(this, parent);
	}
}
