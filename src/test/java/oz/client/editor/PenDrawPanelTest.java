/*
 * Draws strokes on the current page of the sample report by dispatching mouse events to a
 * PenDrawPanel, checking the strokes kept in page.penPath. Two strokes use the starting pen, one
 * uses pen type 1, and all three are kept; a drag with pen type 2 across the middle stroke then
 * removes it. getGraphics is overridden to draw into a 600 by 800 image, so painting needs no
 * screen.
 */
package oz.client.editor;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Graphics;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;

import org.junit.jupiter.api.Test;

import oz.Bounds;
import oz.client.shape.Project;
import oz.client.shape.ShapePage;
import oz.viewer.app.MainFrame;
import oz.viewer.canvas.CanvasView;
import oz.viewer.canvas.ReportPane;
import oz.viewer.core.ViewerContext;
import oz.viewer.tool.PenSettings;

/** Pen, highlighter and eraser strokes on a page, through the pen overlay's own mouse handling. */
class PenDrawPanelTest {
	/**
	 * Drawing target for getGraphics, the same size as the panel's bounds.
	 */
	private final BufferedImage screen = new BufferedImage(600, 800, BufferedImage.TYPE_INT_ARGB);

	private void event(PenDrawPanel pen, int id, int x, int y) {
		// Press and drag events carry the left-button mask; the release carries none, as when the
		// button has just come up.
		pen.dispatchEvent(new MouseEvent(pen, id, 0, id == MouseEvent.MOUSE_RELEASED ? 0 : InputEvent.BUTTON1_DOWN_MASK, x, y, 1,
			false, MouseEvent.BUTTON1));
	}

	/** A left drag from (x1, y) to (x2, y), released a little past its last point, then committed. */
	private void stroke(PenDrawPanel pen, int x1, int x2, int y) {
		event(pen, MouseEvent.MOUSE_PRESSED, x1, y);
		for (int i = 1; i <= 5; i++)
			event(pen, MouseEvent.MOUSE_DRAGGED, x1 + (x2 - x1) * i / 5, y + i % 2);
		event(pen, MouseEvent.MOUSE_RELEASED, x2 + 3, y);
		// Commits the finished stroke to the page so it can be counted.
		pen.flushStrokes(false);
	}

	@Test
	void strokesAreKeptOnThePageAndTheEraserRemovesOne() throws Exception {
		CanvasView view = new CanvasView();
		Project project = new Project(ReportPane.read(new File("examples/text-and-shapes.xml"), view), view);
		project.layout();
		view.setProject(project);
		MainFrame main = new MainFrame(new ViewerContext());
		// The viewer must be set so the pen panel and the test use the same tool settings, read
		// below from main.getTools().
		view.getViewContext().viewer = main;
		ShapePage page = view.getCurrentPage();
		PenDrawPanel pen = new PenDrawPanel(page, view.getViewContext(), new Bounds(0, 0, 600, 800)) {
			@Override
			public Graphics getGraphics() {
				return screen.createGraphics();
			}
		};
		pen.setDrawEnabled(true);
		PenSettings tool = main.getTools().getPenSettings();

		// Strokes at y 100 and 200 use the starting pen type; the one at y 300 uses type 1.
		stroke(pen, 100, 300, 100);
		stroke(pen, 100, 300, 200);
		tool.setPenType(1);
		stroke(pen, 100, 300, 300);
		assertEquals(3, page.penPath.strokes.size());

		tool.setPenType(2);
		// A vertical drag from y 180 to 220 at x 200 crosses only the y 200 stroke, which runs
		// through x 200, so one of the three strokes is gone.
		event(pen, MouseEvent.MOUSE_PRESSED, 200, 180);
		event(pen, MouseEvent.MOUSE_DRAGGED, 200, 220);
		event(pen, MouseEvent.MOUSE_RELEASED, 200, 220);
		assertEquals(2, page.penPath.strokes.size());
	}
}
