/*
 * Holds the format of a run of sheet columns: first and last column, width, outline level, hidden,
 * collapsed and user-defined flags, and a style number. Only the column bounds and the width have
 * setters, and each setter range-checks through a private apply method. The other fields change
 * only when assign copies them from another instance.
 */
package sheet;

import oz.ExportException;

public class ColumnFormat extends SheetEntry {
    private int firstCol;
    private int lastCol;
    private int width;
    private int outlineLevel;
    private boolean hidden;
    private int style;
    private boolean collapsed;
    private boolean userDefined;

    /**
     * New columns start with all flags off, bounds and outline level at zero, and a width of 2500,
     * because the later width assignment replaces the zero.
     */
    public ColumnFormat(EntryList parent) {
        super(parent);

        hidden = false;
        collapsed = false;
        userDefined = false;
        firstCol = 0;
        lastCol = 0;
        width = 0;
        outlineLevel = 0;
        style = 0;

        width = 2500;
    }

    @Override
    public void assign(SheetEntry other) {
        ColumnFormat source;

        source = (ColumnFormat) (ColumnFormat) other;

        if (source == null) {
            throw new ExportException("Can only assign TColumnFormat");
        }

        this.firstCol = source.firstCol;
        this.lastCol = source.lastCol;
        this.width = source.width;
        this.outlineLevel = source.outlineLevel;
        this.hidden = source.hidden;
        this.style = source.style;
        this.collapsed = source.collapsed;
        this.userDefined = source.userDefined;
    }

    /**
     * Accepts 0 to 65535, the range of an unsigned 16-bit value. For example, -1 or 65536 throws
     * ExportException and leaves firstCol unchanged.
     */
    private void applyFirstCol(int Value) {
        if ((Value < 0) || (Value > 65535)) {
            throw new ExportException("ersInvalidValue");
        }

        firstCol = Value;
    }

    /**
     * Same 0 to 65535 check as applyFirstCol, applied to the last column.
     */
    private void applyLastCol(int Value) {
        if ((Value < 0) || (Value > 65535)) {
            throw new ExportException("ersInvalidValue");
        }

        lastCol = Value;
    }

    /**
     * Same 0 to 65535 check as applyFirstCol, applied to the width.
     */
    private void applyWidth(int Value) {
        if ((Value < 0) || (Value > 65535)) {
            throw new ExportException("ersInvalidValue");
        }

        width = Value;
    }

    public int getFirstCol() {
        int result;
        result = firstCol;
        return result;
    }

    public void setFirstCol(int Value) {
        applyFirstCol(Value);
    }

    public int getLastCol() {
        int result;
        result = lastCol;
        return result;
    }

    public void setLastCol(int Value) {
        applyLastCol(Value);
    }

    public boolean isCollapsed() {
        boolean result;
        result = collapsed;
        return result;
    }

    public int getOutlineLevel() {
        int result;
        result = outlineLevel;
        return result;
    }

    public boolean isHidden() {
        boolean result;
        result = hidden;
        return result;
    }

    public int getStyle() {
        int result;
        result = style;
        return result;
    }

    public int getWidth() {
        int result;
        result = width;
        return result;
    }

    public void setWidth(int Value) {
        applyWidth(Value);
    }

    public boolean isUserDefined() {
        boolean result;
        result = userDefined;
        return result;
    }
}
