/*
 * Extends the text shape with fill, outline, opacity and line width, each kept in properties under
 * its own key. New shapes default to unfilled, unoutlined, zero opacity and zero line width. The
 * stream constructor applies the same defaults only to keys the stream did not supply, so stored
 * values are kept.
 */
package oz.client.shape;

import common.io.CJDataInputStream;

import oz.Context;

public class StyledShape extends TextShape
{


    public StyledShape(final Document document1)
    {
        this(document1, true);
    }

    public StyledShape(final Document document1, final boolean fShapeItem)
    {
        // fShapeItem goes to the parent unchanged; the one-argument constructor passes true.
        super(document1, fShapeItem);
        setFilled(false);
        setOutlined(false);
        setOpacity(0);
        setLineWidth(0);
    }

    public StyledShape(final StyledShape styledshape_1, final Document document1)
    {
        super(styledshape_1, document1);
    }

    public StyledShape(final Document document1, final CJDataInputStream cjdatainputstream, final int i)
    {
        this(document1, cjdatainputstream, i, null);
    }

    public StyledShape(final Document document1, final CJDataInputStream datainputstream, final int version, final Context localEntityResolver)
    {
        super(document1, datainputstream, version, localEntityResolver);
        if (!properties.contains(2229649))
        {
            setFilled(false);
        }
        if (!properties.contains(2229650))
        {
            setOutlined(false);
        }
        if (!properties.contains(2229652))
        {
            setOpacity(0);
        }
        if (!properties.contains(2229653))
        {
            setLineWidth(0);
        }
    }

    @Override
	public ShapeNode copy(final Document document1)
    {
        // flush runs before the copy constructor reads this shape, so the copy sees the flushed
        // state.
        flush();
        return new StyledShape(this, document1);
    }

    public boolean isFilled()
    {
        return properties.getBoolean(2229649);
    }

    public void setFilled(final boolean flag)
    {
        // Each setter stores the map returned by the with call back into properties; the getters
        // read the same keys.
        properties = properties.withBoolean(2229649, flag);
    }

    public boolean isOutlined()
    {
        return properties.getBoolean(2229650);
    }

    public void setOutlined(final boolean flag)
    {
        properties = properties.withBoolean(2229650, flag);
    }

    public int getLineWidth()
    {
        return properties.getInt(2229653);
    }

    public void setLineWidth(final int i)
    {
        properties = properties.withInt(2229653, i);
    }

    public int getOpacity()
    {
        return properties.getInt(2229652);
    }

    public void setOpacity(final int i)
    {
        properties = properties.withInt(2229652, i);
    }
}
