/*
 * Draws three horizontal strokes from x 10 to 50 at y 10, 40 and 70. eraseSegment must remove only
 * the strokes its segment crosses and return how many it removed.
 */
package oz.graphics.pen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import org.junit.jupiter.api.Test;

class PenPathTest {
	private static PenStroke stroke(PenPath path, float y) {
		PenStroke s = new PenStroke(path);
		s.setWidth(2);
		s.moveTo(10, y, null);
		s.quadTo(30, y, 50, y, null);
		s.commit();
		s.dispose();
		return s;
	}

	@Test
	void theEraserRemovesOnlyTheStrokesItCrosses() {
		PenPath path = new PenPath();
		stroke(path, 10);
		PenStroke kept = stroke(path, 40);
		stroke(path, 70);
		assertEquals(0, path.eraseSegment(60, 20, 60, 30)); // beside every stroke
		// The vertical segment at x 30 from y 0 to 20 crosses the stroke at y 10.
		assertEquals(1, path.eraseSegment(30, 0, 30, 20));
		// The diagonal from (20,60) to (40,80) meets y 70 at x 30, inside the third stroke.
		assertEquals(1, path.eraseSegment(20, 60, 40, 80));
		assertEquals(1, path.strokes.size());
		assertSame(kept, path.strokes.get(0));
	}
}
