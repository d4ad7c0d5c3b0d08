package oz.client.shape.chart;

/** The chart type number: category * 10 + sub-type. */
public class ChartFormat {
	public int getCategory(int type) {
		return type / 10;
	}

	public int getSubType(int type) {
		return type % 10;
	}

	public int getChartType(int category, int subType) {
		return category * 10 + subType;
	}
}
