package oz.client.shape;

import java.util.HashMap;

/** A shape grouping bands by name. */
public class GroupShape {
	public Bands bands;

	public static class Bands extends HashMap<String, GroupBand> {
		public GroupBand find(String name) {
			return get(name);
		}
	}
}
