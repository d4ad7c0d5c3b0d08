package oz.cframework.cp.message.repository;

import common.io.CJDataInputStream;
import common.io.CJDataOutputStream;

import oz.cframework.cp.message.OZCPRequestAbstract;

/**
 * Request for a user list. Each type carries a single id, and types 139 and 154 add a one-byte
 * permission after it; read and write must keep the same order.
 */
public class OZRepositoryRequestUserList extends OZCPRequestAbstract {
	protected int gid;
	protected int itemId;
	protected byte perm;
	protected int cid;
	protected int uid;

	/**
	 * Sets uid; type 182 is the only type that sends it.
	 */
	public void setUserId(int uid) {
		this.uid = uid;
	}
	
	public int getUserId() {
		return uid;
	}
	
	public OZRepositoryRequestUserList() {
        super();
        setClassName("oz.framework.cp.message.repository.OZRepositoryRequestUserList");
    }
	
	public int getGid() {
		return gid;
	}

	public void setGid(int gid) {
		this.gid = gid;
	}

	public int getItemId() {
		return itemId;
	}

	public void setItemId(int itemId) {
		this.itemId = itemId;
	}

	public byte getPermission() {
		return perm;
	}

	public void setPermission(byte perm) {
		this.perm = perm;
	}

	public int getCid() {
		return cid;
	}

	public void setCid(int cid) {
		this.cid = cid;
	}

	public void _printOut() {
	}

	@Override
	public void read(CJDataInputStream stream)  {
		try {

			super.read(stream);
			setType(stream.readInt());

			switch(type) {
					case 118: {
							setGid(stream.readInt()); 
							break;
						}
					case 139: {
							setItemId(stream.readInt()); 
							setPermission(stream.readByte()); 
							break;
						}
					case 154: {
							setCid(stream.readInt()); 
							setPermission(stream.readByte()); 
							break;
						}
					case 182: {
							setUserId(stream.readInt());
							break;
						}
					default: {
							break;
						}
			}

		}catch(Throwable e) {
			throw rethrow(e);
		}
	}

	@Override
	public void write(CJDataOutputStream stream) {
		try {

			super.write(stream);

			stream.writeInt(getType());

			// Unlisted types send only the superclass fields and the type, as read expects.
			switch(type) {
					case 118: {
							stream.writeInt(getGid()); 
							break;
						}
					case 139: {
							stream.writeInt(getItemId()); 
							stream.writeByte(getPermission()); 
							break;
						}
					case 154: {
							stream.writeInt(getCid()); 
							stream.writeByte(getPermission()); 
							break;
						}
					case 182: {
							stream.writeInt(getUserId());
							break;
						}
					default: {
						break;
					}
			}

		}catch(Throwable e) {
			throw rethrow(e);
		} 
	}

	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
