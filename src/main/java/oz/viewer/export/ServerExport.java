package oz.viewer.export;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import oz.ObjectList;
import oz.cframework.cp.client.ReportServer;
import oz.client.shape.Project;
import oz.viewer.canvas.CanvasView;
import pagefile.OzdDocument;

/**
 * What the export sends to the repository server (ReportServer settings): server print, steps 0
 * and 17, and the results of an export whose delivery target is 1 or 2.
 */
class ServerExport {
	/**
	 * The pages of the view's report as an OZD document named after the report, sent to the
	 * server's /print category, or to /spool for the spooled variant (step 17).
	 */
	static boolean print(CanvasView canvas, boolean spool) throws IOException {
		File dir = Files.createTempDirectory("print").toFile();
		File doc = new File(dir, (canvas.getReportName().isEmpty() ? "report" : canvas.getReportName()) + ".ozd");
		try {
			ObjectList projects = new ObjectList(Project.class);
			projects.add(canvas.getProject());
			OzdDocument.save(doc, projects, "", true, true);
			ObjectList files = new ObjectList(String.class);
			files.add(doc.getPath());
			ReportServer.fromSettings().sendFiles(spool ? "/spool" : "/print", files);
			return true;
		} finally {
			doc.delete();
			dir.delete();
		}
	}

	/** Targets 1 and 2: the written files go to the server's /results category. */
	static void sendResults(ObjectList files, int target) throws IOException {
		if ((target == 1 || target == 2) && files.size() > 0)
			ReportServer.fromSettings().sendFiles("/results", files);
	}
}
