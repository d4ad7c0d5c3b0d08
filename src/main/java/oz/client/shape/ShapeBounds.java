/*
 * Holds a document node's grid cells in cellMap, two int-keyed maps of cell values and labels, and
 * width and height statistics; layout derives the column and row counts from the cells.
 */
package oz.client.shape;

import oz.ByteCache;
import oz.IntTreeMap;

public class ShapeBounds extends Document {
    public int groupIndex = -1;
    public int columnCount;
    public int rowCount;
    public int spanCount;
    public int depth;
    public int minWidth;
    public int maxWidth;
    public int totalWidth;
    public int minHeight;
    public int maxHeight;
    public int totalHeight;
    public IntTreeMap cellValues;
    public IntTreeMap cellLabels;
    public ByteCache cellMap;

    public ShapeBounds(Document parent) {
        super(parent);
        this.columnCount = 0;
        this.rowCount = 0;
        this.spanCount = 0;
        this.depth = 0;
        // Minimums start at 1000000000 and maximums at -1000000000, so the first measured value
        // replaces both.
        this.minWidth = 1000000000;
        this.maxWidth = -1000000000;
        this.totalWidth = 0;
        this.minHeight = 1000000000;
        this.maxHeight = -1000000000;
        this.totalHeight = 0;
        this.cellValues = new IntTreeMap();
        this.cellLabels = new IntTreeMap();
        this.cellMap = new ByteCache();
    }

    /**
     * Points this node at the page's project and document.
     */
    public void setPage(Document page) {
        project = page.project;
        document = page.document;
    }

    /** The column and row counts from the cells' positions and spans. */
    public void layout() {
        // Counts are reset first, so repeated calls recompute rather than accumulate. Every value
        // in cellMap must be a ShapeBounds2. A cell at column 2 spanning 3 makes the column count
        // at least 5, and an empty map gives zero rows and columns.
        columnCount = rowCount = 0;
        for (Object v : cellMap.values()) {
            ShapeBounds2 c = (ShapeBounds2) v;
            columnCount = Math.max(columnCount, c.column + c.columnSpan);
            rowCount = Math.max(rowCount, c.row + c.rowSpan);
        }
    }
}
