/*
 * Declares an empty public RecordItem class in the sheet package.
 */
package sheet;

public class RecordItem {
}
