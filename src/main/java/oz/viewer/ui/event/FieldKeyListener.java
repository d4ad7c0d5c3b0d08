package oz.viewer.ui.event;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JPanel;

/**
 * Lets only digits be typed into the fields it listens to.
 */
public class FieldKeyListener extends KeyAdapter {
	public FieldKeyListener(JPanel panel) {
	}

	@Override
	public void keyTyped(KeyEvent e) {
		if (!Character.isDigit(e.getKeyChar()))
			e.consume();
	}
}
