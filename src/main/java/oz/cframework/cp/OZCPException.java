/*
 * Unchecked error for failed exchanges, holding either a message or a cause.
 */
package oz.cframework.cp;

public class OZCPException extends RuntimeException {
	public OZCPException(String msg) {
		super(msg);
	}

	public OZCPException(Throwable cause) {
		super(cause);
	}
}
