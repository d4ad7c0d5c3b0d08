/*
 * Styled text pane used by TextScroller. Tab without Ctrl asks the view context to move focus, and
 * the key is consumed only when focus actually moved. Every document insert, removal or attribute
 * change schedules a TextUpdateTask that sends the text to the scroller.
 */
package oz.client.shape.ink;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import oz.viewer.pane.ViewContext;

/**
 * Text pane that passes its document changes on to the owning TextScroller.
 */
/*package*/ class RichTextPane extends JTextPane implements KeyListener, DocumentListener
{
    TextScroller owner;

    private ViewContext viewContext;

    public RichTextPane(TextScroller owner, ViewContext viewContext)
    {
        this.owner = owner;
        this.viewContext = viewContext;

        addKeyListener(this);
        getDocument().addDocumentListener(this);
        addMouseListener(new RightClickListener(viewContext, owner, owner.shapeModel));
        addFocusListener(owner);
    }

    public void keyPressed(KeyEvent e)
    {
        if(e.getKeyCode()==KeyEvent.VK_TAB && !e.isControlDown() && viewContext.moveFocus(e.isShiftDown(), owner))
            e.consume();
    }

    public void keyReleased(KeyEvent e)
    {
    }

    public void keyTyped(KeyEvent e)
    {
    }

    /**
     * Deferring is needed because updateText may rewrite this document, and a Swing document
     * cannot be changed from inside its own listener notification.
     */
    public void changedUpdate(DocumentEvent e)
    {
        // handle the change later on the event dispatch thread
        SwingUtilities.invokeLater(new TextUpdateTask(this));
    }

    public void insertUpdate(DocumentEvent e)
    {
        changedUpdate(e);
    }

    public void removeUpdate(DocumentEvent e)
    {
        changedUpdate(e);
    }
}
