package oz.viewer.main;

import java.awt.event.KeyEvent;
import java.io.File;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import oz.viewer.canvas.CanvasView;
import oz.viewer.canvas.ReportPane;
import oz.viewer.core.ViewerContext;
import oz.viewer.resource.MessageCatalog;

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
			if (args.length > 0) viewer.pane.open(new File(args[0]));
		});
	}

	void show() {
		JFrame frame = new JFrame(MessageCatalog.getString("128"));
		context.frame = frame;
		JMenu file = new JMenu(MessageCatalog.getString("file.menu.label"));
		file.setMnemonic(KeyEvent.VK_F);
		file.add(new JMenuItem(MessageCatalog.getString("open.label"))).addActionListener(e -> pane.choose());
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

	public oz.viewer.option.ViewerOptions getConfig() {
		return context.getOptions();
	}
}
