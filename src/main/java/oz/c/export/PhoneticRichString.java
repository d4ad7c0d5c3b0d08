/*
 * Adds a run count and phonetic size, which SharedStringTable.writeTo writes ahead of the 8-bit
 * text, run data and phonetic bytes.
 */
package oz.c.export;

// string type 12
public class PhoneticRichString extends SstRecord { 
	public int runCount;
	public int phoneticSize;
}
