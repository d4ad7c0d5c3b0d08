/*
 * Makes the given preview's dialog visible when run, for code that takes a Runnable.
 */
package oz.viewer.dialogs;

/** Shows the built preview popup. */
public class PreviewDialogOpener implements Runnable {
	private final PreviewDialog preview;

	public PreviewDialogOpener(PreviewDialog preview) {
		this.preview = preview;
	}

	public void run() {
		preview.dialog.setVisible(true);
	}
}
