/*
 * Stores a merged rectangle by its first and last row and column, with plain setters that do no
 * checking and a covers test for whether a block of cells fits inside it.
 */
package sheet;

import oz.ExportException;

public class MergedCell extends SheetEntry implements Assignable {
    private int firstRow;
    private int firstCol;
    private int lastRow;
    private int lastCol;

    public MergedCell(EntryList parent) {
        super(parent);
    }

    /**
     * Copies the four bounds. Only null is rejected by the check, since an argument of another
     * type fails at the cast.
     */
    @Override
    public void assign(SheetEntry other) {
        MergedCell source;

        source = (MergedCell) (MergedCell) other;

        if (source == null) {
            throw new ExportException("Can only assign OZXLSMergedCell");
        }

        this.firstRow = source.firstRow;
        this.firstCol = source.firstCol;
        this.lastRow = source.lastRow;
        this.lastCol = source.lastCol;
    }

    public int getFirstRow() {
        int result;
        result = firstRow;
        return result;
    }

    public void setFirstRow(int Value) {
        firstRow = Value;
    }

    public int getFirstCol() {
        int result;
        result = firstCol;
        return result;
    }

    public void setFirstCol(int Value) {
        firstCol = Value;
    }

    public int getLastRow() {
        int result;
        result = lastRow;
        return result;
    }

    public void setLastRow(int Value) {
        lastRow = Value;
    }

    public int getLastCol() {
        int result;
        result = lastCol;
        return result;
    }

    public void setLastCol(int Value) {
        lastCol = Value;
    }

    public int getRowStart() {
        int result;
        result = firstRow;
        return result;
    }

    public int getColStart() {
        int result;
        result = firstCol;
        return result;
    }

    /**
     * Spans are last minus first, so a single-cell merge has span 0 and columns 1 to 4 give 3.
     */
    public int getColSpan() {
        int result;
        result = lastCol - firstCol;
        return result;
    }

    public int getRowSpan() {
        int result;
        result = lastRow - firstRow;
        return result;
    }

    /**
     * For example, firstRow 2 and lastRow 5 give a row span of 3, so Row 2 to 5 passes the row
     * test. Row 3 with RowSpan 2 also needs 3 >= (3 − 2) + 2, which holds.
     */
    public boolean covers(int Row, int Col, int RowSpan, int ColSpan) {
        boolean result;
        // The first four terms place (Row, Col) inside the rectangle, and the last two require the
        // block's extra span to fit. With columns 1 to 4, Col 2 and ColSpan 2 gives 3 >= 1 + 2,
        // but ColSpan 3 fails.
        result =
                (this.getRowStart() <= Row) &&
                (this.getRowStart() + this.getRowSpan() >= Row) &&
                (this.getColStart() <= Col) &&
                (this.getColStart() + this.getColSpan() >= Col) &&
                (this.getRowSpan() >= ((Row - this.getRowStart()) + RowSpan)) &&
                (this.getColSpan() >= ((Col - this.getColStart()) + ColSpan));
        return result;
    }
}
