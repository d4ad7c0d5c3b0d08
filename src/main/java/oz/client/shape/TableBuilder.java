package oz.client.shape;

import oz.IntTreeMap;
import oz.MapEntry;

/**
 * Collects the cells of a table while it is parsed, with their edges as keys of the line maps; the
 * values become grid indices when the table ends.
 */
public class TableBuilder extends Document {
	public final Lines rowLines = new Lines(), columnLines = new Lines(), bottomLines = new Lines(), rightLines = new Lines();
	public boolean autoSize;

	public TableBuilder(Document parent) {
		super(parent);
	}

	/** A map of line positions; find gives the entry of a position, or null. */
	public static class Lines extends IntTreeMap {
		public MapEntry find(int key) {
			return containsKey(key) ? new MapEntry(key, get(key)) : null;
		}
	}

	/** The cells stay children of their container; the builder only lists them. */
	@Override
	public void addChild(ShapeNode child) {
		children.add(child);
	}
}
