/*
 * Labels a chart: ChartShape.getLabel makes one per label type on first use, and ChartShape.draw
 * paints an instance of this class as its TEXT centred in bold.
 */
package oz.client.shape;

import common.io.CJDataInputStream;
import oz.Context;

/** A label of a chart or plot. */
public class ChartLabelShape extends ChartShape {
	public ChartLabelShape(Document parent) {
		super(parent);
	}

	public ChartLabelShape(ChartLabelShape other, Document parent) {
		super(other, parent);
	}

	public ChartLabelShape(Document parent, CJDataInputStream in, int version) {
		this(parent, in, version, null);
	}

	public ChartLabelShape(Document parent, CJDataInputStream in, int version, Context ctx) {
		super(parent, in, version, ctx);
	}

	@Override
	public ShapeNode copy(Document parent) {
		return new ChartLabelShape(this, parent);
	}

	/** 0 UTF-8, 1 ANSI (the DM_ENCODING attribute). */
	public int getDataMatrixEncoding() {
		// Without DM_ENCODING the encoding is 0; the number read is cast to int.
		return (int) attrNumber("DM_ENCODING", 0);
	}
}
