package oz.report;

import java.util.ArrayList;

/** An ordered list of key/value parameters. */
public class Reporter {
	public static class Entry {
		public String key;
		public String value;
	}

	private ArrayList<Entry> entries = new ArrayList<Entry>();

	public void add(String key, String value) {
		Entry e = new Entry();
		e.key = key;
		e.value = value;
		entries.add(e);
	}

	/** Adds a key and value; the same as add. */
	public void report(String key, String value) {
		add(key, value);
	}

	/** Ends a report run; the entries stay. */
	public void finish() {
	}

	public int size() {
		return entries.size();
	}

	public Entry get(int i) {
		return entries.get(i);
	}
}
