/*
 * On Tab, moves focus forward, or backward with Shift, through the viewer panel's moveFocus. The
 * key is consumed only when that call succeeds, and Ctrl+Tab is left alone.
 */
package oz.client.shape.ink;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JComponent;

class TabKeyAdapter extends KeyAdapter {
	final JComponent component;
	final InkButton inkButton;

	TabKeyAdapter(final InkButton ink_button, final JComponent comp) {
		super();
		inkButton = ink_button;
		component = comp;
	}

	public void keyPressed(KeyEvent ke) {
		if (ke.getKeyCode() == KeyEvent.VK_TAB && !ke.isControlDown()) {
			if (inkButton.viewerPanel.moveFocus(ke.isShiftDown(),
					this.component)) {
				ke.consume();
			}
		}
	}
}
