package oz;

/**
 * An offset or length outside the bounds of a buffer.
 */
public class IndexOutOfRangeException extends IndexOutOfBoundsException {
	public IndexOutOfRangeException(String message) {
		super(message);
	}
}
