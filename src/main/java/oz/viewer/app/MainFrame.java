package oz.viewer.app;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import oz.Bounds;
import oz.client.PageDimensions;
import oz.client.editor.ChartPenOverlay;
import oz.client.editor.PenDrawPanel;
import oz.client.shape.MemoLabelShape;
import oz.client.shape.ShapePage;
import oz.viewer.canvas.CanvasView;
import oz.viewer.core.ViewerContext;
import oz.viewer.dialogs.PreviewDialog;
import oz.viewer.dialogs.RealtimeRefreshDialog;
import oz.viewer.pane.ViewContext;
import oz.viewer.resource.MessageCatalog;
import oz.viewer.tool.PenSettings;

/** The main window's parts its tool dialogs reach: the viewer context and the shown report. */
public class MainFrame {
	public final ViewerContext viewerContext;
	public final Viewer viewer = new Viewer();
	private final Tools tools = new Tools();

	public MainFrame(ViewerContext viewerContext) {
		this.viewerContext = viewerContext;
	}

	/** Gives the window's report view its tools menu: the pen tools, the memo, the page preview and the real-time refresh. */
	public static MainFrame install(ViewerContext context, CanvasView view) {
		MainFrame main = new MainFrame(context);
		main.viewer.view = view;
		JMenu tools = new JMenu(MessageCatalog.getString("edit.menu.label"));
		String[] pens = { "pen.tooltip", "hpen.tooltip", "eraserpen.tooltip" };
		for (int i = 0; i < pens.length; i++) {
			int type = i;
			tools.add(new JMenuItem(MessageCatalog.getString(pens[i]))).addActionListener(e -> main.tools.setPen(type));
		}
		tools.add(new JMenuItem(MessageCatalog.getString("memo.tooltip"))).addActionListener(e -> main.tools.setMemo());
		tools.add(new JMenuItem(MessageCatalog.getString("hand.mode.label"))).addActionListener(e -> main.tools.setPen(-1));
		view.addMouseListener(main.tools);
		view.addMouseMotionListener(main.tools);
		tools.addSeparator();
		view.getViewContext().viewer = main;
		tools.add(new JMenuItem(MessageCatalog.getString("chart.format.change.preview")))
			.addActionListener(e -> new PreviewDialog(main, context.frame.getX() + 40, context.frame.getY() + 80));
		tools.add(new JMenuItem(MessageCatalog.getString("refresh.tooltip"))).addActionListener(e -> main.showRefreshDialog());
		context.frame.getJMenuBar().add(tools);
		return main;
	}

	/** Opens the real-time refresh dialog for the shown report; closing it stops the refresh. */
	void showRefreshDialog() {
		RealtimeRefreshDialog dialog = new RealtimeRefreshDialog(this);
		dialog.setReport(viewer.view);
		dialog.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				dialog.closeDialog();
			}
		});
		dialog.setVisible(true);
	}

	public ViewerContext getViewerContext() {
		return viewerContext;
	}

	public Tools getTools() {
		return tools;
	}

	/**
	 * The tool bar's state: the pen tool's settings, and the pen overlay on the shown page. The
	 * overlay shows the page's strokes; it takes new ones while a pen type is chosen. With the memo
	 * tool a click on the page puts a memo label there, a click on a memo edits it in place
	 * (Ctrl+Enter keeps the text) and dragging a memo moves it.
	 */
	public static class Tools extends MouseAdapter {
		private final PenSettings penSettings = new PenSettings();
		private boolean penOn;
		private PenDrawPanel pen;
		private ShapePage penPage;
		private boolean memoOn, moved;
		private ViewContext view;
		private int pageX, pageY, lastX, lastY;
		private MemoLabelShape memo;
		private final ChartPenOverlay editor = new ChartPenOverlay();

		public PenSettings getPenSettings() {
			return penSettings;
		}

		/** Type 0 pen, 1 highlighter, 2 eraser; -1 ends drawing. */
		public void setPen(int type) {
			memoOn = false;
			penOn = type >= 0;
			if (penOn)
				penSettings.setPenType(type);
			if (pen != null)
				pen.setDrawEnabled(penOn);
		}

		public void setMemo() {
			setPen(-1);
			memoOn = true;
		}

		/** Puts the overlay on the page shown at x, y (pixels) in the view. */
		public void showPage(ViewContext context, ShapePage page, int x, int y) {
			view = context;
			pageX = x;
			pageY = y;
			if (pen != null && page != penPage) {
				pen.removeOverlay();
				pen = null;
			}
			if (page == null)
				return;
			PageDimensions d = page.getViewer().getPageSize();
			double zoom = context.getZoom(page);
			Bounds r = new Bounds(x, y, x + d.width * zoom, y + d.height * zoom);
			if (pen == null) {
				pen = new PenDrawPanel(page, context, r);
				penPage = page;
				pen.setDrawEnabled(penOn);
			} else
				pen.updateBounds(r);
		}

		@Override
		public void mousePressed(MouseEvent e) {
			if (!memoOn || penPage == null || !SwingUtilities.isLeftMouseButton(e)) return;
			editor.stopEdit();
			double zoom = view.getZoom(penPage), x = (e.getX() - pageX) / zoom, y = (e.getY() - pageY) / zoom;
			memo = null;
			for (Object s : penPage.shapes)
				if (s instanceof MemoLabelShape) {
					MemoLabelShape m = (MemoLabelShape) s;
					if (x >= m.getX() && y >= m.getY() && x < m.getX() + m.getWidth() && y < m.getY() + m.getHeight()) memo = m;
				}
			lastX = e.getX();
			lastY = e.getY();
			moved = false;
		}

		@Override
		public void mouseDragged(MouseEvent e) {
			if (!memoOn || memo == null) return;
			double zoom = view.getZoom(penPage);
			memo.setX(memo.getX() + (e.getX() - lastX) / zoom);
			memo.setY(memo.getY() + (e.getY() - lastY) / zoom);
			lastX = e.getX();
			lastY = e.getY();
			moved = true;
			view.getCanvas().repaint();
		}

		@Override
		public void mouseReleased(MouseEvent e) {
			if (!memoOn || penPage == null || moved || !SwingUtilities.isLeftMouseButton(e)) return;
			double zoom = view.getZoom(penPage);
			if (memo == null) {
				memo = new MemoLabelShape(penPage);
				memo.setX((e.getX() - pageX) / zoom);
				memo.setY((e.getY() - pageY) / zoom);
				memo.setAttribute("WIDTH", "140");
				memo.setAttribute("HEIGHT", "40");
				memo.setAttribute("BGCOLOR", "#FFFFE0");
				for (String side : new String[] { "LEFT", "TOP", "RIGHT", "BOTTOM" }) {
					memo.setAttribute("DRAW" + side, "true");
					memo.setAttribute("DASH" + side, "2");
				}
				memo.setTextValue(MessageCatalog.getString("61058"));
				penPage.shapes.add(memo);
				view.getCanvas().repaint();
			}
			Bounds r = new Bounds(pageX + memo.getX() * zoom, pageY + memo.getY() * zoom,
					pageX + (memo.getX() + memo.getWidth()) * zoom, pageY + (memo.getY() + memo.getHeight()) * zoom);
			if (editor.begin(memo, view.panel, r, zoom)) {
				editor.applyText(memo.getText());
				editor.refresh();
			}
		}
	}

	/** The report view of the window and its document. */
	public static class Viewer {
		public CanvasView view;
		private final Document document = new Document();

		public Document getDocument() {
			return document;
		}
	}

	public static class Document {
		private final PreviewSettings previewSettings = new PreviewSettings();

		public PreviewSettings getPreviewSettings() {
			return previewSettings;
		}
	}

	/**
	 * The page preview popup: read-only shows from the preview page, otherwise from the slide page;
	 * widths are a thumbnail's width in pixels, pages count from 0.
	 */
	public static class PreviewSettings {
		public boolean readOnly;
		public int previewPage, slidePage;
		public int previewWidth = 90, slideWidth = 90, maxSlidePage = 100;

		public boolean isReadOnly() {
			return readOnly;
		}

		public int getPreviewPage() {
			return previewPage;
		}

		public int getPreviewWidth() {
			return previewWidth;
		}

		public int getSlidePage() {
			return slidePage;
		}

		public int getSlideWidth() {
			return slideWidth;
		}

		public int getMaxSlidePage() {
			return maxSlidePage;
		}
	}
}
