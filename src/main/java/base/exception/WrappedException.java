package base.exception;

/**
 * Unchecked exception that carries a message, a cause, or both.
 */
public class WrappedException extends RuntimeException {
	public WrappedException(String message) {
		super(message);
	}

	public WrappedException(Throwable cause) {
		super(cause);
	}

	public WrappedException(Throwable cause, String message) {
		super(message, cause);
	}

	public String GetErrorMessageSuper() {
		return getMessage();
	}
}
