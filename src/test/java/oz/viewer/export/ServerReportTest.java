/*
 * Opens a report from a server running locally, checks its pages and data, then exports it with
 * the server as target and inspects what the server stored. The connection settings are system
 * properties read by ReportServer.fromSettings, so they are set before the pane opens and cleared
 * after each test.
 */
package oz.viewer.export;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import oz.ObjectList;
import oz.cframework.cp.OZCPException;
import oz.cframework.cp.client.ReportServer;
import oz.cframework.cp.client.StandIn;
import oz.viewer.canvas.ReportPane;
import oz.viewer.core.ViewerContext;
import pagefile.OzdDocument;

/** A report stored on the stand-in opened in the viewer, server print and results sent back. */
class ServerReportTest {
	@TempDir
	Path dir;

	@AfterEach
	void clear() {
		System.clearProperty("repository.port");
		System.clearProperty("repository.user");
		System.clearProperty("repository.password");
	}

	@Test
	void serverReportOpensWithItsDataModulesAndItsPrintAndResultsGoToTheServer() throws Exception {
		// try-with-resources closes the StandIn at the end of the test, whether it passes or
		// fails.
		try (StandIn standIn = new StandIn()) {
			System.setProperty("repository.port", String.valueOf(standIn.port));
			System.setProperty("repository.user", "scott");
			System.setProperty("repository.password", "tiger");
			ReportPane pane = new ReportPane();
			// fromSettings builds the connection from the properties set just above.
			assertTrue(pane.open(ReportServer.fromSettings(), "/views/sales-by-region.ozr"));
			assertEquals(2, pane.getCanvas().getPageCount());
			oz.client.event.Event sales = pane.getCanvas().getProject().report.getDataManager().getDataSet("sales", "sales");
			// Fields 0 and 2 of row 2 in the data set, joined by a space, must read as expected.
			assertEquals("east 1410", sales.getString(2, 0) + " " + sales.getString(2, 2));

			ViewerContext viewer = new ViewerContext();
			viewer.reportList.add(pane);
			ExportController c = new ExportController(viewer, pane.getCanvas());
			c.getOptions().getGeneral().setAskFileName(false);
			c.getOptions().getGeneral().setFormat("print spool csv");
			c.getOptions().getGeneral().setOutputPath(dir.resolve("out.csv").toString(), true);
			// With target 1 the results of the print, spool and csv steps are expected to reach
			// the server.
			c.getOptions().getGeneral().setTarget(1);
			c.export().get();

			// items.txt lists each stored item with its id and file name; the two page files and
			// the csv are expected as items 4, 5 and 6.
			String items = Files.readString(standIn.folder.resolve("items.txt"));
			assertTrue(items.contains("4|SalesByRegion.ozd|4|") && items.contains("5|SalesByRegion.ozd|5|")
					&& items.contains("6|out.csv|6|"), items);
			// Item 4 must open as a page file of two pages, and item 6 must hold the same text as
			// the local csv.
			assertEquals(2, OzdDocument.open(standIn.folder.resolve("items/4/1").toFile(), new ReportPane().getCanvas(), "").pages.size());
			assertEquals(Files.readString(dir.resolve("out.csv")), Files.readString(standIn.folder.resolve("items/6/1")));

			ObjectList files = new ObjectList(String.class);
			files.add(dir.resolve("out.csv").toString());
			// A user other than the configured one is refused, and the exception message carries
			// the error code.
			OZCPException refused = assertThrows(OZCPException.class,
					() -> new ReportServer("localhost", standIn.port, "guest", "guest").sendFiles("/print", files));
			assertTrue(refused.getMessage().contains("ErrCode=403"), refused.getMessage());
		}
	}
}
