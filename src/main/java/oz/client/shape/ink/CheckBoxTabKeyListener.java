/*
 * Turns Tab and Shift+Tab (without Ctrl) on a CheckBoxControl into a viewport focus move. The key
 * is consumed only when the viewport reports that focus moved.
 */
package oz.client.shape.ink;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JComponent;

class CheckBoxTabKeyListener extends KeyAdapter {
	final CheckBoxControl owner;
	final JComponent component;

	CheckBoxTabKeyListener(final CheckBoxControl owner, final JComponent component) {
		this.owner = owner;
		this.component = component;
	}

	public void keyPressed(final KeyEvent e) {
		if (e.getKeyCode() == KeyEvent.VK_TAB  && ! e.isControlDown()) {
			if (this.owner.viewport.moveFocus(e.isShiftDown(),this.component))
				e.consume();
		}
	}
}
