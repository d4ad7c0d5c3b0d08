/*
 * build splits the area into a plot box and a legend strip. For each series it makes a ColumnShape
 * and a ring of DonutSlice pieces, with one RowShape (RowR3DShape when 3-D) per item, and adds
 * each slice to its row, its series and the whole plot. Rows of the first series alone go to the
 * legend. draw must follow build: it restyles and paints the slices in drawOrder, then draws the
 * value labels when showData was set, and finally the legend swatches.
 */
package oz.client.shape.chart;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.List;

import org.mozilla.javascript.Scriptable;

import oz.Bounds;
import oz.OZ;
import oz.client.font.ColorHex;
import oz.client.shape.ShapeLayout;
import oz.client.shape.chart.cmd.OZChartRootUnitCmd;

/**
 * The drawn chart: one ring of slices per series (the first outermost), one slice per item sized by
 * its share of the series total, the value labels and the legend. Sub-types: odd ones are 3-D,
 * 2/3/6/7 have a hole (donut), 6/7 are translucent, 4/5 pull the slices apart.
 */
public class ChartRootShape implements TitleLabel {
	/**
	 * Colours cycle modulo eight, so item 8 reuses the first colour; rows take them by item,
	 * columns by series.
	 */
	static final int[] PALETTE = { 0x4F81BD, 0xC0504D, 0x9BBB59, 0x8064A2, 0x4BACC6, 0xF79646, 0x2C4D75, 0x772C2A };
	public ChartPlot plot;
	private Object scope;
	final ChartStyle style = new ChartStyle();
	private ShapeLayout layout;
	/**
	 * Filled ring after ring by build; draw walks it for painting and labels, so its order decides
	 * which slices cover which.
	 */
	private final List<Piece> drawOrder = new ArrayList<>();
	private boolean showData;

	public Object getScope() {
		return scope;
	}

	public void setScope(Object scope) {
		this.scope = scope;
	}

	public ChartStyle getStyle() {
		return style;
	}

	/** Builds the plot in the area from values[series][item]. */
	public void build(String[] items, String[] series, double[][] values, Bounds area, int subType, boolean showData) {
		this.showData = showData;
		if (subType == 6 || subType == 7) style.setTransparent(true);
		plot = new ChartPlot();
		drawOrder.clear();
		boolean threeD = subType % 2 == 1, donut = subType == 2 || subType == 3 || subType == 6 || subType == 7;
		// Legend strip is 30% of the width, at most 100: a 200-wide area gives 60, a 500-wide one
		// gives 100.
		double legendW = Math.min(area.getWidth() * 0.3, 100);
		double pad = 0.08 * Math.min(area.getWidth() - legendW, area.getHeight());
		Bounds plotArea = new Bounds(area.left + pad, area.top + pad, area.right - legendW - pad, area.bottom - pad);
		layout = new ShapeLayout(plotArea, new Bounds(area.right - legendW, area.top, area.right, area.bottom));
		// A 3-D pie is squashed to 0.55 of its width, so the width may reach height/0.7 before the
		// height limits it: a 300x140 plot gives w 200, h 110, depth 24.
		double w = Math.min(plotArea.getWidth(), threeD ? plotArea.getHeight() / 0.7 : plotArea.getHeight());
		double h = threeD ? w * 0.55 : w, depth = threeD ? w * 0.12 : 0;
		// The centre is raised by half the depth so the dropped walls stay inside the plot box.
		double cx = (plotArea.left + plotArea.right) / 2., cy = (plotArea.top + plotArea.bottom - depth) / 2.;
		double hole = donut ? 0.45 : 0;
		int n = series.length;
		for (int k = 0; k < n; k++) {
			ColumnShape col = new ColumnShape(this, series[k]);
			col.color = col.defaultColor = PALETTE[k % PALETTE.length];
			// Rings split the radius between 1 and the hole: with hole 0.45 and two series, ring 0
			// runs from 1 to 0.725 and ring 1 from 0.725 to 0.45.
			double f = 1 - k * (1 - hole) / n, fi = 1 - (k + 1) * (1 - hole) / n;
			Bounds ring = new Bounds(cx - w * f / 2, cy - h * f / 2, cx + w * f / 2, cy + h * f / 2);
			double total = 0;
			// Negative values count as zero, both in the total and in each slice.
			for (double v : values[k])
				total += Math.max(v, 0);
			// Slices start at 90 degrees (the top); done holds the rounded end angle of the
			// previous slice.
			int start = 90, done = 0;
			double sum = 0;
			List<Piece> ringPieces = new ArrayList<>();
			for (int i = 0; i < items.length; i++) {
				double v = Math.max(values[k][i], 0);
				sum += v;
				// Rounding the running sum rather than each share keeps errors from adding up, so
				// the last slice ends exactly 360 degrees on: three equal values end at 120, 240
				// and 360. A zero total gives every slice a zero sweep.
				int end = total > 0 ? (int) Math.round(360 * sum / total) : 0;
				RowShape row = threeD ? new RowR3DShape(this, col, new RowData(series[k], items[i], values[k][i]))
						: new RowShape(this, col, new RowData(series[k], items[i], values[k][i]));
				row.color = row.defaultColor = PALETTE[i % PALETTE.length];
				if (row instanceof RowR3DShape) ((RowR3DShape) row).fillColor = row.color;
				// The id is the slice's position in the plot's list, and the hole ratio is 1 -
				// fi/f, e.g. 0.275 for ring 0 above.
				DonutSlice slice = new DonutSlice(plot.series.getShapes().size(), style,
						new Bounds(ring.left, ring.top, ring.right, ring.bottom), depth, start + done, end - done,
						1 - fi / f, 0, i, layout);
				slice.applyStyle(row);
				slice.setLabel(OZ.toText(values[k][i]));
				row.pieces.add(slice);
				col.series.getShapes().add(slice);
				plot.series.getShapes().add(slice);
				if (k == 0) plot.legend.getLabels().add(row);
				double mid = Math.toRadians(start + (done + end) / 2.);
				// Labels sit midway across the ring, e.g. 0.8625 for ring 0 above, or at 0.62 of
				// the radius for a slice without a hole.
				ringPieces.add(new Piece(slice, mid, fi == 0 ? 0.62 : (1 + fi / f) / 2));
				// Sub-types 4 and 5 move each row 5% of the size out along its middle angle; y is
				// negated because screen y grows downward.
				if (subType == 4 || subType == 5) row.offset(w * 0.05 * Math.cos(mid), -h * 0.05 * Math.sin(mid));
				done = end;
			}
			// back slices (near 90 degrees) first, so the front ones cover them
			ringPieces.sort((a, b) -> Double.compare(Math.sin(b.mid), Math.sin(a.mid)));
			drawOrder.addAll(ringPieces);
		}
	}

	public void draw(ColorHex p) {
		if (plot == null) return;
		for (Piece pc : drawOrder) {
			// Restyling before each paint makes row colour or visibility changes made after build
			// show up.
			pc.slice.applyStyle(pc.slice.row);
			pc.slice.draw(p);
		}
		Graphics2D g = p.getGraphics2D();
		Font font = new Font(Font.DIALOG, Font.PLAIN, 9);
		FontMetrics fm = g.getFontMetrics(font);
		g.setFont(font);
		if (showData) {
			for (Piece pc : drawOrder) {
				String t = pc.slice.getLabelItem().getText();
				if (!pc.slice.isVisible() || t.length() == 0) continue;
				Bounds b = pc.slice.bounds;
				double x = (b.left + b.right) / 2. + b.getWidth() / 2. * pc.radius * Math.cos(pc.mid);
				double y = (b.top + b.bottom) / 2. - b.getHeight() / 2. * pc.radius * Math.sin(pc.mid);
				g.setColor(Color.BLACK);
				// Centres the text on the point, using half the ascent to centre it vertically.
				g.drawString(t, (float) (x - fm.stringWidth(t) / 2.), (float) (y + fm.getAscent() / 2.));
			}
		}
		Bounds lg = layout.legendArea;
		double y = lg.top + 4;
		for (Object o : plot.legend.getLabels()) {
			RowShape row = (RowShape) o;
			// The swatch takes the row's own colour, not any series colour that applyStyle may
			// give its slices.
			g.setColor(new Color((row instanceof RowR3DShape ? ((RowR3DShape) row).fillColor : row.color) & 0xFFFFFF));
			g.fill(new java.awt.geom.Rectangle2D.Double(lg.left + 2, y, 8, 8));
			g.setColor(Color.BLACK);
			g.drawString(row.getData().getItemName().name, (float) (lg.left + 13), (float) (y + 8));
			// Entries are 12 pixels apart, each with an 8x8 swatch.
			y += 12;
		}
	}

	public Scriptable toScriptable(boolean create, Object scope) {
		return TitleLabel.wrap(OZChartRootUnitCmd.class, this, scope);
	}

	public int getLabelType() {
		return -1;
	}

	/** A slice with its middle angle (radians) and where its label sits (share of the radius). */
	private static class Piece {
		final DonutSlice slice;
		final double mid, radius;

		Piece(DonutSlice slice, double mid, double radius) {
			this.slice = slice;
			this.mid = mid;
			this.radius = radius;
		}
	}
}
