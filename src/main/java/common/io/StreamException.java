/*
 * An unchecked exception that carries only a message.
 */
package common.io;

public class StreamException extends RuntimeException {
	public StreamException(String msg) {
		super(msg);
	}
}
