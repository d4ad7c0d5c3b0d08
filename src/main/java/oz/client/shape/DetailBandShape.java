/*
 * A detail band with no behaviour of its own; copy duplicates it, children included, under the
 * given parent.
 */
package oz.client.shape;

public class DetailBandShape extends Document {
	public DetailBandShape(Document parent) {
		super(parent);
	}

	public DetailBandShape(DetailBandShape other, Document parent) {
		super(other, parent);
	}

	@Override
	public ShapeNode copy(Document parent) {
		return new DetailBandShape(this, parent);
	}
}
