package oz.mhtexport;

import oz.ObjectList;
import oz.viewer.canvas.CanvasView;
import oz.viewer.core.ViewerContext;
import oz.viewer.layout.PageSettings;
import oz.viewer.main.ExportSettings;

/** The Excel web archive export step: the view's pages of a range (1 all, 2 current, 3 selected, 4 from..to). */
public class MhtExport {
	/** The written paths go to out; the exporter is always disposed (in server mode it writes then). */
	public static boolean write(ViewerContext viewer, CanvasView canvas, int range, int from, int to, String file, ObjectList out) {
		MhtExporter e = new MhtExporter(new ExportSettings(range, from, to), PageSettings.of(viewer, canvas), file, viewer, out);
		try {
			return e.export();
		} finally {
			e.dispose();
		}
	}
}
