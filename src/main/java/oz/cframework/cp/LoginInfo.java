package oz.cframework.cp;

import java.util.Hashtable;

/** A successful login check, cached per user and server ("LOGIN: " keys of the shared cache). */
public class LoginInfo {
	private static final Hashtable<String, Object> cache = new Hashtable<String, Object>();

	public static Hashtable<String, Object> global_OZCPCache() {
		return cache;
	}

	public boolean isCheckLogin;
	public int sessionID;
	public int userID;
	public int cpVersion;
	public String m_strPass;

	public LoginInfo(boolean isCheckLogin, int sessionID, int userID, int cpVersion) {
		this.isCheckLogin = isCheckLogin;
		this.sessionID = sessionID;
		this.userID = userID;
		this.cpVersion = cpVersion;
	}
}
