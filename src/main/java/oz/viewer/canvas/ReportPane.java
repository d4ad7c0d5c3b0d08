package oz.viewer.canvas;

import java.awt.BorderLayout;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;

import org.xml.sax.SAXParseException;

import oz.OZException;
import oz.cframework.cp.client.OZDataManager;
import oz.cframework.cp.client.ReportServer;
import oz.client.ReportXmlParser;
import oz.client.resource.ResourceLoader;
import oz.client.resource.ResourceResolver;
import oz.client.shape.Project;
import oz.client.shape.ShapeOwner;
import oz.locale.LocaleInfo;
import oz.viewer.error.ErrorDialog;

/**
 * The report area of the main window: a tool bar (previous and next page, zoom) over the
 * CanvasView. Opening a file parses the definition, reads its data sets, lays its pages out and
 * shows the first; a file that is no report definition, not well-formed or whose data cannot be
 * read is reported through ErrorDialog.
 */
public class ReportPane extends JPanel {
	/** ErrorDialog category of file errors, as the exporters use it. */
	private static final int FILE_ERRORS = 1020090000;

	private final CanvasView canvas = new CanvasView();
	private final JLabel pageLabel = new JLabel();

	public ReportPane() {
		super(new BorderLayout());
		JToolBar bar = new JToolBar();
		bar.setFloatable(false);
		bar.add(button("<", () -> canvas.showPage(canvas.getPageIndex() - 1)));
		bar.add(pageLabel);
		bar.add(button(">", () -> canvas.showPage(canvas.getPageIndex() + 1)));
		bar.addSeparator();
		bar.add(button("-", () -> canvas.setZoom(canvas.getZoom() / 1.25)));
		bar.add(button("100%", () -> canvas.setZoom(1)));
		bar.add(button("+", () -> canvas.setZoom(canvas.getZoom() * 1.25)));
		add(bar, BorderLayout.NORTH);
		add(new JScrollPane(canvas), BorderLayout.CENTER);
		canvas.addPropertyChangeListener("pageIndex", e -> update());
		update();
	}

	private JButton button(String text, Runnable action) {
		JButton b = new JButton(text);
		b.addActionListener(e -> {
			action.run();
			update();
		});
		return b;
	}

	private void update() {
		int n = canvas.getPageCount();
		pageLabel.setText(n == 0 ? " - " : " " + (canvas.getPageIndex() + 1) + " / " + n + "  " + Math.round(canvas.getZoom() * 100) + "% ");
	}

	public CanvasView getCanvas() {
		return canvas;
	}

	/** Opens the report definition in the file; false (after showing the error) when it cannot be shown. */
	public boolean open(File file) {
		try {
			ShapeOwner report = read(file, canvas);
			report.getDataManager().load(report, file.getAbsoluteFile().getParentFile());
			show(report, file.toString(), () -> open(file));
			return true;
		} catch (IOException | RuntimeException e) {
			ErrorDialog.showErrorDetail(FILE_ERRORS, 0, e.getMessage() == null ? String.valueOf(e) : e.getMessage());
			return false;
		}
	}

	/** Opens the report stored on the server at the item path, its data sets fetched from there. */
	public boolean open(ReportServer server, String itemPath) {
		try {
			byte[] data = server.fetchItem(itemPath);
			ShapeOwner report = read(data, itemPath, new File("."), canvas);
			report.getDataManager().setServer(server, itemPath);
			report.getDataManager().load(report, null);
			show(report, itemPath, () -> open(server, itemPath));
			return true;
		} catch (IOException | RuntimeException e) {
			ErrorDialog.showErrorDetail(FILE_ERRORS, 0, e.getMessage() == null ? String.valueOf(e) : e.getMessage());
			return false;
		}
	}

	private void show(ShapeOwner report, String name, Runnable reload) throws IOException {
		Project project = new Project(report, canvas);
		project.layout();
		if (project.pages.size() == 0) throw new IOException(name + ": the report has no page");
		canvas.setProject(project);
		// the OnAddToPage scripts of each filled page, once the view shows the pages they ask for
		for (int i = 0; i < project.pages.size(); i++)
			((oz.client.shape.ShapePage) project.pages.get(i)).removeLinkedShapes();
		canvas.reload = reload;
		update();
	}

	/** Shows pages read back from a document, which has no definition to read again (null: none, File > Close). */
	public void show(Project project) {
		canvas.reload = null;
		canvas.setProject(project);
		update();
	}

	/**
	 * Parses the report definition in the file. Throws IOException when the file cannot be read,
	 * is not well-formed or holds no report.
	 */
	public static ShapeOwner read(File file, CanvasView view) throws IOException {
		return read(Files.readAllBytes(file.toPath()), file.toString(), file.getAbsoluteFile().getParentFile(), view);
	}

	/** The same for a definition in memory; its pictures are files under dir. */
	static ShapeOwner read(byte[] data, String file, File dir, CanvasView view) throws IOException {
		Parser parser = new Parser(view, new ResourceResolver(dir), new File(file).getName());
		ShapeOwner report;
		try {
			report = parser.parse2(data, data.length);
		} catch (OZException e) {
			throw new IOException(file + ": " + e.getMessage(), e);
		}
		if (parser.failure != null)
			throw new IOException(file + ": not well-formed at line " + parser.failure.getLineNumber() + ", column "
				+ parser.failure.getColumnNumber() + ": " + parser.failure.getMessage());
		if (report == null) throw new IOException(file + ": not a report definition");
		return report;
	}

	/** The parser, remembering the first fatal XML error (the parser itself only logs it). */
	static class Parser extends ReportXmlParser {
		SAXParseException failure;

		Parser(CanvasView view, ResourceLoader loader, String name) {
			super(view, new OZDataManager(), loader, 0, "", LocaleInfo.getLanguage(), false, LocaleInfo.getDefaultLanguage(),
				name, 0, "OZScript");
		}

		@Override
		public void fatalError(SAXParseException e) throws org.xml.sax.SAXException {
			if (failure == null) failure = e;
			super.fatalError(e);
		}
	}
}
