package oz;

/**
 * Debug logger for caught exceptions that the program recovers from.
 */
public class DebugLog {
	public static void printStackTrace_Debug(Throwable t) {
		t.printStackTrace();
	}
}
