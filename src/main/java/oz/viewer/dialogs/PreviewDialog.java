/*
 * Builds an undecorated 400 by 274 JDialog at a given screen position, holding a PreviewPanel
 * configured from the document's preview settings. Read-only settings supply the preview page,
 * width and title, while editable settings supply the slide page, width, title and maximum slide
 * page. Showing the dialog is handed to a PreviewDialogOpener queued on the Swing event thread.
 */
package oz.viewer.dialogs;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Point;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import oz.CellRef;
import oz.viewer.app.MainFrame;
import oz.viewer.resource.MessageCatalog;

public class PreviewDialog {
	private PreviewPanel panel;
	public JDialog dialog;
	public MainFrame host;

	public PreviewDialog(MainFrame frame, int xx, int yy) {
		this.host = frame;
		buildDialog(xx, yy);
	}

	private void buildDialog(int x, int y) {
		dialog = new JDialog();
		dialog.setUndecorated(true);
		dialog.setSize(400, 274);
		dialog.setLocation(new Point(x, y));
		int page;
		// Keeps 100 as the page limit in the read-only case, because only the editable branch
		// reads a maximum slide page.
		int maxSlidePage = 100;
		int width;
		String title;
		boolean read_only = host.viewer.getDocument().getPreviewSettings().isReadOnly();
		if (read_only) {
			page = host.viewer.getDocument().getPreviewSettings().getPreviewPage();
			width = host.viewer.getDocument().getPreviewSettings().getPreviewWidth();
			title = MessageCatalog.getString("62031");
		} else {
			page = host.viewer.getDocument().getPreviewSettings().getSlidePage();
			width = host.viewer.getDocument().getPreviewSettings().getSlideWidth();
			title = MessageCatalog.getString("62032");

			maxSlidePage = host.viewer.getDocument().getPreviewSettings().getMaxSlidePage();
		}

		// x is snapped down to a multiple of 33
		panel = new PreviewPanel(this, this, new CellRef(
				(x - x % 33), 0), page, width, maxSlidePage, "",
				title, read_only);
		panel.setSize(400, 274);
		dialog.getContentPane().add(panel);

		dialog.setBackground(Color.RED);
		dialog.getContentPane().setLayout(new BorderLayout());
		((JComponent) dialog.getContentPane()).setBorder(BorderFactory
				.createEtchedBorder());
		// Runs after buildDialog and the constructor return, so the opener sees a fully built
		// dialog and panel.
		SwingUtilities.invokeLater(new PreviewDialogOpener(this));
	}

}
