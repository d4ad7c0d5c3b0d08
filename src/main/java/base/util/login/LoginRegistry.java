package base.util.login;

import java.util.Hashtable;

/** Login names the server sent with the last login check. */
public class LoginRegistry {
	public static final Hashtable<String, String> loginNames = new Hashtable<String, String>();
}
