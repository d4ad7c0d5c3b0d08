/*
 * Carries a reply holding either one user record or a list of them, encoded after the inherited
 * header and a type code. Code 182 holds a single OZUserInfo; codes 112, 118, 139 and 154 hold a
 * count followed by that many records, each decoded by OZUserInfo.read; any other code carries no
 * payload.
 */
package oz.cframework.cp.message.repository;

import common.io.CJDataInputStream;
import common.io.CJDataOutputStream;

import oz.ObjectList;
import oz.cframework.cp.message.OZCPResponseAbstract;

public class OZRepositoryResponseUserList extends OZCPResponseAbstract {

	protected OZUserInfo info;

	public OZUserInfo getUserInfo() {
		return info;
	}

	public void setUserInfo(OZUserInfo info) {
		this.info = info;
	}

	public OZRepositoryResponseUserList() {
		super();
		setClassName("oz.framework.cp.message.repository.OZRepositoryResponseUserList");
	}

	protected ObjectList uInfoList;

	public ObjectList getUInfoList() {
		return uInfoList;
	}

	public void setUInfoList(ObjectList list) {
		this.uInfoList = list;
	}

	protected int type;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	@Override
	public void read(CJDataInputStream input) {
		try {
			super.read(input);
			setType(input.readInt());
			OZUserInfo newUInfo;
			int i, k;
			switch (type) {
			case 182:
				this.info = new OZUserInfo();
				this.info.read(input);
				break;
			case 112:
			case 118:
			case 139:
			case 154:
				// The count prefix tells how many records follow; a count of zero still builds a
				// new, empty list rather than leaving it null.
				k = input.readInt();
				uInfoList = new ObjectList(OZUserInfo.class);
				for (i = 0; i < k; i++) {
					newUInfo = new OZUserInfo();
					newUInfo.read(input);
					uInfoList.add(newUInfo);
				}
				break;
			}
		} catch (Throwable ex) {
			throw sneakyThrow(ex);
		}
	}

	@Override
	public void write(CJDataOutputStream output) {
		try {
			super.write(output);
			output.writeInt(getType());
			int i, k;
			switch (type) {
			case 182:
				// write mirrors read, so info has to be set when the type is 182, and uInfoList
				// has to be set for the four list codes.
				this.info.write(output);
				break;
			case 112:
			case 118:
			case 139:
			case 154:
				k = uInfoList.size();
				output.writeInt(k);
				OZUserInfo ui;
				for (i = 0; i < k; i++) {
					ui = (OZUserInfo) uInfoList.get(i);
					ui.write(output);
				}
				break;
			}
		} catch (Throwable ex) {
			throw sneakyThrow(ex);
		}
	}

	public void _printOut() {

	}

	// Rethrows any throwable without wrapping it or declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
