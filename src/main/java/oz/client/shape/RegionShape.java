/*
 * A plain container; Project.place does not copy a region but lays its children out at the
 * region's offset.
 */
package oz.client.shape;

public class RegionShape extends Document {
	public RegionShape(Document parent) {
		super(parent);
	}

	public RegionShape(RegionShape other, Document parent) {
		super(other, parent);
	}

	@Override
	public ShapeNode copy(Document parent) {
		return new RegionShape(this, parent);
	}
}
