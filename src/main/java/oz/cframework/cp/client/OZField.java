package oz.cframework.cp.client;

import java.util.LinkedHashMap;
import java.util.Map;

/** A field of a data set: NAME and TYPE (a java.sql.Types code) and the other attributes. */
public class OZField extends OZJNIEnable {
	public final Map<String, String> attrs = new LinkedHashMap<>();

	@Override
	public boolean setAttr(String name, String value) {
		attrs.put(name, value);
		return true;
	}

	public String getName() {
		String n = attrs.get("NAME");
		return n == null ? "" : n;
	}

	public int getType() {
		try {
			return Integer.parseInt(attrs.getOrDefault("TYPE", "12").trim());
		} catch (NumberFormatException e) {
			return 12;
		}
	}
}
