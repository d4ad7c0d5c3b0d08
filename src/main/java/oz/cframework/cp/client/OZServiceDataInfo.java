package oz.cframework.cp.client;

import java.util.LinkedHashMap;
import java.util.Map;

import oz.ObjectList;

/**
 * Where the data sets of a report come from: the kind of source (m_nType), its location
 * (m_strURL) and the data sets read from it.
 */
public class OZServiceDataInfo extends OZJNIEnable {
	public int m_nType;
	public String m_strURL = "";
	public final ObjectList m_pSets = new ObjectList(OZDataSet.class);
	public final Map<String, String> attrs = new LinkedHashMap<>();

	/** Takes NAME; the mode and data attributes are left to the parser. */
	@Override
	public boolean setAttr(String name, String value) {
		if (name.equalsIgnoreCase("NAME")) {
			attrs.put("NAME", value);
			return true;
		}
		return false;
	}

	public String getName() {
		String n = attrs.get("NAME");
		return n == null ? "" : n;
	}
}
