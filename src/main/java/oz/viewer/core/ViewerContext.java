package oz.viewer.core;

import javax.swing.JFrame;

/**
 * The application-level context of the viewer: the main window and what the dialogs and exporters
 * share through it.
 */
public class ViewerContext {
	public JFrame frame;
}
