package oz.info;

import common.io.CJDataInputStream;
import common.io.CJDataOutputStream;
import lombok.SneakyThrows;

/** The server's heap in bytes: L total, L free, L max. */
public class MemoryInfo {
	public long total;
	public long free;
	public long max;

	@SneakyThrows
	public void exchange(CJDataInputStream in) {
		total = in.readLong();
		free = in.readLong();
		max = in.readLong();
	}

	@SneakyThrows
	public void exchange(CJDataOutputStream out) {
		out.writeLong(total);
		out.writeLong(free);
		out.writeLong(max);
	}
}
