package oz.viewer.dialogs;

import javax.swing.SwingWorker;

/** After a single refresh: gives the dialog's buttons back once the pending events have run. */
public class RefreshNotifier extends SwingWorker<Object, Object> {
	private final RealtimeRefreshDialog dialog;

	public RefreshNotifier(RealtimeRefreshDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	protected Object doInBackground() {
		return null;
	}

	@Override
	protected void done() {
		dialog.setButtonsEnabled(true);
	}
}
