/*
 * List of XF records built from export settings. Five XFs are created at construction, and
 * findOrAddXf reuses an equal record before it appends a new one.
 */
package sheet;

public class XfList extends EntryList {

    public XfList(oz.output.export.ExportSettings workbook) {
        super();
        this.workbook = workbook;
        this.createXf();
        this.createXf();
        this.createXf();
        this.createXf();
        this.createXf();
    }

    private oz.output.export.ExportSettings workbook;

    private XfRecord fetchXf(int Index) {
        XfRecord result;
        result = (XfRecord) (XfRecord) items.get(Index);
        return result;
    }

    /**
     * Does nothing, so a call to setCount leaves the list as it is.
     */
    @Override
    public void setCount(int Count) {
    }

    public XfRecord createXf() {
        XfRecord result;
        result = new XfRecord(this);
        return result;
    }

    /**
     * Each call creates another XF before reading the count, so repeated calls return growing
     * values.
     */
    public int getLastIndex() {
        int result;
        this.createXf();
        result = this.getCount() - 1;
        return result;
    }

    /**
     * Index 4 is never compared, so a record equal only to XF 4 gets a new copy. When nothing
     * matches, the new XF takes Value's fields and its position is returned.
     */
    public int findOrAddXf(XfRecord Value) {
        int result;
        XfRecord xf;
        int i;

        for (i = 0; i < this.getCount(); i++) {
            if (i != 4) {
                xf = this.getXf(i);
                if (xf.sameAs(Value) == true) {
                    return i;
                }
            }
        }

        xf = this.createXf();

        xf.assign(Value);

        result = xf.getPosition();

        return result;
    }

    public XfRecord getXf(int Index) {
        XfRecord result;
        result = fetchXf(Index);
        return result;
    }
}
