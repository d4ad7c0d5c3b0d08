/*
 * Gives typed access to RecordItem entries. setCount passes straight to the base list, and
 * getEntry casts the stored item, throwing if it is of another type.
 */
package sheet;

public class RecordList extends EntryList {
    private RecordItem fetchEntry(int Index) {
        RecordItem result;
        result = (RecordItem) (RecordItem) items.get(Index);
        return result;
    }

    @Override
    public void setCount(int Count) {
        super.setCount(Count);
    }

    public RecordItem getEntry(int Index) {
        RecordItem result;
        result = fetchEntry(Index);
        return result;
    }
}
