package oz.viewer.dialogs;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import oz.CellRef;
import oz.client.PageDimensions;
import oz.client.font.ColorHex;
import oz.client.shape.ShapePage;
import oz.viewer.canvas.CanvasView;

/**
 * The preview popup's content: the title over a row of page thumbnails of the shown report, from
 * the first page on, at most maxPages of them. Unless read-only, a click shows that page in the
 * view. The popup closes when it loses focus or after a click.
 */
public class PreviewPanel extends JPanel {
	public PreviewPanel(PreviewDialog listener, PreviewDialog owner, CellRef origin, int first, int width,
			int maxPages, String name, String title, boolean readOnly) {
		super(new BorderLayout());
		add(new JLabel(title), BorderLayout.NORTH);
		JPanel row = new JPanel(new FlowLayout(FlowLayout.LEFT));
		CanvasView view = owner.host.viewer.view;
		int last = view == null ? 0 : Math.min(view.getPageCount(), first + maxPages);
		for (int i = Math.max(first, 0); i < last; i++)
			row.add(new Thumbnail(listener, view, i, width, readOnly));
		add(new JScrollPane(row), BorderLayout.CENTER);
		owner.dialog.addWindowListener(new WindowAdapter() {
			@Override
			public void windowDeactivated(WindowEvent e) {
				owner.dialog.dispose();
			}
		});
	}

	/** One page, scaled to the width. */
	static class Thumbnail extends JComponent {
		private final ShapePage page;
		private final double scale;

		Thumbnail(PreviewDialog preview, CanvasView view, int index, int width, boolean readOnly) {
			page = (ShapePage) view.getProject().pages.get(index);
			PageDimensions d = page.getViewer().getPageSize();
			scale = width / d.width;
			setPreferredSize(new Dimension(width, (int) Math.ceil(d.height * scale)));
			setToolTipText(String.valueOf(index + 1));
			addMouseListener(new MouseAdapter() {
				@Override
				public void mouseClicked(MouseEvent e) {
					if (!readOnly)
						view.showPage(index);
					preview.dialog.dispose();
				}
			});
		}

		@Override
		protected void paintComponent(Graphics graphics) {
			Graphics2D g = (Graphics2D) graphics.create();
			g.setColor(Color.WHITE);
			g.fillRect(0, 0, getWidth(), getHeight());
			g.scale(scale, scale);
			page.draw(new ColorHex(g, 2));
			g.dispose();
			graphics.setColor(Color.GRAY);
			graphics.drawRect(0, 0, getWidth() - 1, getHeight() - 1);
		}
	}
}
