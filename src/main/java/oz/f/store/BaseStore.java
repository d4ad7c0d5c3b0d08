/*
 * Holds the shared state of a loaded store: an ordered list of pages, an index list, a registry of
 * named blocks and an optional output writer. Subclasses read a stream in a fixed order, through
 * readIndexes, then readPages, then an int count, and each decides whether page bodies follow.
 * readPages hands the same registry to every page, so all block headers end up in one name lookup.
 * The rethrow helper lets checked I/O exceptions leave methods that declare none.
 */
package oz.f.store;

import common.io.CJDataInputStream;

import oz.ObjectList;
import oz.net.IndexList;
import oz.net.io.DataWriter;

public abstract class BaseStore {
    protected DataWriter stream;
    protected ObjectList pages = new ObjectList(Page.class);
    protected int count;
    protected IndexList indexes = new IndexList();
    protected ItemRegistry registry = new ItemRegistry();

    public BaseStore() {
        this.stream = null;
        this.count = 0;
    }

    public abstract void load(CJDataInputStream in);

    public abstract void write(byte[] buff, int bytes);

    public abstract void close();

    public int size() {
        // A nonzero count wins; otherwise the writer's size is used, or 0 when there is no writer.
        // With count 0 and a writer holding 512 bytes, the result is 512.
        return this.count == 0 ? (this.stream == null ? 0 : this.stream.size()) : this.count;
    }

    public void addPage(Page p) {
        // Locked pages are not added, and nothing reports that.
        if (!p.isLocked()) {
            this.pages.add(p);
        }

    }

    public Page getPage(int i) {
        // An index at or past the end yields null rather than an error.
        if (i >= this.pages.size()) {
            return null;
        } else {
            Page p = (Page)this.pages.get(i);
            return p;
        }
    }

    public Page findPage(String pageName) {
        // Returns the first page whose name equals pageName, or null when none matches.
        Page rt = null;

        for(int i = 0; i < this.pages.size(); ++i) {
            Page p = (Page)this.pages.get(i);
            if (p.getName().equals(pageName)) {
                rt = p;
                break;
            }
        }

        return (Page)rt;
    }

    public int pageCount() {
        return this.pages.size();
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void addEntry(String name, int type, String value, int flag) {
        this.indexes.add(name, type, value, flag);
    }

    public IndexList getIndexes() {
        return this.indexes;
    }

    public void readIndexes(CJDataInputStream in) {
        this.indexes.read(in);
    }

    public void readPages(CJDataInputStream in) {
        try {
            // An int page count comes before the page records, and the pages are appended after
            // any already in the list.
            int n = in.readInt();

            for(int i = 0; i < n; ++i) {
                Page page = new Page();
                page.read(in, this.registry);
                this.pages.add(page);
            }

        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    public void loadPages(CJDataInputStream in, int loadType) {
        for(int i = 0; i < this.pages.size(); ++i) {
            Page p = (Page)this.pages.get(i);
            p.load(in);
        }

    }

    public ItemRegistry getRegistry() {
        return this.registry;
    }

    public DataWriter getStream() {
        return this.stream;
    }

    public abstract void setStream(DataWriter stream);

    public void deleteFile() {
    }

    /**
     * The cast to T is erased and never checked at run time, so any Throwable, checked ones
     * included, is thrown unchanged; the RuntimeException return type only lets callers write
     * throw.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
