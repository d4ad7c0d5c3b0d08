package oz.client.util;

import oz.OZ;
import oz.client.font.ColorHex;
import oz.client.shape.ButtonShape;
import oz.client.shape.CheckBox;
import oz.client.shape.DateField;
import oz.client.shape.Field;
import oz.client.shape.FormInputShape;

/** The printed look of the form controls' marks: check boxes, radio marks, buttons and arrows. */
public class ShapePainter {
	private static final int GRAY = OZ.rgb(160, 160, 160), DARK = OZ.rgb(105, 105, 105), LIGHT = OZ.rgb(227, 227, 227),
		WHITE = OZ.rgb(255, 255, 255), FACE = OZ.rgb(240, 240, 240);

	/**
	 * A check box of the box's size at x, centred in the height h: white inside a frame in the
	 * border colour; when checked, filled with the fill colour and ticked in the text colour.
	 */
	public static void drawCheckBox(CheckBox box, ColorHex g, double x, double y, double h, boolean enabled) {
		double s = box.getBorderWidth();
		if (s <= 0) s = Math.min(h, 12);
		double top = y + (h - s) / 2;
		g.fillRect(x, top, s, s, WHITE);
		if (box.isChecked()) {
			g.fillRect(x, top, s, s, enabled ? box.getFillColor() : GRAY);
			tick(g, x, top, s, box.getTextColor());
		}
		g.drawBorder(1, x, top, s, s, 0.75, 0.75, 0.75, 0.75, enabled ? box.getBorderColor() : GRAY);
	}

	/** The same box in the look of a live form: a sunken frame. */
	public static void drawFormCheckBox(CheckBox box, ColorHex g, double x, double y, double h, boolean enabled) {
		drawCheckBox(box, g, x, y, h, enabled);
		double s = box.getBorderWidth() <= 0 ? Math.min(h, 12) : box.getBorderWidth();
		double top = y + (h - s) / 2;
		g.drawLine(x + 1, top + 1, x + s - 1, top + 1, 0.75, 0, 0, GRAY);
		g.drawLine(x + 1, top + 1, x + 1, top + s - 1, 0.75, 0, 0, GRAY);
	}

	private static void tick(ColorHex g, double x, double y, double s, int color) {
		g.drawLine(x + s * 0.2, y + s * 0.5, x + s * 0.42, y + s * 0.75, Math.max(s / 8, 1), 0, 0, color);
		g.drawLine(x + s * 0.42, y + s * 0.75, x + s * 0.8, y + s * 0.25, Math.max(s / 8, 1), 0, 0, color);
	}

	/** A radio mark with a frame: a circle the size of the font, dotted when selected. */
	public static void paintFramed(Field f, ColorHex g, double x, double y, double h, boolean enabled) {
		radio(f, g, x, y, h, enabled, f.getLineWidth() > 0 ? f.getLineWidth() : 0.75);
	}

	/** A radio mark drawn thin. */
	public static void paintPlain(Field f, ColorHex g, double x, double y, double h, boolean enabled) {
		radio(f, g, x, y, h, enabled, 0.75);
	}

	private static void radio(Field f, ColorHex g, double x, double y, double h, boolean enabled, double line) {
		double s = f.getFontSize();
		double top = y + (h - s) / 2;
		g.drawOval(x, top, s, s, WHITE, line, enabled ? f.getBorderColor() : GRAY);
		if (f.getEnabled()) g.drawOval(x + s * 0.28, top + s * 0.28, s * 0.44, s * 0.44, enabled ? f.getColor() : GRAY, 0, 0);
	}

	/** The raised face of a button in the box. */
	public static void drawLabel(FormInputShape b, ColorHex g, double x, double y, double w, double h) {
		g.fillRect(x, y, w, h, FACE);
		bevel(g, x, y, w, h);
	}

	/** The arrow of a drop-down at x in the box's height. */
	public static void paintText(ButtonShape b, ColorHex g, double x, double y, double w, double h, boolean enabled) {
		arrowButton(g, x, y, 12, h, enabled);
	}

	/** The drop-down button of a date field. */
	public static void drawDropDownButton(DateField d, ColorHex g, double x, double y, double w, double h, boolean enabled) {
		arrowButton(g, x, y, 12, h, enabled);
	}

	private static void arrowButton(ColorHex g, double x, double y, double w, double h, boolean enabled) {
		g.fillRect(x, y, w, h, FACE);
		bevel(g, x, y, w, h);
		double cx = x + w / 2, cy = y + h / 2;
		int c = enabled ? 0 : GRAY;
		for (int i = 0; i < 4; i++)
			g.drawLine(cx - 3 + i, cy - 1.5 + i, cx + 3 - i, cy - 1.5 + i, 1, 0, 0, c);
	}

	private static void bevel(ColorHex g, double x, double y, double w, double h) {
		g.drawLine(x, y, x + w, y, 0.75, 0, 0, WHITE);
		g.drawLine(x, y, x, y + h, 0.75, 0, 0, WHITE);
		g.drawLine(x, y + h, x + w, y + h, 0.75, 0, 0, DARK);
		g.drawLine(x + w, y, x + w, y + h, 0.75, 0, 0, DARK);
		g.drawLine(x + 1, y + h - 1, x + w - 1, y + h - 1, 0.75, 0, 0, LIGHT);
	}

	// The marks of the form-field images of an export: drawn at the top of the image, each gives
	// back where the mark sits in a field of height h

	public static double drawStyledMark(CheckBox box, ColorHex g, double x, double y, double h, boolean enabled, boolean checked) {
		double s = box.getBorderWidth() <= 0 ? Math.min(h, 12) : box.getBorderWidth();
		drawFormCheckBox(box, g, x, y, s, enabled);
		return y + (h - s) / 2;
	}

	public static double drawDefaultMark(CheckBox box, ColorHex g, double x, double y, double h, boolean enabled, boolean checked) {
		double s = box.getBorderWidth() <= 0 ? Math.min(h, 12) : box.getBorderWidth();
		drawCheckBox(box, g, x, y, s, enabled);
		return y + (h - s) / 2;
	}

	public static double drawStyledMark(Field f, ColorHex g, double x, double y, double h, boolean enabled, boolean checked) {
		paintFramed(f, g, x, y, f.getFontSize(), enabled);
		return y + (h - f.getFontSize()) / 2;
	}

	public static double drawDefaultMark(Field f, ColorHex g, double x, double y, double h, boolean enabled, boolean checked) {
		paintPlain(f, g, x, y, f.getFontSize(), enabled);
		return y + (h - f.getFontSize()) / 2;
	}

	/** The drop-down button of a combo or list: 14 wide, as the export lays it out. */
	public static void drawComboButton(FormInputShape b, ColorHex g, double x, double y, double w, double h, boolean enabled) {
		arrowButton(g, x, y, 14, h, enabled);
	}

	public static void drawListButton(FormInputShape b, ColorHex g, double x, double y, double w, double h, boolean enabled) {
		arrowButton(g, x, y, 14, h, enabled);
	}
}
