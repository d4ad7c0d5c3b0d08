/*
 * Builds charts directly through ChartRootShape.build and checks slice sizes, painting, hit tests
 * and the JavaScript command objects. The pie helper builds one flat series. The paint helper
 * fills the image with the graphics' default colour, which the assertions read as 0xFFFFFF, and
 * draws the root through ColorHex. The at and ring helpers turn an angle into a pixel at a fixed
 * fraction of the first slice's bounds, so a sample lands inside a chosen slice or ring. The
 * script test runs Rhino in a scope the root keeps and evaluates in that scope again later.
 */
package oz.client.shape.chart;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.ScriptableObject;

import oz.Bounds;
import oz.client.font.ColorHex;

class ChartRootShapeTest {
	static final String[] ITEMS = { "North", "South", "East", "West" };

	/** A flat pie of 40/25/20/15 in (0,0)-(200,200): the plot is a 152 wide circle around (76+8, 100). */
	static ChartRootShape pie() {
		ChartRootShape root = new ChartRootShape();
		root.build(ITEMS, new String[] { "2024" }, new double[][] { { 40, 25, 20, 15 } }, new Bounds(0, 0, 200, 200), 0, true);
		return root;
	}

	static BufferedImage paint(ChartRootShape root) {
		BufferedImage img = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.fillRect(0, 0, 200, 200);
		root.draw(new ColorHex(g, 2));
		return img;
	}

	/** The point at the angle (degrees, counter-clockwise from the right) at half the radius. */
	static int[] at(ChartRootShape root, double degrees) {
		// The first slice's bounds serve as the circle for every angle; a quarter of the width is
		// half the radius.
		Bounds b = ((ChartShape) root.plot.series.getShapes().get(0)).bounds;
		double a = Math.toRadians(degrees);
		// The y term is subtracted because image rows grow downward while the angle runs
		// counter-clockwise.
		return new int[] { (int) ((b.left + b.right) / 2. + b.getWidth() / 4. * Math.cos(a)),
				(int) ((b.top + b.bottom) / 2. - b.getHeight() / 4. * Math.sin(a)) };
	}

	@Test
	void slicesAreSizedByTheirShareAndPainted() {
		ChartRootShape root = pie();
		assertEquals(4, root.plot.series.getShapes().size());
		// from 90 counter-clockwise: North 90..234, South 234..324, East 324..396, West 396..450
		double[] mids = { 162, 279, 360, 423 };
		BufferedImage img = paint(root);
		for (int i = 0; i < 4; i++) {
			int[] p = at(root, mids[i]);
			// hitTest returns the slice itself for a point inside it.
			assertSame(root.plot.series.getShapes().get(i), ((ChartShape) root.plot.series.getShapes().get(i)).hitTest(p[0], p[1]));
			assertEquals(ChartRootShape.PALETTE[i], img.getRGB(p[0], p[1]) & 0xFFFFFF);
		}
		int[] p = at(root, 200);
		// 200 degrees lies in North's span of 90 to 234, so South's hitTest returns null.
		assertNull(((ChartShape) root.plot.series.getShapes().get(1)).hitTest(p[0], p[1]));
	}

	@Test
	void scriptChangesRowsAndSeriesThroughTheCommandObjects() {
		ChartRootShape root = new ChartRootShape();
		root.build(ITEMS, new String[] { "2024", "2025" }, new double[][] { { 40, 25, 20, 15 }, { 10, 30, 30, 30 } },
				new Bounds(0, 0, 200, 200), 2, false);
		Context cx = Context.enter();
		try {
			ScriptableObject scope = cx.initStandardObjects();
			root.setScope(scope);
			// setScope stores the scope on the root, so a later Context can evaluate in it with
			// chart still defined.
			ScriptableObject.putProperty(scope, "chart", root.toScriptable(true, scope));
			Object r = cx.evaluateString(scope, "var n = chart.GetShapeCount(); var s = chart.GetShape(5);"
					+ "chart.GetShape(0).SetVisible(false); chart.GetShape(1).SetColor('#102030');"
					+ "n + ',' + s.GetItemName() + ',' + s.GetDataValue() + ',' + s.GetParentShape().GetSeriesName() + ','"
					+ "+ s.GetParentShape().GetPieceCount() + ',' + s.GetType() + ',' + chart.GetLegendLabel(2).GetItemName()",
					"t", 1, null);
			// Pieces are numbered series by series, so piece 5 is the second item of series 2025:
			// South, with value 30 and four pieces in its series.
			assertEquals("8,South,30,2025,4,RowType,East", Context.toString(r));
		} finally {
			Context.exit();
		}
		BufferedImage img = paint(root);
		// ring samples at 0.43 of the size, which is 0.86 of the radius, near the outer edge.
		int[] north = ring(root, 162), south = ring(root, 279);
		assertEquals(0xFFFFFF, img.getRGB(north[0], north[1]) & 0xFFFFFF);
		assertEquals(0x102030, img.getRGB(south[0], south[1]) & 0xFFFFFF);
		// hiding the outer series (through a piece's parent) clears its whole ring
		Context cx2 = Context.enter();
		try {
			// A new Context is entered on the same thread and evaluates in the scope kept by the
			// root.
			cx2.evaluateString((ScriptableObject) root.getScope(), "chart.GetShape(2).GetParentShape().SetVisible(false)", "t", 1, null);
		} finally {
			Context.exit();
		}
		int[] east = ring(root, 360);
		// After the outer series is hidden, East's part of the outer ring paints as background
		// too.
		assertEquals(0xFFFFFF, paint(root).getRGB(east[0], east[1]) & 0xFFFFFF);
	}

	static int[] ring(ChartRootShape root, double degrees) {
		Bounds b = ((ChartShape) root.plot.series.getShapes().get(0)).bounds;
		double a = Math.toRadians(degrees);
		return new int[] { (int) ((b.left + b.right) / 2. + b.getWidth() * 0.43 * Math.cos(a)),
				(int) ((b.top + b.bottom) / 2. - b.getHeight() * 0.43 * Math.sin(a)) };
	}

	@Test
	void linkEventAreaIsParsedFromItsTokens() {
		ChartRootShape root = pie();
		RowShape row = (RowShape) ((ChartShape) root.plot.series.getShapes().get(0)).row;
		oz.client.shape.chart.cmd.RowTypeCmd cmd = new oz.client.shape.chart.cmd.RowTypeCmd(row);
		// The area text is split on commas, with surrounding spaces and letter case ignored; right
		// and Left together store 3 in values[2].
		cmd.jsFunction_SetLinkEvent("ev", "a", " right , Left", null);
		assertEquals(3, row.getLink(97).values[2]);
		cmd.jsFunction_SetLinkEvent("ev", "a", "Top", null);
		// Top alone stores 0 in values[2] and false in values[3].
		assertEquals(0, row.getLink(97).values[2]);
		assertEquals(false, row.getLink(97).values[3]);
	}
}
