/*
 * Two optional lists of IndexEntry records read back to back, a primary list and then a secondary
 * list, each preceded by its int count.
 */
package oz.f.store;

import common.io.CJDataInputStream;

import java.io.IOException;

import oz.ObjectList;

public class IndexInfo {
    private ObjectList primaryIndexes;
    private ObjectList secondaryIndexes;

    public void setPrimaryIndexes(ObjectList primaryIndexes) {
        this.primaryIndexes = primaryIndexes;
    }

    public ObjectList getPrimaryIndexes() {
        return this.primaryIndexes;
    }

    public ObjectList getSecondaryIndexes() {
        return this.secondaryIndexes;
    }

    public void read(CJDataInputStream in) {
        try {
            int n = in.readInt();
            // A zero count leaves the field as it was, which is null on a fresh object, so the
            // getters can return null rather than an empty list; a nonzero count replaces any
            // earlier list.
            if (n != 0) {
                this.primaryIndexes = new ObjectList(IndexEntry.class);
                if (this.primaryIndexes == null) {
                    throw new IOException("out of memory");
                }

                for(int i = 0; i < n; ++i) {
                    IndexEntry entry = new IndexEntry();
                    entry.read(in);
                    this.primaryIndexes.append(entry);
                }
            }

            // The secondary list follows directly, in the same count-then-entries layout.
            n = in.readInt();
            if (n != 0) {
                this.secondaryIndexes = new ObjectList(IndexEntry.class);

                for(int i = 0; i < n; ++i) {
                    IndexEntry entry = new IndexEntry();
                    entry.read(in);
                    this.secondaryIndexes.append(entry);
                }
            }

        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
