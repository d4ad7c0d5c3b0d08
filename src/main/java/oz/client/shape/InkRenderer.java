package oz.client.shape;

import oz.common.ink.InkGraphics;

/**
 * Replays ink strokes into a shape's box: scaled from the ink's own size to the box, with an
 * opacity and a rotation in quarter turns.
 */
public class InkRenderer {
	public final InkGraphics graphics;
	public final float x, y, width, height, opacity;
	public final int rotation;
	public boolean accelerated;

	public InkRenderer(InkGraphics graphics, float x, float y, float width, float height, float opacity, int rotation) {
		this.graphics = graphics;
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		this.opacity = opacity;
		this.rotation = rotation;
	}

	public void setAccelerated(boolean accelerated) {
		this.accelerated = accelerated;
	}

	public void finish() {
	}
}
