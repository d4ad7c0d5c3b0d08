package oz.client.shape;

/** Tests on shape type codes. */
public class ShapeTypes {
	/** A shape drawn as text (cells, labels and form controls). */
	public static boolean isTextShape(int type) {
		return ShapeCodes.classify(type) == 7;
	}

	/**
	 * The code readPage builds the shape's class from. The page-file codes differ from the codes the
	 * constructors set (a check box is 53 in memory but 59 in a page file), so the writer maps them.
	 */
	public static int pageFileCode(ShapeNode s) {
		Class<?>[] classes = { ScriptButton.class, Field.class, CheckBox.class, MaskedTextField.class,
			ChoiceShape.class, ImageShape.class, DateField.class, ButtonShape.class, PivotShape.class,
			AggregateCell.class, TextBox2.class, ControlShape.class, TextShape2.class, ClipShape.class,
			ChartLabelShape.class, MemoTextShape.class, ChartTitleShape.class, ChartLegendShape.class,
			MemoLabelShape.class, MemoCircleShape.class, CurveShape.class, LineShape.class, CircleShape.class,
			RoundedBox.class };
		int[] codes = { 63, 57, 59, 58, 60, 49, 61, 62, 53, 52, 64, 82, 51, 55, 54, 83, 85, 86, 80, 84, 34, 25, 24, 23 };
		for (int i = 0; i < classes.length; i++)
			if (classes[i].isInstance(s)) return codes[i];
		return s.getType();
	}

	/** A text cell that may belong to a table grid. */
	public static boolean isTableCell(int type) {
		return ShapeCodes.isPunctuation(type);
	}
}
