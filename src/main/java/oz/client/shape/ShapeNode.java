package oz.client.shape;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.LinkedHashMap;
import java.util.Map;

import common.io.CJDataInputStream;
import common.io.CJDataOutputStream;
import oz.Bounds;
import oz.CaretPosition;
import oz.Context;
import oz.DoubleMap;
import oz.OZ;
import oz.ObjectList;
import oz.PropertySet;
import oz.client.font.ColorHex;

/**
 * The base of every shape: geometry, name, type codes, the definition's attributes and the int-keyed
 * property set. The shape files reach that one property set under four field names (properties,
 * props, attributes, eventHandlers); all four hold the same object, which is updated in place.
 */
public class ShapeNode {
	public PropertySet properties, props, attributes, eventHandlers;
	public Document parent;
	public ShapeOwner document;
	/** The report, as the bands and fields name it: the same object as document. */
	public ShapeOwner report;
	public double left, top, width, height;
	protected int shapeType, ownerType;
	protected String name = "", fullName = "";
	/** The attributes of the definition element, by name, in document order. */
	protected Map<String, String> attrs = new LinkedHashMap<>();

	public ShapeNode(Document parent) {
		this.parent = parent;
		if (parent != null) document = report = parent.document;
		setProperties(new PropertySet());
	}

	public ShapeNode(ShapeNode other, Document parent) {
		this(parent);
		left = other.left;
		top = other.top;
		width = other.width;
		height = other.height;
		shapeType = other.shapeType;
		ownerType = other.ownerType;
		name = other.name;
		fullName = other.fullName;
		attrs.putAll(other.attrs);
		setProperties(other.properties.copy());
	}

	public ShapeNode(Document parent, CJDataInputStream in, int version, Context ctx) {
		this(parent);
		try {
			name = in.readUTF();
			left = in.readDouble();
			top = in.readDouble();
			width = in.readDouble();
			height = in.readDouble();
			if (ctx == null) {
				setProperties(readProperties(in, version, new CaretPosition(0), false));
				fullName = in.readUTF();
				shapeType = in.readInt();
				ownerType = in.readInt();
				for (int n = in.readInt(); n > 0; n--)
					attrs.put(in.readUTF(), in.readString());
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	protected void setProperties(PropertySet set) {
		properties = props = attributes = eventHandlers = set;
	}

	public ShapeNode copy(Document parent) {
		return new ShapeNode(this, parent);
	}

	// Geometry

	public double getX() {
		return left;
	}

	public double getY() {
		return top;
	}

	public double getLeft() {
		return left;
	}

	public double getTop() {
		return top;
	}

	public double getWidth() {
		return width;
	}

	public double getHeight() {
		return height;
	}

	public void setX(double x) {
		left = x;
	}

	public void setY(double y) {
		top = y;
	}

	public void setWidth(double w) {
		width = w;
	}

	public void setHeight(double h) {
		height = h;
	}

	public boolean intersects(Bounds b) {
		return left < b.right && b.left < left + width && top < b.bottom && b.top < top + height;
	}

	// Identity

	public int getType() {
		return shapeType;
	}

	public int getShapeType() {
		return shapeType;
	}

	public void setShapeType(int type) {
		shapeType = type;
	}

	public void setOwnerType(int type) {
		ownerType = type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setFullName(String fullName) {
		this.fullName = fullName;
	}

	/** The key offset maps use for this shape. */
	public Object getKey() {
		return fullName.length() > 0 ? fullName : name;
	}

	public Document getParent() {
		return parent;
	}

	public Document getDocument() {
		return parent;
	}

	public void setOwner(Document parent) {
		this.parent = parent;
		if (parent != null) document = report = parent.document;
	}

	public void setMovable(boolean b) {
		attrs.put("MOVABLE", String.valueOf(b));
	}

	public void setEditable(boolean b) {
		attrs.put("EDITABLE", String.valueOf(b));
	}

	public void setChangeable(boolean b) {
		attrs.put("CHANGEABLE", String.valueOf(b));
	}

	// Attributes of the definition

	/**
	 * Takes one attribute of the definition element: NAME and the geometry are kept in fields,
	 * every attribute is also kept by name for the getters of the subclasses.
	 */
	public void setAttribute(String attr, String value) {
		attrs.put(attr, value);
		if (attr.equals("NAME")) name = value;
		else if (attr.equals("LEFT") || attr.equals("X")) left = OZ.toDouble(value);
		else if (attr.equals("TOP") || attr.equals("Y")) top = OZ.toDouble(value);
		else if (attr.equals("WIDTH")) width = OZ.toDouble(value);
		else if (attr.equals("HEIGHT")) height = OZ.toDouble(value);
	}

	/** The attribute as given in the definition, or "" when it was not given. */
	public Object getAttribute(String attr) {
		if (attr.equals("NAME")) return name;
		if (attr.equals("LEFT")) return OZ.toText(left);
		if (attr.equals("TOP")) return OZ.toText(top);
		if (attr.equals("WIDTH")) return OZ.toText(width);
		if (attr.equals("HEIGHT")) return OZ.toText(height);
		String v = attrs.get(attr);
		return v == null ? "" : v;
	}

	protected String attr(String attr, String def) {
		String v = attrs.get(attr);
		return v == null ? def : v;
	}

	protected boolean attrFlag(String attr, boolean def) {
		String v = attrs.get(attr);
		return v == null ? def : v.trim().equalsIgnoreCase("true");
	}

	protected double attrNumber(String attr, double def) {
		String v = attrs.get(attr);
		return v == null || v.trim().length() == 0 ? def : OZ.toDouble(v);
	}

	/** A colour given as #RRGGBB or as a decimal RGB number. */
	protected int attrColor(String attr, int def) {
		String v = attrs.get(attr);
		if (v == null || v.trim().length() == 0) return def;
		v = v.trim();
		try {
			if (v.startsWith("#")) return Integer.parseInt(v.substring(1), 16);
			return Integer.parseInt(v);
		} catch (NumberFormatException e) {
			return def;
		}
	}

	// Visibility

	public boolean isVisible() {
		return attrFlag("VISIBLE", true);
	}

	public boolean isHidden() {
		return !isVisible();
	}

	public boolean isExcluded() {
		return !isVisible();
	}

	public boolean isVisibleOnView() {
		return isVisible();
	}

	public boolean isVisibleOnDesign() {
		return true;
	}

	public boolean isVisibleOnScreen() {
		return isVisible();
	}

	public boolean isVisibleOnExport() {
		return isVisible();
	}

	public boolean isVisibleOnPrint() {
		return isVisible() && attrFlag("PRINTABLE", true);
	}

	public boolean isVisibleOnOutput() {
		return isVisible();
	}

	// Painting

	public void drawShape(ColorHex g) {
		drawShape(g, getX(), getY());
	}

	public void drawShape(ColorHex g, double x, double y) {
		draw(g, x, y);
	}

	/** Paints the shape with its top left corner at (x, y). */
	public void draw(ColorHex g, double x, double y) {
	}

	public void prepareShape(ColorHex g) {
	}

	public void refresh() {
	}

	/** Runs the input event script stored under the key, if any. */
	public void applyProperty(int key) {
		oz.runtime.script.ScriptEngine engine = document.getScriptEngine();
		engine.run(new ScriptInputTask(this, new oz.script.engine.ZSEScriptContext(engine), properties.getString(key), key));
	}

	public void applyOffset(ColorHex g, ObjectList shapes, DoubleMap xOffsets, DoubleMap yOffsets) {
	}

	// Binding

	public void bindTo(Band band) {
	}

	public void bindTo(ShapeItem item) {
	}

	public DataShape getDataShape() {
		return parent == null ? null : parent.getDataShape();
	}

	/** The shape as the report's scripts see it. */
	public Object toScriptObject(boolean create) {
		oz.runtime.script.ScriptEngine engine = document.getScriptEngine();
		return engine.context.newObject(engine.scope, "OZCShapeCmd", new Object[] { this });
	}

	// Page files

	public void write(CJDataOutputStream out, int version) {
		try {
			out.writeUTF(name);
			out.writeDouble(left);
			out.writeDouble(top);
			out.writeDouble(width);
			out.writeDouble(height);
			writeProperties(properties, out, version);
			// The definition's attributes carry the look, so a page read back paints the same.
			out.writeUTF(fullName);
			out.writeInt(shapeType);
			out.writeInt(ownerType);
			out.writeInt(attrs.size());
			for (Map.Entry<String, String> e : attrs.entrySet()) {
				out.writeUTF(e.getKey());
				out.writeString(e.getValue());
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public void writeWithContext(CJDataOutputStream out, Context ctx, int version) {
		try {
			out.writeUTF(name);
			out.writeDouble(left);
			out.writeDouble(top);
			out.writeDouble(width);
			out.writeDouble(height);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public void saveCompact(CJDataOutputStream out, Context ctx, int version) {
		writeWithContext(out, ctx, version);
	}

	public void writeDataWithContext(CJDataOutputStream out, Context ctx, int version) {
		writeWithContext(out, ctx, version);
	}

	/** Reads a property set; pos receives the id of its parent set (-1 for none). */
	public static PropertySet readProperties(CJDataInputStream in, int version, CaretPosition pos, boolean withId) {
		return PropertySet.read(in, pos, withId);
	}

	public static void writeProperties(PropertySet set, CJDataOutputStream out, int version) {
		set.write(out, false);
	}

	public static void serializeProperties(PropertySet set, CJDataOutputStream out, int version) {
		set.write(out, true);
	}
}
