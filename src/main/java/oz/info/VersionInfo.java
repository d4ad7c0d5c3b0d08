/*
 * Reads and writes a name-to-version table as a count followed by string pairs, in map order.
 */
package oz.info;

import java.util.LinkedHashMap;
import java.util.Map;

import common.io.CJDataInputStream;
import common.io.CJDataOutputStream;
import lombok.SneakyThrows;

/** Versions of the server's parts: I count, then (S name, S version) pairs. */
public class VersionInfo {
	/**
	 * Insertion order makes write send the pairs in the order they were read. A name that arrives
	 * twice keeps only its later version.
	 */
	public final LinkedHashMap<String, String> versions = new LinkedHashMap<String, String>();

	@SneakyThrows
	public void exchange(CJDataInputStream in) {
		int n = in.readInt();
		for (int i = 0; i < n; i++)
			versions.put(in.readString(), in.readString());
	}

	@SneakyThrows
	public void exchange(CJDataOutputStream out) {
		out.writeInt(versions.size());
		for (Map.Entry<String, String> e : versions.entrySet()) {
			out.writeString(e.getKey());
			out.writeString(e.getValue());
		}
	}
}
