package oz;

/**
 * Unchecked error raised while binding or resolving report shapes.
 */
public class ReportException extends RuntimeException {
	public ReportException(String message) {
		super(message);
	}

	public String GetErrorMessageSuper() {
		return getMessage();
	}

	public static void printStackTrace_Debug(Throwable t) {
		DebugLog.printStackTrace_Debug(t);
	}
}
