package oz.cframework.cp.message;

import common.io.CJDataInputStream;
import common.io.CJDataOutputStream;

import lombok.SneakyThrows;

public class FrameworkRequestServerInfo extends OZCPRequestAbstract
{
    /**
     * Constructor.
     */
    public FrameworkRequestServerInfo()
    {
        setClassName("oz.framework.cp.message.FrameworkRequestServerInfo");
    }

    /**
     * Reads an object from the input data stream.
     */
    @Override
    @SneakyThrows
    public void read(CJDataInputStream dis)  {
        super.read(dis);
        setType(dis.readInt());

        switch (type) {
        }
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
        }

    }
}
