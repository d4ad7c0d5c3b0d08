/*
 * A plain container; Project.place does not copy a panel but lays its children out at the panel's
 * offset.
 */
package oz.client.shape;

public class PanelShape extends Document {
	public PanelShape(Document parent) {
		super(parent);
	}

	public PanelShape(PanelShape other, Document parent) {
		super(other, parent);
	}

	@Override
	public ShapeNode copy(Document parent) {
		return new PanelShape(this, parent);
	}
}
