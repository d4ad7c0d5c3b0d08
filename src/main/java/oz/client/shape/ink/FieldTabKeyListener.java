package oz.client.shape.ink;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JComponent;

/**
 * This class provides focus traversal when the user presses on a TAB key.
 */
class FieldTabKeyListener extends KeyAdapter
{
    final DateSpinner spinner;
    final JComponent component;

    FieldTabKeyListener(DateSpinner spinner, JComponent component)
    {
        this.spinner = spinner;
        this.component = component;
    }

    /**
     * TAB without Ctrl moves focus, backwards when Shift is held. The key is consumed only when
     * moveFocus reports that it moved, so otherwise normal handling continues.
     */
    public void keyPressed(KeyEvent e)
    {
        if(e.getKeyCode()==KeyEvent.VK_TAB && !e.isControlDown() && spinner.viewContext.moveFocus(e.isShiftDown(), component))
            e.consume();
    }
}
