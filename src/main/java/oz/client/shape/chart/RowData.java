package oz.client.shape.chart;

/** The data of one chart row: its series, its item (category), its value and its tooltip. */
public class RowData {
	private final SeriesNameWriter seriesName, itemName;
	private final double value;
	private String tooltipText = "";

	public RowData(String seriesName, String itemName, double value) {
		this.seriesName = new SeriesNameWriter(seriesName);
		this.itemName = new SeriesNameWriter(itemName);
		this.value = value;
	}

	public SeriesNameWriter getSeriesName() {
		return seriesName;
	}

	public SeriesNameWriter getItemName() {
		return itemName;
	}

	public double getValue() {
		return value;
	}

	public String getTooltipText() {
		return tooltipText;
	}

	public void setTooltipText(String text) {
		tooltipText = text;
	}
}
