package oz;

/**
 * Process-wide counter for group ids.
 */
public class IdCounter {
	private static final IdCounter instance = new IdCounter();

	public int value;

	public static IdCounter getInstance() {
		return instance;
	}
}
