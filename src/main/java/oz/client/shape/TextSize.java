/*
 * Holds a text together with the width and height it takes, all fixed at construction and only
 * read back.
 */
package oz.client.shape;

/** A text with the size it takes. */
public class TextSize {
	private final String text;
	private final double width, height;

	public TextSize(String text, double width, double height) {
		this.text = text;
		this.width = width;
		this.height = height;
	}

	public String getText() {
		return text;
	}

	public double getWidth() {
		return width;
	}

	public double getHeight() {
		return height;
	}
}
