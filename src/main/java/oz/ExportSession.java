package oz;

/**
 * Counters of the current export run.
 */
public class ExportSession {
	private static final ExportSession current = new ExportSession();

	public int imageCount;

	public static ExportSession current() {
		return current;
	}
}
