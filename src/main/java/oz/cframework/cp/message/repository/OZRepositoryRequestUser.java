package oz.cframework.cp.message.repository;

import common.io.CJDataInputStream;
import common.io.CJDataOutputStream;

import oz.cframework.cp.message.OZCPRequestAbstract;

/**
 * User request. Type 100 carries name, password, group id and description; the other types carry
 * only ids or a name. Each type must be read and written with the same fields in the same order.
 */
public class OZRepositoryRequestUser extends OZCPRequestAbstract {
	protected String userName;
	protected String password;
	protected int gid;
	protected String description;
	protected int uid;

	public OZRepositoryRequestUser() {
        super();
        setClassName("oz.framework.cp.message.repository.OZRepositoryRequestUser");
    }

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getGid() {
		return gid;
	}

	public void setGid(int gid) {
		this.gid = gid;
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

			switch(type) {
					case 100: {
							setUserName(stream.readString()); 
							setPassword(stream.readString()); 
							setGid(stream.readInt()); 
							setDescription(stream.readString()); 
							break;
						}
					case 101:
					case 173: {
							setUid(stream.readInt()); 
							break;
						}
					// Types 302 and 303 send gid before uid; swapping them here needs the same
					// swap in write.
					case 302: 
					case 303 : {
							setGid(stream.readInt()); 
							setUid(stream.readInt()); 
							break;
						}
					case 143: {
							setUid(stream.readInt()); 
							setUserName(stream.readString()); 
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
	
			// Unlisted types write only the superclass fields and the type, matching read, which
			// reads nothing more for them.
			switch(type) {
					case 100: {
							stream.writeString(getUserName()); 
							stream.writeString(getPassword()); 
							stream.writeInt(getGid()); 
							stream.writeString(getDescription()); 
							break;
						}
					case 101:
					case 173: {
							stream.writeInt(getUid()); 
							break;
						}
					case 302: 
					case 303 : {
							stream.writeInt(getGid()); 
							stream.writeInt(getUid()); 
							break;
						}
					case 143: {
							stream.writeInt(getUid()); 
							stream.writeString(getUserName()); 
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
