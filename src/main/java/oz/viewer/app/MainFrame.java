package oz.viewer.app;

import oz.viewer.canvas.CanvasView;
import oz.viewer.core.ViewerContext;

/** The main window's parts its tool dialogs reach: the viewer context and the shown report. */
public class MainFrame {
	public final ViewerContext viewerContext;
	public final Viewer viewer = new Viewer();

	public MainFrame(ViewerContext viewerContext) {
		this.viewerContext = viewerContext;
	}

	public ViewerContext getViewerContext() {
		return viewerContext;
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
