/*
 * Holds one category record and moves it over a stream; read and write take the fields in the same
 * order, and both must change together or every later field is misread.
 */
package oz.cframework.cp.message.repository;

import common.io.CJDataInputStream;
import common.io.CJDataOutputStream;
import lombok.SneakyThrows;

/** I cid, S name, I upper cid, S path, B permission. */
public class OZCategoryInfo {
	public int cid;
	public String name = "";
	public int upperCid;
	public String path = "";
	public int permission;

	@SneakyThrows
	public void read(CJDataInputStream in) {
		cid = in.readInt();
		name = in.readString();
		upperCid = in.readInt();
		path = in.readString();
		permission = in.readByte();
	}

	@SneakyThrows
	public void write(CJDataOutputStream out) {
		out.writeInt(cid);
		out.writeString(name);
		out.writeInt(upperCid);
		out.writeString(path);
		out.writeByte(permission);
	}
}
