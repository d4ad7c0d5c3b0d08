package oz.client.shape.chart;

import oz.ObjectList;

/** The labels of an axis, the legend or the titles of a plot. */
public class LabelList {
	private final ObjectList labels = new ObjectList(TitleLabel.class);

	public ObjectList getLabels() {
		return labels;
	}
}
