package oz.viewer.panel;

import javax.swing.JPanel;

import oz.viewer.pane.ViewContext;

/** The see-through layer over the shown page that holds its form controls. */
public class ViewPanel extends JPanel {
	public final ViewContext viewer;

	public ViewPanel(ViewContext viewer) {
		super(null);
		this.viewer = viewer;
		setOpaque(false);
	}
}
