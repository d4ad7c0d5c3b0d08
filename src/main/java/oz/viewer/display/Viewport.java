package oz.viewer.display;

/**
 * What an SVG export writes: the page range (1 all pages, 2 the current page, 3 the selected
 * pages, 4 the pages from..to), one file per page or the pages stacked in one canvas (merged
 * output) with margins around them, and the dpi of pictures rendered from shapes.
 */
public class Viewport {
	private final int pageRangeMode, fromPage, toPage;
	private final boolean mergedOutput;

	public Viewport(int pageRangeMode, int fromPage, int toPage, boolean mergedOutput) {
		this.pageRangeMode = pageRangeMode;
		this.fromPage = fromPage;
		this.toPage = toPage;
		this.mergedOutput = mergedOutput;
	}

	public int getPageRangeMode() { return pageRangeMode; }
	public int getFromPage() { return fromPage; }
	public int getToPage() { return toPage; }
	public boolean isMergedOutput() { return mergedOutput; }
	public int getMarginX() { return 10; }
	public int getMarginY() { return 10; }
	public int getImageQuality() { return 96; }
}
