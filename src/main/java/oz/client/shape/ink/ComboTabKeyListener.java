/*
 * Turns Tab and Shift+Tab (without Ctrl) on a ShapeComboBox into a focus move through its viewer
 * field. The key is consumed only when that call reports that focus moved.
 */
package oz.client.shape.ink;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JComponent;

class ComboTabKeyListener extends KeyAdapter {
	final ShapeComboBox owner;
	final JComponent component;

	ComboTabKeyListener(final ShapeComboBox owner, final JComponent component) {
		this.owner = owner;
		this.component = component;
	}

	public void keyPressed(final KeyEvent e) {
		if (e.getKeyCode() == KeyEvent.VK_TAB  && ! e.isControlDown()) {
			if (this.owner.viewer.moveFocus(e.isShiftDown(),this.component))
				e.consume();
		}
	}
}
