package common.io;

/** An I/O failure passed on unchecked. */
public class WrappedIOException extends RuntimeException {
	public WrappedIOException(Throwable cause) {
		super(cause);
	}
}
