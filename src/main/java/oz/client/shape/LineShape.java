package oz.client.shape;

import oz.client.font.ExportContext;
import oz.ObjectList;
import common.io.CJDataInputStream;
import oz.Context;
import oz.client.font.ColorHex;

/**
 * A line across its box, from the top left to the bottom right corner (a box of height 0 gives a
 * horizontal line), or from the bottom left to the top right with REVERSE. Drawn in FRAMECOLOR with
 * THICKNESS; LINESTYLE 1 dashes and 2 dots it.
 */
public class LineShape extends Shape2 {
	public LineShape(Document parent) {
		super(parent);
		setShapeType(25);
	}

	public LineShape(LineShape other, Document parent) {
		super(other, parent);
	}

	public LineShape(Document parent, CJDataInputStream in, int version) {
		this(parent, in, version, null);
	}

	public LineShape(Document parent, CJDataInputStream in, int version, Context ctx) {
		super(parent, in, version, ctx);
		setShapeType(25);
	}

	@Override
	public ShapeNode copy(Document parent) {
		return new LineShape(this, parent);
	}

	/** A level line is a rule (1): its left edge, length (offsetY) and thickness. */
	@Override
	public void collectText(ExportContext dc, ObjectList items) {
		if (height != 0) return;
		ShapeStyle s = new ShapeStyle(1);
		s.kind = (int) getY();
		s.offsetX = getX();
		s.offsetY = getWidth();
		s.lineWidth = attrNumber("THICKNESS", 1);
		items.add(s);
	}

	@Override
	public void draw(ColorHex g, double x, double y) {
		double w = attrNumber("THICKNESS", 1);
		int style = (int) attrNumber("LINESTYLE", 0);
		double dash = style == 1 ? 4 * w : style == 2 ? w : 0;
		boolean reverse = attrFlag("REVERSE", false);
		g.drawLine(x, reverse ? y + height : y, x + width, reverse ? y : y + height, w, dash, dash, attrColor("FRAMECOLOR", 0));
	}

	/** 1 horizontal, 2 vertical, 3 rising (REVERSE), 4 falling. */
	public int getDirection() {
		return height == 0 ? 1 : width == 0 ? 2 : attrFlag("REVERSE", false) ? 3 : 4;
	}

	public double getLineWidth() {
		return attrNumber("THICKNESS", 1);
	}

	public int getLineStyle() {
		return (int) attrNumber("LINESTYLE", 0);
	}

	public double getDashLength() {
		return getLineStyle() == 1 ? 4 * getLineWidth() : getLineStyle() == 2 ? getLineWidth() : 0;
	}

	public double getGapLength() {
		return getDashLength();
	}

	public int getLineColor() {
		return attrColor("FRAMECOLOR", 0);
	}
}
