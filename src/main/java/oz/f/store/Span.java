/*
 * A pair of int positions for one row, read and written as start then end; both stay -1 until they
 * are set.
 */
package oz.f.store;

import common.io.CJDataInputStream;
import common.io.CJDataOutputStream;

public class Span {
    private int end;
    private int start;

    public Span() {
        this.end = -1;
        this.start = -1;
    }

    public Span(int startIndex, int endIndex) {
        this.end = startIndex;
        this.start = endIndex;
    }

    public int getEnd() {
        return this.end;
    }

    public int getStart() {
        return this.start;
    }

    public synchronized void read(CJDataInputStream in) {
        try {
            // read and write use the same field order, so a span that is written reads back
            // unchanged.
            this.start = in.readInt();
            this.end = in.readInt();
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    public synchronized void readOffset(CJDataInputStream in, int offset) {
        try {
            this.start = in.readInt();
            // Only the second value is shifted: with offset 500 and stored values 0 and 40, start
            // becomes 0 and end becomes 540.
            this.end = in.readInt() + offset;
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    public synchronized void write(CJDataOutputStream out) {
        try {
            out.writeInt(this.start);
            out.writeInt(this.end);
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
