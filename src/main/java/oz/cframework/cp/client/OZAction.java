/*
 * Reads an action from a stream as an int class id followed by its attribute list, in that order;
 * any failure is rethrown unchanged rather than wrapped.
 */
package oz.cframework.cp.client;

import common.io.CJDataInputStream;

import oz.client.util.CJOZAttributeList;

public class OZAction extends OZJNIEnable {
	public OZAction() {
		attr_list = new CJOZAttributeList();
	}
	
	@Override
	public void read(CJDataInputStream dis) {
		try
        {
			classId = dis.readInt();
			attr_list.read(dis);
        }
        catch (Throwable ioexception) {
        	throw sneakyThrow(ioexception);
        }
    }

	// Rethrows the original throwable unchanged without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
