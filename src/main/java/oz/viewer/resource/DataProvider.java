/*
 * Supplies fixed chart data: one category with key "0" named "Pie", and for it eight sub-type
 * names paired by position with their descriptions.
 */
package oz.viewer.resource;

import oz.ObjectList;

/** The chart categories the viewer draws (key = category number) and their sub-types. */
public class DataProvider {
	public ObjectList getKeys() {
		return new ObjectList(String.class, new Object[] { "0" });
	}

	public ObjectList getNames() {
		return new ObjectList(String.class, new Object[] { "Pie" });
	}

	/**
	 * The key is not read, so every key gets the same eight pie sub-types; a new list is built on
	 * each call.
	 */
	public SeriesData getSeriesData(String key) {
		return new SeriesData(
				new String[] { "Pie", "Pie 3-D", "Donut", "Donut 3-D", "Exploded pie", "Exploded pie 3-D",
						"Translucent donut", "Translucent donut 3-D" },
				new String[] { "Slices sized by each value's share of its series.", "The pie with depth.",
						"The pie with a hole; each series is a ring.", "The donut with depth.",
						"The slices pulled apart.", "The exploded pie with depth.", "The donut drawn translucent.",
						"The translucent donut with depth." });
	}
}
