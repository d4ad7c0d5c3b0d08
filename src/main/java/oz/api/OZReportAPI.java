package oz.api;

/**
 * How the program runs: as the desktop viewer (every test false), or embedded as a report API or
 * on a server. This program runs only as the viewer.
 */
public class OZReportAPI {
	public static boolean isAPI() {
		return false;
	}

	public static boolean isServerAPI() {
		return false;
	}

	public static boolean isMemFileAPI() {
		return false;
	}

	/** On a server, export files may be split per page. */
	public static boolean isServerExportAllowSpiltPage() {
		return false;
	}
}
