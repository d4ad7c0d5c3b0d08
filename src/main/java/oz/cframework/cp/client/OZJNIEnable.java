package oz.cframework.cp.client;

import common.io.CJDataInputStream;
import oz.client.util.CJOZAttributeList;

/**
 * An object that carries a class id and an attribute list read from a stream, and takes the
 * attributes of a definition element one by one.
 */
public class OZJNIEnable {
	protected int classId;
	protected CJOZAttributeList attr_list;

	public void read(CJDataInputStream dis) {
	}

	/** True when the attribute is one this object knows. */
	public boolean setAttr(String name, String value) {
		return false;
	}
}
