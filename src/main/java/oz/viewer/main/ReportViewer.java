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
import oz.viewer.canvas.CanvasView;
import oz.viewer.canvas.ReportPane;
import oz.viewer.core.ViewerContext;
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
	final ReportPane pane = new ReportPane();

	public ReportViewer(ViewerContext context) {
		this.context = context;
		context.reportList.add(pane);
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

	public static void main(String[] args) {
		SwingUtilities.invokeLater(() -> {
			ReportViewer viewer = new ReportViewer(new ViewerContext());
			viewer.show();
			if (args.length > 0) viewer.open(new File(args[0]));
		});
	}

	void show() {
		JFrame frame = new JFrame(MessageCatalog.getString("128"));
		context.frame = frame;
		JMenu file = new JMenu(MessageCatalog.getString("file.menu.label"));
		file.setMnemonic(KeyEvent.VK_F);
		file.add(new JMenuItem(MessageCatalog.getString("open.label"))).addActionListener(e -> choose());
		file.add(new JMenuItem(MessageCatalog.getString("save.label")));
		file.add(new JMenuItem(MessageCatalog.getString("print.label")));
		file.add(new JMenuItem(MessageCatalog.getString("close.label")));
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
