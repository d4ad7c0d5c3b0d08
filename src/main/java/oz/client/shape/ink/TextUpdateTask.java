/*
 * Runnable that sends the rich pane's current text and caret position to its TextScroller's
 * updateText.
 */
package oz.client.shape.ink;

class TextUpdateTask implements Runnable
{
    final RichTextPane owner;

    TextUpdateTask(RichTextPane owner)
    {
        this.owner = owner;
    }

    public void run()
    {
        owner.owner.updateText(owner.getText(), owner.getCaretPosition());
    }
}
