package oz.xmlexport;

import oz.ObjectList;
import oz.viewer.core.ViewerContext;
import oz.viewer.layout.PageSettings;
import oz.viewer.main.ReportViewer;

/** The form-data export step: the values of the current page's input shapes as XML. */
public class XmlExport {
	/** The written path goes to out; the exporter is always disposed (with a template it writes then). */
	public static boolean write(ReportViewer viewer, String file, ObjectList out) {
		ViewerContext context = viewer.getViewerContext();
		XmlExporter e = new XmlExporter(viewer, PageSettings.of(context, viewer.getCanvas()), file, context, out);
		try {
			return e.export();
		} finally {
			e.dispose();
		}
	}
}
