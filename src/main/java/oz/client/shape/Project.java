package oz.client.shape;

import oz.ObjectList;
import oz.client.PathPoint;
import oz.client.event.Event;
import oz.client.event.PageEvent;
import oz.runtime.script.ScriptEngine;
import oz.viewer.canvas.CanvasView;

/**
 * A laid-out report: the output pages of a ShapeOwner, the form controls on them and the view that
 * shows them.
 */
public class Project {
	public boolean cellGroupMode;
	public Object pageStore;
	public final ShapeOwner report;
	public final ObjectList pages = new ObjectList(ShapePage.class);
	private final ObjectList formControls = new ObjectList(FormShape.class);
	private final PageEvent pageEvent = new PageEvent();
	private final CanvasView view;
	private ShapePage currentPage;

	public Project(ShapeOwner report, CanvasView view) {
		this.report = report;
		this.view = view;
	}

	/**
	 * Lays the report out into output pages. A page of the definition without a data band gives one
	 * output page holding copies of its shapes at their places on the paper (inside the margins);
	 * bands, regions and panels hand their shapes on at their own offset, other containers are
	 * copied whole and hidden bands left out. A page with a data band is flowed over as many pages
	 * as its rows need (BandFlow). The page-number fields are filled once all pages exist. Before,
	 * the report's OnStartUp script runs, then each shape's OnInitialize.
	 */
	public void layout() {
		Flags.dataManager = report.getDataManager();
		getScriptEngine().load(report);
		if (report.eventHandlers.has(2229763)) report.applyProperty(2229763);
		initialize(report);
		ObjectList defs = report.getChildren();
		for (int i = 0; i < defs.size(); i++) {
			if (!(defs.get(i) instanceof PageShape)) continue;
			PageShape def = (PageShape) defs.get(i);
			if (BandFlow.hasDataBand(def)) {
				new BandFlow(this, def).run();
				continue;
			}
			ShapePage page = new ShapePage(report, this, def.getPageLayout());
			PathPoint origin = def.getPageLayout().getOrigin();
			place(page, def, origin.x, origin.y);
			pages.add(page);
		}
		for (int i = 0; i < pages.size(); i++)
			((ShapePage) pages.get(i)).refreshPageNumbers(pages.size(), i + 1);
	}

	/** Runs the OnInitialize script (key 2229767) of each shape under the container that has one. */
	private static void initialize(Document container) {
		for (int i = 0; i < container.children.size(); i++) {
			ShapeNode s = (ShapeNode) container.children.get(i);
			if (s.eventHandlers.has(2229767)) s.applyProperty(2229767);
			if (s instanceof Document) initialize((Document) s);
		}
	}

	void place(ShapePage page, Document container, double x, double y) {
		for (int i = 0; i < container.children.size(); i++) {
			ShapeNode def = (ShapeNode) container.children.get(i);
			if (!def.isVisible()) continue;
			if (def instanceof Band || def instanceof RegionShape || def instanceof PanelShape
				|| def instanceof DetailBandShape || def instanceof DataListRowShape || def instanceof ContainerShape) {
				place(page, (Document) def, x + def.getX(), y + def.getY());
				continue;
			}
			ShapeNode shape = def.copy(page);
			shape.setX(x + def.getX());
			shape.setY(y + def.getY());
			page.addElement(shape);
		}
	}

	public ObjectList getFormControls() {
		return formControls;
	}

	/** The shape with the key on any page laid out so far, or null. */
	public ShapeNode findShape(Object key) {
		for (int p = 0; p < pages.size(); p++) {
			ObjectList shapes = ((ShapePage) pages.get(p)).shapes;
			for (int i = 0; shapes != null && i < shapes.size(); i++) {
				ShapeNode s = (ShapeNode) shapes.get(i);
				if (s.getKey().equals(key)) return s;
			}
		}
		return null;
	}

	public FormShape findFormShape(String name) {
		for (int i = 0; i < formControls.size(); i++) {
			ShapeNode s = (ShapeNode) formControls.get(i);
			if (s.getName().equals(name)) return (FormShape) s;
		}
		return null;
	}

	public void setCurrentPage(ShapePage page) {
		currentPage = page;
	}

	public ShapePage getCurrentPage() {
		return currentPage;
	}

	public Event getPageEvent() {
		return pageEvent;
	}

	/** What a page file must carry of the project's state: nothing beyond the pages. */
	public int saveState() {
		return 0;
	}

	public void writeState(int mode, common.io.CJDataOutputStream out) {
	}

	public void restoreState(int mode) {
	}

	/** 0: a change to a page is always kept. */
	public int getUpdateCondition() {
		return 0;
	}

	public ScriptEngine getScriptEngine() {
		return report.getScriptEngine();
	}

	public CanvasView getReportView() {
		return view;
	}

	public CanvasView getCanvasView() {
		return view;
	}
}
