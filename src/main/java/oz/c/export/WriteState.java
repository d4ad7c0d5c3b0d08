package oz.c.export;

/**
 * Where the SST record being written starts, its length and the bytes left in it.
 */
public class WriteState {
	public int recordStart;
	public int recordLength;
	public int remaining;
}
