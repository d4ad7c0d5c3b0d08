/*
 * Timer callback that commits the ink button's pending strokes and repaints it once the commit
 * delay ends.
 */
package oz.client.shape.ink;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CommitListener implements ActionListener {
	final InkButton inkButton;

	CommitListener(final InkButton ib) {
		super();
		inkButton = ib;
	}

	public void actionPerformed(ActionEvent ke) {
		inkButton.commitInk(true);
	}
}
