package oz.client.shape;

import java.util.LinkedHashMap;
import java.util.Map;

import oz.ObjectList;

/** A crosstab nested in a frame: its cells, its row and column axes and its settings. */
public class NestedCrosstabShape extends Document {
	public final ObjectList cells = new ObjectList(TextShape.class);
	public final ObjectList rowAxes = new ObjectList(CrosstabAxis.class), columnAxes = new ObjectList(CrosstabAxis.class);
	public final Map<String, String> crosstabAttributes = new LinkedHashMap<>();

	public NestedCrosstabShape(Document parent) {
		super(parent);
	}

	public NestedCrosstabShape(NestedCrosstabShape other, Document parent) {
		super(other, parent);
	}

	@Override
	public ShapeNode copy(Document parent) {
		return new NestedCrosstabShape(this, parent);
	}

	/** Clears what an earlier definition of the group left. */
	public void prepare() {
		cells.clear();
		rowAxes.clear();
		columnAxes.clear();
	}

	/** The cell is also a child, so it is copied onto the page and painted at its place. */
	public void addCell(TextShape cell) {
		cells.add(cell);
		addChild(cell);
	}

	public void addRowAxis(CrosstabAxis axis) {
		rowAxes.add(axis);
	}

	public void addColumnAxis(CrosstabAxis axis) {
		columnAxes.add(axis);
	}

	public void setCrosstabAttribute(String name, String value) {
		crosstabAttributes.put(name, value);
	}
}
