/*
 * Describes a box whose paint values come from its attributes, each with a default when absent;
 * the fill and line accessors return the same values as the background and border ones.
 */
package oz.client.shape;

import common.io.CJDataInputStream;
import common.io.CJDataOutputStream;
import oz.Context;

/**
 * A box: a rectangle filled with BGCOLOR unless TRANSPARENT, framed in FRAMECOLOR with THICKNESS.
 */
public class BoxShape extends Shape2 {
	public BoxShape(Document parent) {
		super(parent);
	}

	public BoxShape(BoxShape other, Document parent) {
		super(other, parent);
	}

	public BoxShape(Document parent, CJDataInputStream in, int version, Context ctx) {
		super(parent, in, version, ctx);
	}

	@Override
	public ShapeNode copy(Document parent) {
		return new BoxShape(this, parent);
	}

	/**
	 * The default passed for TRANSPARENT is true exactly when no BGCOLOR key is present, so a box
	 * given only a background colour is filled.
	 */
	public boolean isTransparent() {
		return attrFlag("TRANSPARENT", !attrs.containsKey("BGCOLOR"));
	}

	public int getBackgroundColor() {
		return attrColor("BGCOLOR", 0xFFFFFF);
	}

	public int getBorderColor() {
		return attrColor("FRAMECOLOR", 0);
	}

	public double getBorderWidth() {
		return attrNumber("THICKNESS", 1);
	}

	public int getFillColor() {
		return getBackgroundColor();
	}

	public int getLineColor() {
		return getBorderColor();
	}

	public double getLineWidth() {
		return getBorderWidth();
	}
}
