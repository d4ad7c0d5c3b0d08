/*
 * Places a date spinner over a date field shape on the view panel. Its lower and upper bounds come
 * from the shape's min and max date strings, its starting value from the shape's text, and its
 * editor pattern from the shape's display format. Each value change sends the editor's formatted
 * text back to the shape. Focus changes and Tab presses on the editor text field go to the shape
 * and the view context. parseToMillis and setDatePattern strip the same display-format prefixes,
 * so parsing and display use one pattern.
 */
package oz.client.shape.ink;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.KeyboardFocusManager;
import java.awt.Rectangle;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JSpinner;
import javax.swing.SpinnerDateModel;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.plaf.basic.BasicSpinnerUI;

import oz.Bounds;
import oz.OZ;
import oz.StringHolder;
import oz.data.DateFormatParser;
import oz.data.DateValue;
import oz.text.TextBuffer;
import oz.client.shape.DateField;
import oz.client.util.DateCalendar;
import oz.client.util.DateParser;
import oz.viewer.pane.ViewContext;

public class DateSpinner extends JSpinner implements FocusListener, ChangeListener
{
    private DateField shape;
    /**
     * Package-visible so the Tab key listeners built below can ask it to move focus.
     */
    ViewContext viewContext;

    public DateSpinner(DateField shape, ViewContext viewContext, Bounds shapeBounds)
    {
        this.shape = shape;
        this.viewContext = viewContext;

        setUI(new BasicSpinnerUI());

        // bound the field.
        setBounds(new Rectangle(shapeBounds.x, shapeBounds.y, shapeBounds.getWidth(), shapeBounds.getHeight()));

        this.addChangeListener(this);
        addMouseListener(new RightClickListener(viewContext, this, shape));

        // Emptying every focus traversal key set stops the focus manager from taking Tab itself,
        // so the key reaches SpinnerTabKeyListener and the view context decides where focus goes.
        for (int key : new int[]{ KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, KeyboardFocusManager.UP_CYCLE_TRAVERSAL_KEYS, KeyboardFocusManager.DOWN_CYCLE_TRAVERSAL_KEYS })
            setFocusTraversalKeys(key, Collections.EMPTY_SET);

        KeyAdapter ka = new SpinnerTabKeyListener(this, this);
        addKeyListener(ka);

        SpinnerDateModel model = new SpinnerDateModel();

        String sMin = this.shape.getMinDate();
        DateValue dMin;
        // An empty or "TODAY" minimum, in any letter case, means the owner's current time, so the
        // earliest selectable day becomes today.
        if (OZ.isEmpty(sMin) || OZ.compareIgnoreCase(sMin, "TODAY") == 0)
            dMin = new DateValue(this.shape.owner.getCurrentTime());
        else
            dMin = DateParser.parse(sMin, this.shape.owner.dateOptions);

        // A minimum that DateParser cannot read leaves dMin null, and the model then has no lower
        // bound.
        if (dMin != null)
        {
            DateCalendar calendar = new DateCalendar(this.shape.owner.dateOptions);

            // Truncates the minimum to midnight using the owner's date options, e.g. 14:30:15.250
            // becomes 00:00:00.000 of the same day, so the whole first day stays selectable.
            calendar.setTimeInMillis(dMin.getTime());
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            dMin.setTime(calendar.getTimeInMillis());

            // by default the spinner only allows start / end of day ranges.
            model.setStart(new Date(dMin.getTime()));
        }

        String sMax = this.shape.getMaxDate();
        DateValue dMax;
        // As with the minimum, an empty or "TODAY" maximum means now, so the last selectable day
        // is today.
        if (OZ.isEmpty(sMax) || OZ.compareIgnoreCase(sMax, "TODAY") == 0)
            dMax = new DateValue(this.shape.owner.getCurrentTime());
        else
            dMax = DateParser.parse(sMax, this.shape.owner.dateOptions);

        if (dMax != null)
        {
            DateCalendar calendar = new DateCalendar(this.shape.owner.dateOptions);

            calendar.setTimeInMillis(dMax.getTime());
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            // A maximum that is not exactly midnight is raised to the last millisecond of its day:
            // 14:30 becomes the next midnight minus 1 ms, i.e. 23:59:59.999. A maximum already at
            // 00:00:00.000 is kept unchanged.
            if (dMax.getTime() != calendar.getTimeInMillis())
            {
                calendar.addDays(1);

                dMax.setTime(calendar.getTimeInMillis() - 1);
            }

            model.setEnd(new Date(dMax.getTime()));
        }

        // The initial value comes from the shape's text through the same parser setDateValue uses.
        // It is set before the model is attached, so no change event reaches stateChanged here.
        model.setValue(new Date(parseToMillis(this.shape.getText())));

        // The model must be a SpinnerDateModel before setDatePattern runs, because
        // JSpinner.DateEditor rejects any other model.
        setModel(model);

        // setDatePattern replaces the editor, so the colors, alignment and listeners below are
        // applied to the new editor's text field and must come after this call.
        setDatePattern(this.shape.getDisplayFormat());

        ((DefaultEditor)getEditor()).getTextField().setBackground(new Color(this.shape.getBackgroundColor()));
        ((DefaultEditor)getEditor()).getTextField().setForeground(new Color(this.shape.getForegroundColor()));

        // Any border style on the shape gives the spinner an empty Swing border instead of the
        // look-and-feel one.
        if (this.shape.getBorderStyle() != null)
        {
            setBorder(BorderFactory.createEmptyBorder());
        }

        setVisible(true);

        // Index 0 puts the spinner at the front of the panel's z-order, above the panel's other
        // children.
        viewContext.panel.add(this, 0);
        // updateUI installs the look-and-feel's spinner UI, which rebuilds the arrow buttons; the
        // loop after it therefore reaches the child components actually shown.
        updateUI();
        // Each child, arrow buttons and editor alike, gets the right-click listener and an arrow
        // cursor, since mouse events over a child do not reach the spinner's own listeners.
        for (Component comp : this.getComponents())
        {
            comp.addMouseListener(new RightClickListener(viewContext, this, shape));
            comp.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        }
        this.getTextField2().setHorizontalAlignment(SwingConstants.LEFT);

        ((DefaultEditor)getEditor()).getTextField().addMouseListener(new RightClickListener(viewContext, this, shape));
        ((DefaultEditor)getEditor()).getTextField().addFocusListener(this);
        // These text-field listeners belong to the current editor only; a later setDatePattern
        // call installs a new editor without them.
        ka = new FieldTabKeyListener(this, this);
        ((DefaultEditor)getEditor()).getTextField().addKeyListener(ka);
    }

    /**
     * A disabled spinner reports no point as inside, so hit testing passes over it to whatever
     * lies beneath.
     */
    public boolean contains(int x, int y)
    {
        if(!isEnabled())
            return false;
        return super.contains(x, y);
    }

    /**
     * Setting the model value fires a change event when the date differs from the current one, so
     * stateChanged also pushes the newly formatted text to the shape.
     */
    public void setDateValue(String dateString)
    {
        this.getModel().setValue(new Date(this.parseToMillis(dateString)));
    }

    /**
     * Tries the display format first, then the general DateParser, then a bare DateValue, and
     * returns the result's time in milliseconds. For example, display format "d_yyyy-MM-dd" parses
     * the string with "yyyy-MM-dd", and an empty or "TODAY" string returns the owner's current
     * time.
     */
    public long parseToMillis(String dateString)
    {
        DateValue dVal = null;
        if (!OZ.isEmpty(dateString) && OZ.compareIgnoreCase(dateString, "TODAY") != 0)
        {
            String datePattern = shape.getDisplayFormat();

            // A "STRING" display format has no pattern, so the string goes straight to DateParser.
            if (OZ.compareIgnoreCase(datePattern, "STRING") != 0)
            {
                // Only the first matching prefix is removed, and the checks match those in
                // setDatePattern.
                if (datePattern.indexOf("date_") == 0)
                    datePattern = datePattern.substring("date_".length());
                else if (datePattern.indexOf("d_") == 0)
                    datePattern = datePattern.substring("d_".length());
                else if (datePattern.indexOf("D_") == 0)
                    datePattern = datePattern.substring("D_".length());

                DateFormatParser dateFormat = new DateFormatParser();
                dateFormat.setLocale(shape.owner.dateOptions);

                // The holder starts with an empty DateValue that DateFormatParser.parse fills; any
                // exception from parsing leaves dVal null and falls through to DateParser.
                StringHolder holder = new StringHolder(null);
                try
                {
                    if (holder.value == null)
                        holder.value = new DateValue();

                    dateFormat.parse(holder, dateString, datePattern);
                    if (holder.value != null)
                        dVal = (DateValue) holder.value;
                }
                catch (Throwable t) { }
            }

            if(dVal == null)
                dVal = DateParser.parse(dateString, shape.owner.dateOptions);

            // When no parser accepts the text, the result is the time of a default DateValue
            // rather than an error.
            if(dVal == null)
                dVal = new DateValue();
        }
        else
        {
            dVal = new DateValue(shape.owner.getCurrentTime());
        }

        return dVal.getTime();
    }

    /**
     *
     * @return the JTextField
     */
    public JFormattedTextField getTextField2()
    {
        // Returns null if the editor is not a DefaultEditor; setFont and requestFocusInWindow
        // check for that.
        JComponent editor = getEditor();
        if (editor instanceof DefaultEditor)
        {
            return ((DefaultEditor) editor).getTextField();
        }

        return null;
    }

    /**
     * Called when the spinner value changes. Passes the editor text on to the shape.
     */
    public void stateChanged(ChangeEvent e)
    {
        // The spinner registered itself as a change listener before any editor existed. Swing
        // notifies change listeners in reverse order of registration, so the editor has already
        // reformatted its text when this runs, and the shape receives the displayed string.
        String value = "";

        JComponent editor = getEditor();
        if (editor instanceof DefaultEditor)
        {
            value = ((DefaultEditor) editor).getTextField().getText();
            shape.setTextAndRefresh(value, true);
        }
    }

    /**
     * Called when we want to make the spinner use a different font.
     */
    public void setFont(Font f)
    {
        // The editor's formatted text field keeps its own font, so the new font is copied to it as
        // well.
        super.setFont(f);

        if (getTextField2() != null)
        {
            getTextField2().setFont(f);
        }
    }

    /**
     * Called to specify the date pattern to be used by the spinner's editor.
     *
     * @param pattern the date pattern to be used.
     */
    public void setDatePattern(String pattern)
    {
        // A "STRING" format has no pattern, so the editor falls back to "yyyy-MM-dd". Otherwise
        // "date_", "d_" or "D_" is stripped, e.g. "date_dd/MM/yyyy" becomes "dd/MM/yyyy".
        if (OZ.compareIgnoreCase(pattern, "STRING") == 0)
            pattern = "yyyy-MM-dd";
        else if (pattern.indexOf("date_") == 0)
            pattern = pattern.substring("date_".length());
        else if (pattern.indexOf("d_") == 0)
            pattern = pattern.substring("d_".length());
        else if (pattern.indexOf("D_") == 0)
            pattern = pattern.substring("D_".length());

        // JSpinner.DateEditor throws IllegalArgumentException unless the spinner's model is a
        // SpinnerDateModel. setEditor drops the previous editor together with the listeners on its
        // text field.
        JSpinner.DateEditor dEdit = new JSpinner.DateEditor(this, pattern);
        setEditor(dEdit);
    }

    /**
     * Converts a date pattern: quoted text is kept, the letters k, K, S, F, w, W, z, G and D
     * are dropped, runs of 'E' become "ddd" or "dddd" and runs of 'a' become "tt".
     */
    public String convertPattern(String pattern)
    {
        // Example: "EEEE, 'at' a" becomes "dddd, 'at' tt". The four E's give "dddd", the comma and
        // space are copied, the quoted "at" keeps its quotes, and the lone 'a' gives "tt".
        TextBuffer sb = new TextBuffer();
        int eMod = 0;

        int quoteCount = 0;
        for (int i = 0; i < pattern.length(); i++)
        {
            switch (pattern.charAt(i))
            {
                case 'k':
                case 'K':
                case 'S':
                case 'F':
                case 'w':
                case 'W':
                case 'z':
                case 'G':
                case 'D':
                {
                    //ignore
                    break;
                }
                case '\'':
                {
                    quoteCount++;
                    if (quoteCount > 0)
                    {
                        int index1 = i + 1;
                        int interalLength = 0;

                        // Scans forward to the next quote. An unterminated quote wraps the rest of
                        // the pattern in quotes, e.g. "'abc" becomes "'abc'".
                        for (; (i < pattern.length() - 1) && (pattern.charAt(i + 1) != '\''); i++)
                            interalLength++;

                        if (interalLength > 0)
                        {
                            i++;

                            sb.append("'");
                            sb.append(pattern.substring(index1, index1 + interalLength));
                            sb.append("'");
                        }
                        else
                        {
                            // Two adjacent quotes skip the second one and emit "'''".
                            i++;
                            sb.append("'''");
                        }

                        quoteCount = 0;
                    }
                    break;
                }
                // A run of E's is counted and emitted once, at its last letter: up to three give
                // "ddd" and four or more give "dddd".
                case 'E':
                {
                    eMod++;

                    int nextCode = 0;
                    if ((i + 1) < pattern.length())
                        nextCode = pattern.charAt(i + 1);
                    if (nextCode == 'E')
                        break;

                    if (eMod > 0 && eMod <= 3)
                        sb.append("ddd");
                    else if (eMod > 3)
                        sb.append("dddd");

                    eMod = 0;
                    break;
                }
                // A run of a's emits a single "tt" at its last letter, so "aa" also becomes "tt".
                case 'a':
                {
                    int nextCode = 0;
                    if ((i + 1) < pattern.length())
                        nextCode = pattern.charAt(i + 1);
                    if (nextCode == 'a')
                        break;

                    sb.append("tt");
                    break;
                }
                default:
                {
                    sb.append(pattern.charAt(i));
                    break;
                }
            }
        }

        return sb.toString();
    }

    /**
     * Focus goes to the editor's text field, which carries the focus and Tab listeners; without
     * such a field the spinner takes focus itself.
     */
    public boolean requestFocusInWindow()
    {
        if (getTextField2() != null)
            return getTextField2().requestFocusInWindow();

        return super.requestFocusInWindow();
    }

    /**
     * Registered on the editor text field, not on the spinner, so these run when that text field
     * gains or loses focus.
     */
    public void focusGained(FocusEvent e)
    {
        shape.fireFocus(true);
    }

    public void focusLost(FocusEvent e)
    {
        shape.fireKillFocus(true);
    }
}
