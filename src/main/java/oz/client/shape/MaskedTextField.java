/*
 * Keeps a form text input's settings in the properties map, storing back the map that each with
 * call returns. Settings come from a binary stream read in a version-gated order, from a table
 * context with defaults for missing keys, or from definition attributes through setAttribute;
 * write always emits the newest layout. Drawing fills the background, draws the text with
 * asterisks swapped in while masked, and adds a thin black frame. The read-only property
 * suppresses drawing and editing.
 */
package oz.client.shape;

import common.io.CJDataInputStream;
import common.io.CJDataOutputStream;

import oz.Context;
import oz.OZ;
import oz.StringHolder;
import oz.cframework.cp.io.Environment;
import oz.client.FontInfo;
import oz.client.font.ColorHex;
import oz.client.shape.format.FormatShape;
import oz.client.shape.format.TextFormatter;
import oz.client.util.CJOZAttributeList;

/**
 * Form text input whose state lives in the properties map; a PASSWORD field masks its text with
 * asterisks.
 */
public class MaskedTextField
extends FormInputShape {
    /**
     * Last text formatter resolved for the current FORMAT, reused while its name still matches.
     */
    private TextFormatter cachedShape;

    /**
     * Sets shape type 54 and height 23, and seeds each input property with a default before any
     * attributes are applied.
     */
    public MaskedTextField(Document fDoc) {
        super(fDoc);
        this.setShapeType(54);
        this.setDefaultHeight(23);
        this.setMaxLength(0);
        this.setEnabled(true);
        this.setReadOnly(false);
        this.setTabOrder(0);
        this.setAppearance(1);
        this.setMultiline(false);
        this.setFormat("");
        this.setDecimals(1);
        this.setDisplayFormat("");
        this.cachedShape = null;
    }

    /**
     * The cached formatter reference is shared with the source.
     */
    public MaskedTextField(MaskedTextField maskedTextField, Document parent) {
        super(maskedTextField, parent);
        this.cachedShape = maskedTextField.cachedShape;
    }

    public MaskedTextField(Document fDoc, CJDataInputStream is, int qualifiedVersion) {
        this(fDoc, is, qualifiedVersion, null);
    }

    /**
     * With no table context, fields are read in a fixed order and qualifiedVersion decides which
     * are present. For 6040 it reads enabled, max length, read-only, tab order and two strings,
     * then sets multiline false, format empty, decimals 1 and display format empty. With a table
     * context nothing is read here, and only properties the base left unset get defaults.
     */
    public MaskedTextField(Document fDoc, CJDataInputStream is, int qualifiedVersion, Context tableContext) {
        super(fDoc, is, qualifiedVersion, tableContext);
        try {
            this.cachedShape = null;
            if (tableContext == null) {
                this.setEnabled(is.readBoolean());
                this.setMaxLength(qualifiedVersion >= 5045 ? is.readInt() : 0);
                this.setReadOnly(qualifiedVersion >= 5053 ? is.readBoolean() : false);
                this.setTabOrder(qualifiedVersion >= 6005 ? is.readInt() : 0);
                // The two strings stored under 2229774 and 2229775 exist only in streams older
                // than 6083; write never emits them.
                if (qualifiedVersion < 6083) {
                    if (qualifiedVersion >= 6035) {
                        this.properties = this.properties.with(2229774, is.readUTF());
                        this.properties = this.properties.with(2229775, is.readUTF());
                    } else {
                        this.properties = this.properties.with(2229774, "");
                        this.properties = this.properties.with(2229775, "");
                    }
                }
                this.setMultiline(qualifiedVersion >= 6043 ? is.readBoolean() : false);
                this.setFormat(qualifiedVersion >= 6071 ? is.readUTF() : "");
                if (qualifiedVersion >= 6093) {
                    this.setDecimals(is.readInt());
                    this.setDisplayFormat(is.readUTF());
                } else {
                    this.setDecimals(1);
                    this.setDisplayFormat("");
                }
            } else {
                if (!this.properties.contains(2229586)) {
                    this.setMaxLength(0);
                }
                if (!this.properties.contains(2229585)) {
                    this.setEnabled(true);
                }
                if (!this.properties.contains(2229587)) {
                    this.setReadOnly(false);
                }
                if (!this.properties.contains(2229799)) {
                    this.setTabOrder(0);
                }
                if (!this.properties.contains(2229588)) {
                    this.setMultiline(false);
                }
                if (!this.properties.contains(2229857)) {
                    this.setFormat("");
                }
                if (!this.properties.contains(2229877)) {
                    this.setDecimals(1);
                }
                if (!this.properties.contains(2229878)) {
                    this.setDisplayFormat("");
                }
            }
        }
        catch (Throwable throwable) {
            // sneakyThrow rethrows stream failures unchanged without a checked throws clause.
            throw sneakyThrow(throwable);
        }
    }

    @Override
    public ShapeNode copy(Document parent) {
        this.prepareCopy();
        return new MaskedTextField(this, parent);
    }

    /**
     * The field's own read-only property forces true whatever the base says; isLocked and
     * isAllowed follow the same flag.
     */
    @Override
    public boolean isReadOnly() {
        if (this.isReadOnly2()) {
            return true;
        }
        return super.isReadOnly();
    }

    @Override
    public boolean isLocked() {
        if (this.isReadOnly2()) {
            return true;
        }
        return super.isLocked();
    }

    /**
     * Property 2 stays under the base rule even on a read-only field; every other property is
     * refused while read-only.
     */
    @Override
    protected boolean isAllowed(int propertyID) {
        if (propertyID == 2) return super.isAllowed(propertyID);
        if (this.isReadOnly2()) {
            return false;
        }
        return super.isAllowed(propertyID);
    }

    /**
     * Writes in the order the stream constructor reads for versions 6093 and above, whatever
     * qualifiedVersion is. Read-only is written from the raw property, not from the overridden
     * isReadOnly.
     */
    @Override
    public void write(CJDataOutputStream os, int qualifiedVersion) {
        try {
            super.write(os, qualifiedVersion);
            os.writeBoolean(this.isEnabled());
            os.writeInt(this.getMaxLength());
            os.writeBoolean(this.isReadOnly2());
            os.writeInt(this.getTabOrder());
            os.writeBoolean(this.isMultiline());
            os.writeUTF(this.getFormat());
            os.writeInt(this.getDecimals());
            os.writeUTF(this.getDisplayFormat());
        }
        catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * An empty field is named by its current text.
     */
    @Override
    public String getEmptyName() {
        return this.getText();
    }

    public void setEnabled(boolean value) {
        this.properties = this.properties.with(2229585, value);
    }

    public boolean isEnabled() {
        return this.properties.getBoolean(2229585);
    }

    /**
     * Only canvas modes 2 and 3 draw; with a skin the label fill is painted before the text.
     */
    @Override
    public void drawBorder(ColorHex canvas, double offsetX, double offsetY) {
        if (canvas.mode != 2 && canvas.mode != 3) {
            return;
        }
        if (this.getSkin() != null) {
            this.drawLabel(canvas, offsetX, offsetY);
        }
        this.drawText(canvas, true, offsetX, offsetY);
    }

    @Override
    public void onDrag(ColorHex canvas, double offsetX, double offsetY) {
        if (canvas.mode != 2 && canvas.mode != 3) {
            return;
        }
        this.drawText(canvas, true, offsetX, offsetY);
    }

    /**
     * Returns before painting anything when read-only. Without a skin the text is inset by 2 on
     * each side; with a skin it is also inset by half of each state brush's width plus the
     * margins.
     */
    public void drawText(ColorHex canvas, boolean defaultFixedFont, double offsetX, double offsetY) {
        if (this.isReadOnly2()) {
            return;
        }
        if (this.getSkin() == null && !this.isTransparent()) {
            canvas.fillRect(offsetX, offsetY, this.width, this.height, this.getBackground());
        }
        double x1 = this.getInnerLeft();
        double y1 = this.getInnerTop();
        double x2 = this.getInnerRight();
        double y2 = this.getInnerBottom();
        if (this.getSkin() != null) {
            x1 += this.getHoverBrush().getWidth() / 2.0 + this.getMarginLeft() + 2.0;
            y1 += this.getDefaultBrush().getWidth() / 2.0 + this.getMarginTop();
            x2 -= this.getDisabledBrush().getWidth() / 2.0 + this.getMarginRight() + 2.0;
            y2 -= this.getPressedBrush().getWidth() / 2.0 + this.getMarginBottom();
        } else {
            x1 += 2.0;
            x2 -= 2.0;
        }
        // Masking swaps the stored text for the same number of asterisks while drawing and puts
        // the original back afterwards, so the restore has to come after drawTextBox.
        String temp = this.getText();
        if (this.isMasked()) {
            String maskedText = "";
            for (int i = 0; i < temp.length(); ++i) {
                maskedText = maskedText + "*";
            }
            this.setText(maskedText);
        }
        boolean multiline = false;
        // Text measured taller than the height less 2 is drawn from the top, with the font set and
        // the line leading added, and the previous font is restored afterwards. Shorter text is
        // drawn shifted down by 1.
        if (this.measureText(canvas, 51, false).height > this.height - 2.0) {
            multiline = true;
        }
        if (multiline) {
            FontInfo record = canvas.setFont(this.getFont());
            drawTextBox(canvas, offsetX, offsetY, x1, y1 + OZ.max(canvas.getLeading(), 0.0), x2, y2, this.getTextStyle());
            canvas.setFont(record);
        } else {
            drawTextBox(canvas, offsetX, offsetY, x1, y1 + 1.0, x2, y2 + 1.0, this.getTextStyle());
        }
        if (this.isMasked()) {
            this.setText(temp);
        }
        // The 0.4-wide black frame is drawn only for fields with no skin that are not resizable.
        if (this.getSkin() != null) return;
        if (this.isResizable()) return;
        double LINE_WIDTH = 0.4;
        int APPEARANCE = 1;
        canvas.drawRect(APPEARANCE, offsetX, offsetY, this.width, this.height, LINE_WIDTH, LINE_WIDTH, LINE_WIDTH, LINE_WIDTH, OZ.rgb(0, 0, 0));
    }

    /**
     * Only skinned, non-transparent fields get a background fill here; unskinned ones are filled
     * in drawText.
     */
    @Override
    public void drawLabel(ColorHex canvas, double offsetX, double offsetY) {
        if (this.getSkin() == null) return;
        if (this.isTransparent()) return;
        canvas.fillRect(offsetX, offsetY, this.width, this.height, this.getBackground());
    }

    public void setMaxLength(int maxLength) {
        this.properties = this.properties.with(2229586, maxLength);
    }

    public int getMaxLength() {
        return this.properties.getInt(2229586);
    }

    public void setReadOnly(boolean value) {
        this.properties = this.properties.with(2229587, value);
    }

    /**
     * Raw read-only property, not affected by the isReadOnly override.
     */
    public boolean isReadOnly2() {
        return this.properties.getBoolean(2229587);
    }

    /**
     * Saves the text under the version-specific name; writeAttributes restores it only when that
     * name is present.
     */
    @Override
    public void appendAttributes(CJOZAttributeList list, int QualifiedVersion) {
        list.putN(this.getVersionedName(QualifiedVersion), this.getText());
    }

    @Override
    public void writeAttributes(CJOZAttributeList list, int QualifiedVersion) {
        StringHolder holder = new StringHolder("");
        if (list.getN(this.getVersionedName(QualifiedVersion), holder)) {
            this.restoreValue((String)holder.value);
        }
    }

    /**
     * Marks the owner modified and, in form mode, fires a value change, but only when the text
     * differs afterwards; setting the same text has no side effects.
     */
    public void setText(String text, boolean userOperation) {
        String oldValue = this.getText();
        this.setText(text);
        if (!oldValue.equals(this.getText())) {
            if (this.owner != null) {
                this.owner.setModified(true);
            }
            if (Environment.s_beForm) {
                this.fireValueChanged(userOperation);
            }
        }
    }

    /**
     * Routes captions into the text; the separate caption property is set only by setCaption2.
     */
    @Override
    public void setCaption(String text) {
        this.setText(text);
    }

    public void setTabOrder(int order) {
        this.properties = this.properties.with(2229799, order);
    }

    public int getTabOrder() {
        return this.properties.getInt(2229799);
    }

    public void setCaption2(String caption) {
        this.properties = this.properties.with(2229832, caption);
    }

    public String getCaption() {
        if (!this.properties.contains(2229832)) return "";
        return this.properties.getString(2229832);
    }

    @Override
    public boolean isResizable() {
        return this.properties.getBoolean(1179654);
    }

    /**
     * When bit 1 of Flags.mode is set, spacing is 1 for an enabled, unmasked field and 0
     * otherwise; other modes use the base value.
     */
    @Override
    public int getSpacing() {
        if ((Flags.mode & 1) != 0) {
            if (this.isEnabled() && !this.isMasked()) {
                return 1;
            }
            return 0;
        }
        return super.getSpacing();
    }

    public void setMultiline(boolean value) {
        this.properties = this.properties.with(2229588, value);
    }

    public boolean isMasked() {
        return isPassword();
    }

    /**
     * One asterisk per character, so "abc" becomes "***"; unmasked fields use the base rendering.
     */
    @Override
    public String getMaskedText(ColorHex canvas) {
        if (!this.isMasked()) return super.getMaskedText(canvas);
        String temp = this.getText();
        String toDraw = "";
        for (int i = 0; i < temp.length(); ++i) {
            toDraw = toDraw + "*";
        }
        return toDraw;
    }

    /**
     * Returns the cached formatter when its name equals the current FORMAT, and otherwise looks
     * the name up. Only formats of type 301 or 302 are cached and returned. Other types and
     * missing formats give null and leave the cache as it was.
     */
    public TextFormatter resolveShape() {
        String formatterName = this.getFormat();
        if (this.cachedShape != null && this.cachedShape.getName().equals(formatterName)) {
            return this.cachedShape;
        }
        FormatShape formatterShape = Flags.findFormat(formatterName);
        if (formatterShape == null) {
            return null;
        }
        switch (formatterShape.getType()) {
            case 301: 
            case 302: {
                this.cachedShape = (TextFormatter)formatterShape;
                return this.cachedShape;
            }
        }
        return null;
    }

    public void setFormat(String format) {
        this.properties = this.properties.with(2229857, format);
    }

    public String getFormat() {
        return this.properties.getString(2229857);
    }

    public void setDecimals(int decimals) {
        this.properties = this.properties.with(2229877, decimals);
    }

    public int getDecimals() {
        return this.properties.getInt(2229877);
    }

    public void setDisplayFormat(String format) {
        this.properties = this.properties.with(2229878, format);
    }

    public String getDisplayFormat() {
        return this.properties.getString(2229878);
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // What the text control reads of its field

    private int editMode;

    /** The definition's MAXLENGTH, MULTILINE and FORMAT set the field's properties. */
    @Override
    public void setAttribute(String attr, String value) {
        // The base class handles the attribute first. MAXLENGTH goes through OZ.parseInt, and
        // MULTILINE is true only for "true" in any letter case.
        super.setAttribute(attr, value);
        if (attr.equals("MAXLENGTH")) setMaxLength(OZ.parseInt(value));
        else if (attr.equals("MULTILINE")) setMultiline("true".equalsIgnoreCase(value));
        else if (attr.equals("FORMAT")) setFormat(value);
    }

    public boolean isMultiline() {
        return this.properties.getBoolean(2229588);
    }

    public boolean isPassword() {
        // Read from the PASSWORD attribute, default false; isMasked forwards here.
        return attrFlag("PASSWORD", false);
    }

    /** A multi-line field of fixed length takes no line breaks. */
    public boolean isFixedLength() {
        return attrFlag("FIXEDLENGTH", false);
    }

    public boolean isBorderless() {
        return attrFlag("BORDERLESS", false);
    }

    /** The input method the field asks for (1-13 pick an IME subset, 0 leaves it). */
    public int getInputMode() {
        return (int) attrNumber("INPUTMODE", 0);
    }

    /** Puts text into the field without marking the report changed or firing events. */
    public void storeText(String text) {
        setText(text);
    }

    /** 1 while a live control edits the field. */
    public void setEditMode(int mode) {
        editMode = mode;
    }

    /**
     * Style words are upper-cased first, so matching ignores case; a missing FONTSTYLE gives the
     * empty string, which turns every flag off.
     */
    public FontStyle getFontStyle() {
        return new FontStyle(attr("FONTSTYLE", "").toUpperCase());
    }

    /** The FONTSTYLE words of the definition. */
    public static class FontStyle {
        private final String style;

        FontStyle(String style) {
            this.style = style;
        }

        /**
         * Plain substring checks, so "bold italic" sets both bold and italic.
         */
        public boolean isBold() {
            return style.contains("BOLD");
        }

        public boolean isItalic() {
            return style.contains("ITALIC");
        }

        public boolean isUnderline() {
            return style.contains("UNDERLINE");
        }

        /**
         * Any word containing STRIKE, such as STRIKETHROUGH, counts.
         */
        public boolean isStrikeThrough() {
            return style.contains("STRIKE");
        }
    }
}
