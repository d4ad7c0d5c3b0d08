package oz.client.shape.chart;

import oz.ObjectList;

/** The pieces of a series (or of a whole plot), in drawing order. */
public class ChartSeries {
	private final ObjectList shapes = new ObjectList(TitleLabel.class);

	public ObjectList getShapes() {
		return shapes;
	}
}
