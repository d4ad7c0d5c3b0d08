/*
 * Entry list that reports zero items: getCount routes to getItemCount, which always returns 0, and
 * the constructor ignores its arguments.
 */
package sheet;

public class NullList extends EntryList {

    public NullList(Sheet OwnerSheet, oz.c.export.ValueHolder OwnerWorkbook, byte[] Value) {
    }

    @Override
    public int getItemCount() {
        int result;
        result = 0;
        return result;
    }

    @Override
    public int getCount() {
        int result;
        result = getItemCount();
        return result;
    }
}
