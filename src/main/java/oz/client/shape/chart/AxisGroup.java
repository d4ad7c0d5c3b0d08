package oz.client.shape.chart;

import java.util.Vector;

/** The axes of a plot with more than one axis set (AxisEntry each; slots may be null). */
public class AxisGroup {
	public Vector axes = new Vector();
}
