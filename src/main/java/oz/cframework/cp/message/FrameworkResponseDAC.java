/*
 * Response holding a list of strings. After the base response data, the wire form is a count
 * followed by that many strings, in the same order for read and write. No type code goes on the
 * wire, so the type field is only set locally.
 */
package oz.cframework.cp.message;

import common.io.CJDataInputStream;
import common.io.CJDataOutputStream;

import java.io.IOException;

import lombok.SneakyThrows;

import oz.ObjectList;

public class FrameworkResponseDAC extends OZCPResponseAbstract
{
    protected ObjectList result = new ObjectList(String.class);
    protected int type;

    public FrameworkResponseDAC()
    {
        setClassName("oz.framework.cp.message.FrameworkResponseDAC");
    }

    public void setType(int type)
    {
        this.type = type;
    }

    public int getType()
    {
        return type;
    }

    /**
     * Clears and refills the owned list instead of replacing it, so a reference taken from
     * getResult stays the same object.
     */
    public void setResult(ObjectList list)
    {
        result.clear();
        result.addAll(list);
    }

    public ObjectList getResult()
    {
        return result;
    }

    /**
     * Reads an object from the input data stream.
     */
    @Override
    @SneakyThrows
    public void read(CJDataInputStream dis)
    {
        super.read(dis);

        String strCurString = null;
        int i = dis.readInt();
        // Counts above 65535 are rejected before the list is cleared or any string is read, so the
        // previous result stays in place.
        if (i > 65535)
            throw new IOException(
                    "Error: DAC result count is too long(over 65535). something goes wrong.");

        result.clear();

        while (i != 0 ) {
            strCurString = dis.readString();
            result.add(strCurString);
            i--;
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
        int length = result.size();
        dos.writeInt(length);

        for(int i=0; i<length; i++)
            dos.writeString((String)result.get(i));
    }

    public void _printOut()
    {
    }
}
