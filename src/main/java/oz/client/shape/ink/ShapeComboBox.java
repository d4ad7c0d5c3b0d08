package oz.client.shape.ink;

import java.awt.Color;
import java.awt.ComponentOrientation;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.KeyboardFocusManager;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.Collections;
import java.util.StringTokenizer;

import javax.swing.BorderFactory;
import javax.swing.SwingConstants;
import javax.swing.plaf.basic.BasicComboBoxRenderer;

import shared.ui.swing.combo.EncodingComboBox;
import oz.Bounds;
import oz.OZ;
import oz.ObjectList;
import oz.client.shape.ChoiceShape;
import oz.cframework.cp.io.Environment;
import oz.viewer.pane.ViewContext;

public class ShapeComboBox extends EncodingComboBox implements ActionListener, FocusListener {

    private ChoiceShape shape;
    ViewContext viewer;

    //-------------------------------------------------------
    // If false, item selection events are not passed on to the shape.
    // Turned off while the items are reloaded (see reloadItems()).
    private boolean actionsEnabled = true;

    //--------------------------------------------------------------------
    public void disableActions(){
        actionsEnabled = false;
    }

    //--------------------------------------------------------------------
    public void enableActions(){
        actionsEnabled = true;
    }

    //--------------------------------------------------------------------
    public ShapeComboBox(
        final ChoiceShape shape,
        final ViewContext viewer,
        final Bounds b        
    ){
        this.shape = shape;
        this.viewer = viewer;
        this.setUI(new ArrowComboBoxUI(this));
        this.addActionListener( this );
        this.addFocusListener( this );
        this.addMouseListener(new RightClickListener(viewer,this,this.shape));

//------------------------------------------------------------        
        // With some components, we want to prevent the focus
        // traversal in TAB. Specifically, JComboBox.
        for ( int key : new int[]{
            KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS,
            KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS,
            KeyboardFocusManager.UP_CYCLE_TRAVERSAL_KEYS,
            KeyboardFocusManager.DOWN_CYCLE_TRAVERSAL_KEYS
            } 
        ) setFocusTraversalKeys( key, Collections.EMPTY_SET );
        // With the traversal keys cleared, Tab now arrives as a key event, and ComboTabKeyListener
        // handles it.
        this.addKeyListener( 
            new ComboTabKeyListener(this,this)
        );
        this.setAutoscrolls(true);
        //-------------------------------------------------------
        // We push choices from the SHAPE object to the COMBO.
        //
        reloadItems();        
        // setSelectedIndex throws IllegalArgumentException when the index is out of range. Actions
        // are enabled again by now, so a changed selection is sent back to the shape.
        if ( this.getItemCount()>0){
            setSelectedIndex(shape.getSelectedIndex());
        }
        this.setBounds(new Rectangle( b.x,b.y,b.getWidth(),b.getHeight()));
        // Mode 1 lays the combo out right to left and right-aligns the items; any other mode is
        // left to right. The cast assumes the renderer is still a BasicComboBoxRenderer.
        if ( shape.getMode()==1 ){
            this.setComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT );
            ((BasicComboBoxRenderer)this.getRenderer()).setHorizontalAlignment(SwingConstants.RIGHT);
        } else {
            this.setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT );
            ((BasicComboBoxRenderer)this.getRenderer()).setHorizontalAlignment(SwingConstants.LEFT);
        }
        this.setBackground(new Color( shape.getBackgroundColor()));
        this.setForeground(new Color( shape.getForegroundColor()));
        // Any border spec replaces the look-and-feel border with an empty one.
        if ( this.shape.getBorderStyle()!= null)
            this.setBorder( BorderFactory.createEmptyBorder());
        this.setVisible(true);
        this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        
        // + + +
        // Put this in the view panel at index 0.
        this.viewer.panel.add( this , 0 );
    }//end of constructor

//---------------------------------------------
    /**
     * Returns FALSE while the combo box is disabled, so that it does not
     * take mouse-overs in that state.
     */
    @Override
    public boolean contains(int x, int y) {
        if ( ! this.isEnabled()) return false;
        return super.contains(x,y);
    }//end of contains

//------------------------------------------
    public void actionPerformed(ActionEvent e) {
        if ( ! actionsEnabled ) return;
        shape.selectIndex(getSelectedIndex(),true);
    }

//------------------------------------------
    public void reloadItems(){
        //-------------------------------------------------------
        // We push choices from the SHAPE object to the COMBO.
        // In form mode the choices are comma separated, otherwise
        // one choice per line.
        //
        this.disableActions();
        String choices = shape.getText();
        // Only the first value of each record the parser yields becomes an item, and blank values
        // are skipped.
        if ( Environment.s_beForm ){
        oz.text.DelimitedParser parser = 
            new oz.text.DelimitedParser(choices);
        parser.setQuoted(true);
        parser.setDelimiter(",");
        // Any exception ends loading silently. Items added so far are kept, and actions are still
        // re-enabled below.
        try {
            ObjectList parts = new ObjectList( String.class);
            while(true){
                // Cleared before every record, so get(0) is always the current record's first
                // value.
                parts.setSize(0);
                if ( ! parser.nextRecord(parts)) break;
                if ( parts.size()>0){
                    String part = (String) parts.get(0);
                    if ( OZ.isBlank(part)) continue;
                    this.addItem( part);
                }//endif - this is a valid token.
             }//end of loop - parser
        } catch ( Exception praExc ){
        }
        } else {
        StringTokenizer tokenizer = new StringTokenizer( choices,"\n");
        // With no tokens (empty text or only newlines), the raw text becomes one item. The combo
        // therefore always gets at least one item in this mode.
        if (! tokenizer.hasMoreTokens()){
            addItem( choices );
        }
        while ( tokenizer.hasMoreTokens()){
            String token = tokenizer.nextToken();
            if ( token.length()==0)
                continue;
            addItem( token );
        }
        }
        this.enableActions();
    }

    public void setFont( Font f ){
        super.setFont( f );
    }//end of setFont

    public void focusGained( FocusEvent e ){
        // Focus changes are passed to the shape.
        shape.fireFocus(true);
    }

    public void focusLost( FocusEvent e ){
        shape.fireKillFocus(true);
    }

}//end of class ShapeComboBox
