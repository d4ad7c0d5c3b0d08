package oz.odi;

import common.io.CJDataInputStream;
import common.io.CJDataOutputStream;
import lombok.SneakyThrows;

/** One ODI (data source definition) of the repository: S name, S path. */
public class ItemRecord {
	public String name = "";
	public String path = "";

	@SneakyThrows
	public void read(CJDataInputStream in) {
		name = in.readString();
		path = in.readString();
	}

	@SneakyThrows
	public void write(CJDataOutputStream out) {
		out.writeString(name);
		out.writeString(path);
	}
}
