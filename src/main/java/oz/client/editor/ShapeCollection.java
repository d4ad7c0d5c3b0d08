package oz.client.editor;

import oz.ObjectList;
import oz.client.shape.ChartShape;

/** The shapes an edit dialog or format page works on (the selected ones among them are changed). */
public class ShapeCollection {
	private final ObjectList shapes = new ObjectList(ChartShape.class);

	public void add(ChartShape shape) {
		shapes.add(shape);
	}

	public int size() {
		return shapes.size();
	}

	public ChartShape get(int i) {
		return (ChartShape) shapes.get(i);
	}
}
