/*
 * Implements a form text input box: the entered value lives in the text field, while formula,
 * fallback text, alignment and wrap live in properties. The stream constructors must stay in step
 * with write and saveCompact. Attribute exchange copies the value in and out under a versioned
 * name. Drawing happens only in render modes 2 and 3 and goes through drawContent, which paints
 * either an empty label and frame, or a background, the text and borders. setTextAndRefresh and
 * setInputText route value changes through setHelpText.
 */
package oz.client.shape;

import common.io.CJDataInputStream;
import common.io.CJDataOutputStream;

import oz.Context;
import oz.OZ;
import oz.StringHolder;
import oz.cframework.cp.io.Environment;
import oz.client.Pen;
import oz.client.Picture2;
import oz.client.font.ColorHex;
import oz.client.util.CJOZAttributeList;

public class TextBox2 extends FormInputShape
{
    private String text;
    private boolean enabled;
    
    public TextBox2(Document parent)
    {
        // Starts with an empty value, formula and fallback text, shape type 82 and subtype 20.
        // Align and wrap get the same defaults that the stream constructor uses for old versions:
        // 17, 0, 0 and 3.
        super(parent);
        
        enabled = false;
        
        this.setShapeType(82);
        this.setSubType(20);
        this.text = "";
        this.properties = properties.withString(2229771, "");
        
        setFormula("");
        setFallbackText("");
        setTextAlign(17);
        setAlignH(0);
        setAlignV(0);
        setWrap(3);
    }
    
    public TextBox2(TextBox2 otherTextBox, Document parent)
    {
        super(otherTextBox, parent);
        
        enabled = false;
        
        // The copy starts with an empty value, whatever otherTextBox holds.
        this.text = "";
    }

    public TextBox2(Document doc, CJDataInputStream input, int version)
    {
        this(doc, input, version, null);
    }
    
    /**
     * Reads must mirror write: text, three UTF strings, text align, then alignH, alignV and wrap.
     * A null ctx means the full layout; a non-null ctx means the compact layout, which holds only
     * the text.
     */
    public TextBox2(Document doc, CJDataInputStream input, int version, Context ctx)
    {
        super(doc, input, version, ctx);
        
        try
        {
            // The text is read first in both layouts, matching write and saveCompact, which each
            // put it right after the superclass data.
            text = input.readString();
            
            if(ctx == null)
            {
                properties = properties.withString(2229771, input.readUTF());
                properties = properties.withString(2229825, input.readUTF());
                properties = properties.withString(2229826, input.readUTF());
                // Streams older than 6027 lack text align, and those older than 6051 lack alignH,
                // alignV and wrap, so those fields get defaults instead of reads.
                if(version >= 6027)
                    setTextAlign(input.readInt());
                else
                    setTextAlign(17);
                if(version >= 6051)
                {
                    setAlignH(input.readInt());
                    setAlignV(input.readInt());
                    setWrap(input.readInt());
                } else
                {
                    setAlignH(0);
                    setAlignV(0);
                    setWrap(3);
                }
            } else
            {
                // compact form carries only the text; fill in whatever is missing
                if(!properties.contains(2229825))
                    properties = properties.withString(2229825, "");
                if(!properties.contains(2229826))
                    properties = properties.withString(2229826, "");
                if(!properties.contains(2163713))
                    setTextAlign(17);
                if(!properties.contains(2229843))
                    setAlignH(0);
                if(!properties.contains(2229844))
                    setAlignV(0);
                if(!properties.contains(2229845))
                    setWrap(3);
            }
        }
        catch(Throwable thrown)
        {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public ShapeNode copy(Document parent)
    {
        prepareCopy();
        
        return new TextBox2(this, parent);
    }

    @Override
    public void write(CJDataOutputStream output, int version)
    {
        try
        {
            // Writes every field whatever the version, so the stream must be read back with a
            // version of at least 6051 to consume the same fields.
            super.write(output, version);
            
            output.writeString(text);
            
            output.writeUTF(properties.getString(2229771));
            output.writeUTF(properties.getString(2229825));
            output.writeUTF(properties.getString(2229826));
            output.writeInt(getTextAlign());
            output.writeInt(getAlignH());
            output.writeInt(getAlignV());
            output.writeInt(getWrap());
        }
        catch(Throwable thrown)
        {
            throw sneakyThrow(thrown);
        }
    }
    
    @Override
    @lombok.SneakyThrows
    public void saveCompact(CJDataOutputStream output, Context ctx, int version)
    {
        // Appends only the text after the superclass compact data, which the constructor reads
        // back when given a Context. SneakyThrows lets the stream's checked exceptions pass
        // undeclared.
        super.saveCompact(output, ctx, version);
        
        output.writeString(text);
    }

    @Override
    public String getEmptyName()
    {
        // A non-empty value yields the formula, or the value itself when the formula is empty, so
        // text "abc" with no formula gives "abc". An empty value yields the fallback text.
        if(!OZ.isNullOrEmpty(text))
        {
            String r = getFormula();
            if(OZ.isNullOrEmpty(r))
                r = text;
            return r;
        }
        else
        {
            return getFallbackText();
        }
    }

    @Override
    public void setHelpText(String text)
    {
        // Sets the box's value, the same text that getStyleName returns and drawContent paints.
        this.text = text;
    }

    @Override
    public String getStyleName()
    {
        return text;
    }
    
    @Override
    public void draw(ColorHex chcontext, double dx, double dy)
    {
        // Only render modes 2 and 3 paint anything; other modes leave the box undrawn.
        if(chcontext.renderMode == 2 || chcontext.renderMode == 3)
        {
            if(getEditor() != null)
                paintEmptyEditor(chcontext, dx, dy);
            
            drawContent(chcontext, true, dx, dy, null, 0, 0, false);
        }
    }
    
    @Override
    public void onDrag(ColorHex chcontext, double cx, double cy)
    {
        if(chcontext.renderMode == 2 || chcontext.renderMode == 3)
        {   
            // Redraws the content at the drag position, without the empty-editor fill.
            drawContent(chcontext, true, cx, cy, null, 0, 0, false);
        }
    }

    public void drawContent(ColorHex chcontext, boolean hover, double dx, double dy,
        Picture2 outerImage, double ow, double oh, boolean im2nomonitoring)
    {
        // An empty value paints the label unless the box is transparent, and the frame unless
        // im2nomonitoring is set. The background, text and editor insets are skipped.
        if(text.length() == 0)
        {
            if(!isTransparent())
                ScriptButton.paintLabel(this, chcontext, dx, dy);
            
            if(!im2nomonitoring)
                ScriptButton.paintFrame(this, chcontext, hover, dx, dy);
        } else
        {
            int alpha = getAlpha();
            // The background is filled only with no editor, an opaque box and a positive alpha; ow
            // and oh trim the filled width and height.
            if(getEditor() == null && !isTransparent() && alpha > 0)
            {
                int color = getBackgroundColor();
                if(OZ.isNullOrEmpty(text))
                    color = OZ.rgb(255, 255, 255);
                
                boolean _rtn = false;
                
                if(255 > alpha)
                {
                    // without alpha drawing, blend the color toward white instead
                    if(textStyle.noAlpha)
                    {
                        // Each channel moves toward 255 by (255 - alpha) / 255 of its distance.
                        // Red 100 at alpha 128 gives 100 + (int)(155 * 127 / 255.0) = 177, which
                        // the opaque fillRect then draws.
                        color = OZ.rgb(
                            OZ.red(color) + (int) (((255 - OZ
                                .red(color))
                            * (255 - alpha) / 255.0)),
                            OZ.green(color) + (int) (((255 - OZ
                                .green(color))
                            * (255 - alpha) / 255.0)),
                            OZ.blue(color) + (int) (((255 - OZ
                                .blue(color))
                            * (255 - alpha) / 255.0)));
                    } else
                    {
                        _rtn = chcontext.fillRectAlpha(dx, dy, width - ow, height - oh, color,
                            alpha,
                            this);
                    }
                }
                
                // Runs for full alpha, for the blended colour, and when fillRectAlpha reports
                // false, so the box is filled opaquely in those cases.
                if(!_rtn)
                    chcontext.fillRect(dx, dy, width - ow, height - oh, color);
            }
            
            double textX = dx;
            double textY = dy;
            double textWidth = getWidth();
            double textHeight = getHeight();
            // With an editor, the text area is inset by half of each brush's thickness plus the
            // margin on that side. The hover brush is on the left, default on top, disabled on the
            // right and pressed at the bottom, the same order passed to drawBorders.
            if(getEditor() != null)
            {
                textX += getHoverBrush().getThickness()
                    / 2d + getMarginLeft();
                textY += getDefaultBrush().getThickness()
                    / 2d + getMarginTop();
                textWidth = textWidth - getHoverBrush().getThickness()
                    / 2d - getDisabledBrush().getThickness()
                    / 2d - getMarginLeft()
                    - getMarginRight();
                textHeight = textHeight - getDefaultBrush().getThickness()
                    / 2d - getPressedBrush().getThickness()
                    / 2d - getMarginTop()
                    - getMarginBottom();
            }
            
            // A supplied outerImage is drawn as it is. Otherwise a new Picture2 is built from the
            // text style's font and foreground and filled with the value.
            if(outerImage != null)
            {
                chcontext.drawText(outerImage, textX, textY, textWidth,
                    textHeight,
                    17);
            } else
            {
                Picture2 _img = new Picture2(textStyle.getFont(),
                    textStyle.getForeground(),
                    false, 72,
                    false);
                _img.setContent(text);
                chcontext.drawText(_img, textX, textY, textWidth, textHeight,
                    17);
            }
        }
        
        // Borders are drawn only with no editor and a box that is not resizable, and then only for
        // a non-empty value or a transparent box.
        if(getEditor() == null && !isResizable() && (!OZ.isNullOrEmpty(text) || isTransparent()))
        {
            chcontext.drawBorders(1,
            dx, dy, width - ow, height - oh, getHoverBrush(),
            getDefaultBrush(), getDisabledBrush(), getPressedBrush(), getLeftLineStyle(),
            getLeftLineSpacing(), getTopLineStyle(), getTopLineSpacing(),
            getRightLineStyle(), getRightLineSpacing(), getBottomLineStyle(),
            getBottomLineSpacing(), getBorderTop(),
            getBorderLeft(), getBorderRight(),
            getBorderBottom(), getLeftLineOffset(),
            getTopLineOffset(), getRightLineOffset(), getBottomLineOffset());
        }
    }
    
    @Override
    public void paintEmptyEditor(ColorHex chcontext, double dx, double dy)
    {
        if(getEditor() != null)
        {
            // With an empty value, an opaque box gets a white fill and the superclass painting is
            // skipped; without an editor nothing is painted.
            if(text.length() == 0)
            {   
                if(!isTransparent())
                {                
                    chcontext.fillRect(dx, dy, width, height,
                        OZ.rgb(255, 255, 255));
                }
                
                return;
            }
            super.paintEmptyEditor(chcontext, dx, dy);
        }
    }
    
    @Override
    public void appendAttributes(CJOZAttributeList l, int cvaid)
    {
        // no value yet: the text the box shows in its place
        l.putN(getVersionedName(cvaid), text.length() == 0 ? getText() : text);
    }
    
    @Override
    public void writeAttributes(CJOZAttributeList chcontext, int cvaid)
    {
        StringHolder h = new StringHolder("");
        // text changes only when getN finds the versioned name; otherwise the current value stays.
        if(chcontext.getN(getVersionedName(cvaid), h))
            text = ((String) h.value);
    }

    public void setTextAndRefresh(String ptnText, boolean refresh)
    {
        // Compares the old and new value, so an unchanged text neither marks the container
        // modified nor fires a change event. The event fires only when Environment.s_beForm is
        // set.
        String memText = text;
        
        setHelpText(ptnText);
        
        if(!memText.equals(text))
        {
            if(container != null)
                container.setModified(true);
            
            if(Environment.s_beForm)
                fireValueChanged(refresh);
        }
    }
    
    @Override
    public void setInputText(String caption)
    {
        // entering the fallback text clears the value
        if(getFallbackText().equals(caption))
        {
            setHelpText("");
        } else
        {
            setHelpText(caption);
        }
    }
    
    @Override
    public Pen getDefaultBrush()
    {
        // The brush and border-colour getters read fixed property keys; drawContent passes the
        // brushes in hover, default, disabled, pressed order.
        return (Pen) properties.getObject(1179650);
    }
    
    @Override
    public Pen getHoverBrush()
    {
        return (Pen) properties.getObject(1179649);
    }

    @Override
    public Pen getPressedBrush()
    {
        return (Pen) properties.getObject(1179652);
    }
    
    @Override
    public Pen getDisabledBrush()
    {
        return (Pen) properties.getObject(1179651);
    }
    
    @Override
    public int getBorderTop()
    {
        return properties.getColor(1179681);
    }
    
    @Override
    public int getBorderLeft()
    {
        return properties.getColor(1179683);
    }
    
    @Override
    public int getBorderRight()
    {
        return properties.getColor(1179682);
    }
    
    @Override
    public int getBorderBottom()
    {
        return properties.getColor(1179684);
    }
    
    @Override
    public int getLineCount()
    {
        return properties.getInt(2162693);
    }

    @Override
    public boolean isResizable()
    {
        return properties.getBoolean(1179654);
    }
    
    public void setFormula(String f)
    {
        // Formula and fallback text use the same keys the stream constructor fills, so these
        // accessors see values read from the stream.
        properties = properties.withString(2229825, f);
    }
    
    public String getFormula()
    {
        return properties.getString(2229825);
    }
    
    public void setFallbackText(String f)
    {
        properties = properties.withString(2229826, f);
    }
    
    public String getFallbackText()
    {
        return properties.getString(2229826);
    }
    
    public void setAlignH(int alignH)
    {
        properties = properties.withInt(2229843,
            alignH);
    }
    
    public int getAlignH()
    {
        return properties.getInt(2229843);
    }
    
    public void setAlignV(int alignV)
    {
        properties = properties.withInt(2229844,
            alignV);
    }
    
    public int getAlignV()
    {
        return properties.getInt(2229844);
    }
    
    public void setWrap(int wrap)
    {
        properties = properties.withInt(2229845, wrap);
    }
    
    public int getWrap()
    {
        return properties.getInt(2229845);
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
    {
        // Rethrows checked exceptions from the stream calls without declaring them; the cast is
        // erased, so the original throwable propagates.
        throw (T) thrown;
    }
}
