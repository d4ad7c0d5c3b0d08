package oz.client.shape;

import common.io.CJDataInputStream;
import oz.Bounds;
import oz.ByteCache;
import oz.CaretPosition;
import oz.Context;
import oz.IndexSet;
import oz.ObjectList;
import oz.OZ;
import oz.Rect;
import oz.client.event.Event;
import oz.client.font.ColorHex;

import org.mozilla.javascript.Scriptable;
import oz.runtime.script.ScriptEngine;

/**
 * A shape that holds other shapes: the report, its pages and bands, and the output pages. The
 * definition's children are kept in children; an output page keeps what it paints in shapes.
 */
public class Document extends Shape2 {
	public ObjectList children = new ObjectList(ShapeNode.class);
	public ObjectList shapes = new ObjectList(ShapeNode.class);
	public ObjectList relatedShapes = new ObjectList(ShapeNode.class);
	public Project project;
	protected Context groupBounds = new Context();
	protected Context autoSizeGroups = new Context();

	protected boolean modified;
	/** The cells of a table group while it is painted: group id and grid range. */
	public int groupId, minColumn = Integer.MAX_VALUE, minRow = Integer.MAX_VALUE, maxColumn, maxRow;
	/** The page's script object, made by the project's script engine. */
	public Scriptable scriptObject;
	public ScriptEngine scriptEngine;
	/** How the band is bound: active binding with no target looks its data cursor up. */
	public BindInfo bindInfo;

	public Document(Document parent) {
		super(parent);
	}

	public Document(Document other, Document parent) {
		super(other, parent);
		for (int i = 0; i < other.children.size(); i++)
			addChild(((ShapeNode) other.children.get(i)).copy(this));
		project = other.project;
	}

	public Document(Document parent, CJDataInputStream in, int version, Context ctx) {
		super(parent, in, version, ctx);
	}

	@Override
	public ShapeNode copy(Document parent) {
		return new Document(this, parent);
	}

	public void setModified(boolean modified) {
		this.modified = modified;
	}

	public void setDirty(boolean dirty) {
		setModified(dirty);
	}

	public Object cloneNode() {
		return copy(parent);
	}

	public void addChild(ShapeNode child) {
		children.add(child);
		child.setOwner(this);
	}

	public ObjectList getChildren() {
		return children;
	}

	/** Adds a shape to the output content; ShapePage overrides this. */
	public void addElement(ShapeNode shape) {
		shapes.add(shape);
	}

	/**
	 * The parser hands every attribute here; Band and its kin take theirs through applyAttribute
	 * and setProperty, the rest is kept as the shape's own.
	 */
	@Override
	public void setAttribute(String attr, String value) {
		super.setAttribute(attr, value);
		if (!applyAttribute(attr, value)) setProperty(attr, value);
	}

	/** True when the attribute was taken. */
	public boolean applyAttribute(String attr, String value) {
		return false;
	}

	public boolean setProperty(String attr, String value) {
		return false;
	}

	@Override
	public Object getAttribute(String attr) {
		Object v = getProperty(attr);
		return v == OZ.UNDEFINED ? super.getAttribute(attr) : v;
	}

	public Object getProperty(String attr) {
		return OZ.UNDEFINED;
	}

	public boolean isAutoSize() {
		return attrFlag("AUTOSIZE", false);
	}

	public String getParentName() {
		return attr("PARENT", "");
	}

	public void setGroupBounds(int groupId, Rect range) {
		groupBounds.put(groupId, range);
	}

	public void setAutoSizeGroup(int groupId, int value) {
		autoSizeGroups.put(groupId, value);
	}

	// Painting: a container paints its children at their places inside it

	@Override
	public void draw(ColorHex g, double x, double y) {
		for (int i = 0; i < children.size(); i++) {
			ShapeNode s = (ShapeNode) children.get(i);
			if (s.isVisible()) s.drawShape(g, x + s.getX(), y + s.getY());
		}
	}

	/** A band's binding state. */
	public static class BindInfo {
		public boolean active;
		public Object target;
	}

	public void draw(ColorHex g) {
		drawShape(g);
	}

	public void prepare(ColorHex g) {
	}

	public void invalidate(boolean inHtml, int renderingType) {
	}

	public Scriptable getScriptable(boolean common) {
		return null;
	}

	// Bands: cells, binding and data (filled in by the subclasses)

	public void putCellValue(int key, int value) {
	}

	public void putCellFormat(int key, Bounds bounds) {
	}

	public void commitCellValues() {
	}

	public Event resolveEvent(CaretPosition pos) {
		return null;
	}

	public void bindDataSource() {
	}

	public void updateVisible() {
	}

	public void resolveLinks(Document doc, ByteCache cache) {
	}

	public void reset() {
	}

	public void onLoad() {
	}

	public void finishChildren() {
	}

	public void setType(int type) {
		setShapeType(type);
	}

	/** The shapes of a group. */
	public ObjectList getMembers() {
		return shapes;
	}

	/** The container a band looks its sibling bands up in: the page it sits on. */
	public ShapeContainer getContainer() {
		for (Document d = this; d != null; d = d.parent)
			if (d instanceof ShapeContainer) return (ShapeContainer) d;
		return null;
	}

	public ShapeContainer getDataProvider() {
		return getContainer();
	}

	/** The nearest enclosing data container, this one included. */
	public DataContainer getDataContainer() {
		for (Document d = this; d != null; d = d.parent)
			if (d instanceof DataContainer) return (DataContainer) d;
		return null;
	}

	/** Adds the items of the list and their nested children, depth first. */
	public void collectItems(ObjectList list, ObjectList items) {
		if (list == null) return;
		for (int i = 0; i < list.size(); i++) {
			Object o = list.get(i);
			items.add(o);
			if (o instanceof Document) collectItems(((Document) o).children, items);
		}
	}

	/** The data set a band binds to, as "odi.name"; "" for none. */
	public String getBindingName() {
		return attr("DATASOURCENAME", "");
	}

	public Object getBandKey() {
		return getName();
	}

	public boolean usesDataSet(String odiName, String dataSetName) {
		return attr("ODINAME", "").equals(odiName) && attr("DATASOURCENAME", "").equals(dataSetName);
	}

	/** The row of its data a data band stands on while it is printed. */
	public int eventPosition;

	/** A data band's cursor: its data source. */
	public Event getEvent() {
		return this instanceof DataShape ? (Event) ((DataShape) this).getDataSource() : null;
	}

	public int getEventPosition() {
		return eventPosition;
	}

	/** Binds the band's shapes to the row of the data cursor. */
	public void bindData(String name, Event event, int row) {
	}

	public void applyCellValues(IndexSet values) {
	}

	public void shiftBoundRows(String odiName, String dataSetName, int delta, int endRow, int firstRow, int lastRow, String from) {
	}

	public ShapeBinding getShapeBinding() {
		return null;
	}

	/** The text a container shows for itself in lists and trees. */
	public String getDisplayText() {
		return getName();
	}

	protected void invalidateLayout() {
	}
}
