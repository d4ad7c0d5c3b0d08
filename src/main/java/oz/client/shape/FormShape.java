package oz.client.shape;

import common.io.CJDataInputStream;
import oz.Context;

/** A shape that can sit on a page as a form control: text cells and the form inputs. */
public abstract class FormShape extends Shape2 {
	protected Object dataContext, scriptScope;

	public FormShape(Document parent) {
		super(parent);
	}

	public FormShape(ShapeNode other, Document parent) {
		super(other, parent);
	}

	public FormShape(Document parent, CJDataInputStream in, int version, Context ctx) {
		super(parent, in, version, ctx);
	}

	public abstract ShapeBounds2 getCellArea();

	public abstract void setCellArea(ShapeBounds2 area);

	/** Connects the control to the view's data and script scope. */
	public void attach(Object dataContext, Object scriptScope) {
		this.dataContext = dataContext;
		this.scriptScope = scriptScope;
	}

	/** A copy of the control in the same document. */
	public abstract ShapeNode cloneShape();
}
