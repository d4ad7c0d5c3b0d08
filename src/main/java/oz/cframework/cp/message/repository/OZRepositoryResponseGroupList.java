/*
 * Carries either a list of group records or a single group record, picked by an int type code
 * after the base response fields. Codes 119, 140, 155, 311 and 406 put an int count on the wire
 * followed by that many serialized OZGroupInfo entries, which read collects into an ObjectList.
 * Code 184 carries one OZGroupInfo, stored in info. Each entry handles its own bytes, so this
 * class only frames the count and delegates each record.
 */
package oz.cframework.cp.message.repository;

import common.io.CJDataInputStream;
import common.io.CJDataOutputStream;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import oz.cframework.cp.message.OZCPResponseAbstract;
import oz.ObjectList;

public class OZRepositoryResponseGroupList extends OZCPResponseAbstract {
    protected int type;
    /**
     * Holds the decoded entries for the five list codes; write derives the count it sends from
     * this list's size.
     */
    protected ObjectList gInfoList;
    protected int cid;
    /**
     * Starts null and is set only by a type 184 message or by setGroupInfo.
     */
    protected OZGroupInfo info = null;
    public void setGroupInfo(OZGroupInfo info) {
    	this.info = info;
    }
    public OZGroupInfo getGroupInfo() {
    	return info;
    }
    public OZRepositoryResponseGroupList() {
        super();
        setClassName("oz.framework.cp.message.repository.OZRepositoryResponseGroupList");
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public ObjectList getGInfoList() {
        return gInfoList;
    }

    public void setGInfoList(ObjectList gInfoList) {
        this.gInfoList = gInfoList;
    }

    public int getCid() {
        return cid;
    }

    public void setCid(int cid) {
        this.cid = cid;
    }
    @Override
    public void read(CJDataInputStream in) {
        try {
            super.read(in);
            setType(in.readInt());
            switch (type) {
                case 119:
                case 140:
                case 155:
    			case 311:
    			case 406:
                	// Number of group entries that follow. Each one is consumed fully by its own
                	// read before the next begins.
                	int size = in.readInt();
                    // A negative count raises an IOException, rethrown unchecked. A count of zero
                    // gives an empty list.
                    if (size < 0) {
                        throw new IOException("Invalid group list size: " + size);
                    }
                    // Collecting into a growable list first means a failure midway leaves
                    // gInfoList unchanged. The fixed-size ObjectList is only assigned once all
                    // entries have been read.
                    List<OZGroupInfo> items = new ArrayList<OZGroupInfo>();
                    for (int i = 0; i < size; i++) {
                        OZGroupInfo gInfo = new OZGroupInfo();
                        gInfo.read(in);
                        items.add(gInfo);
                    }
                    // Example: a count of 2 reads two entries, then creates an ObjectList of
                    // length 2 and fills index 0 and then index 1 in stream order.
                    gInfoList = new ObjectList(OZGroupInfo.class, items.size());
                    for (int i = 0; i < items.size(); i++) {
                        gInfoList.set(i, items.get(i));
                    }
                    break;
                case 184:
                	info = new OZGroupInfo();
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
                case 119:
                case 140:
                case 155:
    			case 311:
    			case 406:
                	// The count prefix equals the list's size, matching what read expects before
                	// the entries.
                	int size = gInfoList.size();
                    out.writeInt(size);
                    for (int i = 0; i < size; i++) {
                        ((OZGroupInfo)gInfoList.get(i)).write(out);
                    }
                	break;
                case 184:
                	// One record with no count prefix, the same shape read expects for code 184.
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
