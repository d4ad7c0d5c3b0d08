package oz.viewer.util;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Named values collected for an event; build() gives a copy of what was put so far. The type
 * parameters only name what a caller keeps in it (keys are names).
 */
public class PropertyMap<K, V> {
	private final Map<String, Object> values = new LinkedHashMap<>();

	public void put(String key, Object value) {
		values.put(key, value);
	}

	/** asText: the flag is stored as "true"/"false" */
	public void putFlag(String key, Boolean value, boolean asText) {
		values.put(key, asText ? String.valueOf(value) : value);
	}

	public void setValue(String key, String value) {
		put(key, value);
	}

	/** The values as a map, the same as build(). */
	public Map<String, Object> serialize() {
		return build();
	}

	public Map<String, Object> build() {
		return new LinkedHashMap<>(values);
	}
}
