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
		// The exporter drops the extension of the name it is handed and writes the slides to the
		// rest: handed the asked-for path with an empty extension, it writes them to that file.
		PptMhtExporter e = new PptMhtExporter(mode, PageSettings.of(viewer, canvas), new java.io.File(file).getAbsolutePath() + ".", viewer, out);
		try {
			return e.export();
		} finally {
			e.dispose();
		}
	}
}
