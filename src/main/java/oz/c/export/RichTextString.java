package oz.c.export;

// string type 4
public class RichTextString extends SstRecord {
	/**
	 * Written as four bytes; this many raw bytes follow the text.
	 */
	public int runCount;
}
