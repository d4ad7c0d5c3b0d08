/*
 * Holds one group record and moves it over a stream; read and write mirror each other field by
 * field, so a field moved in only one shifts every field after it.
 */
package oz.cframework.cp.message.repository;

import common.io.CJDataInputStream;
import common.io.CJDataOutputStream;
import lombok.SneakyThrows;

/** I gid, S name, I upper gid, S description, B permission. */
public class OZGroupInfo {
	public int gid;
	public String name = "";
	public int upperGid;
	public String description = "";
	public int permission;

	/**
	 * Stream errors leave unchecked through SneakyThrows, so callers see no throws clause.
	 */
	@SneakyThrows
	public void read(CJDataInputStream in) {
		gid = in.readInt();
		name = in.readString();
		upperGid = in.readInt();
		description = in.readString();
		permission = in.readByte();
	}

	@SneakyThrows
	public void write(CJDataOutputStream out) {
		out.writeInt(gid);
		out.writeString(name);
		out.writeInt(upperGid);
		out.writeString(description);
		out.writeByte(permission);
	}
}
