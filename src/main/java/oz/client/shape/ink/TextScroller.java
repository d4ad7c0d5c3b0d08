/*
 * Hosts a text field shape's editor in a scroll pane on the view panel: a password field for
 * password shapes, otherwise a styled text pane. refreshEditor swaps the editor when the password
 * flag changes. It lays the editor out directly in the viewport for multi-line text, or inside
 * wrapPanel with no scroll bars otherwise. Edits come back through updateText, which normalises
 * line breaks and runs the shape's formatter. It writes any reformatted text and caret back to the
 * editor and hands the result to the shape. The shared paragraphStyle carries both alignment and
 * font attributes, and settingText marks changes made by setTextContent.
 */
package oz.client.shape.ink;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.im.InputSubset;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.SwingConstants;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.JTextComponent;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;
import javax.swing.text.StyledEditorKit;

import oz.Bounds;
import oz.CaretPosition;
import oz.client.shape.MaskedTextField;
import oz.client.shape.format.TextFormatter;
import oz.cframework.cp.io.Environment;
import oz.viewer.pane.ViewContext;

public class TextScroller extends JScrollPane implements FocusListener
{
    /**
     * Package-visible because RichTextPane reads it to build its right-click listener.
     */
    MaskedTextField shapeModel;

    private ViewContext viewContext;

    /**
     * Replaced by refreshEditor when the password flag changes, so a reference held across that
     * call can point to a discarded editor.
     */
    public JTextComponent textField;

    /**
     * Shared by setAlignment and setFont. Each writes its own attributes into this set and then
     * applies the whole set with replace on, so alignment and font settings survive each other.
     */
    private SimpleAttributeSet paragraphStyle = new SimpleAttributeSet();

    /**
     * Holds the editor as the viewport view in the single-line and password layouts; its
     * BorderLayout stretches the editor to fill the panel.
     */
    public JPanel wrapPanel;

    /**
     * True only while setTextContent writes into the editor, so code reacting to document changes
     * can tell text set here from typed text.
     */
    boolean settingText = false;

    public TextScroller(MaskedTextField shapeModel, ViewContext viewContext, Bounds shapeBounds)
    {
        this.shapeModel = shapeModel;

        this.viewContext = viewContext;

        // create the component.
        if(this.shapeModel.isPassword())
            textField = new PasswordInputField(this, viewContext);
        else
            textField = new RichTextPane(this, viewContext);

        textField.setVisible(true);

        // bound the field.
        setBounds(new Rectangle(shapeBounds.x, shapeBounds.y, shapeBounds.getWidth(), shapeBounds.getHeight()));
        this.setVisible(true);
        textField.setAutoscrolls(true);
        setAutoscrolls(true);

        wrapPanel = new JPanel(new BorderLayout());
        wrapPanel.setBorder(null);

        // The editor already matches the password flag here, so refreshEditor only installs it in
        // the viewport, either directly or inside wrapPanel.
        this.refreshEditor();

        // set the foreground color.
        if (!this.shapeModel.isPassword())
        {
            // The styled pane takes its text color as a character attribute; the password field
            // uses plain setForeground.
            AttributeSet attrs = StyleContext.getDefaultStyleContext().addAttribute(SimpleAttributeSet.EMPTY, StyleConstants.Foreground, new Color(this.shapeModel.getForegroundColor()));
            ((JTextPane)textField).setCharacterAttributes(attrs, false);
        }
        else
        {
            textField.setForeground(new Color(this.shapeModel.getForegroundColor()));
        }

        setTextContent(this.shapeModel.getText());

        // set the alignment.
        this.setAlignment(getAlignmentValue());

        textField.setBackground(new Color(this.shapeModel.getBackgroundColor()));
        // setTransparent only has an effect in form mode.
        if (this.shapeModel.isTransparent())
        {
            this.setTransparent(true);
        }

        // There is no border when the shape is borderless or has its own border style; otherwise a
        // dark gray line border is used.
        if (this.shapeModel.isBorderless() || this.shapeModel.getBorderStyle()!=null)
            this.setBorder(null);
        else
            this.setBorder(BorderFactory.createLineBorder(Color.DARK_GRAY));

        textField.setCursor(new Cursor(Cursor.TEXT_CURSOR));

        // Index 0 puts the scroller at the front of the panel's z-order.
        this.viewContext.panel.add(this, 0);
    }

    public void refreshEditor()
    {
        // When the shape has switched between password and normal since the last call, a new
        // editor of the matching type replaces the old one.
        if(this.shapeModel.isPassword() && !(this.textField instanceof PasswordInputField))
        {
            textField = new PasswordInputField(this, viewContext);
            textField.setAutoscrolls(true);
            // Clearing the viewport makes the install checks below see a view that is neither
            // textField nor wrapPanel, so the new editor always gets installed.
            this.setViewportView(null);
            // Runs the overridden setFont so the new editor gets the current font and paragraph
            // style.
            setFont(getFont()); // apply the current font to the new editor.
        }
        else if(!this.shapeModel.isPassword() && !(this.textField instanceof RichTextPane))
        {
            textField = new RichTextPane(this, viewContext);
            textField.setAutoscrolls(true);
            this.setViewportView(null);
            setFont(getFont()); // apply the current font to the new editor.
        }

        // Multi-line, non-password text sits directly in the viewport with a vertical scroll bar
        // as needed; everything else goes inside wrapPanel without scroll bars.
        if (this.shapeModel.isMultiline() && !this.shapeModel.isPassword())
        {
            if( (this.getViewport() == null) || (this.getViewport().getView() != this.textField) )
            {
                // When bit 0 of the owner's options is set, setEditorKit gives the pane a fresh
                // document, so the pane's document listener has to be added to that new document.
                if( (shapeModel.owner.options & 1) != 0)
                {
                    ((JTextPane)textField).setEditorKit(new StyledEditorKit());

                    textField.getDocument().addDocumentListener((RichTextPane) textField);
                }
                else
                {
                    textField.getDocument().addDocumentListener((RichTextPane) textField);
                }

                this.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
                this.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);

                this.setViewportView(textField);

                AbstractDocument abstractDoc = (AbstractDocument) textField.getDocument();
                // A new LineLimitFilter is set on the document each time the editor is installed,
                // including after an editor kit swap.
                abstractDoc.setDocumentFilter(   new LineLimitFilter(this)  );
            }
        }
        else
        {
            if( (this.getViewport() == null) || (this.getViewport().getView() != this.wrapPanel) )
            {
                // The same options bit selects ViewFactoryEditorKit for a single-line pane; the
                // listener is then attached to the document the pane holds after the swap.
                if( (shapeModel.owner.options & 1) != 0)
                {
                    if(!this.shapeModel.isPassword())
                    {
                        ((JTextPane)textField).setEditorKit(new ViewFactoryEditorKit());

                        textField.getDocument().addDocumentListener((RichTextPane) textField);
                    }
                    else
                        textField.getDocument().addDocumentListener((PasswordInputField) textField);
                }

                this.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
                this.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);

                this.setViewportView(wrapPanel);
                // removeAll drops any earlier editor from wrapPanel before the current one is
                // added, which BorderLayout places in the center.
                this.wrapPanel.removeAll();
                this.wrapPanel.add(textField);

                AbstractDocument abstractDoc = (AbstractDocument) textField.getDocument();
                abstractDoc.setDocumentFilter(   new LineLimitFilter(this)  );
            }
        }
    }

    /**
     * Clears opacity on all four layers (editor, wrapPanel, viewport and scroll pane) so what lies
     * behind shows through; outside form mode nothing changes.
     */
    public void setTransparent(boolean on)
    {
       if(Environment.s_beForm)
       {
           textField.setOpaque(!on);
           wrapPanel.setOpaque(!on);
           this.getViewport().setOpaque(!on);
           this.setOpaque(!on);
       }
    }

    public void setAlignment(int alignment)
    {
        StyleConstants.setAlignment(paragraphStyle, alignment);

        if (!shapeModel.isPassword())
            ((JTextPane)textField).setParagraphAttributes(paragraphStyle, true);
        else
        {
            // The password field has no paragraph styles, so alignment goes through
            // setHorizontalAlignment. ALIGN_JUSTIFIED matches no case and leaves the alignment as
            // it is.
            switch(alignment)
            {
                case StyleConstants.ALIGN_LEFT:
                {
                    ((JPasswordField)textField).setHorizontalAlignment(SwingConstants.LEFT);

                    break;
                }
                case StyleConstants.ALIGN_CENTER:
                {
                    ((JPasswordField)textField).setHorizontalAlignment(SwingConstants.CENTER);

                    break;
                }
                case StyleConstants.ALIGN_RIGHT:
                {
                    ((JPasswordField)textField).setHorizontalAlignment(SwingConstants.RIGHT);

                    break;
                }
            }
        }
    }

    /**
     * A disabled scroller contains no point, so mouse hit testing skips it.
     */
    public boolean contains(int x, int y)
    {
        if(!isEnabled())
            return false;

        return super.contains(x, y);
    }

    public void setFont(Font f)
    {
        super.setFont(f);

        // These null checks are needed because JScrollPane's constructor installs the
        // look-and-feel font before this class has set textField and shapeModel.
        if (textField != null)
        {
            StyleConstants.setFontSize(paragraphStyle, f.getSize());

            if ( shapeModel != null )
            {
                StyleConstants.setFontFamily(paragraphStyle, f.getFamily());

                StyleConstants.setBold(paragraphStyle, this.shapeModel.getFontStyle().isBold());

                StyleConstants.setItalic(paragraphStyle, this.shapeModel.getFontStyle().isItalic());

                StyleConstants.setUnderline(paragraphStyle, this.shapeModel.getFontStyle().isUnderline());

                StyleConstants.setStrikeThrough(paragraphStyle, this.shapeModel.getFontStyle().isStrikeThrough());
            }

            // setParagraphAttributes affects only the paragraphs in the selection, so the whole
            // text is selected first, and the selection stays in place afterwards.
            if (textField instanceof JTextPane)
            {
                ((JTextPane)textField).selectAll();
                ((JTextPane)textField).setParagraphAttributes(paragraphStyle, true);
            }
            else
                ((JPasswordField)textField).setFont(f);
        }
    }

    public void setTextContent(String text)
    {
        String modifiedText = text;
        String lineSeparator = null;
        // Multi-line text keeps its breaks as "\r\n"; single-line and password text has them
        // removed. For example, "a\nb" becomes "a\r\nb" or "ab".
        if (this.shapeModel.isMultiline() && !this.shapeModel.isPassword())
            lineSeparator = "\r\n";
        else
            lineSeparator = "";

        // The flag brackets setText so that document events raised by it are marked as made here.
        settingText = true;
        textField.setText(modifiedText.replace("\n", lineSeparator));
        settingText = false;
    }

    /**
     * Maps the shape's horizontal alignment to a StyleConstants alignment.
     */
    public int getAlignmentValue()
    {
        // Shape codes 0 and 3 give centered text, 1 left, 2 right and 4 justified; any other code
        // is centered.
        int result = StyleConstants.ALIGN_CENTER;

        switch (this.shapeModel.getHorizontalAlignment())
        {
            case 0:
            {
                result = StyleConstants.ALIGN_CENTER;
                break;
            }
            case 1:
            {
                result = StyleConstants.ALIGN_LEFT;
                break;
            }
            case 2:
            {
                result = StyleConstants.ALIGN_RIGHT;
                break;
            }
            case 3:
            {
                result = StyleConstants.ALIGN_CENTER;
                break;
            }
            case 4:
            {
                result = StyleConstants.ALIGN_JUSTIFIED;
                break;
            }
        }

        return result;
    }

    public void focusGained(FocusEvent e)
    {
        this.shapeModel.fireFocus(true);

        // The shape is told about focus in every case. Input-method subsets are set only for an
        // enabled, editable, non-password editor.
        if (textField == null || !textField.isEnabled() || shapeModel.isPassword() || !textField.isEditable())
            return;

        switch (this.shapeModel.getInputMode())
        {
            // Modes 1, 4 and 6 pass null, which lifts any character-subset limit on the input
            // method.
            case 1:
            case 4:
            case 6:
            {
                textField.getInputContext().setCharacterSubsets(null);
                break;
            }
            case 10:
            {
                // Mode 10 picks the ideograph subset by default locale: Hanja for Korean and Kanji
                // for Japanese, then simplified or traditional Hanzi by country. Other locales
                // leave the subsets unchanged.
                if (Locale.getDefault().getLanguage().equals(Locale.KOREAN.getLanguage()))
                {
                    Character.Subset[] cSubset = {InputSubset.HANJA};
                    textField.getInputContext().setCharacterSubsets(cSubset);
                }
                else if (Locale.getDefault().getLanguage().equals(Locale.JAPANESE.getLanguage()))
                {
                    Character.Subset[] cSubset = {InputSubset.KANJI};
                    textField.getInputContext().setCharacterSubsets(cSubset);
                }
                else if (Locale.getDefault().getCountry().equals(Locale.SIMPLIFIED_CHINESE.getCountry()))
                {
                    Character.Subset[] cSubset = {InputSubset.SIMPLIFIED_HANZI};
                    textField.getInputContext().setCharacterSubsets(cSubset);
                }
                else if (Locale.getDefault().getCountry().equals(Locale.TRADITIONAL_CHINESE.getCountry()))
                {
                    Character.Subset[] cSubset = {InputSubset.TRADITIONAL_HANZI};
                    textField.getInputContext().setCharacterSubsets(cSubset);
                }

                break;
            }
            // Modes 11, 12 and 13 limit input to full-width Latin, the Katakana block and
            // half-width Katakana respectively.
            case 11:
            {
                InputSubset set[] = {InputSubset.FULLWIDTH_LATIN};
                textField.getInputContext().setCharacterSubsets(set);
                break;
            }
            case 12:
            {
                Character.UnicodeBlock set[] = {Character.UnicodeBlock.KATAKANA};
                textField.getInputContext().setCharacterSubsets(set);
                break;
            }
            case 13:
            {
                InputSubset set[] = {InputSubset.HALFWIDTH_KATAKANA};
                textField.getInputContext().setCharacterSubsets(set);
                break;
            }
            // Any other mode leaves the input method's current subsets as they are.
            default:
                break;
        }
    }

    public void focusLost(FocusEvent e)
    {
        this.shapeModel.fireKillFocus(true);
    }

    public boolean requestFocusInWindow()
    {
        // Focus goes to the editor; a RichTextPane reports its focus changes back through this
        // scroller's focusGained and focusLost.
        return this.textField.requestFocusInWindow();
    }

    /**
     * Actually modifies shape text as well as the value of the document text.
     *
     * @param newText   text as typed in the text field.
     * @param caretPos  position of the caret in the text field.
     */
    final void updateText(String newText, int caretPos)
    {
        // Turns the "\r\n" written by setTextContent back into "\n" before comparing with the
        // shape's text.
        newText = newText.replace("\r\n", "\n");

        String origValue = shapeModel.getText();

        // An edit that leaves the text as the shape already holds it stops here, without
        // formatting or notifying the shape.
        if (origValue.equals(newText))
            return;

        // With no formatter, the typed text goes to the shape unchanged.
        TextFormatter tFormat = shapeModel.resolveShape();
        if (tFormat != null)
        {
            // The formatter may move the caret through this holder; a negative position leaves the
            // caret where it is.
            CaretPosition caretPosObj = new CaretPosition(caretPos);

            String fmtText = tFormat.format(newText, caretPosObj);

            // A positive max length cuts the formatted text, e.g. max 5 turns "123-456" into
            // "123-4"; zero or less means no limit.
            if (shapeModel.getMaxLength() > 0 && fmtText.length() > shapeModel.getMaxLength())
                fmtText = fmtText.substring(0, shapeModel.getMaxLength());

            if (!newText.equals(fmtText))
            {
                // The formatted text is stored on the shape while the editor is rewritten and the
                // caret placed; the original value is put back before setText.
                shapeModel.storeText(fmtText);

                setTextContent(fmtText);

                if (caretPosObj.position >= 0)
                {
                    // The caret is clamped to the document length because the editor can hold
                    // fewer characters than the formatted text, e.g. once line breaks are removed.
                    int docLen = textField.getDocument().getLength();

                    if (caretPosObj.position > docLen)
                        caretPosObj.position = docLen;

                    textField.setCaretPosition(caretPosObj.position);
                }

                newText = fmtText;

                // Restoring origValue means setText starts from the value the shape held before
                // this edit and receives the formatted text as the new one.
                shapeModel.storeText(origValue);
            }
        }

        // pass the text on to the shape
        shapeModel.setText(newText, true);
    }
}
