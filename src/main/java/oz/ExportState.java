package oz;

/**
 * Process-wide counters shared by the exporters: control ids and image file numbers.
 */
public class ExportState {
	private static final ExportState instance = new ExportState();

	public int instanceCounter;
	public int imageIndex;

	public static ExportState getInstance() {
		return instance;
	}
}
