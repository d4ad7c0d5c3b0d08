package oz.client.event;

/** The page values scripts see: page number, count and "page/count" in numbered slots. */
public class PageEvent extends Event {
	private final String[] values = new String[8];

	public void setValue(String value, int slot) {
		values[slot] = value;
	}

	public String getValue(int slot) {
		return values[slot];
	}
}
