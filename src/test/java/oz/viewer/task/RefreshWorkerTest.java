/*
 * Starts a RefreshWorker on a view whose reload hook counts calls, with the interval set by
 * setRefreshInterval(0, 0, 1). It checks that reloads happen within 1.6 s, and that once the
 * worker is cancelled and finished the count stops growing.
 */
package oz.viewer.task;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import oz.viewer.canvas.CanvasView;
import oz.viewer.settings.ReportSettings;

class RefreshWorkerTest {
	@Test
	void refreshesAtThePeriodUntilCancelled() throws Exception {
		CanvasView view = new CanvasView();
		AtomicInteger reads = new AtomicInteger();
		view.reload = reads::incrementAndGet;
		ReportSettings settings = new ReportSettings("r");
		settings.setRefreshInterval(0, 0, 1);
		RefreshWorker worker = new RefreshWorker(view, settings, 0, null);
		worker.start();
		Thread.sleep(1600);
		assertTrue(reads.get() >= 1);
		worker.cancel();
		worker.join(1000);
		// An empty invokeAndWait returns only after earlier events on the Swing thread have run,
		// so anything the worker queued there is done before isFinished is read.
		SwingUtilities.invokeAndWait(() -> { });
		assertTrue(worker.isFinished());
		int done = reads.get();
		// Any reload after finishing would change the count during this pause.
		Thread.sleep(1200);
		assertEquals(done, reads.get());
	}
}
