package oz.viewer.pane;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

import oz.Bounds;
import oz.CellRef;
import oz.ObjectList;
import oz.client.PathPoint;
import oz.client.editor.ShapeWidget;
import oz.client.shape.Field;
import oz.client.shape.FormInputShape;
import oz.client.shape.ShapeCodes;
import oz.client.shape.ShapeNode;
import oz.client.shape.ShapePage;
import oz.client.shape.ink.ShapeItem;
import oz.viewer.canvas.CanvasView;
import oz.viewer.panel.ViewPanel;

/**
 * The view a page is shown in, as its form controls see it: the panel they sit on, Tab order,
 * radio groups, script buttons, and the shape events that must reach the controls.
 */
public class ViewContext {
	public final ViewPanel panel = new ViewPanel(this);
	/** Whether the controls take input. */
	public boolean enabled = true;
	/** The main window, whose tools (the pen) work on the shown page; null without one. */
	public oz.viewer.app.MainFrame viewer;
	private final CanvasView canvas;
	private final ObjectList widgets = new ObjectList(ShapeWidget.class);
	private ShapePage page;
	/** Where (canvas pixels) controls took values from draw events. */
	private final java.awt.geom.Area drawChanged = new java.awt.geom.Area();

	public ViewContext(CanvasView canvas) {
		this.canvas = canvas;
		canvas.add(panel);
	}

	public CanvasView getCanvas() {
		return canvas;
	}

	public double getZoom(ShapePage page) {
		return canvas.getZoom();
	}

	/** Gives the page's form inputs their controls, in page order; x, y: the page's origin in pixels. */
	public void showPage(ShapePage page, int x, int y) {
		panel.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
		if (page != this.page) {
			for (int i = 0; i < widgets.size(); i++)
				((ShapeWidget) widgets.get(i)).clearWidget();
			widgets.clear();
			this.page = page;
			if (page != null)
				canvas.getProject().getScriptEngine().load(canvas.getProject().report);
			for (int i = 0; page != null && i < page.shapes.size(); i++) {
				ShapeNode s = (ShapeNode) page.shapes.get(i);
				if (!ShapeCodes.isOperator(s.getShapeType()))
					continue;
				ShapeWidget w = new ShapeWidget(page, (FormInputShape) s);
				if (w.createWidget(new Bounds(0, 0, s.getWidth(), s.getHeight()), this) && w.getWidget() != null)
					widgets.add(w);
			}
		}
		double zoom = canvas.getZoom();
		for (int i = 0; i < widgets.size(); i++)
			((ShapeWidget) widgets.get(i)).layoutWidget(new PathPoint(x / zoom, y / zoom), zoom);
		if (viewer != null)
			viewer.getTools().showPage(this, page, x, y);
	}

	/** Moves the focus from the control to the next (back: previous) enabled one; false if none. */
	public boolean moveFocus(boolean back, JComponent from) {
		int n = widgets.size();
		for (int i = 0; i < n; i++) {
			JComponent c = ((ShapeWidget) widgets.get(i)).getWidget();
			if (c != from && !SwingUtilities.isDescendingFrom(from, c))
				continue;
			for (int k = 1; k < n; k++) {
				ShapeWidget w = (ShapeWidget) widgets.get((i + (back ? n - k : k)) % n);
				if (w.getWidget().isEnabled() && w.getWidget().isVisible()) {
					w.focusWidget();
					return true;
				}
			}
			return false;
		}
		return false;
	}

	/** A script button's item: runs the button's script function with its offsets and script text. */
	public void addItem(ShapeItem item, int index) {
		canvas.getProject().getScriptEngine().run(() -> item.host.runScript(false, item.startIndex, item.text));
	}

	/** Checks the radio option of the item's group and index, and unchecks the group's others. */
	public void select(ShapeItem item, boolean notify) {
		for (int i = 0; i < widgets.size(); i++) {
			FormInputShape s = ((ShapeWidget) widgets.get(i)).getShape();
			if (s instanceof Field && ((Field) s).getName().equals(item.name))
				((Field) s).setEnabledAndNotify(((Field) s).matchesNameAndIndex(item.name, item.kind), notify);
		}
		sync(null);
	}

	/** The viewer has no context menu over its controls. */
	public void rightMousePressed(int modifiers, CellRef at) {
	}

	public void rightMouseReleased(int modifiers, CellRef at) {
	}

	public void repaintPage(ShapePage page) {
		if (page == this.page)
			canvas.repaint();
	}

	/** A shape's value changed outside its control (a script): its control shows it again. */
	public void notifyShapeEvent(FormInputShape shape, int event) {
		// while a draw event runs (flags 256/512) only the control takes the value, and its place is kept:
		// the page painted again there only for the control (repaintsDrawChanges) runs no draw event, which
		// would change the value again without end
		if ((shape.document.getScriptFlags() & (256 | 512)) == 0)
			sync(shape);
		else {
			syncControls(shape);
			for (int i = 0; i < widgets.size(); i++)
				if (((ShapeWidget) widgets.get(i)).getShape() == shape)
					drawChanged.add(new java.awt.geom.Area(((ShapeWidget) widgets.get(i)).getWidget().getBounds()));
		}
	}

	/**
	 * Whether a painting of the page (clip: canvas pixels) lies within the controls that draw events
	 * changed since the last painting that ran them; any other painting runs them, and starts the count anew.
	 */
	public boolean repaintsDrawChanges(java.awt.Rectangle clip) {
		if (drawChanged.contains(clip))
			return true;
		drawChanged.reset();
		return false;
	}

	public int queryShapeState(FormInputShape shape, int key) {
		return -1;
	}

	public void updateShapeState(FormInputShape shape, int key, int value) {
		sync(shape);
	}

	/** A transparent input with a live control: the control paints it, the page under it does not. */
	public boolean paintsItself(ShapeNode shape) {
		for (int i = 0; i < widgets.size(); i++)
			if (((ShapeWidget) widgets.get(i)).getShape() == shape)
				return ((FormInputShape) shape).isTransparent();
		return false;
	}

	/** The control of the shape (null: of every radio option) takes the shape's value again. */
	private void sync(FormInputShape shape) {
		syncControls(shape);
		canvas.repaint();
	}

	private void syncControls(FormInputShape shape) {
		for (int i = 0; i < widgets.size(); i++) {
			ShapeWidget w = (ShapeWidget) widgets.get(i);
			if (w.getShape() == shape || shape == null && w.getShape() instanceof Field)
				w.syncValue();
		}
	}
}
