/*
 * Runnable that sends the password field's characters and caret position to its scroller's
 * updateText.
 */
package oz.client.shape.ink;

class PasswordUpdateTask implements Runnable
{
    final PasswordInputField owner;

    PasswordUpdateTask(PasswordInputField owner)
    {
        this.owner = owner;
    }

    public void run()
    {
        owner.owner.updateText(new String(owner.getPassword()), owner.getCaretPosition());
    }
}
