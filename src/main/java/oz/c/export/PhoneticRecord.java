package oz.c.export;

// string type 9
public class PhoneticRecord extends SstRecord {
	public int runCount;
}
