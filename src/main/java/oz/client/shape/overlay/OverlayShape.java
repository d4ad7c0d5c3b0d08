package oz.client.shape.overlay;

import oz.client.shape.Shape2;
import oz.client.shape.ShapeOwner;

/** A shape drawn over every page of the report. */
public class OverlayShape extends Shape2 {
	public OverlayShape(ShapeOwner report) {
		super(report);
	}
}
