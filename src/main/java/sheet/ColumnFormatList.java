/*
 * Gives typed access to a list of ColumnFormat entries, with a lookup for the entry that covers
 * exactly one given column.
 */
package sheet;

public class ColumnFormatList extends EntryList {
    /**
     * The cast throws if the stored item is not a ColumnFormat.
     */
    private ColumnFormat fetchColumn(int Index) {
        ColumnFormat result;
        result = (ColumnFormat) (ColumnFormat) items.get(Index);
        return result;
    }

    public ColumnFormat createColumn() {
        ColumnFormat result;
        result = new ColumnFormat(this);
        return result;
    }

    /**
     * Scans in list order and returns the first entry whose first and last column both equal
     * ColIndex, or null if none does. An entry spanning columns 2 to 5 is not returned for column
     * 3.
     */
    public ColumnFormat findColumn(int ColIndex) {
        ColumnFormat result;
        ColumnFormat colFmt;
        int i;

        result = null;
        i = 0;

        while (i < this.getCount()) {
            colFmt = fetchColumn(i);
            if ((colFmt.getFirstCol() == ColIndex) && (colFmt.getLastCol() == ColIndex)) {
                result = colFmt;
                return result;
            }

            i += 1;
        }
        return result;
    }

    public ColumnFormat getColumn(int Index) {
        ColumnFormat result;
        result = fetchColumn(Index);
        return result;
    }
}
