package oz.client.shape;

import common.io.CJDataInputStream;
import oz.Context;

public class ClipShape extends Shape2 {
	public ClipShape(Document parent) {
		super(parent);
	}

	public ClipShape(ClipShape other, Document parent) {
		super(other, parent);
	}

	public ClipShape(Document parent, CJDataInputStream in, int version) {
		this(parent, in, version, null);
	}

	public ClipShape(Document parent, CJDataInputStream in, int version, Context ctx) {
		super(parent, in, version, ctx);
	}

	@Override
	public ShapeNode copy(Document parent) {
		return new ClipShape(this, parent);
	}
}
