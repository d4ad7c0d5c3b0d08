/*
 * Exposes one fixed table of seventeen int values through a public static array.
 */
package oz.c.export;

public class LookupTable
{
	public static final int[] values = { 0, 9, 8, 12, 13, 11, 1, 3, 5, 7, 20, 27, 28, 34, 37, 0, 0 };
}
