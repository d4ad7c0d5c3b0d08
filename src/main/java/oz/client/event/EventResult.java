package oz.client.event;

/** A loaded entry of a data list: its offset and item. */
public class EventResult {
	public int offset;
	public Item item = new Item();

	public static class Item {
		public int index;

		public int getIndex() {
			return index;
		}
	}
}
