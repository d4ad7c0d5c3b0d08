/*
 * Adds a run count and phonetic size, which SharedStringTable.writeTo writes ahead of this entry's
 * 16-bit text.
 */
package oz.c.export;

// string type 13
public class ExtendedRichString extends SstRecord {
	public int runCount;
	public int phoneticSize;
}
