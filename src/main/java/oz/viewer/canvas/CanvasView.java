package oz.viewer.canvas;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JComponent;

import oz.ObjectList;
import oz.client.PageDimensions;
import oz.client.font.ColorHex;
import oz.client.shape.FormInputShape;
import oz.client.util.CJOZAttributeList;
import oz.client.shape.Project;
import oz.client.shape.ShapePage;
import oz.viewer.options.ExportOptions;
import oz.viewer.pane.ViewContext;

/**
 * The on-screen view of a report: shows one laid-out page at a time on its paper, at a zoom. It is
 * also what the report's shapes reach as their viewer, view context and report view.
 */
public class CanvasView extends JComponent {
	private static final int GAP = 20;

	public Object dataContext, scriptScope;
	private final Options options = new Options();
	// after options: the frame's settings are these options
	public final Frame frame = new Frame();
	private Project project;
	private int pageIndex;
	private double zoom = 1;
	private final ViewContext viewContext = new ViewContext(this);

	public CanvasView() {
		setBackground(Color.GRAY);
		setOpaque(true);
	}

	/** Shows the pages of a laid-out report, from its first page. */
	public void setProject(Project project) {
		this.project = project;
		pageIndex = 0;
		// form mode (Environment.s_beForm) while the shown report has form inputs, which then get live controls
		oz.cframework.cp.io.Environment.s_beForm = false;
		for (int p = 0; p < getPageCount(); p++)
			for (Object s : ((ShapePage) project.pages.get(p)).shapes)
				oz.cframework.cp.io.Environment.s_beForm |= oz.client.shape.ShapeCodes.isOperator(((oz.client.shape.ShapeNode) s).getShapeType());
		refresh();
	}

	private final ExportOptions exportOptions = new ExportOptions();

	/** the report's export options; the export task reads its trace, page-set and open-after-export flags there */
	public ExportOptions getReportInfo() {
		return exportOptions;
	}

	/** a view the window shows */
	public boolean isHidden() {
		return false;
	}

	public String getReportName() {
		return project == null ? "" : project.report.getName();
	}

	public Project getProject() {
		return project;
	}

	public int getPageCount() {
		return project == null ? 0 : project.pages.size();
	}

	public int getPageIndex() {
		return pageIndex;
	}

	/** Moves to the page (0-based) when there is one. */
	public void showPage(int index) {
		if (index < 0 || index >= getPageCount()) return;
		int old = pageIndex;
		pageIndex = index;
		refresh();
		firePropertyChange("pageIndex", old, index);
	}

	public double getZoom() {
		return zoom;
	}

	public void setZoom(double zoom) {
		this.zoom = Math.max(0.1, Math.min(zoom, 8));
		refresh();
	}

	private final oz.viewer.settings.ReportSettings settings = new oz.viewer.settings.ReportSettings("");
	private javax.swing.JButton refreshButton;
	private oz.viewer.dialogs.RealtimeRefreshDialog refreshDialog;
	/** Reads the shown report again; set by whoever opened it, null: it cannot be refreshed. */
	public Runnable reload;

	public CanvasView getReportModel() {
		return this;
	}

	public boolean isRefreshable() {
		return reload != null;
	}

	public oz.viewer.settings.ReportSettings getSettings() {
		return settings;
	}

	public int getReportIndex() {
		return 0;
	}

	public void setRefreshButton(javax.swing.JButton b) {
		refreshButton = b;
	}

	public void setRefreshDialog(oz.viewer.dialogs.RealtimeRefreshDialog d) {
		refreshDialog = d;
	}

	/** Reads the report again and shows the same page (the first if keepPage is false). */
	public void refreshData(boolean keepPage) throws Exception {
		int page = pageIndex;
		reload.run();
		if (keepPage) showPage(page);
	}

	public void updateView() {
		refresh();
	}

	public ShapePage getCurrentPage() {
		return getPageCount() == 0 ? null : (ShapePage) project.pages.get(pageIndex);
	}

	private PageDimensions paper() {
		ShapePage p = getCurrentPage();
		return p == null ? new PageDimensions(0, 0) : p.getViewer().getPageSize();
	}

	private void refresh() {
		PageDimensions d = paper();
		setPreferredSize(new Dimension((int) (d.width * zoom) + 2 * GAP, (int) (d.height * zoom) + 2 * GAP));
		revalidate();
		repaint();
	}

	@Override
	protected void paintComponent(Graphics graphics) {
		Graphics2D g = (Graphics2D) graphics.create();
		g.setColor(getBackground());
		g.fillRect(0, 0, getWidth(), getHeight());
		ShapePage page = getCurrentPage();
		if (page != null) {
			PageDimensions d = paper();
			int x = Math.max(GAP, (int) ((getWidth() - d.width * zoom) / 2));
			g.translate(x, GAP);
			g.scale(zoom, zoom);
			g.setColor(Color.WHITE);
			g.fill(new java.awt.geom.Rectangle2D.Double(0, 0, d.width, d.height));
			page.drawElements(new ColorHex(g, 2), (c, s, text) -> {
				if (!viewContext.paintsItself(s)) page.drawElement(c, s, text);
			}, 5);
		}
		g.dispose();
	}

	/**
	 * Paints the page and its controls; where only controls that draw events changed are painted again,
	 * the page's draw events do not run (flag 256, as if one ran): they would change them again.
	 */
	@Override
	public void paint(Graphics graphics) {
		int flags = project == null ? 0 : project.report.getScriptFlags();
		if (viewContext.repaintsDrawChanges(graphics.getClipBounds()) && project != null)
			project.report.setScriptFlags(flags | 256);
		super.paint(graphics);
		if (project != null)
			project.report.setScriptFlags(flags);
	}

	/** Lays the shown page's form controls over it. */
	@Override
	public void doLayout() {
		viewContext.showPage(getCurrentPage(), Math.max(GAP, (int) ((getWidth() - paper().width * zoom) / 2)), GAP);
	}

	// What the form controls read to paint their shapes: 72 pixels an inch, no page or device scale

	public int getResolution() {
		return 72;
	}

	public double getZoomPercent() {
		return zoom * 100;
	}

	public float getPageScale(int page) {
		return 1;
	}

	public float getDeviceScale() {
		return 1;
	}

	// The form data of the shown page (form-data export)

	public ShapePage getRoot() {
		return getCurrentPage();
	}

	/**
	 * Puts the value of each form input of the page into the list, under its form-data name; an
	 * input whose OnCheckValidity script says false stops it with an error naming the input.
	 */
	public void collectAttributes(ShapePage page, CJOZAttributeList list) {
		for (int i = 0; page != null && i < page.shapes.size(); i++)
			if (page.shapes.get(i) instanceof FormInputShape) {
				FormInputShape f = (FormInputShape) page.shapes.get(i);
				if (!f.isCheckedValue()) throw new IllegalStateException(f.getName() + ": the value is not valid (OnCheckValidity)");
				f.appendAttributes(list, 2003);
			}
	}

	// What the shapes reach through their viewer

	public CanvasView getViewer() {
		return this;
	}

	public Options getOptions() {
		return options;
	}

	public CanvasView getFormHandler() {
		return this;
	}

	public int getIndex() {
		return 0;
	}

	public ViewContext getViewContext() {
		return viewContext;
	}

	public ViewContext getCurrentView() {
		return viewContext;
	}

	public Options getFormOptions() {
		return options;
	}

	/**
	 * The view's settings as the shapes ask for them: not in design mode, no form input events, no
	 * sync between views, and form overlays painted in mode 0 (not at all).
	 */
	public static class Options {
		public int mode;

		public boolean isFreePosition() {
			return false;
		}

		public boolean isDesignMode() {
			return false;
		}

		public boolean isInputEventEnabled() {
			return false;
		}

		public boolean isSyncEnabled() {
			return false;
		}

		public Options getViewerOptions() {
			return this;
		}

		public Options getViewOption() {
			return this;
		}

		public Options getScreenOption() {
			return this;
		}

		public Options getExportOption() {
			return this;
		}

		public Options getPrintOption() {
			return this;
		}

		public Options getOutputOption() {
			return this;
		}

		public int getMode() {
			return mode;
		}
	}

	/** The window around the view: its settings, commands and active view. */
	public class Frame {
		public final Options settings = options;
		public final CommandManager commandManager = new CommandManager();

		public ViewContext getActiveViewContext() {
			return viewContext;
		}

		public ViewContext getActiveView() {
			return viewContext;
		}

		public Options getConfiguration() {
			return options;
		}
	}

	/** Runs viewer commands by name; this view knows none, so they do nothing. */
	public static class CommandManager {
		public void execute(String command, ObjectList args) {
		}
	}

	// What the MHT and form-data exporters ask of the view's report: no server export, no shape selection

	public CanvasView getReport() {
		return this;
	}

	public CanvasView getExportInfo() {
		return this;
	}

	public CanvasView getSelection() {
		return this;
	}

	public boolean isServerExport() {
		return false;
	}

	public boolean isActive() {
		return false;
	}
}
