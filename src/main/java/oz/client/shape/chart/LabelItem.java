package oz.client.shape.chart;

/** The text shown next to a chart piece. */
public class LabelItem {
	private String text = "";

	public void setText(String text) {
		this.text = text == null ? "" : text;
	}

	public String getText() {
		return text;
	}
}
