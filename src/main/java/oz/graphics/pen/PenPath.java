package oz.graphics.pen;

import java.awt.geom.Line2D;
import java.awt.geom.PathIterator;

import oz.ObjectList;

/** The pen strokes drawn on a page, in page units, oldest first. */
public class PenPath {
	public final ObjectList strokes = new ObjectList(PenStroke.class);

	/** Removes every stroke the segment touches; returns how many were removed. */
	public int eraseSegment(float x1, float y1, float x2, float y2) {
		int erased = 0;
		for (int i = strokes.size() - 1; i >= 0; i--) {
			PenStroke s = (PenStroke) strokes.get(i);
			if (touches(s, new Line2D.Float(x1, y1, x2, y2))) {
				strokes.remove(i);
				erased++;
			}
		}
		return erased;
	}

	private static boolean touches(PenStroke s, Line2D e) {
		double tol = Math.max(s.width / 2, 2);
		double[] c = new double[6];
		double lx = 0, ly = 0;
		for (PathIterator it = s.path.getPathIterator(null, 0.5); !it.isDone(); it.next()) {
			int type = it.currentSegment(c);
			if (type == PathIterator.SEG_LINETO) {
				Line2D seg = new Line2D.Double(lx, ly, c[0], c[1]);
				if (seg.intersectsLine(e) || seg.ptSegDist(e.getP1()) <= tol || seg.ptSegDist(e.getP2()) <= tol
						|| e.ptSegDist(lx, ly) <= tol || e.ptSegDist(c[0], c[1]) <= tol)
					return true;
			}
			lx = c[0];
			ly = c[1];
		}
		return false;
	}
}
