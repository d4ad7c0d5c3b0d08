package oz.viewer.options;

/**
 * What an image export writes: the page range (mode 1 all pages, 2 the current page, 3 the
 * selected pages, 4 the pages from..to) and the scale in percent.
 */
public class ImageExportOptions {
	private final int mode, fromPage, toPage, scale;

	public ImageExportOptions(int mode, int fromPage, int toPage, int scale) {
		this.mode = mode;
		this.fromPage = fromPage;
		this.toPage = toPage;
		this.scale = scale;
	}

	public int getMode() { return mode; }
	public int getFromPage() { return fromPage; }
	public int getToPage() { return toPage; }
	public int getScale() { return scale; }
}
