package oz.client.shape;

/** Tests on shape type codes. */
public class ShapeTypes {
	/** A shape drawn as text (cells, labels and form controls). */
	public static boolean isTextShape(int type) {
		return ShapeCodes.classify(type) == 7;
	}

	/** A text cell that may belong to a table grid. */
	public static boolean isTableCell(int type) {
		return ShapeCodes.isPunctuation(type);
	}
}
