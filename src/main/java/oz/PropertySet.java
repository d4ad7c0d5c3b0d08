package oz;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Map;
import java.util.TreeMap;

import common.io.CJDataInputStream;
import common.io.CJDataOutputStream;

/**
 * The int-keyed property set of a shape. A key missing here is looked up in the parent set, so
 * shapes can share defaults. Every write changes the set in place and returns it: the shape files
 * assign the result back (set = set.withString(k, v)) under several field names that all hold the
 * same set. The write methods come under the names the files use (put.., with.., set..).
 */
public class PropertySet {
	private static int nextId;

	/** The values of this set itself, without the parent's. */
	public final TreeMap<Integer, Object> values = new TreeMap<>();
	/** Option bits of the set; bit 0: a choice keeps its own text size in an export. */
	public int flags;
	private PropertySet parent;
	private int id;

	public PropertySet() {
		id = ++nextId;
	}

	public int getId() {
		return id;
	}

	public PropertySet getParent() {
		return parent;
	}

	public void setParent(PropertySet parent) {
		this.parent = parent;
	}

	/** A set with the same values and parent. */
	public PropertySet copy() {
		PropertySet p = new PropertySet();
		p.values.putAll(values);
		p.parent = parent;
		return p;
	}

	public boolean contains(int key) {
		return values.containsKey(key) || parent != null && parent.contains(key);
	}

	public boolean containsKey(int key) {
		return contains(key);
	}

	public boolean has(int key) {
		return contains(key);
	}

	public Object getObject(int key) {
		if (values.containsKey(key)) return values.get(key);
		return parent == null ? null : parent.getObject(key);
	}

	public String getString(int key) {
		Object o = getObject(key);
		return o == null ? "" : o.toString();
	}

	public int getInt(int key) {
		Object o = getObject(key);
		return o instanceof Number ? ((Number) o).intValue() : o instanceof Boolean ? ((Boolean) o ? 1 : 0) : 0;
	}

	public double getDouble(int key) {
		Object o = getObject(key);
		return o instanceof Number ? ((Number) o).doubleValue() : 0;
	}

	public boolean getBoolean(int key) {
		Object o = getObject(key);
		return o instanceof Boolean ? (Boolean) o : o instanceof Number && ((Number) o).intValue() != 0;
	}

	public int getColor(int key) {
		return getInt(key);
	}

	public int getRgb(int key) {
		return getInt(key);
	}

	public PropertySet with(int key, Object value) {
		values.put(key, value);
		return this;
	}

	public PropertySet put(int key, String value) {
		return with(key, value);
	}

	public PropertySet putString(int key, String value) {
		return with(key, value);
	}

	public PropertySet putInt(int key, int value) {
		return with(key, value);
	}

	public PropertySet putBoolean(int key, boolean value) {
		return with(key, value);
	}

	public PropertySet putDouble(int key, double value) {
		return with(key, value);
	}

	public PropertySet putColor(int key, int value) {
		return with(key, value);
	}

	public PropertySet withString(int key, String value) {
		return with(key, value);
	}

	public PropertySet withInt(int key, int value) {
		return with(key, value);
	}

	public PropertySet withBoolean(int key, boolean value) {
		return with(key, value);
	}

	public PropertySet withDouble(int key, double value) {
		return with(key, value);
	}

	public PropertySet withColor(int key, int value) {
		return with(key, value);
	}

	public PropertySet withRgb(int key, int value) {
		return with(key, value);
	}

	public PropertySet setDouble(int key, double value) {
		return with(key, value);
	}

	/**
	 * Writes the set: its id and its parent's id (-1: none) when withIds, then each key with a tag
	 * (S text, I int, D double, B boolean) and the value. Other values are not written.
	 */
	public void write(CJDataOutputStream out, boolean withIds) {
		try {
			if (withIds) {
				out.writeInt(id);
				out.writeInt(parent == null ? -1 : parent.id);
			}
			int n = 0;
			for (Object v : values.values())
				if (tag(v) != 0) n++;
			out.writeInt(n);
			for (Map.Entry<Integer, Object> e : values.entrySet()) {
				char t = tag(e.getValue());
				if (t == 0) continue;
				out.writeInt(e.getKey());
				out.writeByte(t);
				if (t == 'S') out.writeUTF((String) e.getValue());
				else if (t == 'I') out.writeInt((Integer) e.getValue());
				else if (t == 'D') out.writeDouble(((Number) e.getValue()).doubleValue());
				else out.writeBoolean((Boolean) e.getValue());
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	private static char tag(Object v) {
		return v instanceof String ? 'S' : v instanceof Integer ? 'I' : v instanceof Number ? 'D' : v instanceof Boolean ? 'B' : 0;
	}

	/** Reads a set written by write; parentId receives the parent's id (-1: none). */
	public static PropertySet read(CJDataInputStream in, CaretPosition parentId, boolean withIds) {
		try {
			PropertySet p = new PropertySet();
			parentId.value = -1;
			if (withIds) {
				p.id = in.readInt();
				parentId.value = in.readInt();
			}
			int n = in.readInt();
			for (int i = 0; i < n; i++) {
				int key = in.readInt();
				char t = (char) in.readByte();
				if (t == 'S') p.values.put(key, in.readUTF());
				else if (t == 'I') p.values.put(key, in.readInt());
				else if (t == 'D') p.values.put(key, in.readDouble());
				else p.values.put(key, in.readBoolean());
			}
			return p;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
