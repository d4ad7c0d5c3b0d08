package oz.cframework.cp.message.repository;

import common.io.CJDataInputStream;
import common.io.CJDataOutputStream;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import oz.ObjectList;
import oz.cframework.cp.message.OZCPRequestAbstract;

/**
 * Item list request; each type code selects a different set of fields, and read and write must
 * keep the same order per type. Permission travels as a single byte.
 */
public class OZRepositoryRequestItemList extends OZCPRequestAbstract {
	protected int cid;
	protected int gid;
	protected int uid;
	protected int itemId;
	protected byte perm;
	
	protected ObjectList itemIndex;

	
	protected int[] oper;
	protected int size;
	
	protected String categoryName;
	
	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public OZRepositoryRequestItemList() {
        super();
        setClassName("oz.framework.cp.message.repository.OZRepositoryRequestItemList");
    }

	public int getItemId() {
		return itemId;
	}

	public void setItemId(int itemId) {
		this.itemId = itemId;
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

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public byte getPermission() {
		return perm;
	}

	public void setPermission(byte perm) {
		this.perm = perm;
	}

	public void setItemIndex(ObjectList v) {
		itemIndex = v;
	};

	public ObjectList getItemIndex() {
		return itemIndex;
	};
	
	/**
	 * size is the number of leading entries of ary that type 161 writes, so ary must hold at least
	 * that many.
	 */
	public void setOperator(int[] ary, int size) {
		oper = ary;
		this.size = size;
	}
	
	public int[] getOperator() {
		return oper;
	} 

	public void _printOut() {
	}
	

	@Override
	public void read(CJDataInputStream stream) {
		try {
			
			super.read(stream);
			setType(stream.readInt());

			switch(type) {
					case 131: {
							setCid(stream.readInt()); 
							break;
						}
					case 137: {
							setUid(stream.readInt()); 
							setPermission(stream.readByte()); 
							break;
						}
					case 138: {
							setGid(stream.readInt()); 
							setPermission(stream.readByte());
							break;
						}
					case 161: {
							int count = stream.readInt();
							// A negative count is rejected before anything is allocated.
							if(count < 0) {
								throw new IOException("Invalid count: " + count);
							}
							// Names are collected first, so the ObjectList sized by count is built
							// only after count strings have actually been read.
							List<String> names = new ArrayList<String>();
							for(int i = 0 ;i < count ; i++) {
								names.add(stream.readString());
							}
							itemIndex = new ObjectList(String.class, count);
							
							for(int i = 0 ;i < count ; i++) {
								itemIndex.set(i, names.get(i));
							}
							
							int opSize = stream.readInt();
							if(opSize < 0) {
								throw new IOException("Invalid size: " + opSize);
							}
							// Starts with at most 1024 entries and doubles as values arrive,
							// capped at opSize, so a large declared size allocates nothing until
							// the ints come in. For example, opSize 3000 grows 1024, 2048, 3000;
							// after the loop values.length equals opSize.
							int[] values = new int[Math.min(opSize, 1024)];
							
							for(int i = 0 ;i < opSize ;i++) {
								if(i == values.length) {
									// The long multiply keeps the doubling from overflowing int.
									values = Arrays.copyOf(values, (int)Math.min((long)opSize, values.length * 2L));
								}
								values[i]=stream.readInt();
							}
							size = opSize;
							oper = values;
							
							break;
						}
					case 172: {
							setItemId(stream.readInt()); 
							break;
						}
					case 191: {
							setCid(stream.readInt()); 
							setUid(stream.readInt()); 
							setPermission(stream.readByte()); 
							break;
						}
					case 193: {
							setCid(stream.readInt()); 
							setGid(stream.readInt()); 
							setPermission(stream.readByte()); 
							break;
						}
					case 197: {
							setCategoryName(stream.readString());
							break;
						}
					case 198: {
							setCategoryName(stream.readString());
							setUid(stream.readInt());
							setPermission(stream.readByte());						
							break;
						}
					case 199: {
							setCategoryName(stream.readString());
							setGid(stream.readInt());
							setPermission(stream.readByte());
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
	public void write(CJDataOutputStream stream) {
		try {

			super.write(stream);

			stream.writeInt(getType());

			switch(type) {
					case 131: {
							stream.writeInt(getCid()); 
							break;
						}
					case 137: {
							stream.writeInt(getUid()); 
							stream.writeByte(getPermission()); 
							break;
						}
					case 138: {
							stream.writeInt(getGid()); 
							stream.writeByte(getPermission()); 
							break;
						}
					case 161: {
							int i = 0;
							// Type 161 needs itemIndex to be set, and each entry is written as a
							// String.
							int count = itemIndex.size();
							
							stream.writeInt(count);
							
							for(i = 0; i  < count; i++) {
								stream.writeString((String)itemIndex.get(i));
							}
							
							stream.writeInt(size);

							for(i = 0; i  < size; i++) {
								stream.writeInt(oper[i]);
							}
							
							break;
						}
					case 172: {
							stream.writeInt(getItemId());
							break;
						}
					case 191: {
							stream.writeInt(getCid()); 
							stream.writeInt(getUid()); 
							stream.writeByte(getPermission());							
							break;
						}
					case 193: {
							stream.writeInt(getCid()); 
							stream.writeInt(getGid()); 
							stream.writeByte(getPermission());							
							break;
						}
					case 197: {
							stream.writeString(getCategoryName()); 
							break;
						}
					case 198: {
							stream.writeString(getCategoryName()); 
							stream.writeInt(getUid()); 
							stream.writeByte(getPermission());							
							break;
						}
					case 199: {
							stream.writeString(getCategoryName()); 
							stream.writeInt(getGid()); 
							stream.writeByte(getPermission());							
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
