/*
 * Carries a script request for types 1201 and 1202 and serializes it after the base request data
 * and the type code. Before write is called, callers set the component name, the script code and
 * the field list. For 1201 they also set the parallel lists of component names and script codes.
 * read restores only the base data and the type.
 */
package oz.cframework.cp.message;

import common.io.CJDataInputStream;
import common.io.CJDataOutputStream;

import lombok.SneakyThrows;

import oz.ObjectList;

public class FrameworkRequestScript extends OZCPRequestAbstract {
    public FrameworkRequestScript() { setClassName("oz.framework.cp.message.FrameworkRequestScript"); }

    protected String compName;
    protected String scriptcode;
    /**
     * Every entry is cast to String when written, so each element must be a String. The list must
     * be non-null for types 1201 and 1202.
     */
    protected ObjectList dbFieldList;
    /**
     * compNames and scriptcodes are parallel: entry i of one pairs with entry i of the other.
     * scriptcodes needs at least as many entries as compNames.
     */
    protected ObjectList compNames;
    protected ObjectList scriptcodes;

    public ObjectList getDBFieldList() { return dbFieldList; }
    public void setDBFieldList(ObjectList list) { dbFieldList = list; }

    public String getCompName() { return compName; }
    public void setCompName(String comp) { compName = comp; }

    public String getScriptCode() {return scriptcode; }
    public void setScriptCode(String code) { scriptcode = code; }

    public ObjectList getCompNames() { return compNames; }
    public void setCompNames(ObjectList comps) { compNames = comps; }

    public ObjectList getScriptCodes() { return scriptcodes; }
    public void setScriptCodes(ObjectList codes) { scriptcodes = codes; }

    @Override
    @SneakyThrows
    public void read(CJDataInputStream dis)  {
        super.read(dis);

        setType(dis.readInt());

        switch(type)
        {
            case 1201: //fall through follows
            case 1202:
        }
    }

    @Override
    @SneakyThrows
    public void write(CJDataOutputStream dos)  {
        super.write(dos);

        dos.writeInt(getType());

        switch(type)
        {
            case 1201: //fall through follows
            case 1202:
            {
                dos.writeString(compName);
                dos.writeString(scriptcode);

                //has field ?
                int length = dbFieldList.size();
                // The count goes before the names, so the reader knows how many strings follow.
                dos.writeInt(length);

                for(int i=0;i<length; i++)
                    dos.writeString((String)dbFieldList.get(i));
                
                //has component ? (1201 only)
                if (type == 1201) {
                    // Only type 1201 adds the component block: a count, then each name followed by
                    // its code. For example, two components give count 2, name0, code0, name1,
                    // code1.
                    length = compNames.size();
                    dos.writeInt(length);

                    for(int i=0;i<length; i++) {
                        dos.writeString((String)compNames.get(i));
                        dos.writeString((String)scriptcodes.get(i));
                    }
                }
                break;
            }
        }
    }
}
