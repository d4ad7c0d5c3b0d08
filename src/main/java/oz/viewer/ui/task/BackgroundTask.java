package oz.viewer.ui.task;

import javax.swing.SwingWorker;

/**
 * Work run off the event dispatch thread (execute() starts doInBackground).
 */
public abstract class BackgroundTask extends SwingWorker<Object, Object> {
}
