package oz.client.editor;

import java.awt.Container;

import oz.Bounds;
import oz.StringHolder;
import oz.client.shape.TextShape;
import oz.viewer.core.ViewerContext;

/**
 * Edits a text shape in place over the view: begin attaches the editor, and commitEdit, cancelEdit
 * or stopEdit end it.
 */
public abstract class InlineEditor {
	protected TextShape host;
	protected Container parentContainer;
	protected Bounds editArea;
	private double scale = 1;
	private boolean editing;

	/** Starts editing the shape in the area of the container, at the view's scale. */
	public boolean begin(TextShape host, Container parent, Bounds area, double scale) {
		this.host = host;
		this.parentContainer = parent;
		this.editArea = area;
		this.scale = scale;
		editing = attach(true);
		return editing;
	}

	public abstract boolean attach(boolean isText);

	/** Without an editor of its own there is nothing to attach. */
	public boolean attachDefault() {
		return false;
	}

	public boolean isEditing() {
		return editing;
	}

	public double getScale() {
		return scale;
	}

	public Container getContainer() {
		return parentContainer;
	}

	public Container wrapContainer(ViewerContext context, Container c) {
		parentContainer = c;
		return c;
	}

	public void updateBounds(Bounds r) {
		editArea = r;
	}

	public abstract void applyState(StringHolder state);

	public abstract void applyText(String text);

	public void refresh() {
		if (parentContainer != null)
			parentContainer.repaint();
	}

	public abstract void detach();

	public abstract void onHide();

	public abstract void setBounds(int x, int y, int width, int height);

	/** The text was stored into the shape: editing ends and the shape is repainted. */
	public void commitEdit() {
		stopEdit();
	}

	public void cancelEdit() {
		stopEdit();
	}

	public void stopEdit() {
		if (!editing)
			return;
		editing = false;
		detach();
		refresh();
	}
}
