package oz.client.shape;

import oz.Bounds;
import oz.ObjectList;
import oz.client.PageDimensions;
import oz.client.PathPoint;
import oz.client.event.Event;
import oz.viewer.layout.PageLayout;

/**
 * Lays a page of the definition that holds data bands out over as many output pages as its rows
 * need. The bands of the page are stacked from the top margin in their order, each by its height:
 * <ul>
 * <li>BANDTYPE 1: page header, at the top of every page; 2: page footer, at the foot of every page;</li>
 * <li>a data band (BANDTYPE 4, ODINAME and DATASOURCENAME) is printed once per row of its data
 * set, grouped by the field GROUPINGFIELDLIST when it names one;</li>
 * <li>bands whose PARENT names the data band: BANDTYPE 5 before its rows, 7 after them, 21 at the
 * start and 76 at the end of each group;</li>
 * <li>other bands once, in their place.</li>
 * </ul>
 * A band that does not fit on the page, or asks for FORCENEWPAGE, starts a new page. Shapes lying
 * directly on the page are put on its first output page. Each band binds its shapes to its row
 * through Band.printBand before they are copied. A data band's OnStartBind scripts run before its
 * first row, its OnEndBind scripts after its last.
 */
class BandFlow {
	private final Project project;
	private final PageShape def;
	private final PageLayout layout;
	private final double left, top, bottom;
	private final ObjectList headers = new ObjectList(Band.class), footers = new ObjectList(Band.class);
	private ShapePage page;
	private double y;

	BandFlow(Project project, PageShape def) {
		this.project = project;
		this.def = def;
		layout = def.getPageLayout();
		PathPoint origin = layout.getOrigin();
		left = origin.x;
		top = origin.y;
		PageDimensions size = layout.getPageSize();
		Bounds margins = layout.getMargins();
		double footerHeight = 0;
		for (int i = 0; i < def.children.size(); i++) {
			Band b = band(def.children.get(i), 1, null);
			if (b != null) headers.add(b);
			b = band(def.children.get(i), 2, null);
			if (b != null) {
				footers.add(b);
				footerHeight += b.getHeight();
			}
		}
		bottom = size.height - margins.bottom - footerHeight;
	}

	static boolean hasDataBand(Document d) {
		for (int i = 0; i < d.children.size(); i++)
			if (d.children.get(i) instanceof DataBoundShape) return true;
		return false;
	}

	/** The object as a visible band of the type (and parent name, when given), or null. */
	private static Band band(Object o, int type, String parent) {
		if (!(o instanceof Band)) return null;
		Band b = (Band) o;
		if (!b.isVisible() || b.getShapeType() != type) return null;
		return parent == null || parent.equals(b.getParentName()) ? b : null;
	}

	void run() {
		newPage();
		ObjectList all = def.children;
		for (int i = 0; i < all.size(); i++) {
			Object o = all.get(i);
			if (o instanceof DataBoundShape) data((DataBoundShape) o);
			else if (o instanceof Band) {
				Band b = (Band) o;
				if (b.isVisible() && b.getShapeType() != 1 && b.getShapeType() != 2 && b.getParentName().length() == 0) print(b);
			}
		}
		endPage();
		for (int i = 0; i < all.size(); i++) {
			ShapeNode s = (ShapeNode) all.get(i);
			if (s instanceof Band || !s.isVisible()) continue;
			ShapeNode copy = s.copy(first);
			copy.setX(left + s.getX());
			copy.setY(top + s.getY());
			first.addElement(copy);
		}
	}

	private ShapePage first;

	private void newPage() {
		page = new ShapePage(project.report, project, layout);
		if (first == null) first = page;
		project.pages.add(page);
		y = top;
		for (int i = 0; i < headers.size(); i++)
			put((Band) headers.get(i));
	}

	private void endPage() {
		double fy = bottom;
		for (int i = 0; i < footers.size(); i++) {
			Band b = (Band) footers.get(i);
			y = fy;
			put(b);
			fy += b.getHeight();
		}
	}

	/** Prints the band where the flow stands, on a new page when it does not fit or asks for one. */
	private void print(Band b) {
		boolean pageIsEmpty = y <= top + headerHeight();
		if (!pageIsEmpty && (b.forceNewPage || y + b.getHeight() > bottom)) {
			endPage();
			newPage();
		}
		put(b);
	}

	private double headerHeight() {
		double h = 0;
		for (int i = 0; i < headers.size(); i++)
			h += ((Band) headers.get(i)).getHeight();
		return h;
	}

	/** Binds the band's shapes and copies them onto the page at the flow's place. */
	private void put(Band b) {
		b.printBand();
		project.place(page, b, left + b.getX(), y);
		y += b.getHeight();
	}

	/** Prints a data band once per row, with its header, footer and group bands. */
	private void data(DataBoundShape db) {
		if (!db.isVisible()) return;
		db.bindDataSource();
		Event event = db.getDataSource();
		if (event == null) throw new IllegalStateException("data set not found: " + db.getOdiName() + "." + db.getDataSourceName());
		String name = db.getName();
		int n = event.getRowCount();
		event.rangeFirst = 0;
		event.rangeLast = n - 1;
		at(db, event, 0);
		fire(db, 2229768);
		printAll(5, name);
		String groupField = db.attr("GROUPINGFIELDLIST", "");
		int g = groupField.length() == 0 ? -1 : event.getField(groupField);
		for (int r = 0; r < n; r++) {
			if (g >= 0 && (r == 0 || !event.getString(r, g).equals(event.getString(r - 1, g)))) {
				int end = r;
				while (end + 1 < n && event.getString(end + 1, g).equals(event.getString(r, g)))
					end++;
				event.rangeFirst = r;
				event.rangeLast = end;
				at(db, event, r);
				printAll(21, name);
			}
			at(db, event, r);
			print(db);
			if (g >= 0 && r == event.rangeLast) printAll(76, name);
		}
		fire(db, 2229764);
		event.rangeFirst = 0;
		event.rangeLast = n - 1;
		at(db, event, Math.max(n - 1, 0));
		printAll(7, name);
	}

	/** Runs the script event under the key (OnStartBind, OnEndBind) of the data band and of its shapes that have it. */
	private static void fire(DataBoundShape db, int key) {
		if (db.eventHandlers.has(key)) db.applyProperty(key);
		for (int i = 0; i < db.children.size(); i++)
			if (((ShapeNode) db.children.get(i)).eventHandlers.has(key)) ((ShapeNode) db.children.get(i)).applyProperty(key);
	}

	private static void at(DataBoundShape db, Event event, int row) {
		event.row = row;
		db.eventPosition = row;
	}

	private void printAll(int type, String parent) {
		for (int i = 0; i < def.children.size(); i++) {
			Band b = band(def.children.get(i), type, parent);
			if (b != null) print(b);
		}
	}
}
