package sheet;

/**
 * A horizontal page break: the break goes above row format, from column first to last.
 */
public class FormatRange extends SheetEntry {
	public int format;
	public int first;
	public int last;

	public FormatRange(EntryList parent) {
		super(parent);
	}
}
