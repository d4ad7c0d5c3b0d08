/*
 * Adds a right-click menu for charts to a report canvas. A mouse listener on the view turns the
 * pointer position into page units and looks for the chart under it. The menu offers two dialogs:
 * one for the chart's type, and one for the format of its first label. Each menu action selects
 * the shape while its dialog runs, then deselects it and repaints the view.
 */
package oz.client.chart;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import oz.client.PageDimensions;
import oz.client.chart.format.ChartFormatHost;
import oz.client.editor.ChartEditDialog;
import oz.client.editor.ShapeCollection;
import oz.client.shape.ChartLabelShape;
import oz.client.shape.ChartShape;
import oz.client.shape.ShapeNode;
import oz.client.shape.ShapePage;
import oz.viewer.canvas.CanvasView;
import oz.viewer.core.ViewerContext;
import oz.viewer.resource.DataProvider;
import oz.viewer.ui.common.Messages;

/**
 * The chart menu of the report view: a right click on a chart offers the chart type dialog and
 * the format dialog of its title label. The chart is repainted after either closes.
 */
public class ChartMenu extends MouseAdapter {
	/** the margin of the page in the view (as CanvasView draws it) */
	private static final int GAP = 20;
	private final ViewerContext context;
	private final CanvasView view;

	private ChartMenu(ViewerContext context, CanvasView view) {
		this.context = context;
		this.view = view;
	}

	public static void install(ViewerContext context, CanvasView view) {
		view.addMouseListener(new ChartMenu(context, view));
	}

	/**
	 * Both press and release are checked because AWT reports the popup trigger on press on some
	 * platforms and on release on others.
	 */
	@Override
	public void mousePressed(MouseEvent e) {
		popup(e);
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		popup(e);
	}

	private void popup(MouseEvent e) {
		ChartShape chart = e.isPopupTrigger() ? chartAt(e.getX(), e.getY()) : null;
		if (chart == null) return;
		JPopupMenu menu = new JPopupMenu();
		menu.add(new JMenuItem(Messages.getString("chart.edit.title"))).addActionListener(a -> editType(chart));
		menu.add(new JMenuItem(Messages.getMessage("chart.format.change.fill"))).addActionListener(a -> format(chart));
		menu.show(view, e.getX(), e.getY());
	}

	/** The chart under the point of the view, or null. */
	ChartShape chartAt(int x, int y) {
		ShapePage page = view.getCurrentPage();
		if (page == null) return null;
		PageDimensions d = page.getViewer().getPageSize();
		// The page is centred in the view, or sits GAP from the left when the view is narrower.
		// For example, with view width 1000, page width 600 and zoom 1, the left margin is 200, so
		// a click at (250, 70) maps to page point (50, 50).
		double zoom = view.getZoom(), px = (x - Math.max(GAP, (int) ((view.getWidth() - d.width * zoom) / 2))) / zoom,
				py = (y - GAP) / zoom;
		// The walk runs from the end of the list, so where charts overlap the later one wins.
		// Chart labels are skipped because they are also ChartShape instances.
		for (int i = page.shapes.size() - 1; i >= 0; i--) {
			ShapeNode s = (ShapeNode) page.shapes.get(i);
			if (s instanceof ChartShape && !(s instanceof ChartLabelShape) && px >= s.getX() && py >= s.getY()
					&& px < s.getX() + s.getWidth() && py < s.getY() + s.getHeight())
				return (ChartShape) s;
		}
		return null;
	}

	void editType(ChartShape chart) {
		ShapeCollection selection = new ShapeCollection();
		selection.add(chart);
		chart.setSelected(true);
		ChartEditDialog dialog = new ChartEditDialog(context);
		dialog.setProvider(new DataProvider());
		dialog.setSelection(selection);
		dialog.d();
		chart.setSelected(false);
		view.repaint();
	}

	void format(ChartShape chart) {
		ChartLabelShape title = chart.getLabel(0);
		ShapeCollection shapes = new ShapeCollection();
		shapes.add(title);
		title.setSelected(true);
		new ChartFormatHost(context, shapes, title).setVisible(true);
		title.setSelected(false);
		// The format host is modal, so this line runs only after OK or Cancel has hidden it.
		chart.refresh();
		view.repaint();
	}
}
