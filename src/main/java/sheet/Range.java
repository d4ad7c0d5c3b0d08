/*
 * Declares an empty public Range class in the sheet package.
 */
package sheet;

public class Range {
}
