package common.io;

/** An I/O failure passed on unchecked. */
public class IORuntimeException extends RuntimeException {
	public IORuntimeException(Throwable cause) {
		super(cause);
	}
}
