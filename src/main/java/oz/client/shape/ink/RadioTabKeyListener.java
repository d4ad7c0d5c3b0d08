/*
 * Lets Tab and Shift+Tab on a radio button's component move focus through the owner's view
 * context, consuming the key only when focus actually moved.
 */
package oz.client.shape.ink;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JComponent;

class RadioTabKeyListener extends KeyAdapter {
	final ShapeRadioButton owner;
	final JComponent component;

	RadioTabKeyListener(final ShapeRadioButton owner, final JComponent component) {
		this.owner = owner;
		this.component = component;
	}

	public void keyPressed(final KeyEvent e) {
		// Ctrl+Tab is left untouched for the component to handle.
		if (e.getKeyCode() == KeyEvent.VK_TAB && !e.isControlDown()) {
			if (this.owner.viewContext.moveFocus(e.isShiftDown(), this.component))
				e.consume();
		}
	}
}
