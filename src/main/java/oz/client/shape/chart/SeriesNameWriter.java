package oz.client.shape.chart;

import oz.StringHolder;

/** The name of a series or an item, handed out through a holder. */
public class SeriesNameWriter {
	final String name;

	public SeriesNameWriter(String name) {
		this.name = name;
	}

	public void writeTo(StringHolder h) {
		h.value = name;
	}
}
