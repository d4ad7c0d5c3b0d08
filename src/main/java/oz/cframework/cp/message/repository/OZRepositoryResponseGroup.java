/*
 * Carries one group id, tagged by an int type code after the base response fields. Codes 113 and
 * 304 each add one int gid. Any other code adds nothing.
 */
package oz.cframework.cp.message.repository;

import common.io.CJDataInputStream;
import common.io.CJDataOutputStream;

import oz.cframework.cp.message.OZCPResponseAbstract;

public class OZRepositoryResponseGroup extends OZCPResponseAbstract {
	protected int gid;

	protected int type;

	public OZRepositoryResponseGroup() {
		super();
		setClassName("oz.framework.cp.message.repository.OZRepositoryResponseGroup");
	}

	public int getGid() {
		return gid;
	}

	public void setGid(int gid) {
		this.gid = gid;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	@Override
	public void read(CJDataInputStream in) {
		try {
			super.read(in);
			setType(in.readInt());

			// With no default case, an unknown code reads nothing more and leaves gid at its
			// earlier value.
			switch (type) {
			case 113:
				setGid(in.readInt());
				break;
			case 304:
				setGid(in.readInt());
				break;
			}
		} catch (Throwable e) {
			throw sneakyThrow(e);
		}
	}

	@Override
	public void write(CJDataOutputStream out) {
		try {
			super.write(out);
			out.writeInt(getType());

			// Must keep the same codes as read, so that a message written here parses back to the
			// same gid.
			switch (type) {
				case 113:
					out.writeInt(getGid());
					break;
				case 304:
					out.writeInt(getGid());
					break;
			}
		} catch (Throwable e) {
			throw sneakyThrow(e);
		}
	}

	public void _printOut() {
	}

	// Rethrows checked stream exceptions without declaring them.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
