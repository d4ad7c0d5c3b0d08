/*
 * Carries either a list of category records or a single category record, chosen by an int type
 * code written after the base response fields. For codes 132, 152, 153, 192, 194 and 195, the wire
 * holds an int count followed by that many serialized OZCategoryInfo entries, which read gathers
 * into an ObjectList. Code 171 holds exactly one OZCategoryInfo, stored in info. Each entry reads
 * and writes its own bytes, so this class only frames the count and delegates the rest.
 */
package oz.cframework.cp.message.repository;

import common.io.CJDataInputStream;
import common.io.CJDataOutputStream;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import oz.cframework.cp.message.OZCPResponseAbstract;
import oz.ObjectList;

public class OZRepositoryResponseCategoryList extends OZCPResponseAbstract {
    protected int type;
    /**
     * Holds the decoded entries for the six list codes; write takes its count from this list's
     * size.
     */
    protected ObjectList cInfoList;
    /**
     * Used only for type 171; the list codes neither read nor reset it.
     */
    protected OZCategoryInfo info;
    
	public OZCategoryInfo getCategoryInfo() {
		return info;
	}

	public void setCategoryInfo(OZCategoryInfo info) {
		this.info = info;
	}

	public OZRepositoryResponseCategoryList() {
        super();
        setClassName("oz.framework.cp.message.repository.OZRepositoryResponseCategoryList");
    }

    public ObjectList getCInfo() {
        return cInfoList;
    }

    public void setCInfo(ObjectList cInfoList) {
        this.cInfoList = cInfoList;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public void read(CJDataInputStream in) {
        try {
            super.read(in);
            setType(in.readInt());
            switch (type) {
                case 132:
                case 152:
                case 153:
    			case 192:
    			case 194:
    			case 195:
                	// Number of entries that follow on the stream. Each entry's bytes are consumed
                	// by that entry's own read call.
                	int size = in.readInt();
                    // A negative count is rejected with an IOException, which is rethrown
                    // unchecked. Zero is accepted and yields an empty list.
                    if (size < 0) {
                        throw new IOException("Invalid category list size: " + size);
                    }
                    // Entries are collected in a growable list first, so a read failure partway
                    // through leaves cInfoList as it was. The fixed-size ObjectList is built only
                    // after every entry has been read.
                    List<OZCategoryInfo> items = new ArrayList<OZCategoryInfo>();
                    for (int i = 0; i < size; i++) {
                        OZCategoryInfo t = new OZCategoryInfo();
                        t.read(in);
                        items.add(t);
                    }
                    // Example: a count of 3 reads three entries, then builds an ObjectList of
                    // length 3 and copies indexes 0 to 2 in stream order.
                    cInfoList = new ObjectList(OZCategoryInfo.class, items.size());
                    for (int i = 0; i < items.size(); i++) {
                        cInfoList.set(i, items.get(i));
                    }
                	break;
                case 171:
                	info = new OZCategoryInfo();
                	info.read(in);
                	break;
                default:
                    break;
            }
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    @Override
    public void write(CJDataOutputStream out) {
        try {
            super.write(out);
            out.writeInt(getType());
            switch (type) {
                case 132:
                case 152:
                case 153:
    			case 192:
    			case 194:
    			case 195:
                	// The count written is the list's size, matching the prefix read expects
                	// before the entries.
                	int size = cInfoList.size();
                    out.writeInt(size);
                    for (int i = 0; i < size; i++) {
                        ((OZCategoryInfo)cInfoList.get(i)).write(out);
                    }
                	break;
                case 171:
                	// The single record is written with no count prefix, mirroring case 171 in
                	// read.
                	info.write(out);
                default:
                    break;
            }
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }
    public void _printOut() {
    }

    // Rethrows checked stream exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
