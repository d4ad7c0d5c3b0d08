package sheet;

/**
 * The pictures placed on a sheet (anchor and picture properties), one FontRecord each.
 */
public class FontTable extends EntryList<FontRecord> {
	public FontTable(Sheet owner, String defaultFont) {
	}

	public FontRecord addFont() {
		return new FontRecord(this);
	}

	public FontRecord getItem(int index) {
		return get(index);
	}
}
