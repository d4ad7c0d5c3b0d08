/*
 * Builds a transaction request. For type 1801, write sends a name, a JSON input string, a list of
 * key/value parameters and a file count, after the base request data and the type code.
 * setParameters appends pairs to an internal list rather than storing the caller's list.
 */
package oz.cframework.cp.message;

import common.io.CJDataInputStream;
import common.io.CJDataOutputStream;

import lombok.SneakyThrows;

import oz.report.Reporter;

public class FrameworkRequestTransaction extends OZCPRequestAbstract
{
    /**
     * Both strings start empty rather than null, so write can send them even if no setter was
     * called.
     */
    protected String strJsonValue = "";
    protected String strOdiName = "";

    /**
     * The list is created once. setParameters appends to it and never clears it, so repeated calls
     * accumulate pairs.
     */
    protected Reporter params = new Reporter();
    protected int FileCount ;
    /**
     * Constructor.
     */
    public FrameworkRequestTransaction()
    {
        setClassName("oz.framework.cp.message.FrameworkRequestTransaction");
        FileCount = 0 ;
    }

    /**
     * Reads an object from the input data stream.
     */
    @Override
    public void read(CJDataInputStream dis)  {
    }

    /**
     * Writes an object to the output data stream.
     */
    @Override
    @SneakyThrows
    public void write(CJDataOutputStream dos)  {
        super.write(dos);
        dos.writeInt(getType());

        switch (type) {
            case 1801:{
                dos.writeString(getOdiName());
                dos.writeString(getInputJSon());
                {
                    // The count goes first, then the key and value of each pair in list order.
                    int count = params.size();
                    dos.writeInt(count);
                    for (int i=0; i<count; i++) {
                        dos.writeString(params.get(i).key);
                        dos.writeString(params.get(i).value);
                    }
                }

                // The count comes from setFileCount and is zero when that was never called.
                int filecount = getFileCount();
                dos.writeInt(filecount);
                for( int i = 0 ; i < filecount ; i++)
                {
                }
                break;
            }
        }
    }

    public void setParameters(Reporter parameters)
    {
        // A null argument leaves the parameters already gathered unchanged.
        if (parameters == null)
            return;

        for (int i=0; i<parameters.size(); i++)
            params.add(parameters.get(i).key, parameters.get(i).value);
    }

    public void setOdiName(String strName){ strOdiName = strName; }
    public String getOdiName() { return strOdiName; }

    public void setInputJSon(String strValue){ strJsonValue = strValue; }
    public String getInputJSon() { return strJsonValue; }

    public void setFileCount(int nCount){ FileCount = nCount; }
    public int getFileCount() { return FileCount; }



}
