package oz.client.shape.chart;

/** The chart attributes of a report's definition, as the chart was read. */
public class ChartAttributes {
	private final Object showData;

	public ChartAttributes(Object showData) {
		this.showData = showData;
	}

	public Object getShowData() {
		return showData;
	}
}
