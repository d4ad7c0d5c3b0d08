/*
 * Layout with no ranges: getCount always returns 0 and getRange returns null for any index, so
 * loops bounded by getCount do no work.
 */
package sheet;

public class SheetLayout {
    private Range fetchRange(int Index) {
        Range result;
        result = null;
        return result;
    }

    private int fetchCount() {
        int result;
        result = 0;
        return result;
    }

    public Range getRange(int Index) {
        Range result;
        result = fetchRange(Index);
        return result;
    }

    public int getCount() {
        int result;
        result = fetchCount();
        return result;
    }
}
