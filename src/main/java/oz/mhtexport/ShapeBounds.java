/*
 * Holds a shape's placement as floats, narrowed to its clip area for clipped shapes, plus index
 * slots that start unset.
 */
package oz.mhtexport;

import oz.Bounds;
import oz.client.shape.ClipShape;
import oz.client.shape.Shape2;

public class ShapeBounds
{ // shape bounds info with index
	public float left;
	public float top;
	public float width;
	public float height;
	public int rowIndex;
	public int columnIndex;
	public int pageIndex;
	public int sheetIndex;
	public int frameIndex;
	public String text;
	public String label = "";
	public boolean printed;
	public Shape2 shape;

	/**
	 * Creates new bounds
	 *
	 * @param shape shape to set bounds
	 */
	public ShapeBounds(Shape2 shape) {
		left = (float) shape.getX();
		top = (float) shape.getY();
		width = (float) shape.getWidth();
		height = (float) shape.getHeight();
		this.shape = shape;

		// shape's clipped bounds to calc shape rect
		if (shape instanceof ClipShape) {
			Bounds bounds = new Bounds(0.0, 0.0, width, height);
			bounds = ((ClipShape) shape).getClipBounds();
			// Clip bounds are relative to the shape: a shape at (10, 20) clipped to (5, 3, 40, 30)
			// gets left 15, top 23, width 40, height 30.
			left += (float) bounds.x;
			top += (float) bounds.y;
			width = (float) bounds.getWidth();
			height = (float) bounds.getHeight();
		}

		// -1 marks an index not assigned yet.
		rowIndex = -1;
		columnIndex = -1;
		pageIndex = -1;
		sheetIndex = -1;
		frameIndex = -1;
		text = "";
		printed = false;
	}
}
