package oz.client.shape.chart;

/** The plot of a chart: all pieces, the axes, the legend and the titles. */
public class ChartPlot {
	public ChartSeries series = new ChartSeries();
	public AxisGroup axisGroup = new AxisGroup();
	public LabelList xAxis = new LabelList(), yLeftAxis = new LabelList(), yRightAxis = new LabelList(),
			zAxis = new LabelList(), legend = new LabelList(), titles = new LabelList(), rightTitles = new LabelList();

	public boolean isMultiAxis() {
		return axisGroup.axes.size() > 1;
	}
}
