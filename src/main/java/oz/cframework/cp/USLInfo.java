package oz.cframework.cp;

import java.util.Hashtable;

import oz.client.util.CJOZAttributeList;
import oz.usl.OZCUSLClient;

/** A server's USL setup, cached under "USL: " keys in the cache LoginInfo shares. */
public class USLInfo {
	public static Hashtable<String, Object> global_OZCPCache() {
		return LoginInfo.global_OZCPCache();
	}

	public CJOZAttributeList params = new CJOZAttributeList();
	public String serverUSLName;
	public int useUSL;
	public OZCUSLClient usl;
}
