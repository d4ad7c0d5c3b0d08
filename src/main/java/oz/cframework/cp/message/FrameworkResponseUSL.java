/*
 * Decodes a reply about USL settings after the base envelope and a type code. For GET_USL it reads
 * a client name, then a server name, and sets uslCheck when either is non-empty. It derives a
 * version of 30 or 25 from whether the server-name slot holds a marker string. For USE_USL it
 * reads only a flag. write() always throws, so objects of this class are only decoded.
 */
package oz.cframework.cp.message;

import base.exception.WrappedException;

import common.io.CJDataInputStream;
import common.io.CJDataOutputStream;

public class FrameworkResponseUSL extends OZCPResponseAbstract {
  protected int type;
  protected int handlerCount;
  protected String serverName;
  protected String clientName;
  protected boolean uslCheck;
  protected int m_usl_ver;

  public FrameworkResponseUSL() {
    super();
	  // Stays 0 unless a GET_USL reply with at least one non-empty name is read.
	  m_usl_ver = 0;
    setClassName("oz.framework.cp.message.FrameworkResponseUSL");
  }

  public void setType(int aType) {
    type = aType;
  }

  public int getType() {
    return type;
  }

  public String getServerUSLName() {
    return serverName;
  }

  public void setServerUSLName(String _serverName) {
    serverName = _serverName;
  }

  public String getClientUSLName() {
    return clientName;
  }

  public void setClientUSLName(String _clientName) {
    clientName = _clientName;
  }

  public boolean useUSL() {
    return uslCheck;
  }

  public void setUseUSL(boolean _useUSL) {
    uslCheck = _useUSL;
  }

  public int getUSLVersion() {
	  return m_usl_ver;
  }

  public void write(CJDataOutputStream aOutputStream) {
	  // This method should not be called in client side.
	  throw new WrappedException("Error: send response from client: FrameworkResponseUSL::write");
  }

  public void read(CJDataInputStream aInputStream) {
    try {
    super.read(aInputStream);

    setType(aInputStream.readInt());
    switch (type) {
      case GET_USL:
        clientName = aInputStream.readString(); // must be first
        serverName = aInputStream.readString(); 

	// Both names empty means no USL and leaves m_usl_ver unchanged. For example, client "" and
	// server "" gives uslCheck false and version 0.
	if (clientName.length()==0 && serverName.length() == 0) uslCheck = false;
	else {
		uslCheck = true;
		// When the second string is this marker, a third string follows and holds the actual
		// server name, and the version becomes 30. Otherwise the second string is the server name
		// and the version is 25.
		if (serverName.equals("~OZ#USL30")) {
			m_usl_ver = 30;
			serverName = aInputStream.readString();
		}
		else m_usl_ver = 25;
	}
        break;
      case USE_USL:
        uslCheck = aInputStream.readBoolean();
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
