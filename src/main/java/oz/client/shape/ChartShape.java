package oz.client.shape;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.MultipleGradientPaint;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.SwingUtilities;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.ScriptRuntime;

import common.io.CJDataInputStream;
import oz.Bounds;
import oz.client.event.DataSet;
import oz.client.font.ColorHex;
import oz.client.shape.chart.ChartAttributes;
import oz.client.shape.chart.ChartFormat;
import oz.client.shape.chart.ChartRootShape;
import oz.runtime.script.ScriptEngine;

/** A chart: its options by name and its labels by label type. */
public class ChartShape extends TextShape {
	public final ShapeOwner.Values options = new ShapeOwner.Values();
	private final Map<Integer, ChartLabelShape> labels = new TreeMap<>();

	public ChartShape(Document parent) {
		super(parent);
	}

	public ChartShape(ChartShape other, Document parent) {
		super(other, parent);
		options.putAll(other.options);
		for (Map.Entry<Integer, ChartLabelShape> e : other.labels.entrySet())
			labels.put(e.getKey(), (ChartLabelShape) e.getValue().copy(parent));
	}

	public ChartShape(Document parent, CJDataInputStream in, int version, oz.Context ctx) {
		super(parent, in, version, ctx);
	}

	@Override
	public ShapeNode copy(Document parent) {
		return new ChartShape(this, parent);
	}

	/** The label of the type, made on first use. */
	public ChartLabelShape getLabel(int type) {
		return labels.computeIfAbsent(type, t -> new ChartLabelShape(parent));
	}

	// The drawn chart (oz.client.shape.chart), built from the data set on first paint. The chart
	// attributes: ODINAME and DATASOURCENAME name the data set, ITEMFIELD the field of the slice names,
	// VALUEFIELDS the fields of the series (comma-separated); STYLE is the chart type.

	private ChartRootShape root;
	private boolean selected;
	private static final String[] TYPE_NAMES = { "Pie", "Pie3D", "Donut", "Donut3D", "ExplodedPie", "ExplodedPie3D",
			"TransparentDonut", "TransparentDonut3D", "Pie", "Pie" };

	public ChartShape getShape() {
		return this;
	}

	public ChartShape getComponent() {
		return this;
	}

	public ChartAttributes getAttributes() {
		return new ChartAttributes(getAttribute("SHOWDATA"));
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean b) {
		selected = b;
	}

	public int getChartType() {
		return (int) attrNumber("STYLE", 0);
	}

	public void setChartType(int type) {
		setAttribute("STYLE", String.valueOf(type));
		refresh();
	}

	public String getChartTypeName(int type) {
		return TYPE_NAMES[new ChartFormat().getSubType(type)];
	}

	public boolean isShowData() {
		return attrFlag("SHOWDATA", false);
	}

	public void setShowData(boolean b) {
		setAttribute("SHOWDATA", String.valueOf(b));
		refresh();
	}

	/** "Transparent": the chart area is not filled. */
	public boolean isFillSelected() {
		return attrFlag("TRANSPARENT", true);
	}

	public void setFillSelected(boolean b) {
		setAttribute("TRANSPARENT", String.valueOf(b));
	}

	public int getFillColor() {
		return attrColor("BACKCOLOR", 0xFFFFFF);
	}

	public void setFillColor(int color) {
		setAttribute("BACKCOLOR", ColorHex.toHex(color));
	}

	public int getFillAlpha() {
		return (int) attrNumber("BACKGROUNDALPHA", 255);
	}

	public void setFillAlpha(int alpha) {
		setAttribute("BACKGROUNDALPHA", String.valueOf(alpha));
	}

	public boolean isGradientEnabled() {
		return attrFlag("USEGRADIENT", false);
	}

	public void setGradientEnabled(boolean b) {
		setAttribute("USEGRADIENT", String.valueOf(b));
	}

	public int getGradientColor() {
		return attrColor("GRADIENTCOLOR", 0xFFFFFF);
	}

	public void setGradientColor(int color) {
		setAttribute("GRADIENTCOLOR", ColorHex.toHex(color));
	}

	/** 1 top-bottom, 2 left-right, 3/4 the diagonals; +4 through the centre; +65536 reversed. */
	public int getGradientType() {
		return (int) attrNumber("GRADIENTTYPE", 0);
	}

	public void setGradientType(int type) {
		setAttribute("GRADIENTTYPE", String.valueOf(type));
	}

	/** The chart is built again from its data on the next paint. */
	@Override
	public void refresh() {
		root = null;
	}

	@Override
	public void draw(ColorHex g, double x, double y) {
		Graphics2D g2 = g.getGraphics2D();
		AffineTransform t = g2.getTransform();
		g2.translate(x, y);
		try {
			if (!isFillSelected()) fillArea(g2, width, height);
			if (this instanceof ChartLabelShape) {
				// a label: its TEXT centred in its box
				String s = getAttribute("TEXT").toString();
				g2.setFont(g2.getFont().deriveFont(java.awt.Font.BOLD, 11f));
				g2.setColor(Color.BLACK);
				g2.drawString(s, (float) (width - g2.getFontMetrics().stringWidth(s)) / 2, (float) (height + 9) / 2);
				return;
			}
			double top = 0;
			ChartLabelShape title = labels.get(0);
			if (title != null && title.getAttribute("TEXT").toString().length() > 0) {
				title.setWidth(width);
				title.setHeight(top = 18);
				title.draw(g, 0, 0);
			}
			if (root == null && (root = build(new Bounds(0, top, width, height))) != null) postChartBuild();
			if (root != null) root.draw(g);
		} finally {
			g2.setTransform(t);
		}
	}

	/** Fills the box (0, 0, w, h) with the fill colour, or the gradient, at the fill alpha. */
	private void fillArea(Graphics2D g, double width, double height) {
		Color c1 = new Color(getFillColor() & 0xFFFFFF), c2 = new Color(getGradientColor() & 0xFFFFFF);
		java.awt.Paint old = g.getPaint();
		java.awt.Composite oc = g.getComposite();
		g.setComposite(java.awt.AlphaComposite.getInstance(java.awt.AlphaComposite.SRC_OVER,
				Math.max(0, Math.min(getFillAlpha(), 255)) / 255f));
		int type = getGradientType();
		if (isGradientEnabled() && type % 65536 > 0) {
			int dir = (type % 65536 - 1) % 4;
			double[][] ends = { { 0, 0, 0, height }, { 0, 0, width, 0 }, { 0, height, width, 0 }, { 0, 0, width, height } };
			double[] e = ends[dir];
			Point2D p1 = new Point2D.Double(e[0], e[1]), p2 = new Point2D.Double(e[2], e[3]);
			if (type >= 65536) {
				Point2D p = p1;
				p1 = p2;
				p2 = p;
			}
			if (type % 65536 > 4) g.setPaint(new java.awt.LinearGradientPaint(p1, p2, new float[] { 0, 0.5f, 1 },
					new Color[] { c1, c2, c1 }, MultipleGradientPaint.CycleMethod.NO_CYCLE));
			else g.setPaint(new GradientPaint(p1, c1, p2, c2));
		} else g.setPaint(c1);
		g.fill(new Rectangle2D.Double(0, 0, width, height));
		g.setPaint(old);
		g.setComposite(oc);
	}

	/** The chart of the data set's rows in the area, or null while the data set is not there. */
	private ChartRootShape build(Bounds area) {
		DataSet data = Flags.getDataSet(attr("ODINAME", ""), attr("DATASOURCENAME", ""));
		String[] fields = attr("VALUEFIELDS", "").split(",");
		if (data == null || fields[0].trim().length() == 0) return null;
		int item = data.getField(attr("ITEMFIELD", "").trim()), n = data.getRowCount();
		String[] items = new String[n];
		double[][] values = new double[fields.length][n];
		for (int r = 0; r < n; r++) {
			items[r] = item < 0 ? String.valueOf(r + 1) : data.getString(r, item);
			for (int k = 0; k < fields.length; k++)
				values[k][r] = data.getDouble(r, data.getField(fields[k].trim()));
		}
		ChartRootShape chart = new ChartRootShape();
		chart.getStyle().setTransparent(attrFlag("barTransparent", false) || "true".equals(options.get("barTransparent")));
		chart.build(items, fields, values, area, new ChartFormat().getSubType(getChartType()), isShowData());
		return chart;
	}

	/** Runs the chart's OnPostChartBuild script (key 2229765) with This = the chart's script object. */
	private void postChartBuild() {
		if (!eventHandlers.has(2229765) || document == null) return;
		ScriptEngine engine = document.getScriptEngine();
		engine.load(document);
		root.setScope(engine.scope);
		engine.run(new ScriptInputTask(this, new oz.script.engine.ZSEScriptContext(engine), eventHandlers.getString(2229765), 2229765));
	}

	/** The chart's script object (OZChartRootUnitCmd); the view is repainted after the running script. */
	@Override
	public Object toScriptObject(boolean create) {
		if (root == null) return null;
		Context cx = Context.getCurrentContext();
		if (cx != null && ScriptRuntime.hasTopCall(cx)) root.setScope(ScriptRuntime.getTopCallScope(cx));
		Object scope = root.getScope();
		if (document != null && document.getViewer() != null)
			SwingUtilities.invokeLater(() -> document.getViewer().repaint());
		return root.toScriptable(create, scope);
	}
}
