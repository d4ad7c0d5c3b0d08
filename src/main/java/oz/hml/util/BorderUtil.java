package oz.hml.util;

import oz.client.shape.TextShape;

/** Border tests of the HML writer. */
public class BorderUtil {
	/** True when the four sides of the shape have the same width and colour. */
	public static boolean hasUniformBorder(TextShape s) {
		double width = s.getTopStroke().getWidth();
		int color = s.getTopBorderColor();
		return s.getRightStroke().getWidth() == width && s.getBottomStroke().getWidth() == width
				&& s.getLeftStroke().getWidth() == width && s.getRightBorderColor() == color
				&& s.getBottomBorderColor() == color && s.getLeftBorderColor() == color;
	}
}
