/*
 * Base of a drawn chart piece. It keeps the piece's box, index, layout and shared style, plus a
 * colour and visibility copied from a row on each applyStyle call, so later row changes only show
 * after the next call. Scripts get the row's scriptable object, or null before any row is applied.
 * Subclasses supply drawing, hit testing, intersection and z order.
 */
package oz.client.shape.chart;

import org.mozilla.javascript.Scriptable;

import oz.Bounds;
import oz.client.PathPoint;
import oz.client.font.ColorHex;
import oz.client.shape.ShapeLayout;

/**
 * A drawn piece of a chart (a pie slice, a bar ...). It takes its colour and visibility from the
 * row it shows (applyStyle), and scripts reach it as that row.
 */
public abstract class ChartShape implements TitleLabel {
	protected final int id;
	protected Bounds bounds;
	protected int index;
	protected ShapeLayout layout;
	protected ChartStyle settings;
	public int color;
	private boolean visible = true;
	protected boolean selected;
	protected RowShapeBase row;
	private final LabelItem label = new LabelItem();

	public ChartShape(int id, Bounds bounds, int index, ShapeLayout layout, ChartStyle settings, int kind) {
		this.id = id;
		this.bounds = bounds;
		this.index = index;
		this.layout = layout;
		this.settings = settings;
	}

	public void applyStyle(RowShapeBase r) {
		row = r;
		// A 3-D row gives its fill colour. When that still equals the row's default and the parent
		// series was recoloured away from its default, the series colour wins instead.
		color = r instanceof RowR3DShape ? ((RowR3DShape) r).fillColor : r.color;
		if (color == r.defaultColor && r.getParentShape() instanceof ColumnShape) {
			ColumnShape series = (ColumnShape) r.getParentShape();
			if (series.color != series.defaultColor) color = series.color;
		}
		// a hidden series hides its rows' pieces too
		visible = r.isVisible() && !(r.getParentShape() instanceof RowShapeBase && !((RowShapeBase) r.getParentShape()).isVisible());
	}

	public void setSelected(boolean b) {
		selected = b;
	}

	public boolean isVisible() {
		return visible;
	}

	public LabelItem getLabelItem() {
		return label;
	}

	public void setLabel(String s) {
		label.setText(s);
	}

	public void translate(double dx, double dy) {
		bounds.offset(dx, dy);
	}

	/**
	 * Passing alpha -1 makes ChartPainter.paint stroke a thin outline instead of filling.
	 */
	protected void drawPolygonOutline(ColorHex p, PathPoint[] pts, int count, int color) {
		ChartPainter.drawPolygon(p.getGraphics2D(), pts, count, color);
	}

	public abstract void draw(ColorHex p);

	public abstract TitleLabel hitTest(double x, double y);

	public abstract boolean intersects(Bounds b);

	public abstract int getZOrder();

	public Scriptable toScriptable(boolean create, Object scope) {
		return row == null ? null : row.toScriptable(create, scope);
	}

	public int getLabelType() {
		return -1;
	}
}
