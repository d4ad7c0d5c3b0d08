package oz.client.shape;

import java.util.LinkedHashMap;

/** Attributes of a definition element kept by name, for the definition holders. */
class DefinitionAttributes extends LinkedHashMap<String, String> {
	public void setAttribute(String name, String value) {
		put(name, value);
	}

	public String getName() {
		String n = get("NAME");
		return n == null ? "" : n;
	}
}
