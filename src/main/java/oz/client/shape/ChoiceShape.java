package oz.client.shape;

import common.io.CJDataInputStream;
import oz.Context;
import oz.client.font.ColorHex;
import oz.client.util.ShapePainter;

/**
 * A choice list (combo box) control; list style 2 drops down, 1 shows a list. Printed as its text
 * in a frame with a drop-down button.
 */
public class ChoiceShape extends FormInputShape {
	private int listStyle;

	public ChoiceShape(Document parent) {
		super(parent);
		setShapeType(60);
	}

	public ChoiceShape(ChoiceShape other, Document parent) {
		super(other, parent);
		listStyle = other.listStyle;
	}

	public ChoiceShape(Document parent, CJDataInputStream in, int version) {
		this(parent, in, version, null);
	}

	public ChoiceShape(Document parent, CJDataInputStream in, int version, Context ctx) {
		super(parent, in, version, ctx);
	}

	@Override
	public ShapeNode copy(Document parent) {
		return new ChoiceShape(this, parent);
	}

	public void setListStyle(int style) {
		listStyle = style;
	}

	@Override
	public void drawBorder(ColorHex g, double x, double y) {
		if (g.mode != 2 && g.mode != 3) return;
		g.fillRect(x, y, width, height, getBackgroundColor());
		drawText(g, x, y, getPaddingLeft(), getPaddingTop(), getPaddingRight() + 14, getPaddingBottom(), getForegroundColor());
		g.drawBorder(1, x, y, width, height, 0.75, 0.75, 0.75, 0.75, 0);
		if (listStyle == 2) ShapePainter.drawDropDownButton(null, g, x + width - 13, y + 1, 12, height - 2, true);
	}
}
