package oz.viewer.resource;

import oz.ObjectList;

/** The sub-types of a chart category: their names and their descriptions. */
public class SeriesData {
	private final ObjectList values = new ObjectList(String.class), labels = new ObjectList(String.class);

	public SeriesData(String[] values, String[] labels) {
		for (String v : values)
			this.values.add(v);
		for (String l : labels)
			this.labels.add(l);
	}

	public ObjectList getValues() {
		return values;
	}

	public ObjectList getLabels() {
		return labels;
	}
}
