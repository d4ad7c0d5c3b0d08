/*
 * Holds the outcome of a transaction request: a success flag, an error code and a message, which
 * start as false, zero and an empty string. read() decodes the base envelope and a type, and fills
 * the three fields only when the type is GET_TRANSACTION. write() emits nothing, not even the
 * envelope.
 */
package oz.cframework.cp.message;

import common.io.CJDataInputStream;
import common.io.CJDataOutputStream;

public class FrameworkResponseTransaction extends OZCPResponseAbstract {
  private boolean m_bSuccess;
  private int m_nErrorCode;
  private String m_strResponse;

  public FrameworkResponseTransaction() {
    super();
    setClassName("oz.framework.cp.message.FrameworkResponseTransaction");
    m_bSuccess = false;
    m_nErrorCode = 0;
    m_strResponse = "";
  }

  public void setSuccess(boolean bSuccess) {
    m_bSuccess = bSuccess;
  }

  public boolean getSuccess() {
    return m_bSuccess;
  }
  
  public void setErrorCode(int errorcode) {
    m_nErrorCode = errorcode;
  }

  public int getErrorCode() {
    return m_nErrorCode;
  }
  
  public void setResposeMessage(String strResponse) {
    m_strResponse = strResponse;
  }

  public String getResposeMessage() {
    return m_strResponse;
  }

  public void write(CJDataOutputStream aOutputStream) {
  }

  public void read(CJDataInputStream aInputStream) {
    try {
    super.read(aInputStream);
    int type = aInputStream.readInt();
    switch(type) {
      // Wire order is boolean, int, string. Any other type leaves the defaults or earlier values
      // in place.
      case GET_TRANSACTION:
        setSuccess(aInputStream.readBoolean());
        setErrorCode(aInputStream.readInt());
        setResposeMessage(aInputStream.readString());
        break;
    }
    } catch (Throwable t) {
      throw rethrow(t);
    }
  }

  // rethrows a checked exception without declaring it
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
