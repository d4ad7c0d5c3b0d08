/*
 * Declares RowFormatList, whose only constructor takes the owning Sheet.
 */
package sheet;

public class RowFormatList {
	public RowFormatList(Sheet owner) {
	}
}
