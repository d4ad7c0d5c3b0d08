package oz.cframework.cp.client;

import java.util.LinkedHashMap;
import java.util.Map;

import oz.ObjectList;

/** The definition of a data set of a data info: its attributes and fields. */
public class OZDataSet extends OZJNIEnable {
	public final Map<String, String> attrs = new LinkedHashMap<>();
	private final ObjectList fields = new ObjectList(OZField.class);

	@Override
	public boolean setAttr(String name, String value) {
		attrs.put(name, value);
		return true;
	}

	public String getName() {
		String n = attrs.get("NAME");
		return n == null ? "" : n;
	}

	public ObjectList getFieldList() {
		return fields;
	}
}
