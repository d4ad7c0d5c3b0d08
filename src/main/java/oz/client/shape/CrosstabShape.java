package oz.client.shape;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

import oz.ObjectList;

/**
 * A crosstab: its pivot dimensions and summaries by index, its field cells, and its crosstab,
 * total and subtotal settings.
 */
public class CrosstabShape extends Document {
	public final Map<Integer, PivotShape> dimensions = new TreeMap<>();
	public final Map<Integer, AggregateCell> summaries = new TreeMap<>();
	public final ObjectList cells = new ObjectList(CrosstabFieldShape.class);
	public final Map<String, String> crosstabAttributes = new LinkedHashMap<>(), totalAttributes = new LinkedHashMap<>(),
		subtotalAttributes = new LinkedHashMap<>();

	public CrosstabShape(Document parent) {
		super(parent);
	}

	public CrosstabShape(CrosstabShape other, Document parent) {
		super(other, parent);
	}

	@Override
	public ShapeNode copy(Document parent) {
		return new CrosstabShape(this, parent);
	}

	// Each part is also a child, so it is copied onto the page and painted at its place in the crosstab.

	public void addDimension(PivotShape p, int index) {
		dimensions.put(index, p);
		addChild(p);
	}

	public void addSummary(AggregateCell c, int index) {
		summaries.put(index, c);
		addChild(c);
	}

	public void addCell(CrosstabFieldShape c) {
		cells.add(c);
		addChild(c);
	}

	public void setCrosstabAttribute(String name, String value) {
		crosstabAttributes.put(name, value);
	}

	public void setTotalAttribute(String name, String value) {
		totalAttributes.put(name, value);
	}

	public void setSubtotalAttribute(String name, String value) {
		subtotalAttributes.put(name, value);
	}
}
