package oz.client.shape;

import oz.client.font.ColorHex;

/** Paints one shape of a page. */
public interface ShapeHandler {
	void drawElement(ColorHex g, ShapeNode shape, boolean isText);
}
