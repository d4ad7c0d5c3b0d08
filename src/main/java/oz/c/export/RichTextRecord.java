package oz.c.export;

// string type 8
public class RichTextRecord extends SstRecord {
	public int runCount;
}
