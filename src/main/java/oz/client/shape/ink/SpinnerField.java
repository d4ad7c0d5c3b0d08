/*
 * Numeric spinner bound to a ButtonShape: the shape's button width, button height and margin
 * become the model's maximum, minimum and step, and its text the starting value. Changes flow back
 * to the shape two ways, model changes through stateChanged and every text edit through a deferred
 * TextCommitTask. The editor's text field gets a numeric-only document and a formatter whose
 * bounds are read from the model on each call, so syncModel can retune the range later. Tab
 * traversal keys are cleared so the key handlers route Tab to the viewer, and losing focus or
 * pressing Enter clamps the typed text through commitText.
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
import java.text.DecimalFormat;
import java.util.Collections;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JSpinner;
import javax.swing.SpinnerModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.plaf.basic.BasicSpinnerUI;
import javax.swing.text.AbstractDocument;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.PlainDocument;

import oz.Bounds;
import oz.OZ;
import oz.client.shape.ButtonShape;
import oz.viewer.pane.ViewContext;

//===================================================================
public class SpinnerField extends JSpinner implements
        FocusListener,
        ChangeListener,
        DocumentListener
{
    
    /**
     * Source of range, step, text, colors and alignment, and receiver of updated text and focus
     * events; the key handlers and TextCommitTask reach it through this field.
     */
    ButtonShape shape;
    /**
     * Provides the panel this spinner joins, the enabled flag read by refreshEnabled, and
     * moveFocus used by the Tab handlers.
     */
    ViewContext viewer;
    
//===================================================================
    public SpinnerField( ButtonShape shape, ViewContext viewer, Bounds b ){
        this.shape = shape;
        this.viewer = viewer;
        this.setUI( new BasicSpinnerUI() );
        this.setBounds(new Rectangle( b.x,b.y,b.getWidth(),b.getHeight()));
        // JSpinner forwards change events from whichever model is installed, so this listener
        // keeps working after setModel below.
        this.addChangeListener( this );
        this.addMouseListener(new RightClickListener(viewer,this,shape));
        //-------------------------------------------------------
        // With some components, we want to prevent the focus
        // traversal in TAB. Specifically, JComboBox.
        for ( int key : new int[]{
            KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS,
            KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS,
            KeyboardFocusManager.UP_CYCLE_TRAVERSAL_KEYS,
            KeyboardFocusManager.DOWN_CYCLE_TRAVERSAL_KEYS
        }
        ) setFocusTraversalKeys( key, Collections.EMPTY_SET );

        // Both handler arguments are this spinner: TabKeyHandler takes the viewer from the first
        // and passes the second to moveFocus. The traversal keys were emptied just above so that
        // Tab reaches this listener instead of being taken by the focus manager.
        final SpinnerField spinner = this;
        this.addKeyListener(
                new TabKeyHandler(this,spinner)
        );
        //---------------------------------
        // A SpinnerField is backed with a double-value
        //
        BoundedNumberModel model = new BoundedNumberModel(this);
        // Maximum comes from the shape's button width and minimum from its button height, with the
        // margin as step; syncModel repeats these three calls.
        model.setMaximum( this.shape.getButtonWidth());
        model.setMinimum( this.shape.getButtonHeight());
        model.setStepSize( this.shape.getMargin() );
        model.setValue(
                OZ.toDouble(this.shape.getText())
        );
        this.setModel( model );
        
        //---------------------------------------
        // An EDITOR intercepts keyboard and mouse.
        //
        this.setEditor( new JSpinner.NumberEditor(this) );
        ((JSpinner.DefaultEditor)this.getEditor()).getTextField()
                .setBackground( new Color( shape.getBackgroundColor()));
        ((JSpinner.DefaultEditor)this.getEditor()).getTextField()
                .setForeground( new Color( shape.getForegroundColor()));
        // Any non-null border style replaces the border with an empty one.
        if ( this.shape.getBorderStyle() != null )
            this.setBorder( BorderFactory.createEmptyBorder() );
        this.setVisible( true );
        this.setCursor( new Cursor( Cursor.DEFAULT_CURSOR ) );
        
        // + + +
        // Put this in the view panel at index 0.
        this.viewer.panel.add( this , 0 );
        //-----------------------------------------------
        // Refresh the UI, then hook up the sub components.
        //
        updateUI();
        // Runs after updateUI so the right-click listeners and cursors land on the child
        // components the UI now holds: a text cursor over the editor, the default cursor over the
        // arrow buttons and any other child.
        for ( Component comp : this.getComponents()){
            comp.addMouseListener(new RightClickListener(viewer,this,shape));
            if ( comp instanceof JSpinner.DefaultEditor  )
                comp.setCursor( new Cursor( Cursor.TEXT_CURSOR ));
            else 
                comp.setCursor( new Cursor( Cursor.DEFAULT_CURSOR ));
        }//end of loop - sub-components
        //----------------------------------------------------
        // Set our alignment DIRECTLY to the text field within the
        // spinner.
        this.getTextField().setHorizontalAlignment( 
            getAlignment()
        );
        //-----------------------------------------
        // Set up the guard rails, i.e. to accept only numeric
        // data.
        //
        if ( ((JSpinner.DefaultEditor)this.getEditor()).getTextField().getDocument() instanceof PlainDocument ) {
            // Only a PlainDocument is swapped for a FilteredDocument carrying a
            // NumericDocumentFilter; the text is then filled from the shape's formatted value
            // before the document listener below is attached, so this initial fill posts no
            // TextCommitTask.
            AbstractDocument d = (AbstractDocument) new FilteredDocument(this);
            d.setDocumentFilter( new NumericDocumentFilter(this) );
            ((JSpinner.DefaultEditor)this.getEditor()).getTextField()
                    .setDocument(d);
            ((JSpinner.DefaultEditor)this.getEditor()).getTextField()
                    .setText(
                        OZ.formatNumber(
                          OZ.toDouble(this.shape.getText())
                        )
                    );
        }

        //--------------------------------------------------------------------
        // Install a controlled, filtered formatter/value  on the text field.
        //
        SpinnerNumberFormatter formatter = new SpinnerNumberFormatter(
          model, 
          new DecimalFormat()
        );
        // The formatter and the listeners after it are attached only after the document swap
        // above, so the document listener registers on the filtered document rather than on the
        // discarded one.
        DefaultFormatterFactory factory = new DefaultFormatterFactory(formatter);
        ((JSpinner.DefaultEditor)this.getEditor()).getTextField()
                .setFormatterFactory( factory );
        //--------------------------------------------------------------------
        // Hook up the right click handler on the editing component.
        //
        ((JSpinner.DefaultEditor)this.getEditor()).getTextField()
                .addMouseListener(new RightClickListener(viewer,this,shape));
        ((JSpinner.DefaultEditor)this.getEditor()).getTextField()
                .getDocument()
                .addDocumentListener( this );
        ((JSpinner.DefaultEditor)this.getEditor()).getTextField()
                .addFocusListener( this );
        ((JSpinner.DefaultEditor)this.getEditor()).getTextField()
                .addKeyListener(
                        new SpinnerKeyHandler(this,spinner)
                ); 
    }//end of constructor


//------------------------------------------------------------------------------
    /**
     * Returns FALSE while the spinner is disabled, so that it does not
     * take mouse-overs in that state.
     */
    @Override
    public boolean contains(int x, int y) {
        if ( ! this.isEnabled()) return false;
        return super.contains(x,y);
    }//end of contains


//----------------------------------------------------------
    public JFormattedTextField getTextField(){
        // Returns null when the installed editor is not a DefaultEditor; setFont and
        // requestFocusInWindow check for that case.
        JComponent editComp = getEditor();
        if ( editComp instanceof JSpinner.DefaultEditor ){
            return ((DefaultEditor)editComp).getTextField();
        }
        return null;
    }
        
//------------------------------------------------------------
    public void stateChanged( ChangeEvent e ){
        // Pushes the model's value, formatted by OZ.formatNumber, into the shape with the second
        // argument true; models that are not a SpinnerNumberModel are ignored.
        SpinnerModel m = this.getModel();
        if ( m instanceof SpinnerNumberModel ){
            shape.updateText(
                OZ.formatNumber(( (SpinnerNumberModel)m).getNumber().doubleValue() ),
                true
            );
        }//endif
    }    

    //---------------------------------------------------------
    public int getAlignment(){
        // Maps the shape's alignment code: 1 gives LEFT, 2 gives RIGHT, and any other value, such
        // as 0 or 3, stays CENTER.
        int i = this.shape.getHorizontalAlignment();
        int j = SwingConstants.CENTER;
        switch (i){

            case 1:
                j = SwingConstants.LEFT;
            break;
            case 2:
                j = SwingConstants.RIGHT;
            break;

        }//end of switch
        return j;
    }//end of getAlignment

    //---------------------------------------------------------
    public void syncModel(){
        // Re-reads range and step from the shape without touching the current value; the cast
        // requires the constructor's BoundedNumberModel to still be installed.
        BoundedNumberModel model = ((BoundedNumberModel)this.getModel());
        model.setMaximum( this.shape.getButtonWidth());
        model.setMinimum( this.shape.getButtonHeight());
        model.setStepSize( this.shape.getMargin() );
    }//end of syncModel

    //-------------------------------------------------------
    public void changedUpdate(DocumentEvent e){
        // Each insert, remove or attribute change posts its own TextCommitTask, which reads the
        // text after this notification has finished, so several quick edits send several updates
        // to the shape.
        SwingUtilities.invokeLater( new TextCommitTask(this));
    }
    public void insertUpdate(DocumentEvent e) {changedUpdate(e);}
    public void removeUpdate(DocumentEvent e) {changedUpdate(e);}

//--------------------------------------------------------------------
    public void focusGained(FocusEvent e) {
        //-------------------------------------------------------------
        // Restore the caret position later on the event thread.
        //
        int oldPos2 = ((JSpinner.DefaultEditor)this.getEditor()).getTextField().getCaretPosition();
        // The caret position is read now and handed with the event to CaretRestoreTask, which runs
        // later on the event thread.
        SwingUtilities.invokeLater( new CaretRestoreTask(this,e,oldPos2));

        shape.fireFocus(true);
    }//end of focusGained

//--------------------------------------------------------------------
    public void focusLost(FocusEvent e) {
        // Clamping runs before the kill-focus notice; if it rewrites the text, the new value
        // reaches the shape only through the deferred TextCommitTask, after this method returns.
        this.commitText();
        shape.fireKillFocus(true);
    }

//--------------------------------------------------------------------
    final void commitText(){
        //-------------------------------------------------------
        // Clamp the typed value to the shape's range and
        // reformat the text if it changed.
        //
        String text = this.getTextField().getText();
        double a = OZ.toDouble(text);
        double lo = shape.getButtonHeight();
        double hi = shape.getButtonWidth();
        // Minimum is applied before maximum, so with range 0 to 10 a typed 15 becomes 10, and with
        // minimum 5 and maximum 3 a typed 4 becomes 5 and then 3.
        if ( lo > a ) a = lo;
        if ( hi < a ) a = hi;
        String s = text;
        text = OZ.formatNumber(a);
        // The text is rewritten only when the formatted value differs from what was typed, so an
        // unchanged value causes no document change and no TextCommitTask.
        if ( ! s.equals( text ))
            this.getTextField()
                .setText( text );
    }//end of commitText

//--------------------------------------------------------------------
    @Override
    public boolean requestFocusInWindow() {
        // Focus requests go to the editor's text field so typing lands there; the spinner itself
        // takes focus only when there is no text field.
        if ( this.getTextField()!=null)
            return this.getTextField().requestFocusInWindow();
        return super.requestFocusInWindow();
    }//end of requestFocusInWindow

    //--------------------------------------------------
    // This updates our various components to match up w. the current
    // state of the shape.
    public void refreshEnabled(){

        // Two separate switches: the viewer's enabled flag enables the spinner itself, while the
        // shape's editability decides its children.
        this.setEnabled( this.viewer.enabled );
        boolean enabled = this.shape.isEditable(true);
        // Component Spinner properties
        for ( Component component : this.getComponents()) {
            // The editor is made non-editable rather than disabled, while other children such as
            // the arrow buttons are disabled.
            if (component instanceof JSpinner.DefaultEditor) {
                ((JSpinner.DefaultEditor) component).getTextField().setEditable(enabled);
            } 
            else 
                component.setEnabled(enabled);
        }

        // Text turns grey (RGB a0, a0, a0) when either switch is off, and otherwise goes back to
        // the shape's foreground color.
        if ( ! this.isEnabled() || ! enabled ){
            ((DefaultEditor)this.getEditor()).getTextField().setForeground(
                    new Color( OZ.rgb(0xa0, 0xa0, 0xa0 ) ));
        } else 
            ((DefaultEditor)this.getEditor()).getTextField().setForeground(
                    new Color( shape.getForegroundColor()));
    }//end of refreshEnabled
    
    //-----------------------------------------
    public void setFont( Font f ){
        // The font is also applied to the text field, guarded because getTextField can return
        // null.
        super.setFont( f );
        if ( this.getTextField()!=null)
            this.getTextField().setFont( f );
    }//end of setFont

}//end of class SpinnerField
