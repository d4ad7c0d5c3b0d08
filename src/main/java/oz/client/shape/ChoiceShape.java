package oz.client.shape;

import common.io.CJDataInputStream;
import oz.Context;
import oz.OZ;
import oz.ObjectList;
import oz.cframework.cp.io.Environment;
import oz.client.font.ColorHex;
import oz.client.util.ShapePainter;
import oz.text.DelimitedParser;

/**
 * A choice list (combo box) control; list style 2 drops down, 1 shows a list. Printed as its chosen
 * item in a frame with a drop-down button.
 */
public class ChoiceShape extends FormInputShape {
	private int listStyle, selected; // the first item is chosen until another is

	public ChoiceShape(Document parent) {
		super(parent);
		setShapeType(55);
	}

	public ChoiceShape(ChoiceShape other, Document parent) {
		super(other, parent);
		listStyle = other.listStyle;
		selected = other.selected;
	}

	public ChoiceShape(Document parent, CJDataInputStream in, int version) {
		this(parent, in, version, null);
	}

	public ChoiceShape(Document parent, CJDataInputStream in, int version, Context ctx) {
		super(parent, in, version, ctx);
		if (ctx != null) return;
		try {
			listStyle = in.readInt();
			selected = in.readInt();
		} catch (java.io.IOException e) {
			throw new java.io.UncheckedIOException(e);
		}
	}

	@Override
	public void write(common.io.CJDataOutputStream out, int version) {
		super.write(out, version);
		try {
			out.writeInt(listStyle);
			out.writeInt(selected);
		} catch (java.io.IOException e) {
			throw new java.io.UncheckedIOException(e);
		}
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

	// The list as its combo box reads it: one item per line, or in form mode comma separated (quotes
	// allowed), blank items left out

	private String[] items() {
		if (!Environment.s_beForm) return getText().split("\n");
		java.util.List<String> items = new java.util.ArrayList<>();
		DelimitedParser parser = new DelimitedParser(getText());
		parser.setQuoted(true);
		for (ObjectList parts = new ObjectList(String.class); parser.nextRecord(parts); parts.setSize(0))
			if (!OZ.isBlank((String) parts.get(0))) items.add((String) parts.get(0));
		return items.toArray(new String[0]);
	}

	/** The position of the chosen item, or -1. */
	public int getSelectedIndex() {
		return selected;
	}

	/** Chooses the item; a change fires the value-changed event. */
	public void selectIndex(int index, boolean notify) {
		if (index < 0 || index >= items().length || index == selected)
			return;
		selected = index;
		fireValueChanged(notify);
	}

	/** 1: laid out right to left. */
	public int getMode() {
		return (int) attrNumber("MODE", 0);
	}

	/** The number of rows the open list shows (0: all). */
	public int getWidthUnits() {
		return (int) attrNumber("ROWS", 0);
	}

	/** The form data: the chosen item ("" with none, or no items). */
	@Override
	public void appendAttributes(oz.client.util.CJOZAttributeList list, int version) {
		list.putN(getVersionedName(version), getItemText());
	}

	/** The text of the chosen item, as the shape shows it ("" with none, or no items). */
	public String getItemText() {
		String[] items = items();
		return selected < 0 || selected >= items.length ? "" : items[selected];
	}

	/** What the shape shows (drawn, and written as text): the chosen item, not the item list. */
	@Override
	public String getMaskedText(ColorHex g) {
		return getItemText();
	}
}
