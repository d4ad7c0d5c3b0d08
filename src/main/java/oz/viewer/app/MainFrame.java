package oz.viewer.app;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

import oz.viewer.canvas.CanvasView;
import oz.viewer.core.ViewerContext;
import oz.viewer.dialogs.PreviewDialog;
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

	/** Gives the window's report view its tools menu: the page preview. */
	public static MainFrame install(ViewerContext context, CanvasView view) {
		MainFrame main = new MainFrame(context);
		main.viewer.view = view;
		JMenu tools = new JMenu(MessageCatalog.getString("tools.menu.label"));
		tools.add(new JMenuItem(MessageCatalog.getString("preview.label")))
			.addActionListener(e -> new PreviewDialog(main, context.frame.getX() + 40, context.frame.getY() + 80));
		context.frame.getJMenuBar().add(tools);
		return main;
	}

	public ViewerContext getViewerContext() {
		return viewerContext;
	}

	public Tools getTools() {
		return tools;
	}

	/** The tool bar's state: the pen tool's settings. */
	public static class Tools {
		private final PenSettings penSettings = new PenSettings();

		public PenSettings getPenSettings() {
			return penSettings;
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
