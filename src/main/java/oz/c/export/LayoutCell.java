package oz.c.export;

/**
 * A shape of a report page placed on the sheet: its box (the exporter moves and clips it), the
 * grid breaks it starts and ends at (ends exclusive, -1 until computeGrid), its state (0 owns its
 * slots, 1 covered by other cells, 2 shrunk by mergeRegion, 3 partly shared) and whether it takes
 * part in the grid. A cell without a shape marks a page start.
 */
public class LayoutCell {
	public double x;
	public double y;
	public double width;
	public double height;
	public int startColumn = -1;
	public int endColumn = -1;
	public int startRow = -1;
	public int endRow = -1;
	public int state;
	public boolean inGrid = true;
	private final oz.client.shape.ShapeNode shape;

	public LayoutCell(oz.client.shape.ShapeNode shape, oz.client.shape.ShapePage page, int index) {
		this.shape = shape;
		if (shape != null) {
			x = shape.getX();
			y = shape.getY();
			width = shape.getWidth();
			height = shape.getHeight();
		}
	}

	public oz.client.shape.ShapeNode getShape(oz.viewer.layout.PageSettings cache) {
		return shape;
	}
}
