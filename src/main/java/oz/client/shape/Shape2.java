package oz.client.shape;

import common.io.CJDataInputStream;
import oz.Context;
import oz.ObjectList;
import oz.client.font.ExportContext;

/**
 * The name the parser and several shape files give the shape base: the same thing as ShapeNode.
 * Every concrete shape is a Shape2, so copy() may be declared with either name.
 */
public class Shape2 extends ShapeNode {
	/** Adds the shape's text items (ShapeStyle) for the text export; a plain shape has none. */
	public void collectText(ExportContext dc, ObjectList items) {
	}

	public Shape2(Document parent) {
		super(parent);
	}

	public Shape2(ShapeNode other, Document parent) {
		super(other, parent);
	}

	public Shape2(Document parent, CJDataInputStream in, int version, Context ctx) {
		super(parent, in, version, ctx);
	}

	public boolean isTransparent() {
		return attrFlag("TRANSPARENT", !attrs.containsKey("BGCOLOR"));
	}

	public int getFillColor() {
		return attrColor("BGCOLOR", 0xFFFFFF);
	}

	/** The kind of band the shape was laid out from (header, footer ...). */
	public int getZoneType() {
		return ownerType;
	}
}
