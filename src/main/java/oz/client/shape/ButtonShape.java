/*
 * Represents a form button. It keeps a margin, a button height and a button width as double
 * entries in the shared attribute list, writes them after the superclass data, and paints a
 * bevelled frame with its caption. Press and drag in modes 2 and 3 both repaint through drawBevel;
 * a press first adds the highlight fill when the shape belongs to a form. The caption also serves
 * as the empty name, as the value put by appendAttributes and as the text set by setCaption, and
 * updateText reports caption changes to the parent and to listeners.
 */
package oz.client.shape;

import common.io.CJDataInputStream;
import common.io.CJDataOutputStream;

import oz.Context;
import oz.OZ;
import oz.StringHolder;
import oz.client.font.ColorHex;
import oz.client.util.CJOZAttributeList;
import oz.client.util.ShapePainter;
import oz.cframework.cp.io.Environment;

public class ButtonShape extends FormInputShape
{
    /**
     * Applies the defaults for a new button: a 60 by 26 default size, margin 1, button height 0,
     * button width 1000000, and the value 1 for both alignments.
     */
    public ButtonShape(Document page)
    {
        super(page);
        setEmulateType(60);

        setDefaultWidth(60);
        setDefaultHeight(26);

        setMargin(1);
        setButtonHeight(0);
        setButtonWidth(1000000);

        setAlignment(1);
        setVerticalAlign(1);
    }

    /**
     * Copy constructor used by copy(), which calls prepare() on the source before building the
     * copy.
     */
    public ButtonShape(ButtonShape s, Document page)
    {
        super(s, page);
    }

    public ButtonShape(Document page, CJDataInputStream sis, int objectVersion)
    {
        this(page, sis, objectVersion, null);
    }

    /**
     * Reads the superclass data first. Only when context is null does it then read margin, button
     * height and button width, in the same order that write uses. With a context these three
     * values are not read from the stream.
     */
    public ButtonShape(Document page, CJDataInputStream sis, int objectVersion, Context context)
    {
        super(page, sis, objectVersion, context);

        try
        {
            if (context == null) // attributes are stored only when read without a context
            {
                setMargin(sis.readDouble());
                setButtonHeight(sis.readDouble());
                setButtonWidth(sis.readDouble());
            }
        }
        catch (Throwable ibx)
        {
            // The throw form lets the compiler see that the catch ends the constructor, while
            // rethrow passes the original Throwable on unchanged, checked or not.
            throw rethrow(ibx);
        }
    }

    @Override
    public Shape2 copy(Document forPage)
    {
        prepare();
        return new ButtonShape(this, forPage);
    }

    @Override
    public void write(CJDataOutputStream sos, int objectVersion)
    {
        try
        {
            // Superclass data goes first, and the three doubles follow in the order the reading
            // constructor expects.
            super.write(sos, objectVersion);

            sos.writeDouble(getMargin());
            sos.writeDouble(getButtonHeight());
            sos.writeDouble(getButtonWidth());
        }
        catch (Throwable ibx)
        {
            throw rethrow(ibx);
        }
    }

    @Override
    public String getEmptyName()
    {
        return getCaption();
    }

    @Override
    public void onPress(ColorHex g, double x, double y)
    {
        // Only modes 2 and 3 draw a pressed bevel; in any other mode a press paints nothing.
        if ((g.mode == 2) ||
            (g.mode == 3))
        {
            if (getForm() != null) drawHighlight(g, x, y);
            drawBevel(g, true, x, y, Flags.FORM_MODE);
        }
    }

    @Override
    public void onDrag(ColorHex g, double x, double y)
    {
        if ((g.mode == 2) ||
            (g.mode == 3))
        {
            drawBevel(g, true, x, y, Flags.FORM_MODE);
        }
    }

    public void drawBevel(ColorHex g, boolean hover, double clickX, double clickY, boolean formMode)
    {
        // th is the thickness of every border line drawn below.
        double th = 0.75;
        double leftEdge, topEdge, rightEdge, bottomEdge;
        double sa;

        // ButtonShape's own isPlain returns false, so for this class the fill depends only on the
        // shape having no form.
        if ((getForm() == null) && !isPlain())
        {
            g.fillRect(clickX, clickY, width - th, height - th, getBrush());
        }

        leftEdge = getLeftEdge();
        topEdge = getTopEdge();
        rightEdge = getRightEdge();
        bottomEdge = getBottomEdge();

        // Inside a form, each edge moves by half its border box size plus its margin plus a
        // constant. For example, with a left box of size 2 and a left margin of 1, leftEdge grows
        // by 1 + 1 + 3 = 5.
        if (getForm() != null)
        {
            sa = getLeftBox().getSize() / 2.0 + getMarginLeft() + 3;
            leftEdge += sa;

            sa = getTopBox().getSize() / 2.0 + getMarginTop() + 1;
            topEdge += sa;

            // The right side gets 3 only when formMode and Environment.s_beForm are both true, and
            // 15 otherwise. The value 15 equals the 12 + 4 * th offset subtracted when the caption
            // is placed below.
            if (formMode && Environment.s_beForm)
                sa = getRightBox().getSize() / 2.0 + getMarginRight() + 3;
            else
                sa = getRightBox().getSize() / 2.0 + getMarginRight() + 15;
            rightEdge += sa;

            sa = getBottomBox().getSize() / 2.0 + getMarginBottom() + 1;
            bottomEdge += sa;
        }
        else
        {
            // Without a form the same constants apply, with no box or margin part.
            sa = 3;
            leftEdge += sa;

            sa = 1;
            topEdge += sa;

            if (formMode && Environment.s_beForm)
                sa = 3;
            else
                sa = 15;
            rightEdge += sa;

            sa = 1;
            bottomEdge += sa;
        }

        drawFrame(g, clickX, clickY, leftEdge, topEdge, rightEdge, bottomEdge, hover ? getForegroundColor() : OZ.rgb(160, 160, 160));

        // Each pair of rectangles draws one th-thick line, either along the bottom and right or
        // along the top and left. The outer ring is white and grey 160, and one th further in the
        // lines are grey 227 and grey 105, which together give the bevel.
        if (getForm() == null)
        {
            double w = getPixelWidth(), h = getPixelHeight();
            int color;

            color = OZ.rgb(255, 255, 255);
            g.fillRect(clickX, clickY + h - th, w, th, color);
            g.fillRect(clickX + w - th, clickY, th, h, color);

            color = OZ.rgb(160, 160, 160);
            g.fillRect(clickX, clickY, w - th, th, color);
            g.fillRect(clickX, clickY, th, h - th, color);

            color = OZ.rgb(227, 227, 227);
            g.fillRect(clickX + th, clickY + h - th * 2, w - th * 2, th, color);
            g.fillRect(clickX + w - th * 2, clickY + th, th, h - th * 2, color);

            color = OZ.rgb(105, 105, 105);
            g.fillRect(clickX + th, clickY + th, w - th * 3, th, color);
            g.fillRect(clickX + th, clickY + th, th, h - th * 3, color);
        }

        // The caption is painted in exactly the cases where the right edge used the 15 inset.
        if (!formMode || !Environment.s_beForm)
        {
            double sx, sy, sw, sh;

            sx = clickX;
            sy = clickY;
            sw = width;
            sh = height;

            // In a form the text box shifts by the half box sizes and margins; it also moves up by
            // 2 * th and grows by 4 * th in height.
            if (getForm() != null)
            {
                sx = sx + getLeftBox().getSize() / 2.0 + getMarginLeft() + th * 2;
                sy = sy + getTopBox().getSize() / 2.0 + getMarginTop() - th * 2;

                sw = sw - getLeftBox().getSize() / 2.0 - getRightBox().getSize() / 2.0 - getMarginLeft() - getMarginRight();
                sh = sh - getTopBox().getSize() / 2.0 - getBottomBox().getSize() / 2.0 - getMarginTop() - getMarginBottom() + th * 4;
            }

            // With th = 0.75 the x passed is sx + sw - 15, so for sx 0 and sw 60 the text painter
            // starts at 45.
            ShapePainter.paintText(this, g, sx + sw - 12 - th * 4, sy, sw, sh, hover);
        }
    }

    @Override
    public void drawHighlight(ColorHex g, double clickX, double clickY)
    {
        // Outside a form nothing is highlighted.
        if (getForm() == null) return;

        if (!isPlain())
        {
            g.fillRect(clickX, clickY, width, height, getBrush());
        }
    }

    /**
     * Each value is stored under its own integer key, and the list returned by setDouble replaces
     * the field.
     */
    public void setMargin(double value)
    {
        attributes = attributes.setDouble(2229782, value);
    }

    public double getMargin()
    {
        return attributes.getDouble(2229782);
    }

    public void setButtonWidth(double value)
    {
        attributes = attributes.setDouble(2229784, value);
    }

    public double getButtonWidth()
    {
        return attributes.getDouble(2229784);
    }

    public void setButtonHeight(double value)
    {
        attributes = attributes.setDouble(2229783, value);
    }

    public double getButtonHeight()
    {
        return attributes.getDouble(2229783);
    }

    @Override
    public void appendAttributes(CJOZAttributeList dict, int classVersion)
    {
        // The caption is stored under the name that matches classVersion.
        dict.putN(getVersionedName(classVersion), getCaption());
    }

    @Override
    public void writeAttributes(CJOZAttributeList dict, int classVersion)
    {
        // holder keeps its empty start value when the name is missing, and setValue3 runs only
        // when getN reports a hit.
        StringHolder holder = new StringHolder("");
        if (dict.getN(getVersionedName(classVersion), holder)) setValue3((String)holder.value);
    }

    /**
     * Sets the text and compares the caption before and after. Only a real change marks the parent
     * dirty, and listeners are notified, with userEdit passed on, only when Environment.s_beForm
     * is set.
     */
    public void updateText(String value, boolean userEdit)
    {
        String oldValue = getCaption();

        setText(value);

        if (!oldValue.equals(getCaption()))
        {
            if (parent != null) parent.setDirty(true);
            if (Environment.s_beForm) fireValueChanged(userEdit);
        }
    }

    @Override
    public void setCaption(String text)
    {
        setText(text);
    }

    @Override
    public boolean isPlain()
    {
        return false;
    }

    @Override
    public boolean isResizable()
    {
        return false;
    }

    @Override
    public void setValue3(String value)
    {
        // An empty value becomes "0" before the superclass stores it. value must not be null,
        // because length() is called on it.
        String _value = value;
        if (_value.length() == 0) _value = "0";
        super.setValue3(_value);
    }

    @Override
    public int getMinSize()
    {
        // Returns 0 when bit 0 of Flags.FIXED_SIZE is set, and the superclass minimum otherwise.
        if ((Flags.FIXED_SIZE & 1) != 0) return 0;

        return super.getMinSize();
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
    {
        // The unchecked cast is erased, so the original Throwable is thrown as it is. The declared
        // return value is never produced; it only lets callers write throw rethrow(x).
        throw (T)thrown;
    }
}
