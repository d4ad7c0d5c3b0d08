package oz.export2;

import oz.ObjectList;
import oz.viewer.canvas.CanvasView;
import oz.viewer.core.ViewerContext;
import oz.viewer.export.ExportMode;
import oz.viewer.layout.PageSettings;

/** The PowerPoint export step: the view's pages as slides, in the options' mode (PowerPoint, or its web archive). */
public class PptExport {
	/** The written paths go to out; the exporter is always disposed (in single-file mode it writes then). */
	public static boolean write(ViewerContext viewer, CanvasView canvas, ExportMode mode, String file, ObjectList out) {
		PptMhtExporter e = new PptMhtExporter(mode, PageSettings.of(viewer, canvas), file, viewer, out);
		try {
			return e.export();
		} finally {
			e.dispose();
		}
	}
}
