package oz.client.shape;

/** A series of a plot and the axes it is drawn on. */
public class PlotSeries extends Shape2 {
	public Object xAxis, yAxis;

	public PlotSeries(PlotShape plot) {
		super(plot);
	}

	public PlotSeries(PlotSeries other, Document parent) {
		super(other, parent);
		xAxis = other.xAxis;
		yAxis = other.yAxis;
	}

	@Override
	public ShapeNode copy(Document parent) {
		return new PlotSeries(this, parent);
	}

	public void setXAxis(Object axis) {
		xAxis = axis;
	}

	public void setYAxis(Object axis) {
		yAxis = axis;
	}
}
