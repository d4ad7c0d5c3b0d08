package oz.c.export;

/**
 * A string of the shared-string table: its hash, reference count, type (bit 0 two-byte text,
 * bit 2 phonetic data, bit 3 rich text), length in characters and bytes.
 */
public class SstRecord {
	public int hash;
	public int refCount;
	public int type;
	public int length;
	public byte[] data;
}
