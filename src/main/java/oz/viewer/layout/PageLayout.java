package oz.viewer.layout;

import oz.Bounds;
import oz.client.PageDimensions;
import oz.client.PathPoint;
import oz.viewer.canvas.CanvasView;

/**
 * The paper of a report page: size, orientation, margins, binding margin and frozen panes.
 * Sizes are in report units (points).
 */
public class PageLayout {
	public final Bounds freezePanes = new Bounds();
	private final CanvasView view;
	private boolean landscape;
	private int paperSize, binding;
	private double bindingMargin;
	private PageDimensions paper;
	private Bounds margins;

	public PageLayout(CanvasView view, int paperSize, PageDimensions paper, int left, int top, int right, int bottom) {
		this.view = view;
		this.paperSize = paperSize;
		this.paper = paper;
		this.margins = new Bounds(left, top, right, bottom);
	}

	public void setOrientation(boolean landscape) {
		this.landscape = landscape;
	}

	public void setPaperSize(int paperSize) {
		this.paperSize = paperSize;
	}

	public void setPaperDimensions(PageDimensions paper) {
		this.paper = paper;
	}

	public PageDimensions getPaperDimensions() {
		return paper;
	}

	/** The paper as it lies: width and height swapped in landscape. */
	public PageDimensions getPageSize() {
		return landscape ? new PageDimensions(paper.height, paper.width) : paper;
	}

	/** A copy of the margins (left, top, right, bottom widths); setMargins stores it back. */
	public Bounds getMargins() {
		return new Bounds(margins.left, margins.top, margins.right, margins.bottom);
	}

	public void setMargins(Bounds margins) {
		this.margins = margins;
	}

	public void setBindingMargin(double margin) {
		bindingMargin = margin;
	}

	public void setBinding(int binding) {
		this.binding = binding;
	}

	/** Where the printable area starts on the paper: the left margin (plus binding) and top margin. */
	/** Where the page sits in the view's page grid: the view shows one page at a time, at the origin. */
	public PathPoint getPosition() {
		return new PathPoint(0, 0);
	}

	public PathPoint getOrigin() {
		return new PathPoint(margins.left + (binding == 0 ? bindingMargin : 0), margins.top);
	}

	/** The page size in whole points. */
	public java.awt.Dimension getSize() {
		PageDimensions d = getPageSize();
		return new java.awt.Dimension((int) d.width, (int) d.height);
	}

	public PageDimensions getPageInfo() {
		return getPageSize();
	}

	/** the exported documents carry their pictures */
	public boolean isImageEmbedded() {
		return true;
	}
}
