/*
 * Response carrying key/value parameters. For type 381, the wire form after the base data and type
 * code is a count, then a key and value string for each pair, with read and write using the same
 * order. Other types carry only the base data and the type.
 */
package oz.cframework.cp.message;

import common.io.CJDataInputStream;
import common.io.CJDataOutputStream;

import lombok.SneakyThrows;

import oz.report.Reporter;

public class FrameworkResponseParameter extends OZCPResponseAbstract
{
    protected Reporter params;
    protected int type;

    public FrameworkResponseParameter()
    {
        setClassName("oz.framework.cp.message.FrameworkResponseParameter");
    }

    public void setType(int type)
    {
        this.type = type;
    }

    public int getType()
    {
        return type;
    }

    public Reporter getParameters()
    {
        return params;
    }

    /**
     * Package-private, so only classes in this package can replace the list.
     */
    void setParameters(Reporter parameters)
    {
        params = parameters;
    }

    /**
     * Reads an object from the input data stream.
     */
    @Override
    @SneakyThrows
    public void read(CJDataInputStream dis)
    {
        super.read(dis);
        setType(dis.readInt());

        switch (type) {
            case 381:
            {
                // A count of zero or below reads no pairs and leaves an empty list, not null.
                int count= dis.readInt();
                String key,value;

                // A new list replaces any earlier one, so a second read does not merge pairs into
                // the old list.
                params = new Reporter();
                for (int i=0; i<count; i++) {

                    key = dis.readString();
                    value = dis.readString();
                    params.add(key, value);
                }
                break;
            }
        }
    }

    /**
     * Writes an object to the output data stream.
     */
    @Override
    @SneakyThrows
    public void write(CJDataOutputStream dos)
    {
        super.write(dos);
        dos.writeInt(getType());

        switch (type) {
            case 381:
            {
                // params must be set before writing type 381, because its size is taken here.
                int count= params.size();
                dos.writeInt(count);
                for (int i=0; i<count; i++) {
                    dos.writeString(params.get(i).key);
                    dos.writeString(params.get(i).value);
                }
                break;
            }
        }
    }

    public void _printOut()
    {
    }
}
