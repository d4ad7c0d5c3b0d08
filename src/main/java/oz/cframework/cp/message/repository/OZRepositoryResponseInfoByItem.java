/*
 * Carries one of three ids, chosen by an int type code written after the base response fields.
 * Code 123 adds an int cid, 124 an int gid, and 201 an int itemid. Any other code carries nothing
 * more. Only the id matching the code crosses the wire, so the other two fields are meaningless on
 * the receiving side.
 */
package oz.cframework.cp.message.repository;

import common.io.CJDataInputStream;
import common.io.CJDataOutputStream;

import oz.cframework.cp.message.OZCPResponseAbstract;

public class OZRepositoryResponseInfoByItem extends OZCPResponseAbstract {
	protected int itemid;

	protected int cid;

	protected int gid;

	protected int type;

	public OZRepositoryResponseInfoByItem() {
		super();
		setClassName("oz.framework.cp.message.repository.OZRepositoryResponseInfoByItem");
	}

	public int getItemid() {
		return itemid;
	}

	public void setItemid(int itemid) {
		this.itemid = itemid;
	}

	public int getGid() {
		return gid;
	}

	public void setGid(int gid) {
		this.gid = gid;
	}

	public int getCid() {
		return cid;
	}

	public void setCid(int cid) {
		this.cid = cid;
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

			// Example: type 124 followed by 7 sets gid to 7, while cid and itemid are neither read
			// nor reset.
			switch (type) {
				case 123:
					setCid(in.readInt());
					break;
				case 124:
					setGid(in.readInt());
					break;
				case 201:
					setItemid(in.readInt());
					break;
				default:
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

			// Uses the same code-to-field mapping as read, so each message writes exactly the one
			// int the reader will take.
			switch (type) {
				case 123:
					out.writeInt(getCid());
					break;
				case 124:
					out.writeInt(getGid());
					break;
				case 201:
					out.writeInt(getItemid());
					break;
				default:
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
		// The returned value is never used, since the throw inside always exits first; the return
		// type only lets callers write a throw statement.
		throw (T) thrown;
	}
}
