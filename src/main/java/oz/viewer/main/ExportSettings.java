package oz.viewer.main;

/** The pages an MHT export covers: range type 1 all, 2 current, 3 selected, 4 from..to (1-based). */
public class ExportSettings {
	private final int rangeType, fromPage, toPage;

	public ExportSettings(int rangeType, int fromPage, int toPage) {
		this.rangeType = rangeType;
		this.fromPage = fromPage;
		this.toPage = toPage;
	}

	public int getRangeType() { return rangeType; }
	public int getFromPage() { return fromPage; }
	public int getToPage() { return toPage; }
}
