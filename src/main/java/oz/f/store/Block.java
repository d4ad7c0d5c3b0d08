/*
 * Describes one named run of rows: a type code, a row count, and a list of Span records that give
 * each row's position. Page creates a block and fills its type code, row count and name through
 * readHeader; load or loadWithOffset then reads exactly rowCount spans, so the header must be read
 * first. The span list is created lazily, and flags becomes 16 when a load creates it; blocks
 * built by a constructor start with 32.
 */
package oz.f.store;

import common.io.CJDataInputStream;

import java.io.IOException;
import java.util.Vector;

import oz.net.io.DataWriter;

public class Block {
    public int flags = 0;
    protected int rowCount = 0;
    /**
     * Vector of Span, one per row; null until rows are set or loaded.
     */
    protected Vector ranges;
    protected int typeCode = 0;
    protected DataWriter outStream;
    protected String name = "";
    /**
     * Writer position where the current row began; subclasses that record ranges use it.
     */
    protected int cursor = 0;
    protected int spare = 0;
    private int pending = 0;
    private IndexInfo index;
    private boolean autoFlush = false;

    public Block() {
        this((IndexInfo)null);
    }

    public Block(IndexInfo indx) {
        this.index = indx;
        this.flags = 32;
    }

    public void setAutoFlush(boolean autoflush) {
        this.autoFlush = autoflush;
    }

    public void setName(String blockName) {
        this.name = blockName;
    }

    public String getName() {
        return this.name;
    }

    public void setRowCount(int rows) {
        this.rowCount = rows;
        // Only a positive count creates the list, and an existing list is kept.
        if (this.rowCount > 0 && this.ranges == null) {
            this.ranges = new Vector();
        }

    }

    public void setRanges(Vector r) {
        this.ranges = r;
    }

    public Vector getRanges() {
        return this.ranges;
    }

    public int getRowCount() {
        return this.rowCount;
    }

    public void load(CJDataInputStream in) {
        try {
            if (this.ranges == null) {
                this.flags = 16;
                this.ranges = new Vector();
                if (this.ranges == null) {
                    throw new IOException("out of memory");
                }
            }

            // Spans are appended, so loading twice leaves 2 × rowCount entries.
            for(int i = 0; i < this.rowCount; ++i) {
                Span s = new Span();
                s.read(in);
                this.ranges.add(s);
            }

        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    public void loadWithOffset(CJDataInputStream in, int offset) {
        if (this.ranges == null) {
            this.flags = 16;
            this.ranges = new Vector();
        }

        // Existing spans are reused by position and overwritten, and only the missing ones are
        // created, so repeated loads do not grow the list beyond rowCount.
        for(int i = 0; i < this.rowCount; ++i) {
            Span s;
            if (i < this.ranges.size()) {
                s = (Span)this.ranges.get(i);
            } else {
                s = new Span();
                this.ranges.add(s);
            }
            s.readOffset(in, offset);
        }

    }

    public void readHeader(CJDataInputStream in) {
        try {
            // Header field order on the stream is int type code, int row count, then the name.
            this.typeCode = in.readInt();
            this.rowCount = in.readInt();
            this.name = in.readUTF2();
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    public void setTypeCode(int typeCode) {
        this.typeCode = typeCode;
    }

    public int getTypeCode() {
        return this.typeCode;
    }

    public void setOutStream(DataWriter stream) {
        this.outStream = stream;
    }

    public void setIndex(IndexInfo indexInfo) {
        this.index = indexInfo;
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
