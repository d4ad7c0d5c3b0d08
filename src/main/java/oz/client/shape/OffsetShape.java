/*
 * Holds two delimited name lists, source and target, plus visible and enabled flags, all stored in
 * properties under fixed keys. applyOffset splits each list, finds the nodes whose names match,
 * and adds the x of the point from createOffset to each source node's entry in the first map and
 * its y to each target node's entry in the second. Stream reading fills defaults for any key the
 * stream left out, and write appends the two flags after the parent's data.
 */
package oz.client.shape;

import common.io.CJDataInputStream;
import common.io.CJDataOutputStream;

import oz.Context;
import oz.DoubleMap;
import oz.ObjectList;
import oz.text.StringSplitter;
import oz.client.PathPoint;
import oz.client.font.ColorHex;

public class OffsetShape extends ShapeNode
{


    public OffsetShape(final Document document1)
    {
        // New shapes start hidden, disabled and with empty name lists, so applyOffset matches
        // nothing until names are set.
        super(document1);
        setVisible(false);
        setEnabled(false);
        setSourceName("");
        setTargetName("");
    }

    public OffsetShape(final OffsetShape offsetshape_1, final Document document1)
    {
        super(offsetshape_1, document1);
    }

    public OffsetShape(final Document document1, final CJDataInputStream cjdatainputstream, final int i)
    {
        this(document1, cjdatainputstream, i, null);
    }

    public OffsetShape(final Document document1, final CJDataInputStream datainputstream, final int version, final Context localEntityResolver)
    {
        // Defaults are applied only for keys the parent did not read. Without a resolver the two
        // booleans that write appends are then read and override visible and enabled; any failure
        // is rethrown unchanged.
        super(document1, datainputstream, version, localEntityResolver);
        try
        {
            if (!properties.contains(1114115))
            {
                setSourceName("");
            }
            if (!properties.contains(1114116))
            {
                setTargetName("");
            }
            if (!properties.contains(1114113))
            {
                setVisible(false);
            }
            if (!properties.contains(1114114))
            {
                setEnabled(false);
            }
            if (localEntityResolver == null)
            {
                setVisible(datainputstream.readBoolean());
                setEnabled(datainputstream.readBoolean());
            }
        }
        catch (final Throwable t)
        {
            throw rethrow(t);
        }
    }

    public void setVisible(final boolean flag)
    {
        properties = properties.withBoolean(1114113, flag);
    }

    @Override
	public boolean isVisible()
    {
        return properties.getBoolean(1114113);
    }

    public void setEnabled(final boolean flag)
    {
        properties = properties.withBoolean(1114114, flag);
    }

    public boolean isEnabled()
    {
        return properties.getBoolean(1114114);
    }

    public String getSourceName()
    {
        return properties.getString(1114115);
    }

    public String getTargetName()
    {
        return properties.getString(1114116);
    }

    public void setSourceName(final String s)
    {
        properties = properties.withString(1114115, s);
    }

    public void setTargetName(final String s)
    {
        properties = properties.withString(1114116, s);
    }

    /**
     * Returns the origin whatever its arguments, so in this class applyOffset adds 0 to each
     * matched key; a key not yet in a map is still put with 0.
     */
    public PathPoint createOffset(final ColorHex color, final int i)
    {
        return new PathPoint(0.0D, 0.0D);
    }

    @Override
	public void applyOffset(final ColorHex color, final ObjectList objectlist, final DoubleMap doublemap, final DoubleMap doublemap1)
    {
        final PathPoint pathpoint = createOffset(color, isEnabled() ? 51 : 3);
        ObjectList objectlist1 = new ObjectList(Object.class);
        ObjectList objectlist2 = new ObjectList(Object.class);
        ObjectList objectlist3 = new ObjectList(String.class);
        final String s = getSourceName();
        // An empty source name leaves the list empty, so collectMatching returns at once and the
        // first map is not touched.
        if (s.length() > 0)
        {
            objectlist3 = ObjectList.fromArray(StringSplitter.split("#%$oz*&^", s));
        }
        ObjectList objectlist4 = new ObjectList(String.class);
        final String s1 = getTargetName();
        if (s1.length() > 0)
        {
            objectlist4 = ObjectList.fromArray(StringSplitter.split("#%$oz*&^", s1));
        }
        collectMatching(objectlist, objectlist1, objectlist3);
        collectMatching(objectlist, objectlist2, objectlist4);
        for (int i = 0; i < objectlist1.count(); i++)
        {
            final ShapeNode shapenode = (ShapeNode)objectlist1.get(i);
            double d = 0.0D;
            // Existing values are accumulated, not replaced: a key holding 5 with an x of 2
            // becomes 7.
            if (doublemap.containsKey(shapenode.getKey()))
            {
                d = doublemap.get(shapenode.getKey());
            }
            d += pathpoint.x;
            doublemap.put(shapenode.getKey(), d);
        }

        for (int j = 0; j < objectlist2.count(); j++)
        {
            final ShapeNode shapenode1 = (ShapeNode)objectlist2.get(j);
            double d1 = 0.0D;
            if (doublemap1.containsKey(shapenode1.getKey()))
            {
                d1 = doublemap1.get(shapenode1.getKey());
            }
            d1 += pathpoint.y;
            doublemap1.put(shapenode1.getKey(), d1);
        }

    }

    /**
     * Appends each node whose name equals an entry of the name list, in node order. A node whose
     * name appears twice in the list is added twice and so gets its offset twice. A null or empty
     * name list adds nothing.
     */
    private void collectMatching(final ObjectList objectlist, final ObjectList matches, final ObjectList objectlist2)
    {
        if (objectlist2 == null || objectlist2.count() == 0)
        {
            return;
        }
        for (int i = 0; i < objectlist.count(); i++)
        {
            for (int j = 0; j < objectlist2.count(); j++)
            {
                final ShapeNode shapenode = (ShapeNode)objectlist.get(i);
                if (shapenode.getName().equals(objectlist2.get(j)))
                {
                    matches.add(shapenode);
                }
            }

        }

    }

    @Override
	public void write(final CJDataOutputStream datasOutputStream, final int i)
    {
        try
        {
            // Writes the parent's data, then visible and enabled, the order the stream constructor
            // reads them when it has no resolver.
            super.write(datasOutputStream, i);
            datasOutputStream.writeBoolean(isVisible());
            datasOutputStream.writeBoolean(isEnabled());
        }
        catch (final Throwable t)
        {
            throw rethrow(t);
        }
    }

    /**
     * Throws t as it is, checked or not, by casting it to an unchecked type parameter; the
     * RuntimeException return type lets callers write throw rethrow(t), and it never returns
     * normally.
     */
    private static <T extends Throwable> RuntimeException rethrow(final Throwable t) throws T {
        throw (T)t;
    }
}
