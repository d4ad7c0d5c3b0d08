package oz.client.util;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.LinkedHashMap;
import java.util.Map;

import common.io.CJDataInputStream;
import common.io.CJDataOutputStream;
import oz.StringHolder;

/**
 * Name/value attributes, in the order they were put: the form values a report exchanges and the
 * attribute lists of the server messages. On a stream: an int count, then each name and value as
 * UTF strings.
 */
public class CJOZAttributeList extends LinkedHashMap<String, String> {
	/** The value of the name, or null. */
	public String get(String name) {
		return super.get(name);
	}

	public void putN(String name, String value) {
		put(name, value);
	}

	/** True when the name is present; its value goes into holder.value. */
	public boolean getN(String name, StringHolder holder) {
		if (!containsKey(name)) return false;
		holder.value = get(name);
		return true;
	}

	public void read(CJDataInputStream in) {
		try {
			clear();
			int n = in.readInt();
			for (int i = 0; i < n; i++)
				put(in.readUTF(), in.readUTF());
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public void write(CJDataOutputStream out) {
		try {
			out.writeInt(size());
			for (Map.Entry<String, String> e : entrySet()) {
				out.writeUTF(e.getKey());
				out.writeUTF(e.getValue() == null ? "" : e.getValue());
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
