package oz.cframework.cp.message.repository;

import common.io.CJDataInputStream;
import common.io.CJDataOutputStream;

import oz.cframework.cp.message.OZCPRequestAbstract;

/**
 * Request for a user description: type 107 sends uid and then the description, type 108 sends only
 * uid.
 */
public class OZRepositoryRequestUserDesc extends OZCPRequestAbstract {
	protected String description;
	protected int uid;

	public OZRepositoryRequestUserDesc() {
        super();
        setClassName("oz.framework.cp.message.repository.OZRepositoryRequestUserDesc");
    }

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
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
	
			// The type comes right after the superclass fields and decides what follows; other
			// types carry nothing more.
			setType(stream.readInt());
	
			switch(type) {
					case 107: {
							setUid(stream.readInt()); 
							setDescription(stream.readString()); 
							break;
						}
					case 108: {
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
					case 107: {
							stream.writeInt(getUid()); 
							stream.writeString(getDescription()); 
							break;
						}
					case 108: {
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
