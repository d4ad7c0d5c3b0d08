/*
 * Supplies the 4-byte size per run that SharedStringTable.writeTo multiplies by each run count.
 */
package oz.c.export;

public class SstSizes {
	public static int getFixedSize() {
		return 4; 
	} 
}
