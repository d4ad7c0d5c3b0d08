/*
 * On a Tab press without Ctrl, asks the spinner's view context to move focus backward (with Shift)
 * or forward from the given component, and consumes the key only when focus moved.
 */
package oz.client.shape.ink;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JComponent;

/**
 * Moves the focus when the TAB key is pressed on the spinner.
 */
class SpinnerTabKeyListener extends KeyAdapter
{
    final DateSpinner spinner;
    final JComponent component;

    SpinnerTabKeyListener(DateSpinner spinner, JComponent component)
    {
        this.spinner = spinner;
        this.component = component;
    }

    public void keyPressed(KeyEvent e)
    {
        if(e.getKeyCode()==KeyEvent.VK_TAB && !e.isControlDown() && spinner.viewContext.moveFocus(e.isShiftDown(), component))
            e.consume();
    }
}
