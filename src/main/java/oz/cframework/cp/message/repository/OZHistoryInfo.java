/*
 * Holds one history entry and moves it over a stream; read and write share one field order, with
 * time as a full eight-byte long, and must stay in step.
 */
package oz.cframework.cp.message.repository;

import common.io.CJDataInputStream;
import common.io.CJDataOutputStream;
import lombok.SneakyThrows;

/** I version, S user, L time (microseconds), S action. */
public class OZHistoryInfo {
	public int version;
	public String user = "";
	public long time;
	public String action = "";

	@SneakyThrows
	public void read(CJDataInputStream in) {
		version = in.readInt();
		user = in.readString();
		time = in.readLong();
		action = in.readString();
	}

	@SneakyThrows
	public void write(CJDataOutputStream out) {
		out.writeInt(version);
		out.writeString(user);
		out.writeLong(time);
		out.writeString(action);
	}
}
