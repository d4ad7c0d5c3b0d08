package oz.cframework.cp.message.repository;

import common.io.CJDataInputStream;
import common.io.CJDataOutputStream;
import common.io.codec.ByteCodec;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;

import oz.OZByteArray;
import oz.cframework.cp.message.OZCPRequestAbstract;

/**
 * Repository request whose fields depend on its type code. For each type, read and write must
 * handle the same fields in the same order, or the peer will misread everything after them.
 */
public class OZRepositoryRequestItemCheck extends OZCPRequestAbstract {
	protected int itemId;
	protected int cid;
	protected int uid;
	protected int itemVersion;
	protected boolean keepCheckOut;
	protected String checkoutFolder;
	protected CJDataInputStream bArray;
	protected int item_size;
	
	public OZRepositoryRequestItemCheck() {
        super();
        setClassName("oz.framework.cp.message.repository.OZRepositoryRequestItemCheck");
    }
	
	public CJDataInputStream getBArray() {
		return bArray;
	}

	public void setBArray(CJDataInputStream array) {
		bArray = array;
	}
	
	/**
	 * Reads an int length, then exactly that many bytes into memory, and returns them as a stream
	 * detached from the input. A negative length throws, and so does input that ends before all
	 * the bytes arrive.
	 */
	public CJDataInputStream readBArray(CJDataInputStream stream) { 
		try {

			int len = stream.readInt();
			if(len < 0) {
				throw new IOException("Invalid length: " + len);
			}
			// The initial capacity is capped at 8192 so a large declared length does not allocate
			// up front; the buffer grows as bytes actually arrive. For example, len 20000 is read
			// as 8192, 8192 and 3616 when each read fills its request.
			ByteArrayOutputStream buf = new ByteArrayOutputStream(Math.min(len, 8192));
			byte[] chunk = new byte[8192];
			int remaining = len;
			while(remaining > 0) {
				int n = stream.read(chunk, 0, Math.min(chunk.length, remaining));
				if(n < 0) {
					throw new EOFException();
				}
				buf.write(chunk, 0, n);
				remaining -= n;
			}

			return new CJDataInputStream(new ByteArrayInputStream(buf.toByteArray()));
		}catch(Throwable e) {
			throw rethrow(e);
		}
	} 
	
	/**
	 * Writes the length reported by available(), then copies bArray until read returns 0 or less,
	 * which leaves bArray consumed.
	 */
	public void writeBArray(CJDataOutputStream stream)  { 
		try {

			stream.writeInt(bArray.available());

			byte[] bs = new byte[1024];

			int len;
			while((len = bArray.read(bs))>0) {
				stream.write(bs, 0, len);
			}

		}catch(Throwable e) {
			throw rethrow(e);
		}
	}
	
	
	/**
	 * 상대 버전이 20060526 이상일 때 사용한다.
	 */
	public void writeBArray2(CJDataOutputStream stream)  { 
		try {
			// The whole payload is buffered first because ByteCodec encodes it in one call.
			OZByteArray barray = new OZByteArray();
			
			byte[] bs = new byte[1024];

			int len;
			while((len = bArray.read(bs))>0) {
				barray.writeBytes(bs, 0, len);
			}
			byte[] int_ba = ByteCodec.encode(barray.array(), 0, barray.size());
			
			// The prefix is the encoded length, which can differ from the raw byte count.
			stream.writeInt(int_ba.length);
			stream.write(int_ba, 0, int_ba.length);

		}catch(Throwable e) {
			throw rethrow(e);
		}
	}
	

	public String getCheckoutFolder() {
		return checkoutFolder;
	}

	public void setCheckoutFolder(String checkoutFolder) {
		this.checkoutFolder = checkoutFolder;
	}

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public int getItemVersion() {
		return itemVersion;
	}

	public void setItemVersion(int itemVersion) {
		this.itemVersion = itemVersion;
	}

	public int getItemId() {
		return itemId;
	}

	public void setItemId(int itemId) {
		this.itemId = itemId;
	}


	public int getCategoryId() {
		return cid;
	}

	public void setCategoryId(int cid) {
		this.cid = cid;
	}

	public boolean getKeepCheckOut() {
		return keepCheckOut;
	}

	public void setKeepCheckOut(boolean keepCheckOut) {
		this.keepCheckOut = keepCheckOut;
	}
	
	public void setItemSize(int item_size) {
		this.item_size = item_size;
	}
	
	public int getItemSize() {
		return this.item_size;
	}

	public void _printOut() {
	}

	@Override
	public void read(CJDataInputStream stream) {
		try {
			
			super.read(stream);
			// The type follows the superclass fields and decides which fields come next; an
			// unknown type reads nothing more.
			setType(stream.readInt());

			switch(type) {
					case 163: {
							
							setItemId(stream.readInt()); 
							setUid(stream.readInt()); 
							setCheckoutFolder(stream.readString()); 
							break;
						}
					case 164: {
							setKeepCheckOut(stream.readBoolean()); 
							setItemId(stream.readInt()); 
							setUid(stream.readInt()); 
							// Only type 164 carries a byte block.
							setBArray(readBArray(stream)); 
							break;
						}
					case 165:
					case 167: 
					case 169 : {
							setItemId(stream.readInt()); 
							setItemVersion(stream.readInt()); 
							break;
						}
					case 166: 
					case 170: {
							setItemId(stream.readInt()); 
							setUid(stream.readInt()); 
							break;
						}
					case 168: {
							setItemId(stream.readInt()); 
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
					case 163: {
							stream.writeInt(getItemId()); 
							stream.writeInt(getUid()); 
							stream.writeString(getCheckoutFolder()); 
							break;
						}
					case 164: {
							stream.writeBoolean(getKeepCheckOut()); 
							stream.writeInt(getItemId()); 
							stream.writeInt(getUid()); 
							
							// Peers at version 20060526 or later get the ByteCodec-encoded block;
							// older peers get the raw bytes.
							if(env.getCPYourVersion() >= 20060526) {
								writeBArray2(stream); 
							} else {
								writeBArray(stream); 
							}
							break;
						}
					case 165:
					case 167: 
					case 169 : {
							stream.writeInt(getItemId()); 
							stream.writeInt(getItemVersion()); 
							break;
						}
					case 166: 
					case 170: {
							stream.writeInt(getItemId()); 
							stream.writeInt(getUid()); 
							break;
						}
					case 168: {
							stream.writeInt(getItemId()); 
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

	/**
	 * Throws the caught Throwable unchanged, checked or not, because the cast to T is erased at
	 * runtime. The RuntimeException return type only lets callers write throw rethrow(e).
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
