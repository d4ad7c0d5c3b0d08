package oz;

/**
 * Unchecked failure of an export.
 */
public class ExportException extends RuntimeException {
	public ExportException(String message) {
		super(message);
	}

	public ExportException(Throwable cause) {
		super(cause);
	}
}
