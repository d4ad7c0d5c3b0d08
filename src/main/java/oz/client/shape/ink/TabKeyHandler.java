/*
 * Key listener that sends Tab or Shift+Tab without Ctrl to the spinner's viewer, asking it to move
 * focus from the given component, and consumes the key only when moveFocus returns true.
 */
package oz.client.shape.ink;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JComponent;

class TabKeyHandler extends KeyAdapter{
    final SpinnerField spinner;
    final JComponent component;
    TabKeyHandler( final SpinnerField sp , final JComponent comp ){
        super();
        spinner = sp;
        component = comp;
    }
    public void keyPressed( KeyEvent e ){
        if ( e.getKeyCode()==KeyEvent.VK_TAB && ! e.isControlDown() ){
            if ( spinner.viewer.moveFocus(e.isShiftDown(),component)) e.consume();
        }
    }
}//end of class TabKeyHandler
