package oz.common.ink;

import oz.client.font.ColorHex;

/** Where ink is drawn: a painting context and the part of the unit square shown. */
public class InkGraphics {
	public final ColorHex g;
	public final float x, y, width, height;

	public InkGraphics(ColorHex g, float x, float y, float width, float height) {
		this.g = g;
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}
}
