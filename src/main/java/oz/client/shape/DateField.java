/*
 * Models a date entry field that normalizes every value set through setValue2: the text is parsed
 * into a DateValue and formatted back with the display format. parseDate first tries
 * DateFormatParser with the display format, then falls back to DateParser, and finally to a new
 * DateValue, so it never returns null. Depending on the version, attributes hold either the parsed
 * date's time as a number or the raw text, and writeAttributes reverses whichever was stored.
 * paintDate draws the outline, a bevel at design time, and a drop-down button unless drawFrame is
 * set inside a form.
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
import oz.client.util.DateParser;
import oz.client.util.ShapePainter;
import oz.data.DateFormatParser;
import oz.data.DateValue;

public class DateField extends FormInputShape {
    public DateField(Document document) {
        super(document);
        setEmulateType(59);

        setMarginRight(25);
        // The limits are plain strings, written and read back unchanged by write and the stream
        // constructor.
        setMinDate ("01/01/1753");
        setMaxDate ("12/31/9998");
        setHAlign(1);
        setVAlign(1);
    }

    public DateField(DateField originalDateField, Document document) {
        super(originalDateField, document);
    }

    public DateField(Document document, CJDataInputStream in, int ozVersion) {
        this(document, in, ozVersion, null);
    }

    @SneakyThrows
    public DateField(Document document, CJDataInputStream in, int ozVersion, Context unusedContext) {
        super(document, in, ozVersion, unusedContext);
        // With a null context the two limit strings follow the superclass data, in the order write
        // emits them. Any other context sets no default for them.
        if (unusedContext == null) {
            setMinDate(in.readString());
            setMaxDate(in.readString());
        }
    }

    @Override
    public Shape2 copy(Document newDocument) {
        onSetDirty();
        return new DateField(this, newDocument);
    }

    @Override
    @SneakyThrows
    public void write(CJDataOutputStream out, int ozVersion) {
        super.write(out, ozVersion);
        out.writeString(getMinDate());
        out.writeString(getMaxDate());
    }

    @Override
    public String getEmptyName() {
        return getValue();
    }

    @Override
    public void onPress(ColorHex graphics, double absXInForm, double absYInForm) {
        if (graphics.renderMode == 2 || graphics.renderMode == 3) {
            if (getFormView() != null) {
                paintBackdrop(graphics, absXInForm, absYInForm);
            }
            // owner.hideDropDownButton is passed as drawFrame; inside a form, a true value
            // suppresses the drop-down button.
            paintDate(graphics, true, absXInForm, absYInForm, owner.hideDropDownButton);
        }
    }

    @Override
    public void onDrag(ColorHex graphics, double absXInForm, double absYInForm) {
        if (graphics.renderMode == 2 || graphics.renderMode == 3) {
            paintDate(graphics, true, absXInForm, absYInForm, owner.hideDropDownButton);
        }
    }

    /**
     * Paints in layers: the design-time background, the outline, the design-time bevel, then the
     * drop-down button. frameThickness is both the bevel line width and the unit for the button's
     * offsets.
     */
    public void paintDate(ColorHex graphics, boolean paintPressed, double absXInForm, double absYInForm, boolean drawFrame) {
        double frameThickness = 0.75d;  // width of the lines forming the border frame
        double frameX, frameY, frameWidth, frameHeight;

        // design time: background rectangle
        if (getFormView() == null && !isReadOnly3()) {
            // The background stops one frame thickness short of the right and bottom edges, where
            // the bevel's outer white lines are drawn.
            graphics.fillRect(absXInForm, absYInForm, this.width - frameThickness, height - frameThickness, getBackgroundColor());
        }

        /* for filling the text in the element. */
        double left = getPaddingLeft();
        // Outline insets add 3 horizontally and 1 vertically beyond padding, and inside a form
        // also half of each side's brush line width plus its margin. When the button is drawn, the
        // right inset uses 15 instead of 3; at design time with zero right padding, that gives 15
        // rather than 3.
        double right = getPaddingRight();
        double top = getPaddingTop();
        double bottom = getPaddingBottom();

        // outline
        if (getFormView() != null) {
            // run time
            frameX = left + (getHoverBrush().getLineWidth() / 2.0 + getMarginLeft() + 3);
            frameWidth = right + (getDisabledBrush().getLineWidth() / 2.0 + getMarginRight() + 3);
            frameY = top + (getDefaultBrush().getLineWidth() / 2.0 + getMarginTop() + 1);
            frameHeight = bottom + (getPressedBrush().getLineWidth() / 2.0 + getMarginBottom() + 1);

            if ( ! (drawFrame && Environment.s_beForm)) {
                frameWidth = right + (getDisabledBrush().getLineWidth() / 2.0 + getMarginRight() + 15);
            }
        } else {
            // design time
            frameX = left + 3;
            frameY = top + 1;
            frameWidth = right + 3;
            frameHeight = bottom + 1;

            if ( ! (drawFrame && Environment.s_beForm)) {
                frameWidth = right + 15;
            }
        }

        int frameColor = OZ.rgb(160, 160, 160);
        if (paintPressed) {
            frameColor = getFrameColor();
        }
        paintOutline(graphics, absXInForm, absYInForm, frameX, frameY, frameWidth, frameHeight, frameColor);

        // simulate pushbutton look
        if (getFormView() == null) {
            // The bevel has outer white bottom and right lines and grey top and left lines. One
            // thickness further in come lighter bottom and right lines and darker top and left
            // lines, which together give a sunken edge.
            double actualWidth = getWidth();
            double actualHeight = getHeight();
            int color;

            // right-bottom edge
            color = OZ.rgb(255, 255, 255);
            graphics.fillRect(absXInForm, absYInForm + actualHeight - frameThickness, actualWidth, frameThickness, color);        // bottom
            graphics.fillRect(absXInForm + actualWidth - frameThickness, absYInForm, frameThickness, actualHeight, color);        // right

            // top-left edge
            color = OZ.rgb(160, 160, 160);
            graphics.fillRect(absXInForm, absYInForm, actualWidth - frameThickness, frameThickness, color);                        // top
            graphics.fillRect(absXInForm, absYInForm, frameThickness, actualHeight - frameThickness, color);                       // left

            color = OZ.rgb(227, 227, 227);
            graphics.fillRect(absXInForm + frameThickness, absYInForm + actualHeight - (2 * frameThickness), actualWidth - (frameThickness * 2), frameThickness, color);                                   // bottom
            graphics.fillRect(absXInForm + actualWidth - (2 * frameThickness), absYInForm + frameThickness, frameThickness, actualHeight - (frameThickness * 2), color);                                    // right

            color = OZ.rgb(105, 105, 105);
            graphics.fillRect(absXInForm + frameThickness, absYInForm + frameThickness, actualWidth - (3 * frameThickness), frameThickness, color);                          // top
            graphics.fillRect(absXInForm + frameThickness, absYInForm + frameThickness, frameThickness, actualHeight - (3 * frameThickness), color);          // left
        }

        // draw the drop-down button, except in a form with drawFrame set
        if ( ! (drawFrame && Environment.s_beForm)) {
            double triangleX, triangleY;
            double triangleWidth, triangleHeight;

            // Inside a form the button box follows the content area, moved 1.5 right and 1.5 up
            // and made 3 taller; at design time it is the whole shape.
            if (getFormView() != null) {
                // run time
                triangleX = absXInForm + getHoverBrush().getLineWidth() / 2.0 + getMarginLeft() + 2 * frameThickness;
                triangleY = absYInForm + getDefaultBrush().getLineWidth() / 2.0 + getMarginTop() - 2 * frameThickness;
                triangleWidth = this.width - getHoverBrush().getLineWidth() / 2.0 - getDisabledBrush().getLineWidth() / 2.0 - getMarginLeft() - getMarginRight();
                triangleHeight = this.height - getDefaultBrush().getLineWidth() / 2.0 - getPressedBrush().getLineWidth() / 2.0 - getMarginTop() - getMarginBottom() + 4 * frameThickness;
            } else {
                // design time
                triangleX = absXInForm;
                triangleY = absYInForm;
                triangleWidth = this.width;
                triangleHeight = this.height;
            }

            // The button starts 12 plus four frame thicknesses (3) in from the box's right edge.
            // At design time, width 100 with absX 0 puts it at 85.
            ShapePainter.drawDropDownButton(this, graphics, triangleX + triangleWidth - 12 - 4 * frameThickness, triangleY, triangleWidth, triangleHeight, paintPressed);
        }
    }

    @Override
    public void paintBackdrop(ColorHex graphics, double absXInForm, double absYInForm) {
        if (getFormView() == null) {
            return;
        }

        if ( ! isReadOnly3()) {
            graphics.fillRect(absXInForm, absYInForm, width, height, getBackgroundColor());
        }
    }

    @Override
    public void setValue2(String str) {
        // Every value passes through parseDate and formatDate. Empty text or "TODAY" therefore
        // becomes the current date, and unparseable text becomes the formatted default DateValue.
        str = normalizeDate(str);
        super.setValue2(str);
    }

    /**
     * Each fallback runs only when the previous step produced nothing, so the result is never
     * null.
     */
    public DateValue parseDate(String date) {
        DateValue dv = null;
        String dateFormat = getDisplayFormat();

        // Empty text and "TODAY", as compared by OZ.compare, both give the owner's current time.
        if (OZ.isEmpty(date) || OZ.compare(date, "TODAY") == 0) {
            return new DateValue(this.owner.getCurrentTime());
        }

        // A "STRING" display format skips the format parser and goes straight to DateParser.
        // Otherwise a leading "date_", "d_" or "D_" is removed, so "d_MM/dd/yyyy" is parsed as
        // "MM/dd/yyyy".
        if (OZ.compare(dateFormat, "STRING") != 0) {
            if (dateFormat.indexOf("date_") == 0) {
                dateFormat = dateFormat.substring(5);
            } else if (dateFormat.indexOf("d_") == 0) {
                dateFormat = dateFormat.substring(2);
            } else if (dateFormat.indexOf("D_") == 0) {
                dateFormat = dateFormat.substring(2);
            }

            DateFormatParser dfp = new DateFormatParser();
            dfp.setLocale(this.owner.dateOptions);

            // The StringHolder carries a DateValue into parse and the result back out. Any
            // exception is swallowed, leaving dv null so that DateParser gets a try.
            final StringHolder err = new StringHolder(null);
            try {

                if (err.value == null) {
                    err.value = new DateValue();
                }

                dfp.parse(err, date, dateFormat);

                if (err.value != null) {
                    dv = (DateValue) err.value;
                }
            } catch (Throwable t) {
                // fail to parse, will resort to DateParser
            }
        }


        if (dv == null) {
            // we might also resort to this if it fails
            dv = DateParser.parse(date, this.owner.dateOptions);
        }

        if (dv == null) {
            // if it made it here it can't be parsed
            dv = new DateValue();
        }

        return dv;
    }

    public String normalizeDate(String date) {
        return formatDate(parseDate(date));
    }

    /**
     * Formats the given date value.
     * 
     * @param date A DateValue to be formatted
     * @return String representing the date value
     */
    public String formatDate(DateValue date) {
        String dateFormat = getDisplayFormat();

        // Strips the same prefixes as parseDate, then adds "date_" back for DateParser.format.
        // Both "D_yyyy.MM.dd" and "yyyy.MM.dd" become "date_yyyy.MM.dd", and "STRING" becomes
        // "date_yyyy-MM-dd".
        if (OZ.compare(dateFormat, "STRING") == 0) {
            dateFormat = "yyyy-MM-dd";
        } else if (dateFormat.indexOf("date_") == 0) {
            dateFormat = dateFormat.substring(5);
        } else if (dateFormat.indexOf("d_") == 0) {
            dateFormat = dateFormat.substring(2);
        } else if (dateFormat.indexOf("D_") == 0) {
            dateFormat = dateFormat.substring(2);
        }

        return DateParser.format("date_" + dateFormat, date.getTime(), owner.dateOptions);
    }

    public String getMinDate() {
        return props.getString(2229780);
    }

    public void setMinDate(String val) {
        props = props.putString(2229780, val);
    }

    public String getMaxDate() {
        return props.getString(2229781);
    }

    public void setMaxDate(String val) {
        props = props.putString(2229781, val);
    }

    @Override
    public void appendAttributes(CJOZAttributeList allAttributes, int ozVersion) {
        // From version 2003 the attribute holds getTime of the parsed text as a decimal string,
        // which does not depend on the display format. Older versions store the text as it is.
        if (ozVersion >= 2003) {
            DateValue date;

            date = parseDate(getText());

            allAttributes.putN(getVersionedName(ozVersion), OZ.stringOf(Long.valueOf(date.getTime())));
        } else {
            allAttributes.putN(getVersionedName(ozVersion), getText());
        }
    }

    @Override
    public void writeAttributes(CJOZAttributeList allAttributes, int ozVersion) {
        StringHolder sh = new StringHolder("");
        if (allAttributes.getN(getVersionedName(ozVersion), sh)) {
            if (ozVersion >= 2003) {
                // The stored time is formatted directly and passed to the superclass setter,
                // skipping the parse in this class's setValue2. Older versions go through
                // setValue2 and are normalized there.
                DateValue date = new DateValue(OZ.parseLong((String) sh.value));
                String normalized_date = formatDate(date);

                super.setValue2(normalized_date);
            } else {
                setValue2((String) sh.value);
            }
        }
    }

    /**
     * Compares the text read back after setValue2, so text that normalizes to the same date fires
     * nothing. Change events fire only inside a form.
     */
    public void setTextAndRefresh(String text, boolean notifyAdapters) {
        String oldText = getText();
        setValue2(text);
        // don't notify if no changes
        if ( ! oldText.equals(getText())) {
            if (tempValue != null) tempValue.reset(true);
            if (Environment.s_beForm) {
                fireValueChanged(notifyAdapters);
            }
        }
    }

    @Override
    public void setCaption(String text) {
        setValue2(text);
    }

    @Override
    public boolean isReadOnly3() {
        // Always false, so paintBackdrop always fills inside a form and paintDate always fills the
        // design-time background.
        return false;
    }

    @Override
    public boolean isResizable() {
        return false;
    }

    @Override
    public int getPreferredHeight() {
        // When the lowest bit of owner.formFlags is set, the field asks for no height; otherwise
        // the superclass decides.
        if ((owner.formFlags & 1) != 0) {
            return 0;
        }
        return super.getPreferredHeight();
    }
}
