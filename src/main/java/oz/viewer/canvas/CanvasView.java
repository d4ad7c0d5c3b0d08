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
import oz.client.shape.Project;
import oz.client.shape.ShapePage;
import oz.viewer.pane.ViewContext;

/**
 * The on-screen view of a report: shows one laid-out page at a time on its paper, at a zoom. It is
 * also what the report's shapes reach as their viewer, view context and report view.
 */
public class CanvasView extends JComponent implements ViewContext {
	private static final int GAP = 20;

	public Object dataContext, scriptScope;
	public final Frame frame = new Frame();
	private final Options options = new Options();
	private Project project;
	private int pageIndex;
	private double zoom = 1;

	public CanvasView() {
		setBackground(Color.GRAY);
		setOpaque(true);
	}

	/** Shows the pages of a laid-out report, from its first page. */
	public void setProject(Project project) {
		this.project = project;
		pageIndex = 0;
		refresh();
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
		pageIndex = index;
		refresh();
	}

	public double getZoom() {
		return zoom;
	}

	public void setZoom(double zoom) {
		this.zoom = Math.max(0.1, Math.min(zoom, 8));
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
			page.draw(new ColorHex(g, 2));
		}
		g.dispose();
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
		return this;
	}

	public ViewContext getCurrentView() {
		return this;
	}

	public Options getFormOptions() {
		return options;
	}

	@Override
	public void repaintPage(ShapePage page) {
		if (page == getCurrentPage()) repaint();
	}

	@Override
	public void notifyShapeEvent(FormInputShape shape, int event) {
		repaint();
	}

	@Override
	public int queryShapeState(FormInputShape shape, int key) {
		return -1;
	}

	@Override
	public void updateShapeState(FormInputShape shape, int key, int value) {
		repaint();
	}

	/**
	 * The view's settings as the shapes ask for them: not in design mode, no form input events, no
	 * sync between views, and form overlays painted in mode 0 (not at all).
	 */
	public static class Options {
		public int mode;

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
			return CanvasView.this;
		}

		public ViewContext getActiveView() {
			return CanvasView.this;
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
}
