package oz.client.shape;

/** A nested crosstab group that sits in a frame: its kind and what the user may do with it. */
public class FlagBaseShape extends NestedCrosstabShape {
	public boolean allowResize = true, allowMove = true, allowRotate = true, drawFrame;

	public FlagBaseShape(Document parent) {
		super(parent);
	}

	public FlagBaseShape(FlagBaseShape other, Document parent) {
		super(other, parent);
		allowResize = other.allowResize;
		allowMove = other.allowMove;
		allowRotate = other.allowRotate;
		drawFrame = other.drawFrame;
	}

	public void setKind(int kind) {
		setShapeType(kind);
	}
}
