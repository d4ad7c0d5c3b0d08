package oz.client.editor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** The pen panel's timer: commits its buffered strokes and repaints. */
public class PenFlushAction implements ActionListener {
	private final PenDrawPanel panel;

	public PenFlushAction(PenDrawPanel panel) {
		this.panel = panel;
	}

	public void actionPerformed(ActionEvent e) {
		panel.flushStrokes(true);
	}
}
