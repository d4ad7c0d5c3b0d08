package oz;

/**
 * Page width/height pair, filled in by the caller.
 */
public class PageSize {
	public int width;
	public int height;
}
