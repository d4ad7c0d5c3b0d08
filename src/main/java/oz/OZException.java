package oz;

/**
 * Unchecked error with a message and its cause, e.g. a failure while parsing a report.
 */
public class OZException extends RuntimeException {
	public OZException(Throwable cause, String message) {
		super(message, cause);
	}

	public static void printStackTrace_Debug(Throwable t) {
		DebugLog.printStackTrace_Debug(t);
	}
}
