package oz.cframework.cp.message.repository;

import common.io.CJDataInputStream;
import common.io.CJDataOutputStream;
import lombok.SneakyThrows;

/** I item id, S name, I cid, I version, L modified time (microseconds), S checked-out-by ("" if none), B permission. */
public class OZItemInfo {
	public int itemId;
	public String name = "";
	public int cid;
	public int version;
	public long modifiedTime;
	public String checkOutUser = "";
	public int permission;

	@SneakyThrows
	public void read(CJDataInputStream in) {
		itemId = in.readInt();
		name = in.readString();
		cid = in.readInt();
		version = in.readInt();
		modifiedTime = in.readLong();
		checkOutUser = in.readString();
		permission = in.readByte();
	}

	@SneakyThrows
	public void write(CJDataOutputStream out) {
		out.writeInt(itemId);
		out.writeString(name);
		out.writeInt(cid);
		out.writeInt(version);
		out.writeLong(modifiedTime);
		out.writeString(checkOutUser);
		out.writeByte(permission);
	}
}
