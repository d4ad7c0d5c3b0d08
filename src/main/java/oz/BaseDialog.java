package oz;

import java.awt.Component;
import java.awt.Window;
import java.lang.reflect.InvocationTargetException;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

/**
 * Base of the modal dialogs. Subclasses set result (0 = OK, anything else = cancel) before hiding
 * themselves; d() shows the dialog and returns it.
 */
public class BaseDialog extends JDialog {
	protected int result;

	public BaseDialog(Component owner) {
		super(owner == null || owner instanceof Window ? (Window) owner : SwingUtilities.getWindowAncestor(owner));
	}

	/**
	 * Runs loadData and loadMessage, shows the dialog modally and, after OK, runs confirmInput.
	 * Closing the window counts as cancel (1). Safe to call from any thread: the work is done on
	 * the event dispatch thread.
	 */
	public int d() {
		if (!SwingUtilities.isEventDispatchThread()) {
			final int[] r = { 1 };
			try {
				SwingUtilities.invokeAndWait(() -> r[0] = d());
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			} catch (InvocationTargetException e) {
				throw new RuntimeException(e.getCause());
			}
			return r[0];
		}
		result = 1;
		if (!loadData() || !loadMessage())
			return result;
		setLocationRelativeTo(getOwner());
		setVisible(true);
		if (result == 0 && !confirmInput())
			result = 1;
		return result;
	}

	/** Fills the controls before the dialog is shown; false cancels. */
	protected boolean loadData() {
		return true;
	}

	/** Sets the message text before the dialog is shown; false cancels. */
	protected boolean loadMessage() {
		return true;
	}

	/** Reads the controls back after OK; false turns the result into cancel. */
	protected boolean confirmInput() {
		return true;
	}
}
