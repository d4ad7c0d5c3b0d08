/*
 * Decodes repository responses, selected by the type code that follows the base data. Type 700
 * carries an attribute list and 703 a repository type. Type 704 carries the available and default
 * options, followed by pairs of option and depends-on values. write sends only the 700 attribute
 * list. The getters return the last values read, or the defaults until a matching type arrives.
 */
package oz.cframework.cp.message;

import common.io.CJDataInputStream;
import common.io.CJDataOutputStream;

import java.io.IOException;
import java.util.ArrayList;

import lombok.SneakyThrows;

import oz.client.util.CJOZAttributeList;
import oz.IntList;

public class FrameworkResponseRepository extends OZCPResponseAbstract
{
    protected int type;
    protected CJOZAttributeList prop = new CJOZAttributeList();
    /**
     * Stays -1 until a type 703 response is read.
     */
    protected int m_repositoryType = -1;
    protected int m_availableOptions = 0;
    protected int m_defaultOption = 0;
    /**
     * m_options and m_dependsOns are filled together by type 704 from the same count. Position i
     * of one pairs with position i of the other.
     */
    protected IntList m_options;
    protected IntList m_dependsOns;

    public FrameworkResponseRepository()
    {
        setClassName("oz.framework.cp.message.FrameworkResponseRepository");
    }

    public void setType(int type)
    {
        this.type = type;
    }

    public int getType()
    {
        return type;
    }

    public CJOZAttributeList getProperty()
    {
        return prop;
    }

    public void setProperty( CJOZAttributeList list )
    {
        prop = list;
    }

    public int GetRepositoryType() { return m_repositoryType; }
    public int GetAvailableOptions() { return m_availableOptions; }
    public int GetDefaultOption() { return m_defaultOption; }
    public IntList GetOptions() { return m_options; }
    public IntList GetDependsOns() { return m_dependsOns; }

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
            case 700:
                prop.read(dis);
                break;
            case 703:
                m_repositoryType = dis.readInt();
                break;
            case 704:
            {
                m_availableOptions = dis.readInt();
                m_defaultOption = dis.readInt();

                int lCount = dis.readInt();
                // A negative count is rejected before any pair is read. A count of zero reads no
                // pairs.
                if (lCount < 0)
                    throw new IOException("Invalid repository option count: " + lCount);

                // Pairs arrive interleaved, option then depends-on. They are gathered into one
                // flat list first and split afterwards.
                ArrayList<Integer> values = new ArrayList<Integer>();
                for (int i = 0; i < lCount; i++) {
                    values.add(dis.readInt());
                    values.add(dis.readInt());
                }

                m_options = new IntList(lCount);
                m_dependsOns = new IntList(lCount);

                // k steps through the flat list two at a time. With count 2 and stream values 5,
                // 0, 7, 5, the options become 5 and 7 and the depends-ons become 0 and 5.
                for (int i = 0, k = 0; i < lCount; i++, k += 2) {
                    m_options.set(i, values.get(k));
                    m_dependsOns.set(i, values.get(k + 1));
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
            case 700:
                prop.write(dos);
                break;
        }
    }

}
