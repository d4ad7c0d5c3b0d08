/*
 * A checked IOException that carries only a message.
 */
package common.io;

import java.io.IOException;

public class MalformedDataException extends IOException {
	public MalformedDataException(String msg) {
		super(msg);
	}
}
