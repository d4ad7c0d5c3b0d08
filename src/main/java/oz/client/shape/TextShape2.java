/*
 * Defines a form input shape of kind 58 that keeps a text field apart from its content property
 * and a second string property. The text field serves as the empty name, is set by setHelpText and
 * setCaption, and moves to and from attribute lists under the versioned name. Stream data carries
 * text, content and the second string in that order, and clicks or drags in modes 2 and 3 repaint
 * the label and frame through ScriptButton.
 */
package oz.client.shape;

import common.io.CJDataInputStream;
import common.io.CJDataOutputStream;

import oz.Context;
import oz.OZ;
import oz.StringHolder;
import oz.client.font.ColorHex;
import oz.client.util.CJOZAttributeList;

public class TextShape2 extends FormInputShape
{


    public TextShape2(final Document document1)
    {
        super(document1);
        setKind(58);
        setSize(20);
        // Content, text and the second string all start empty.
        setContent("");
        text = "";
        properties = properties.withString(2229771, "");
    }

    public TextShape2(final TextShape2 textshape2_1, final Document document1)
    {
        super(textshape2_1, document1);
        // text is carried over from the source shape.
        text = textshape2_1.text;
    }

    public TextShape2(final Document document1, final CJDataInputStream cjdatainputstream, final int i)
    {
        this(document1, cjdatainputstream, i, null);
    }

    public TextShape2(final Document document1, final CJDataInputStream datainputstream, final int version, final Context localEntityResolver)
    {
        super(document1, datainputstream, version, localEntityResolver);
        try
        {
            // text is always read; content and the second string follow only without a resolver,
            // matching the order write uses. Failures are rethrown unchanged.
            text = datainputstream.readString();
            if (localEntityResolver == null)
            {
                setContent(datainputstream.readString());
                properties = properties.withString(2229771, datainputstream.readUTF());
            }
        }
        catch (Throwable throwable)
        {
            throw rethrow(throwable);
        }
    }

    @Override
	public ShapeNode copy(final Document document1)
    {
        flush();
        return new TextShape2(this, document1);
    }

    @Override
	public void write(final CJDataOutputStream datasOutputStream, final int i)
    {
        try
        {
            super.write(datasOutputStream, i);
            datasOutputStream.writeString(text);
            datasOutputStream.writeString(getContent());
            datasOutputStream.writeUTF(properties.getString(2229771));
        }
        catch (final Throwable t)
        {
            throw rethrow(t);
        }
    }

    @Override
    @lombok.SneakyThrows
	public void writeDataWithContext(final CJDataOutputStream cjStream, final Context context1, final int passes)
    {
        // Only text is appended after the parent's data here; content is not written on this path.
        super.writeDataWithContext(cjStream, context1, passes);
        cjStream.writeString(text);
    }

    @Override
	public String getDisplayText()
    {
        // Shows the shape's name, not the text field.
        return getName();
    }

    @Override
	public String getEmptyName()
    {
        return text;
    }

    @Override
	public void setHelpText(final String s)
    {
        text = s;
    }

    @Override
	public void handleClick(final ColorHex color, final double d, final double d1)
    {
        // When bound, the white fill is drawn before handleEvent so the label and frame paint over
        // it; other modes are ignored.
        if (color.mode == 2 || color.mode == 3)
        {
            if (getBinding() != null)
            {
                draw(color, d, d1);
            }
            handleEvent(color, true, d, d1);
        }
    }

    @Override
	public void onDrag(final ColorHex color, final double d, final double d1)
    {
        // Unlike handleClick, dragging does not redraw the fill.
        if (color.mode == 2 || color.mode == 3)
        {
            handleEvent(color, true, d, d1);
        }
    }

    public void handleEvent(final ColorHex color, final boolean flag, final double d, final double d1)
    {
        // The label is painted only when unlocked, the frame always, with flag passed on to
        // paintFrame.
        if (!isLocked())
        {
            ScriptButton.paintLabel(this, color, d, d1);
        }
        ScriptButton.paintFrame(this, color, flag, d, d1);
    }

    @Override
	public void draw(final ColorHex color, final double d, final double d1)
    {
        // Unbound shapes draw nothing; locked ones skip the white fill.
        if (getBinding() == null)
        {
            return;
        }
        if (!isLocked())
        {
            color.fillRect(d, d1, width, height, OZ.makeColor(255, 255, 255));
        }
    }

    public String getContent()
    {
        return properties.getString(2229793);
    }

    public void setContent(final String s)
    {
        properties = properties.withString(2229793, s);
    }

    @Override
	public void appendAttributes(final CJOZAttributeList cjozattributelist, final int i)
    {
        cjozattributelist.putN(getVersionedName(i), text);
    }

    @Override
	public void writeAttributes(final CJOZAttributeList cjozattributelist, final int i)
    {
        // text changes only when getN reports the versioned name present; otherwise it keeps its
        // value.
        final StringHolder stringholder = new StringHolder("");
        if (cjozattributelist.getN(getVersionedName(i), stringholder))
        {
            text = (String)stringholder.value;
        }
    }

    @Override
	public void setCaption(final String s)
    {
        setHelpText(s);
    }

    @Override
	public int getBackgroundColor()
    {
        return OZ.makeColor(240, 240, 240);
    }

    private String text;

    /**
     * Throws t unchanged through an unchecked cast; the return type lets callers write throw
     * rethrow(t).
     */
    private static <T extends Throwable> RuntimeException rethrow(final Throwable t) throws T {
        throw (T)t;
    }
}
