/*
 * Models a form check box whose checked state and styling are all stored in props, each behind a
 * matching getter and setter. There are three ways to build one: with fresh defaults, as a copy,
 * or by loading from a stream. When loading, fields are read according to the file version, or,
 * when a Context is supplied, only keys missing from props get defaults. write emits the state and
 * styling after the superclass data. getEmptyName and setCaption translate between the checked
 * state and its true and false texts. paintCheckBox draws the outline and then the box at the
 * position the alignment selects.
 */
package oz.client.shape;

import common.io.CJDataInputStream;
import common.io.CJDataOutputStream;

import lombok.SneakyThrows;
import oz.Context;
import oz.OZ;
import oz.StringHolder;
import oz.cframework.cp.io.Environment;
import oz.client.font.ColorHex;
import oz.client.util.CJOZAttributeList;
import oz.client.util.ShapePainter;

public class CheckBox extends FormInputShape {
    public CheckBox(Document document) {
        super(document);

        // These defaults match the fallbacks the stream constructor uses for older files. A new
        // box and an old file that lacks these fields therefore start with the same styling.
        setEmulateType(53);

        setMarginRight(22);
        setChecked(false);
        setTrueText("::true");
        setFalseText("::false");
        setAlignment(0);
        setTextGap(0);
        setBorderColor(OZ.rgb(64, 64, 64));
        setBorderWidth(9d);
        setCornerRadius(0.5d);
        setFillColor(OZ.rgb(0, 0, 0));
        setTextColor(OZ.rgb(255, 255, 255));
        setMode(1);
    }

    /**
     * Sets no CheckBox field itself; every value comes through the superclass copy constructor.
     */
    public CheckBox(CheckBox originalCheckBox, Document document) {
        super(originalCheckBox, document);
    }

    public CheckBox(Document document, CJDataInputStream in, int ozVersion) {
        this(document, in, ozVersion, null);
    }

    @SneakyThrows
    public CheckBox(Document document, CJDataInputStream in, int ozVersion, Context unusedContext) {
        super(document, in, ozVersion, unusedContext);

        // A null context means the CheckBox fields follow the superclass data in the stream and
        // must be read in exactly this order. Any other context only supplies defaults for keys
        // absent from props.
        if (unusedContext == null) {
            setChecked(in.readBoolean());

            // migrate to newer property format
            if (ozVersion >= 5037 && ozVersion < 6003) {
                // Files from 5037 up to, but not including, 6003 carry one extra UTF string,
                // stored under 2229766. It must be consumed here, or every later read would start
                // at the wrong position.
                props = props.putString(2229766, in.readUTF2());
            }

            // Files older than 5051 store no true or false text, so the same marker strings as the
            // default constructor are used. getEmptyName then prefixes those markers with the
            // value.
            if (ozVersion >= 5051) {
                props = props.putString(2229777, in.readUTF2());
            } else {
                props = props.putString(2229777, "::true");     // default value
            }

            if (ozVersion >= 5051) {
                props = props.putString(2229778, in.readUTF2());
            } else {
                props = props.putString(2229778, "::false");     // default value
            }

            // Each later field is guarded by the version that introduced it. A file at 6013, for
            // example, reads alignment, text gap, border color, border width and corner radius,
            // but gets the default fill color, mode and text color.
            if (ozVersion >= 6005) {
                setAlignment(in.readInt());
            } else {
                setAlignment(0);
            }

            if (ozVersion >= 6013) {
                setTextGap(in.readInt());
                setBorderColor(OZ.decodeColor(in.readInt()));
                setBorderWidth(OZ.readFloat(in));
                setCornerRadius(OZ.readFloat(in));
            } else {
                setTextGap(0);
                setBorderColor(OZ.rgb(64, 64, 64));
                setBorderWidth(9d);
                setCornerRadius(0.5d);
            }

            if (ozVersion >= 6033) {
                setFillColor(OZ.decodeColor(in.readInt()));
            } else {
                setFillColor(OZ.rgb(0, 0, 0));
            }

            if (ozVersion >= 6041) {
                setMode(in.readInt());
            } else {
                setMode(1);
            }

            if (ozVersion >= 6055) {
                setTextColor(OZ.decodeColor(in.readInt()));
            } else {
                setTextColor(OZ.rgb(255, 255, 255));
            }

        } else {
            // In this branch the missing true and false texts become empty strings rather than the
            // marker strings. An unchecked box with no stored false text therefore gets an empty
            // name from getEmptyName, not a value-prefixed one.
            if ( ! props.contains(2229777)) {
                props = props.putString(2229777, "");
            }
            if ( ! props.contains(2229778)) {
                props = props.putString(2229778, "");
            }
            if ( ! props.contains(2229798)) {
                setAlignment(0);
            }
            if ( ! props.contains(2229809)) {
                setTextGap(0);
            }
            if ( ! props.contains(2229808)) {
                setBorderColor(OZ.rgb(64, 64, 64));
            }
            if ( ! props.contains(2229810)) {
                setBorderWidth(9d);
            }
            if ( ! props.contains(2229801)) {
                setCornerRadius(0.5d);
            }
            if ( ! props.contains(2229833)) {
                setFillColor(OZ.rgb(0, 0, 0));
            }
            if ( ! props.contains(2229842)) {
                setMode(1);
            }
            if ( ! props.contains(2229846)) {
                setTextColor(OZ.rgb(255, 255, 255));
            }
        }
    }

    @Override
    public Shape2 copy(Document newDocument) {
        onSetDirty();
        return new CheckBox(this, newDocument);
    }

    @Override
    @SneakyThrows
    public void write(CJDataOutputStream out, int ozVersion) {
        // Fields follow the superclass data in the order the stream constructor reads them for
        // version 6055 and later. ozVersion reaches only the superclass, so every CheckBox field
        // below is written whatever the version, and 2229766 never is.
        super.write(out, ozVersion);

        out.writeBoolean(isChecked());
        out.writeUTF2(props.getString(2229777));
        out.writeUTF2(props.getString(2229778));
        out.writeInt(getAlignment());
        out.writeInt(getTextGap());
        out.writeInt(OZ.encodeColor(getBorderColor()));
        OZ.writeFloat(out, (float) getBorderWidth());
        OZ.writeFloat(out, (float) getCornerRadius());
        out.writeInt(OZ.encodeColor(getFillColor()));
        out.writeInt(getMode());
        out.writeInt(OZ.encodeColor(getTextColor()));
    }

    @Override
    public String getDisplayText() {
        return getLabelText();
    }

    @Override
    public String getEmptyName() {
        // The value prefixes only the marker texts. With value "agree", the box checked and true
        // text "::true", the name is "agree::true"; a custom true text such as "Yes" is returned
        // unchanged.
        String prefix = getValue();
        String name;

        if (isChecked()) {
            name = getTrueText();
            if (name.equals("::true")) {
                name = prefix + name;
            }
        } else {
            name = getFalseText();
            if (name.equals("::false")) {
                name = prefix + name;
            }
        }
        return name;
    }

    @Override
    public void onPress(ColorHex graphics, double absXInForm, double absYInForm) {
        // Repaints only for render modes 2 and 3. Inside a form the backdrop is filled first, so
        // the box is drawn over a freshly filled area.
        if ((graphics.renderMode == 2) || (graphics.renderMode == 3)) {
            if (getFormView() != null) {
                paintBackdrop(graphics, absXInForm, absYInForm);
            }
            paintCheckBox(graphics, true, absXInForm, absYInForm); // default state
        }
    }

    @Override
    public void onDrag(ColorHex graphics, double absXInForm, double absYInForm) {
        if ((graphics.renderMode == 2) || (graphics.renderMode == 3)) {
            paintCheckBox(graphics, true, absXInForm, absYInForm);
        }
    }

    /**
     * Paints in layers: the design-time background, property 2229769, the outline, the box, then
     * property 2229770. Each property layer is wrapped in a save and restore of the graphics
     * state, and the restore runs only when the save returned non-null.
     */
    public void paintCheckBox(ColorHex graphics, boolean paintPressed, double absXInForm, double absYInForm) {
        Object oldDocType;
        oldDocType = null;

        // design time: fill background with frm_page color
        if (getFormView() == null && !isReadOnly3()) {
            int color;
            color = getBackgroundColor();
            graphics.fillRect(absXInForm, absYInForm, (double) this.width,
                    (double) this.height, color);
        }

        if (props.contains(2229769)) {
            oldDocType = saveGraphicsState(graphics, absXInForm, absYInForm);
            paintProperty(2229769, graphics, absXInForm, absYInForm);
            if (oldDocType != null) {
                restoreGraphicsState(oldDocType, graphics);
            }
        }

        // outliner rectangle
        /* for filling the text in the element. */
        double left = getPaddingLeft();
        double top = getPaddingTop();
        double right = getPaddingRight();
        double bottom = getPaddingBottom();

        // Outline insets start from padding. Inside a form each side also adds half of a brush's
        // line width plus that side's margin: the hover brush on the left, disabled on the right,
        // default on top and pressed on the bottom.
        if (getFormView() != null) {
            // run time
            left = left + (getHoverBrush().getLineWidth() / 2.0 + getMarginLeft());
            right = right + (getDisabledBrush().getLineWidth() / 2.0 +
                    getMarginRight());
            top = top + (getDefaultBrush().getLineWidth() / 2.0 + getMarginTop());
            bottom = bottom + (getPressedBrush().getLineWidth() / 2.0 +
                    getMarginBottom());
        }

        // move the rectangle box depending on the alignment of the text
        switch (getAlignment()) {
        // Alignment 0 widens the left inset, and 2 the right inset, by the border width plus 5;
        // with the default width 9 that adds 14. Alignment 1, or any other value, leaves the
        // insets unchanged.
        case 0:
            left += getBorderWidth() + 5d;
            break;
        case 2:
            right += getBorderWidth() + 5d;
            break;
        default:
            break;
        }

        // Grey outline unless paintPressed is set, in which case getFrameColor supplies the color.
        int color = OZ.rgb(160, 160, 160);
        if (paintPressed) {
            color = getFrameColor();
        }
        paintOutline(graphics, absXInForm, absYInForm, left, top, right, bottom, color);

        double absX, absY, width, height;

        // The box area uses the same brush halves and margins as the outline, but not padding. At
        // design time it is the whole shape.
        if (getFormView() != null) {
            // run time
            absX = absXInForm + getHoverBrush().getLineWidth() / 2.0 + getMarginLeft();
            width = this.width - getHoverBrush().getLineWidth() / 2.0 - getDisabledBrush().getLineWidth() / 2.0 - getMarginLeft() - getMarginRight();
            absY = absYInForm + getDefaultBrush().getLineWidth() / 2.0 + getMarginTop();
            height = this.height - getDefaultBrush().getLineWidth() / 2.0 - getPressedBrush().getLineWidth() / 2.0 - getMarginTop() - getMarginBottom();
        } else {
            // design time
            absX = absXInForm;
            width = this.width;
            absY = absYInForm;
            height = this.height;
        }

        // Inside a form, any mode other than 1 selects the form-style box, the same test getStyle
        // makes; otherwise the plain box is drawn.
        if (Environment.s_beForm && getMode() != 1) {

            // getBorderWidth serves as the box's extent when placing it. Alignment 0 puts the box
            // 1 in from the left, 1 centres it, and 2 puts it 1 in from the right. With width 100
            // and border width 9, alignment 1 places it at absX + 45.5. Any other alignment draws
            // no box.
            switch (getAlignment()) {
            case 0:
                ShapePainter.drawFormCheckBox(this, graphics, absX + 1, absY, height, paintPressed);
                break;
            case 1:
                ShapePainter.drawFormCheckBox(this, graphics, absX + (width - getBorderWidth()) / 2, absY, height, paintPressed);
                break;
            case 2:
                ShapePainter.drawFormCheckBox(this, graphics, absX + (width - getBorderWidth()) - 1, absY, height, paintPressed);
                break;
            }

        } else {

            switch (getAlignment()) {
            case 0:
                ShapePainter.drawCheckBox(this, graphics, absX + 1, absY, height, paintPressed);
                break;
            case 1:
                ShapePainter.drawCheckBox(this, graphics, absX + (width - getBorderWidth()) / 2, absY, height, paintPressed);
                break;
            case 2:
                ShapePainter.drawCheckBox(this, graphics, absX + (width - getBorderWidth()) - 1, absY, height, paintPressed);
                break;
            }

        }

        if (props.contains(2229770)) {
            oldDocType = saveGraphicsState(graphics, absXInForm, absYInForm);
            paintProperty(2229770, graphics, absXInForm, absYInForm);
            if (oldDocType != null) {
                restoreGraphicsState(oldDocType, graphics);
            }
        }
    }

    @Override
    public void paintBackdrop(ColorHex graphics, double absXInForm, double absYInForm) {
        // Fills nothing at design time, where paintCheckBox paints its own background. Inside a
        // form, a read-only box keeps whatever lies underneath.
        if (getFormView() == null) {
            return;
        }

        if ( ! isReadOnly3()) {
            graphics.fillRect(absXInForm, absYInForm, width, height, getBackgroundColor());
        }
    }

    /**
     * Sets the button state.
     */
    public void setChecked(boolean checked) {
        // The state is the boolean under 2229537, so write and the stream constructor carry it
        // with the other properties.
        props = props.putBoolean(2229537, checked);
    }

    /**
     * Gets the button state.
     */
    public boolean isChecked() {
        return props.getBoolean(2229537);
    }

    /**
     * Compares the state read back after setting it, so setting the current value fires nothing.
     * On a real change, any tempValue is reset before fireValueChanged runs with notifyAdapters.
     */
    public void toggleChecked(boolean newChecked, boolean notifyAdapters) {
        boolean oldChecked = isChecked();

        setChecked(newChecked);

        // don't notify if no changes
        if (oldChecked != isChecked()) {
            if (tempValue != null) tempValue.reset(true);
            fireValueChanged(notifyAdapters);
        }
    }

    public void setTrueText(String val) {
        props = props.putString(2229777, val);
    }

    public String getTrueText() {
        return props.getString(2229777);
    }

    public void setFalseText(String val) {
        props = props.putString(2229778, val);
    }

    public String getFalseText() {
        return props.getString(2229778);
    }

    @Override
    public void appendAttributes(CJOZAttributeList allAttributes, int ozVersion) {
        // Stored as "y" or "n" under the version-dependent name, the same pair writeAttributes
        // reads back.
        String checked = isChecked() ? "y" : "n";
        allAttributes.putN(getVersionedName(ozVersion), checked);
    }

    @Override
    public void writeAttributes(CJOZAttributeList allAttributes, int ozVersion) {
        StringHolder sh = new StringHolder("");
        // A missing entry, or a value other than "y" or "n", leaves the state unchanged.
        if (allAttributes.getN(getVersionedName(ozVersion), sh)) {
            if ( ((String) sh.value).equals("y") ) {
                setChecked(true);
            } else if ( ((String) sh.value).equals("n") ) {
                setChecked(false);
            }
        }
    }

    /**
     * Mirrors getEmptyName. The text checks the box if it equals the true name and clears it if it
     * equals the false name, with marker texts first prefixed by the value. Both tests run, so
     * text equal to both names leaves the box unchecked, and text matching neither changes
     * nothing.
     */
    @Override
    public void setCaption(String text) {
        String name;

        name = getTrueText();
        if (name.equals("::true")) {
            name = getValue() + name;
            if (name.equals(text)) {
                setChecked(true);
            }
        } else if (name.equals(text)) {
            setChecked(true);
        }

        name = getFalseText();
        if (name.equals("::false")) {
            name = getValue() + name;
            if (name.equals(text)) {
                setChecked(false);
            }
        } else if (name.equals(text)) {
            setChecked(false);
        }
    }

    /**
     * Sets text alignment
     */
    public void setAlignment(int _alignment) {
        props = props.putInt(2229798, _alignment);
    }

    /**
     * Gets text alignment
     */
    public int getAlignment() {
        return props.getInt(2229798);
    }

    /**
     * Sets the text gap
     */
    public void setTextGap(int _textGap) {
        props = props.putInt(2229809, _textGap);
    }

    /**
     * Gets the text gap
     */
    public int getTextGap() {
        return props.getInt(2229809);
    }

    public void setBorderColor(int _borderColor) {
        props = props.putColor(2229808, _borderColor);
    }

    public int getBorderColor() {
        return props.getColor(2229808);
    }

    public void setBorderWidth(double _borderWidth) {
        props = props.putDouble(2229810, _borderWidth);
    }

    public double getBorderWidth() {
        return props.getDouble(2229810);
    }

    public void setCornerRadius(double _cornerRadius) {
        props = props.putDouble(2229801, _cornerRadius);
    }

    public double getCornerRadius() {
        return props.getDouble(2229801);
    }

    public void setFillColor(int _fillColor) {
        props = props.putColor(2229833, _fillColor);
    }

    public int getFillColor() {
        return props.getColor(2229833);
    }

    public void setTextColor(int _textColor) {
        props = props.putColor(2229846, _textColor);
    }

    public int getTextColor() {
        return props.getColor(2229846);
    }

    /**
     * Sets the display mode.
     */
    public void setMode(int _mode) {
        props = props.putInt(2229842, _mode);
    }


    /**
     * Gets the display mode.
     */
    public int getMode() {
        return props.getInt(2229842);
    }

    /** 1: the box is drawn in the look of a live form (as paintForeground picks it), 0 plain. */
    public int getStyle() {
        return Environment.s_beForm && getMode() != 1 ? 1 : 0;
    }
}
