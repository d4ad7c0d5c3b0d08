package oz.client.chart.format;

import javax.swing.JPanel;

/** A page of the format dialog: loads from the shapes on first show, writes to them on commit. */
public abstract class FormatPanelBase extends JPanel {
	protected boolean initialized;
	/** where a page shows the dialog's preview */
	protected JPanel previewPanel = new JPanel(null);
	ChartFormatHost host;

	public ChartFormatHost getHost() {
		return host;
	}

	public abstract String getTitle();

	protected abstract boolean initialize();

	public abstract void commit();

	/** Places (or hides) the preview on this page. */
	public abstract boolean attachPreview();
}
