/*
 * Carries a reply holding one integer id. After the inherited header, read and write exchange a
 * type code, then a group id for code 109 or a user id for code 110, and nothing more for any
 * other code. Both methods use the same layout, so what write emits is what read expects.
 */
package oz.cframework.cp.message.repository;

import common.io.CJDataInputStream;
import common.io.CJDataOutputStream;

import oz.cframework.cp.message.OZCPResponseAbstract;

public class OZRepositoryResponseUserID extends OZCPResponseAbstract {
	protected int gid;

	public int getGid() {
		return gid;
	}

	public void setGid(int gid) {
		this.gid = gid;
	}

	protected int uid;

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public OZRepositoryResponseUserID() {
		super();
		setClassName("oz.framework.cp.message.repository.OZRepositoryResponseUserID");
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
			// The type code decides which field is on the wire; the other field keeps its earlier
			// value, which is zero on a fresh object.
			switch (type) {
			case 109:
				setGid(input.readInt());
				break;
			case 110:
				setUid(input.readInt());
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
			switch (type) {
			case 109:
				output.writeInt(getGid());
				break;
			case 110:
				output.writeInt(getUid());
				break;
			}
		} catch (Throwable ex) {
			throw sneakyThrow(ex);
		}
	}

	void _printOut() {

	}

	// Rethrows any throwable without wrapping it or declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
