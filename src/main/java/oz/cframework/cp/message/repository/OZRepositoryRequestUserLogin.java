package oz.cframework.cp.message.repository;

import common.io.CJDataInputStream;
import common.io.CJDataOutputStream;

import oz.cframework.cp.message.OZCPRequestAbstract;

/**
 * Login-related request: types 106, 188, 189 and 190 send uid, type 156 sends loginDVal, and types
 * 104 and 105 send userName. For each type, read and write must agree on these fields.
 */
public class OZRepositoryRequestUserLogin extends OZCPRequestAbstract {
	protected int uid;
	protected int loginDVal;
	protected String userName;
	
	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public OZRepositoryRequestUserLogin() {
        super();
        setClassName("oz.framework.cp.message.repository.OZRepositoryRequestUserLogin");
    }

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public int getLoginDVal() {
		return loginDVal;
	}

	public void setLoginDVal(int loginDVal) {
		this.loginDVal = loginDVal;
	}

	public void _printOut() {
	}

	@Override
	public void read(CJDataInputStream stream)  {
		try {

			super.read(stream);
			setType(stream.readInt());

			switch(type) {
					case 106:
					case 188: 
					case 189:
					case 190 : {
							setUid(stream.readInt()); 
							break;
						}
					case 156: {
							setLoginDVal(stream.readInt()); 
							break;
						}
					
					case 104: 
					case 105:
						{
							setUserName(stream.readString());
							break;
						}
					default: {
							break;
						}

			}

		} catch(Throwable e) {
			throw rethrow(e);
		} 
	}

	@Override
	public void write(CJDataOutputStream stream)  {
		try {

			super.write(stream);

			stream.writeInt(getType());

			// Any other type writes nothing after the type code, matching read.
			switch(type) {
					case 106:
					case 188: 
					case 189:
					case 190 : {
							stream.writeInt(getUid()); 
							break;
						}
					case 156: {
							stream.writeInt(getLoginDVal()); 
							break;
						}
					case 104: 
					case 105:
						{
							stream.writeString(getUserName()); 
							break;
						}
					default: {
						break;
					}

			}
		} catch(Throwable e) {
			throw rethrow(e);
		} 
	}

	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

}
