package oz.client.shape;

/** A row of a data list band. */
public class DataListRowShape extends Document {
	/** The data list the row belongs to. */
	public DataListShape owner;

	public DataListRowShape(Document parent) {
		super(parent);
	}

	public DataListRowShape(DataListRowShape other, Document parent) {
		super(other, parent);
		owner = other.owner;
	}

	@Override
	public ShapeNode copy(Document parent) {
		return new DataListRowShape(this, parent);
	}
}
