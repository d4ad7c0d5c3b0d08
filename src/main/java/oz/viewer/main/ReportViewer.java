package oz.viewer.main;

import java.awt.event.KeyEvent;
import java.io.File;
import java.io.IOException;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import oz.client.shape.Project;
import oz.cframework.cp.client.ReportServer;
import app.export.FileExporter;
import oz.ObjectList;
import oz.viewer.canvas.CanvasView;
import oz.viewer.canvas.ReportPane;
import oz.viewer.core.ViewerContext;
import oz.viewer.export.ExportController;
import oz.viewer.error.ErrorDialog;
import oz.viewer.resource.MessageCatalog;
import oz.viewer.ui.controls.PasswordField;
import pagefile.OzdDocument;

/**
 * The viewer's start: creates the viewer context and shows the main window with its File menu.
 * The labels come from the resource.Message bundle of the default locale.
 */
public class ReportViewer {
	ViewerContext context;
	final ReportPane pane;

	public ReportViewer(ViewerContext context) {
		this(context, new ReportPane());
		context.reportList.add(pane);
	}

	/** a viewer of a pane the context already shows, as File > Save hands it to the file exporter */
	public ReportViewer(ViewerContext context, ReportPane pane) {
		this.context = context;
		this.pane = pane;
	}

	public CanvasView getCanvas() {
		return pane.getCanvas();
	}

	public ViewerContext getViewerContext() {
		return context;
	}

	/** the format a file name without extension is exported to */
	public String getDefaultExtension() {
		return "txt";
	}

	/** File > Save: the export options dialog, then the export of the chosen format */
	void save() {
		ExportController controller = new ExportController(context, getCanvas());
		if (controller.showOptions())
			controller.export();
	}

	/** the save options with the printer chosen (export step 23) */
	void print() {
		ExportController controller = new ExportController(context, getCanvas());
		controller.getOptions().getGeneral().setFormat("printer");
		if (controller.showOptions())
			controller.export();
	}

	/**
	 * Exports the report definition to the output file, the format chosen by its extension, without
	 * a window; true when the file was written.
	 */
	static boolean export(File definition, String output) {
		ReportViewer viewer = new ReportViewer(new ViewerContext());
		if (!viewer.pane.open(definition))
			return false;
		int dot = output.lastIndexOf('.');
		FileExporter exporter = new FileExporter(viewer, output, dot < 0 ? "" : output.substring(dot + 1).toUpperCase(),
				viewer.getCanvas().getProject().report, new ObjectList(String.class));
		exporter.setViewerContext(viewer.context);
		viewer.context.getOptions().setShowAlert(false);
		return exporter.export();
	}

	public static void main(String[] args) {
		if (args.length > 1) {
			System.exit(export(new File(args[0]), args[1]) ? 0 : 1);
		}
		SwingUtilities.invokeLater(() -> {
			ReportViewer viewer = new ReportViewer(new ViewerContext());
			viewer.show();
			if (args.length > 0 && args[0].startsWith(ReportServer.PREFIX)) viewer.open(args[0].substring(ReportServer.PREFIX.length()));
			else if (args.length > 0) viewer.open(new File(args[0]));
		});
	}

	void show() {
		JFrame frame = new JFrame(MessageCatalog.getString("128"));
		context.frame = frame;
		JMenu file = new JMenu(MessageCatalog.getString("file.menu.label"));
		file.setMnemonic(KeyEvent.VK_F);
		file.add(new JMenuItem(MessageCatalog.getString("open.label"))).addActionListener(e -> choose());
		file.add(new JMenuItem(MessageCatalog.getString("save.label"))).addActionListener(e -> save());
		file.add(new JMenuItem(MessageCatalog.getString("print.label"))).addActionListener(e -> print());
		file.add(new JMenuItem(MessageCatalog.getString("close.label"))).addActionListener(e -> pane.show(null));
		file.addSeparator();
		file.add(new JMenuItem(MessageCatalog.getString("exit.label"))).addActionListener(e -> System.exit(0));
		JMenuBar bar = new JMenuBar();
		bar.add(file);
		frame.setJMenuBar(bar);
		frame.add(pane);
		oz.client.chart.ChartMenu.install(context, pane.getCanvas());
		oz.viewer.app.MainFrame.install(context, pane.getCanvas());
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.setSize(1024, 768);
		frame.setLocationRelativeTo(null);
		frame.setVisible(true);
	}

	/**
	 * Opens the report stored on the repository server (ReportServer settings) at the item path;
	 * its exports are sent to the server as well (delivery target 1).
	 */
	void open(String itemPath) {
		context.log(MessageCatalog.get("61027"));
		if (pane.open(ReportServer.fromSettings(), itemPath)) {
			context.log(MessageCatalog.get("61028"));
			getCanvas().getReportInfo().getGeneral().setTarget(1);
		}
	}

	/** Asks for a report definition or an OZD document and opens it. */
	void choose() {
		JFileChooser chooser = new JFileChooser(new File("."));
		if (chooser.showOpenDialog(context.frame) == JFileChooser.APPROVE_OPTION) open(chooser.getSelectedFile());
	}

	/**
	 * An .ozd document shows its saved pages without the definition or data; a document under a
	 * password asks for it and one that does not decrypt it is refused. Other files are report
	 * definitions.
	 */
	void open(File file) {
		if (!file.getName().toLowerCase().endsWith(".ozd")) {
			pane.open(file);
			return;
		}
		try {
			String password = "";
			if (OzdDocument.isEncrypted(file)) {
				PasswordField field = new PasswordField();
				Object[] ask = { MessageCatalog.getString("password.label.text"), field };
				if (JOptionPane.showConfirmDialog(context.frame, ask, MessageCatalog.getString("password.label"),
						JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION) return;
				password = new String(field.getPasswordChars());
			}
			Project project = OzdDocument.open(file, pane.getCanvas(), password);
			if (project == null) ErrorDialog.showErrorDetail(1020090000, 0, MessageCatalog.getString("26"));
			else pane.show(project);
		} catch (IOException | RuntimeException e) {
			ErrorDialog.showErrorDetail(1020090000, 0, String.valueOf(e.getMessage()));
		}
	}

	public oz.viewer.option.ViewerOptions getConfig() {
		return context.getOptions();
	}
}
