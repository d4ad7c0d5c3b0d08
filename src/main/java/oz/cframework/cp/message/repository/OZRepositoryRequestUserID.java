package oz.cframework.cp.message.repository;

import common.io.CJDataInputStream;
import common.io.CJDataOutputStream;

import oz.cframework.cp.message.OZCPRequestAbstract;

/**
 * Request about a user id or name. Type 111 sends gid, org_gid and uid in that order, and write
 * must match read.
 */
public class OZRepositoryRequestUserID extends OZCPRequestAbstract {
	protected String userName;
	protected int gid;
	protected int org_gid;
	protected int uid;

	public OZRepositoryRequestUserID() {
        super();
        setClassName("oz.framework.cp.message.repository.OZRepositoryRequestUserID");
    }

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public int getGid() {
		return gid;
	}

	public void setGid(int gid) {
		this.gid = gid;
	}

	public int getOrgGid() {
		return org_gid;
	}
	
	public void setOrgGid(int org_gid) {
		this.org_gid = org_gid;
	}

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public void _printOut() {
	}

	@Override
	public void read(CJDataInputStream stream) {
		try {

			super.read(stream);
			setType(stream.readInt());

			// Types 109 and 110 carry only uid or only userName; unlisted types read nothing
			// beyond the type.
			switch(type) {
					case 109: {
							setUid(stream.readInt()); 
							break;
						}
					case 110: {
							setUserName(stream.readString()); 
							break;
						}
					case 111: {
							setGid(stream.readInt()); 
							setOrgGid(stream.readInt());
							setUid(stream.readInt()); 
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
	
			switch(type) {
					case 109: {
							stream.writeInt(getUid()); 
							break;
						}
					case 110: {
							stream.writeString(getUserName()); 
							break;
						}
					case 111: {
							stream.writeInt(getGid()); 
							stream.writeInt(getOrgGid());
							stream.writeInt(getUid()); 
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
