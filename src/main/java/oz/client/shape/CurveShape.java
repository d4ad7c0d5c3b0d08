/*
 * Holds a curve of type 34 with an orientation number that is only stored: the copy constructor
 * carries it over and setOrientation changes it.
 */
package oz.client.shape;

import common.io.CJDataInputStream;
import oz.Context;

/** A curve (type 34) and its orientation. */
public class CurveShape extends Shape2 {
	/**
	 * Starts at 0 and is not read by the stream constructors here, so it changes only through
	 * setOrientation or a copy.
	 */
	private int orientation;

	public CurveShape(Document parent) {
		super(parent);
		setShapeType(34);
	}

	public CurveShape(CurveShape other, Document parent) {
		super(other, parent);
		orientation = other.orientation;
	}

	public CurveShape(Document parent, CJDataInputStream in, int version) {
		this(parent, in, version, null);
	}

	public CurveShape(Document parent, CJDataInputStream in, int version, Context ctx) {
		super(parent, in, version, ctx);
		setShapeType(34);
	}

	@Override
	public ShapeNode copy(Document parent) {
		return new CurveShape(this, parent);
	}

	public void setOrientation(int orientation) {
		this.orientation = orientation;
	}
}
