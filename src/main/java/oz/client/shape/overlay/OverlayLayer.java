/*
 * An overlay shape built from its report owner, adding no behaviour.
 */
package oz.client.shape.overlay;

import oz.client.shape.ShapeOwner;

/** An overlay layer. */
public class OverlayLayer extends OverlayShape {
	public OverlayLayer(ShapeOwner report) {
		super(report);
	}
}
