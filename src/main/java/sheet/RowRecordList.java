/*
 * Gives typed access to RowRecord entries for the PreviewPanel passed to the constructor, which is
 * kept in the sheet field. getRecord casts the stored item.
 */
package sheet;

public class RowRecordList extends EntryList {

    public RowRecordList(PreviewPanel owner) {
        super();
        sheet = owner;
    }

    private PreviewPanel sheet;

    private RowRecord fetchRecord(int Index) {
        RowRecord result;
        result = (RowRecord) (RowRecord) items.get(Index);
        return result;
    }

    public RowRecord getRecord(int Index) {
        RowRecord result;
        result = fetchRecord(Index);
        return result;
    }
}
