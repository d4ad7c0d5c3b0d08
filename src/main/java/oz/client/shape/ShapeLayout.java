package oz.client.shape;

import oz.Bounds;

/** Where a chart lays out its parts: the plot (the pie) and the legend. */
public class ShapeLayout {
	public Bounds plotArea, legendArea;

	public ShapeLayout(Bounds plotArea, Bounds legendArea) {
		this.plotArea = plotArea;
		this.legendArea = legendArea;
	}
}
