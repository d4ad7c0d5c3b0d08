package oz.net;

import java.util.ArrayList;

import common.io.CJDataInputStream;
import lombok.SneakyThrows;
import oz.f.store.IndexEntry;

/** The index entries at the head of a data module: I count, then that many IndexEntry records. */
public class IndexList {
	private ArrayList<IndexEntry> entries = new ArrayList<IndexEntry>();

	public void add(String name, int type, String value, int flag) {
		IndexEntry e = new IndexEntry();
		e.setKey(name);
		e.setKind(type);
		e.setSize(flag);
		e.setActive(true);
		entries.add(e);
	}

	@SneakyThrows
	public void read(CJDataInputStream in) {
		int n = in.readInt();
		for (int i = 0; i < n; i++) {
			IndexEntry e = new IndexEntry();
			e.read(in);
			entries.add(e);
		}
	}
}
