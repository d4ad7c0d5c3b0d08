/*
 * Runnable that puts the caret of the text field that raised a stored focus event at a stored
 * position; any Throwable from setCaretPosition, such as a bad index, is ignored.
 */
package oz.client.shape.ink;

import java.awt.event.FocusEvent;

import javax.swing.JTextField;

class CaretRestoreTask implements Runnable
{
    final SpinnerField owner;

    final FocusEvent event;
    final int caretPosition;

    CaretRestoreTask(SpinnerField owner, FocusEvent event, int caretPosition)
    {
        this.owner = owner;
        this.event = event;
        this.caretPosition = caretPosition;
    }

    public void run()
    {
        JTextField tf = (JTextField) event.getSource();

        try
        {
            tf.setCaretPosition(caretPosition);
        }
        catch (Throwable t) { }
    }
}
