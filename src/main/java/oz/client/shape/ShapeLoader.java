package oz.client.shape;

import oz.ByteCache;
import oz.client.event.EventResult;

/** Finds the loaded entry of a data-list path. */
public class ShapeLoader {
	/** The entry stored under the path, or an empty one at offset 0. */
	public static EventResult load(String path, ByteCache cache) {
		Object o = cache == null ? null : cache.get(path);
		return o instanceof EventResult ? (EventResult) o : new EventResult();
	}
}
