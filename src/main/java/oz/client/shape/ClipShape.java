package oz.client.shape;

import common.io.CJDataInputStream;
import oz.Context;

public class ClipShape extends Shape2 {
	public ClipShape(Document parent) {
		super(parent);
	}

	public ClipShape(ClipShape other, Document parent) {
		super(other, parent);
	}

	public ClipShape(Document parent, CJDataInputStream in, int version) {
		this(parent, in, version, null);
	}

	public ClipShape(Document parent, CJDataInputStream in, int version, Context ctx) {
		super(parent, in, version, ctx);
	}

	@Override
	public ShapeNode copy(Document parent) {
		return new ClipShape(this, parent);
	}

	// An arrow line: drawn like a line, with arrow heads at one end (1), the other (2) or both

	public int getDirection() {
		return height == 0 ? 1 : width == 0 ? 2 : attrFlag("REVERSE", false) ? 3 : 4;
	}

	public double getLineWidth() {
		return attrNumber("THICKNESS", 1);
	}

	public double getDashLength() {
		return attrNumber("LINESTYLE", 0) == 1 ? 4 * getLineWidth() : 0;
	}

	public double getGapLength() {
		return getDashLength();
	}

	public int getLineColor() {
		return attrColor("FRAMECOLOR", 0);
	}

	public int getArrowPosition() {
		return (int) attrNumber("ARROWPOSITION", 1);
	}

	public double getArrowSize() {
		return attrNumber("ARROWSIZE", 8);
	}

	public int getArrowStyle() {
		return (int) attrNumber("ARROWSTYLE", 1);
	}

	/** The part of the box that is shown, relative to the box: all of it. */
	public oz.Bounds getClipBounds() {
		return new oz.Bounds(0, 0, width, height);
	}
}
