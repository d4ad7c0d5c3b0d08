package oz.client.graphics;

import oz.client.font.ColorHex;

/** Something painted on a painting context. */
public interface Renderable {
	void draw(ColorHex g);
}
