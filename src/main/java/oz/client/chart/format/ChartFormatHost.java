/*
 * Builds a modal tabbed dialog for a chart shape. Each page gets this host, and a preview holding
 * a copy of the shape, so values can be tried without changing the original. Switching tabs opens
 * the chosen page, which initializes it and moves the preview onto it. OK commits every page and
 * refreshes every shape in the collection; Cancel only hides the dialog.
 */
package oz.client.chart.format;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import oz.client.editor.ShapeCollection;
import oz.client.shape.ChartShape;
import oz.viewer.core.ViewerContext;
import oz.viewer.resource.MessageCatalog;

/**
 * The format dialog of chart shapes: its pages (fill, barcode encoding) edit the selected shapes of
 * the collection; OK commits every page that was shown.
 */
public class ChartFormatHost extends JDialog {
	public final ViewerContext viewer;
	public final Capabilities capabilities = new Capabilities();
	private final ShapeCollection shapes;
	private final ChartShape selected;
	private final FormatPreview preview;
	private final FormatPanelBase[] pages = { new FillFormatPanel(), new QrEncodingPanel() };

	public ChartFormatHost(ViewerContext viewer, ShapeCollection shapes, ChartShape selected) {
		// The dialog is modal and owned by the viewer's frame, so setVisible(true) blocks the
		// caller until the dialog is hidden.
		super(viewer.frame, true);
		this.viewer = viewer;
		this.shapes = shapes;
		this.selected = selected;
		preview = new FormatPreview((ChartShape) selected.copy(selected.getParent()));
		setTitle(selected.getName());
		JTabbedPane tabs = new JTabbedPane();
		for (FormatPanelBase page : pages) {
			// The host is set before any page is opened, so a page can reach the shapes and
			// preview through getHost.
			page.host = this;
			page.setPreferredSize(new Dimension(465, 375));
			tabs.addTab(page.getTitle(), page);
		}
		tabs.addChangeListener(e -> open((FormatPanelBase) tabs.getSelectedComponent()));
		// The change listener fires only on a tab switch, so the first page is opened by hand.
		open(pages[0]);
		JButton ok = new JButton(MessageCatalog.getString("60014")), cancel = new JButton(MessageCatalog.getString("60015"));
		ok.addActionListener(e -> {
			for (FormatPanelBase page : pages)
				page.commit();
			// Refreshing comes after every page has committed, so each shape redraws with all
			// pages' values at once.
			for (int i = 0; i < shapes.size(); i++)
				shapes.get(i).refresh();
			setVisible(false);
		});
		cancel.addActionListener(e -> setVisible(false));
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(ok);
		buttons.add(cancel);
		getContentPane().add(tabs, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		pack();
		setLocationRelativeTo(getOwner());
	}

	private void open(FormatPanelBase page) {
		page.initialize();
		page.attachPreview();
		page.repaint();
	}

	public ChartShape getSelectedShape() {
		return selected;
	}

	public ShapeCollection getShapes() {
		return shapes;
	}

	public FormatPreview getPreview() {
		return preview;
	}

	/** What the output of the report can show (translucent fills). */
	public static class Capabilities {
		public boolean transparencySupported = true;
	}
}
