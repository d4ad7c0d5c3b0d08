/*
 * Passes right-button presses and releases to the viewport, with the point shifted by the
 * component's position within its parent.
 */
package oz.client.shape.ink;

import javax.swing.SwingUtilities;

/**
 * Forwards right mouse button presses and releases on a form control to the
 * view, with the position given in the view's coordinates.
 */
public class RightClickListener extends java.awt.event.MouseAdapter {
	private oz.client.shape.FormInputShape handler;
	private oz.viewer.pane.ViewContext viewport;
	private javax.swing.JComponent component;

	public RightClickListener(oz.viewer.pane.ViewContext viewport, javax.swing.JComponent component,
			oz.client.shape.FormInputShape handler) {
		this.viewport = viewport;
		this.handler = handler;
		this.component = component;
	}

	/**
	 * Set on every press and cleared on every release, so a release that arrives with no press
	 * seen here is first handled as a press.
	 */
	private boolean pressed = false;

	public void mousePressed(java.awt.event.MouseEvent e) {
		this.pressed = true;
		if (SwingUtilities.isRightMouseButton(e))
			this.getViewport().rightMousePressed(e.getModifiers(), this.toPosition(e));
	}

	public void mouseReleased(java.awt.event.MouseEvent e) {
		if (!this.pressed)
			this.mousePressed(e);
		if (SwingUtilities.isRightMouseButton(e))
			this.getViewport().rightMouseReleased(e.getModifiers(), this.toPosition(e));
		this.pressed = false;
	}

	public oz.viewer.pane.ViewContext getViewport() {
		return this.viewport;
	}

	private oz.CellRef toPosition(java.awt.event.MouseEvent e) {
		javax.swing.JComponent me = (javax.swing.JComponent)e.getSource();
		java.awt.Point mypos = e.getPoint();
		int X = 0;
		int Y = 0;
		if (me != this.component) {
			// Events from a child of the registered component also add the child's offset. A
			// component at (100, 50), a child at (5, 3) and a point at (2, 2) give (107, 55).
			X = this.component.getX() + me.getX() + mypos.x;
			Y = this.component.getY() + me.getY() + mypos.y;
		}
		else {
			X = this.component.getX() + mypos.x;
			Y = this.component.getY() + mypos.y;
		}
		return new oz.CellRef(X, Y);
	}
}
