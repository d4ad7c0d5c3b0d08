/*
 * An overlay shape built from its report owner, adding no behaviour.
 */
package oz.client.shape.overlay;

import oz.client.shape.ShapeOwner;

/** An overlay panel. */
public class OverlayPanel extends OverlayShape {
	public OverlayPanel(ShapeOwner report) {
		super(report);
	}
}
