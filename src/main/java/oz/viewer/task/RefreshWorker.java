/*
 * A daemon thread sleeps for the settings' period, then reloads and redraws the view on the Swing
 * event thread, and repeats until cancel() or a failed refresh sets cancelled.
 */
package oz.viewer.task;

import java.lang.reflect.InvocationTargetException;

import javax.swing.SwingUtilities;

import oz.OZ;
import oz.viewer.canvas.CanvasView;
import oz.viewer.core.ViewerContext;
import oz.viewer.settings.ReportSettings;

/** Refreshes the view's report each time the settings' interval has passed, until cancelled or a refresh fails. */
public class RefreshWorker extends Thread {
	private final CanvasView view;
	private final ReportSettings settings;
	/**
	 * Volatile because cancel(), refresh() on the event thread and isFinished callers touch these
	 * from other threads.
	 */
	private volatile boolean cancelled, finished;

	public RefreshWorker(CanvasView view, ReportSettings settings, int reportIndex, ViewerContext context) {
		super("refresh");
		setDaemon(true);
		this.view = view;
		this.settings = settings;
	}

	@Override
	public void run() {
		try {
			while (!cancelled) {
				// The period is read again each round, so a changed interval applies from the next
				// wait.
				Thread.sleep(settings.getRefreshMillis());
				// Blocks until refresh ends on the event thread, so refreshes never overlap.
				SwingUtilities.invokeAndWait(this::refresh);
			}
		} catch (InterruptedException e) {
			// cancelled while waiting
		} catch (InvocationTargetException e) {
			OZ.SEND_ERROR(e.getCause().getMessage());
		}
		finished = true;
	}

	private void refresh() {
		// Stops a cancel that arrived after the wake-up but before this queued call ran.
		if (cancelled)
			return;
		try {
			view.refreshData(true);
		} catch (Exception e) {
			// Ends the loop once invokeAndWait returns and skips the redraw.
			cancelled = true;
			OZ.SEND_ERROR(e.getMessage());
			return;
		}
		view.updateView();
	}

	public void cancel() {
		cancelled = true;
		// The interrupt wakes a sleeping worker at once instead of after the full period.
		interrupt();
	}

	public boolean isFinished() {
		return finished;
	}
}
