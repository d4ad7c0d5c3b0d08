/*
 * Key listener on the spinner's text field: Enter clamps and reformats the typed value through
 * commitText without consuming the key, and Tab or Shift+Tab without Ctrl asks the spinner's
 * viewer to move focus from the given component, consuming the key only when the move is made.
 */
package oz.client.shape.ink;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JComponent;

//===============================================================
class SpinnerKeyHandler extends KeyAdapter{
    
    final SpinnerField spinner;
    final JComponent component;

    SpinnerKeyHandler( final SpinnerField spinner, final JComponent comp ){
        super();
        this.spinner = spinner;
        this.component = comp;
    }
    
    public void keyPressed( KeyEvent e ){
        if ( e.getKeyCode()==KeyEvent.VK_ENTER ){
            spinner.commitText();
        } else if ( e.getKeyCode()==KeyEvent.VK_TAB && ! e.isControlDown() ){
            if ( spinner.viewer.moveFocus(e.isShiftDown(),component)) e.consume();
        }
    }//end of keyPressed

}//end of class SpinnerKeyHandler
