/*
 * A page-break list whose add() makes a FormatRange with this list as its parent.
 */
package sheet;

public class FormatRangeList extends EntryList<FormatRange> {
	public FormatRange add() {
		return new FormatRange(this);
	}
}
