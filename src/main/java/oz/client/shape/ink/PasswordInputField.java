/*
 * Password field with '*' echo that reports its edits and its Tab presses. Every insert, remove or
 * attribute change posts a PasswordUpdateTask to the event thread instead of acting inside the
 * document notification. The owning TextScroller receives this field's focus events, backs the
 * right-click listener together with the viewer, and is what the viewer moves focus from on Tab.
 */
package oz.client.shape.ink;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JPasswordField;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import oz.viewer.pane.ViewContext;

class PasswordInputField extends JPasswordField implements
    KeyListener,
    DocumentListener
{
    
    TextScroller owner;
    private ViewContext viewer;

//------------------------------------------------
    public PasswordInputField(TextScroller j, ViewContext viewer ){
        this.owner = j;
        this.viewer = viewer;
        this.setBorder( null );
        this.setEchoChar('*');
        this.addKeyListener(this);
        this.getDocument().addDocumentListener( this );
        this.addMouseListener(new RightClickListener(viewer,j,j.shapeModel));
        this.addFocusListener(j);
    }//end of constructor

    public void keyPressed(KeyEvent e) {
        if ( e.getKeyCode()== KeyEvent.VK_TAB && ! e.isControlDown() ){
            // Ctrl+Tab is ignored; the event is consumed only when moveFocus reports the move was
            // made, otherwise Tab is left to normal handling.
            if ( this.viewer.moveFocus(e.isShiftDown(),this.owner)) e.consume();
        }
    }
    public void keyReleased(KeyEvent e){}
    public void keyTyped(KeyEvent e){}
    public void changedUpdate(DocumentEvent e){
        SwingUtilities.invokeLater( new PasswordUpdateTask(this) );
    }
    public void insertUpdate(DocumentEvent event){changedUpdate(event);}
    public void removeUpdate(DocumentEvent event){changedUpdate(event);}
}
