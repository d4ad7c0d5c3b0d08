package oz.viewer.layout;

import oz.CellRef;
import oz.ObjectList;
import oz.client.shape.ShapePage;
import oz.viewer.canvas.CanvasView;
import oz.viewer.canvas.ReportPane;
import oz.viewer.core.ViewerContext;

/**
 * The pages an exporter writes: one list of pages per report (a report is also called a
 * section), the current page, and the page range of the export. A CellRef names a page by
 * report (row) and page (column). Page numbers of a range count 1-based over all reports.
 */
public class PageSettings {
	private final ObjectList reports;
	private final int currentReport, currentPage;

	/** reports: one ObjectList of ShapePage per report */
	public PageSettings(ObjectList reports, int currentReport, int currentPage) {
		this.reports = reports;
		this.currentReport = currentReport;
		this.currentPage = currentPage;
	}

	/** the pages of the viewer's open reports; the view's shown page is the current one */
	public static PageSettings of(ViewerContext viewer, CanvasView view) {
		ObjectList reports = new ObjectList(ObjectList.class);
		int current = 0;
		for (ReportPane pane : viewer.reportList) {
			CanvasView c = pane.getCanvas();
			if (c == view) current = reports.size();
			reports.add(c.getProject() == null ? new ObjectList(ShapePage.class) : c.getProject().pages);
		}
		PageSettings s = new PageSettings(reports, current, view == null ? 0 : view.getPageIndex());
		s.currentView = view;
		return s;
	}

	public int getReportCount() { return reports.size(); }
	public int getSectionCount() { return reports.size(); }

	public int getPageCount(int report) { return ((ObjectList) reports.get(report)).size(); }

	public ShapePage getPage(int report, int page) { return (ShapePage) ((ObjectList) reports.get(report)).get(page); }
	public ShapePage getPageAt(int report, int page) { return getPage(report, page); }

	public ShapePage getPage(CellRef ref) { return getPage(ref.row, ref.column); }
	public ShapePage getPageByRef(CellRef ref) { return getPage(ref); }
	public ShapePage resolvePage(CellRef ref) { return getPage(ref); }

	public int getCurrentReport() { return currentReport; }
	public int getCurrentSection() { return currentReport; }
	public int getCurrentReportIndex() { return currentReport; }
	public int getCurrentPage() { return currentPage; }
	public int getCurrentPageIndex() { return currentPage; }

	public int getTotalPageCount() {
		int n = 0;
		for (int i = 0; i < getReportCount(); i++) n += getPageCount(i);
		return n;
	}
	public int getTotalPages() { return getTotalPageCount(); }

	/** the pages from..to (1-based, inclusive) over all reports */
	public ObjectList getPageRange(int from, int to) {
		ObjectList refs = new ObjectList(CellRef.class);
		int n = 0;
		for (int r = 0; r < getReportCount(); r++)
			for (int p = 0; p < getPageCount(r); p++)
				if (++n >= from && n <= to) refs.add(new CellRef(r, p));
		return refs;
	}
	public ObjectList getPagesBetween(int from, int to) { return getPageRange(from, to); }

	/** the selected pages: the viewer selects the current page */
	public ObjectList getSelectedPages() {
		ObjectList refs = new ObjectList(CellRef.class);
		refs.add(new CellRef(currentReport, currentPage));
		return refs;
	}
	public ObjectList getUsedPages() { return getSelectedPages(); }

	// The names the PPT, MHT and form-data exporters use: a row is a report, a column a page

	/** the view the pages are shown in */
	public CanvasView currentView;

	public int getRowCount() { return getReportCount(); }
	public int getColumnCount(int row) { return getPageCount(row); }
	public int getCurrentRow() { return currentReport; }
	public int getCurrentColumn() { return currentPage; }
	public int getPageCount() { return getTotalPageCount(); }
	public ShapePage getPageAt(CellRef ref) { return getPage(ref); }
	public ShapePage shapeAt(CellRef ref) { return getPage(ref); }
	public ObjectList getSelectedCells() { return getSelectedPages(); }
	public ObjectList getCellRange(int from, int to) { return getPageRange(from, to); }
	/** the pages are all in memory: the store is the page set itself */
	public PageSettings getShapeStore() { return this; }
	public PageSettings getPageMap() { return this; }
	public ShapePage peek(int row, int column) { return getPage(row, column); }
	public ShapePage loadShape(int row, int column) { return getPage(row, column); }
	/** reads a page written out to its file back in */
	public void loadChildren(ShapePage page) { if (page.isUnloaded()) page.loadFromFile(getTotalPageCount(), false); }
}
