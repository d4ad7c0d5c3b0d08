/*
 * Key listener that sends Tab or Shift+Tab without Ctrl to the owning FileChooserButton's
 * viewport, asking it to move focus from the given component; the key is consumed only when
 * moveFocus returns true.
 */
package oz.client.shape.ink;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JComponent;

class ShapeTabKeyHandler extends KeyAdapter{
    final FileChooserButton owner;
    final JComponent component;
    ShapeTabKeyHandler( final FileChooserButton owner, final JComponent comp ){
        super();
        this.owner = owner;
        this.component = comp;
    }
    public void keyPressed( KeyEvent e ){
        if ( e.getKeyCode()==KeyEvent.VK_TAB && ! e.isControlDown() ){
            if ( owner.viewport.moveFocus(e.isShiftDown(),component)) e.consume();
        }
    }//end of keyPressed
}//end of ShapeTabKeyHandler
