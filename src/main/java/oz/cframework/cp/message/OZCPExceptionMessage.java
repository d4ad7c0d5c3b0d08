/*
 * Carries an error code and message as a response. On the wire it is an int code followed by a
 * string, with no envelope, unlike the other responses here, which call the superclass first.
 * write() sends an empty string for a null message and flushes the stream.
 */
package oz.cframework.cp.message;

import common.io.CJDataInputStream;
import common.io.CJDataOutputStream;

public class OZCPExceptionMessage extends OZCPResponseAbstract {

	private String message;
	private int code;

	public OZCPExceptionMessage() {
		super();
		code = 0;
		message = "";
	}

	public OZCPExceptionMessage(String msg) {
		super();
		code = 0;
		message = msg;
	}

	public OZCPExceptionMessage(int p_code, String p_message) {
		super();
		code = p_code;
		message = p_message;
	}

	public String getMessage() {
		return message;
	}

	public int getCode() {
		return code;
	}

	/**
	 * Reads no envelope, so the sender must write exactly the int and string that write()
	 * produces.
	 */
	public void read(CJDataInputStream aInputStream) {
		try {
		code = aInputStream.readInt();
		message = aInputStream.readString();
		} catch (Throwable t) {
			throw rethrow(t);
		}
	}

	public void write(CJDataOutputStream aOutputStream) {
		try {
		aOutputStream.writeInt(code);
		aOutputStream.writeString((message == null) ? "" : message);
		aOutputStream.flush();
		} catch (Throwable t) {
			throw rethrow(t);
		}
	}
	
	/**
	 * For code 5 and message "x" this gives "[Exception Message ::  ErrCode=5 Message= x }"; a
	 * null message appears as null.
	 */
	public String toString()
	{
		StringBuffer buf = new StringBuffer();
		buf.append("[Exception Message :: ");
		buf.append(" ErrCode=");
		buf.append(code);
		buf.append(" Message= ");
		buf.append(message);
		buf.append(" }");
		
		return buf.toString();
		
	}

	// rethrows a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
	
}
