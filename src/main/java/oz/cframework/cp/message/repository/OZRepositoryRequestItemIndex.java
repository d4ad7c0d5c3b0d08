package oz.cframework.cp.message.repository;

import common.io.CJDataInputStream;
import common.io.CJDataOutputStream;

import oz.cframework.cp.message.OZCPRequestAbstract;

/**
 * Request carrying an item id and, for types 158 and 159, its index string. For each type, read
 * and write must list the same fields in the same order.
 */
public class OZRepositoryRequestItemIndex extends OZCPRequestAbstract {
	
	protected String itemIndex;
	protected int itemId;
	
	public OZRepositoryRequestItemIndex() {
        super();
        setClassName("oz.framework.cp.message.repository.OZRepositoryRequestItemIndex");
    }

	public String getItemIndex() {
		return itemIndex;
	}

	public void setItemIndex(String itemIndex) {
		this.itemIndex = itemIndex;
	}

	public int getItemId() {
		return itemId;
	}

	public void setItemId(int itemId) {
		this.itemId = itemId;
	}

	public void _printOut() {
	}

	@Override
	public void read(CJDataInputStream stream)  {
		try {

			super.read(stream);
			setType(stream.readInt());

			switch(type) {
					case 158: 
					case 159 : {
							setItemId(stream.readInt()); 
							setItemIndex(stream.readString()); 
							break;
						}
					case 160: {
							setItemId(stream.readInt()); 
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
	
			// The type follows the superclass fields. Types other than 158, 159 and 160 add no
			// fields, so read must also stop after the type for them.
			stream.writeInt(getType());
	
			switch(type) {
					case 158: 
					case 159 : {
							stream.writeInt(getItemId()); 
							stream.writeString(getItemIndex()); 
							break;
						}
					case 160: {
							stream.writeInt(getItemId()); 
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
