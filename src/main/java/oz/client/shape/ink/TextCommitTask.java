/*
 * Deferred task that copies the spinner's current text, unchanged, into its shape through
 * updateText with the second argument true.
 */
package oz.client.shape.ink;

class TextCommitTask implements Runnable{
    
    final SpinnerField spinner;

    TextCommitTask( final SpinnerField field ){
        this.spinner = field;
    }

    public void run(){
        String s = spinner.getTextField().getText();
        spinner.shape.updateText(s,true);
    }
}
