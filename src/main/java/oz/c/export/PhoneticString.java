/*
 * Adds a phonetic size, which SharedStringTable.writeTo writes before the 16-bit text and uses to
 * size the trailing phonetic bytes.
 */
package oz.c.export;

// string type 5
public class PhoneticString extends SstRecord { 
	public int phoneticSize;
}
