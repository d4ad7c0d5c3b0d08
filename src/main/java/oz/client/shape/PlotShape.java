/*
 * Collects a plot's parts as the definition is read: series, header and footer shapes, and top and
 * bottom labels go into public lists in the order they are added. The X and Y axes are attribute
 * sets made with the plot and handed out as Object.
 */
package oz.client.shape;

import oz.ObjectList;

/** A plot: its series on an X and a Y axis, header and footer shapes and top and bottom labels. */
public class PlotShape extends Document {
	public final ObjectList series = new ObjectList(PlotSeries.class), headers = new ObjectList(ShapeNode.class),
		footers = new ObjectList(ShapeNode.class), topLabels = new ObjectList(ChartLabelShape.class),
		bottomLabels = new ObjectList(ChartLabelShape.class);
	private final DefinitionAttributes xAxis = new DefinitionAttributes(), yAxis = new DefinitionAttributes();

	public PlotShape(Document parent) {
		super(parent);
	}

	/**
	 * Only the base shape state is copied; the copy's lists and axes start empty.
	 */
	public PlotShape(PlotShape other, Document parent) {
		super(other, parent);
	}

	@Override
	public ShapeNode copy(Document parent) {
		return new PlotShape(this, parent);
	}

	public Object getXAxis() {
		return xAxis;
	}

	public Object getYAxis() {
		return yAxis;
	}

	public void addSeries(PlotSeries s) {
		series.add(s);
	}

	public void addHeader(ShapeNode s) {
		headers.add(s);
	}

	public void addFooter(ShapeNode s) {
		footers.add(s);
	}

	public void addTopLabel(ChartLabelShape l) {
		topLabels.add(l);
	}

	public void addBottomLabel(ChartLabelShape l) {
		bottomLabels.add(l);
	}
}
