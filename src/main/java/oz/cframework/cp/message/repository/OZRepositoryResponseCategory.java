/*
 * Carries either a category id or an item count, selected by an int type code written after the
 * base response fields. Codes 128, 179 and 200 put one int cid on the wire. Code 175 puts one int
 * item count instead. Every other code carries nothing further. read and write hold the same
 * branch table, so a new code must be added to both.
 */
package oz.cframework.cp.message.repository;

import common.io.CJDataInputStream;
import common.io.CJDataOutputStream;

import oz.cframework.cp.message.OZCPResponseAbstract;

public class OZRepositoryResponseCategory extends OZCPResponseAbstract {
	protected int cid;

	protected int type;

	/**
	 * Filled only for type 175. For the cid codes it keeps its previous value, 0 on a fresh
	 * instance.
	 */
	protected int itemCountInCategory;
	public int getItemCountInCategory() {
		return itemCountInCategory;
	}

	public void setItemCountInCategory(int itemCountInCategory) {
		this.itemCountInCategory = itemCountInCategory;
	}

	public OZRepositoryResponseCategory() {
		super();
		setClassName("oz.framework.cp.message.repository.OZRepositoryResponseCategory");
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

			// Example: type 175 followed by the int 42 sets itemCountInCategory to 42 and leaves
			// cid untouched.
			switch (type) {
				case 128:
					setCid(in.readInt());
					break;
				case 179:
					setCid(in.readInt());
					break;
				case 200:
					setCid(in.readInt());
					break;
				case 175:
					setItemCountInCategory(in.readInt());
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

			// The branches match read one for one, so each code writes the same single int that
			// read will consume.
			switch (type) {
				case 128:
					out.writeInt(getCid());
					break;
				case 179:
					out.writeInt(getCid());
					break;
				case 200:
					out.writeInt(getCid());
					break;
				case 175:
					out.writeInt(getItemCountInCategory());
					break;
				default:
					break;
			}
		} catch (Throwable e) {
			throw sneakyThrow(e);
		}
	}

	void _printOut() {
	}

	// Rethrows checked stream exceptions without declaring them.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The exception is rethrown as is rather than wrapped, so callers catching
		// RuntimeException will not see a checked stream exception's cause chain altered.
		throw (T) thrown;
	}
}
