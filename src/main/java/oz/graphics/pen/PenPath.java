/*
 * Keeps a page's pen strokes in the order they were added and lets a segment erase every stroke it
 * comes near. write stores the strokes as a count, then each stroke's colour, width and path
 * segments; read rebuilds them in that same order. Each rebuilt stroke is added to the new path
 * through commit. An empty or null path is written as a count of 0 and read back as null, so
 * callers of read must allow for null.
 */
package oz.graphics.pen;

import java.awt.geom.Line2D;
import java.awt.geom.PathIterator;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import oz.ObjectList;

/** The pen strokes drawn on a page, in page units, oldest first. */
public class PenPath {
	public final ObjectList strokes = new ObjectList(PenStroke.class);

	/** Removes every stroke the segment touches; returns how many were removed. */
	public int eraseSegment(float x1, float y1, float x2, float y2) {
		int erased = 0;
		// Walks from the end so that removing index i leaves the indices still to visit unchanged.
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
		// A hit counts within half the stroke width, but never less than 2 units: width 10 gives
		// 5, width 1 gives 2.
		double tol = Math.max(s.width / 2, 2);
		double[] c = new double[6];
		double lx = 0, ly = 0;
		// Flattening with flatness 0.5 turns curves into short lines, so only SEG_LINETO segments
		// need testing.
		for (PathIterator it = s.path.getPathIterator(null, 0.5); !it.isDone(); it.next()) {
			int type = it.currentSegment(c);
			if (type == PathIterator.SEG_LINETO) {
				Line2D seg = new Line2D.Double(lx, ly, c[0], c[1]);
				if (seg.intersectsLine(e) || seg.ptSegDist(e.getP1()) <= tol || seg.ptSegDist(e.getP2()) <= tol
						|| e.ptSegDist(lx, ly) <= tol || e.ptSegDist(c[0], c[1]) <= tol)
					return true;
			}
			// The last point is updated after every segment, moves included, so the next line
			// starts where the pen is.
			lx = c[0];
			ly = c[1];
		}
		return false;
	}

	private static final int[] POINTS = { 1, 1, 2, 3, 0 };

	/** Writes the strokes (none for null): count, then per stroke colour, width and path segments ending with -1. */
	public static void write(PenPath p, DataOutputStream out) throws IOException {
		out.writeInt(p == null ? 0 : p.strokes.size());
		float[] c = new float[6];
		for (int i = 0; p != null && i < p.strokes.size(); i++) {
			PenStroke s = (PenStroke) p.strokes.get(i);
			out.writeInt(s.color);
			out.writeFloat(s.width);
			for (PathIterator it = s.path.getPathIterator(null); !it.isDone(); it.next()) {
				int type = it.currentSegment(c);
				// The type byte comes first, then POINTS[type] * 2 floats, so read knows how many
				// floats follow.
				out.writeByte(type);
				for (int j = 0; j < POINTS[type] * 2; j++)
					out.writeFloat(c[j]);
			}
			// A -1 byte ends the stroke; no segment type is negative, so it cannot be mistaken for
			// one.
			out.writeByte(-1);
		}
	}

	/** Reads what write wrote; null when there are no strokes. */
	public static PenPath read(DataInputStream in) throws IOException {
		int n = in.readInt();
		PenPath p = n > 0 ? new PenPath() : null;
		float[] c = new float[6];
		for (int i = 0; i < n; i++) {
			PenStroke s = new PenStroke(p);
			s.setDrawMode(true);
			s.setSmooth(true);
			s.setColor(in.readInt());
			s.setWidth(in.readFloat());
			// readByte is signed, so the -1 from write ends the loop.
			for (int type = in.readByte(); type >= 0; type = in.readByte()) {
				for (int j = 0; j < POINTS[type] * 2; j++)
					c[j] = in.readFloat();
				switch (type) {
					case PathIterator.SEG_MOVETO: s.path.moveTo(c[0], c[1]); break;
					case PathIterator.SEG_LINETO: s.path.lineTo(c[0], c[1]); break;
					case PathIterator.SEG_QUADTO: s.path.quadTo(c[0], c[1], c[2], c[3]); break;
					case PathIterator.SEG_CUBICTO: s.path.curveTo(c[0], c[1], c[2], c[3], c[4], c[5]); break;
					// Only type 4 (close) reaches this branch when the stream came from write.
					default: s.path.closePath();
				}
			}
			s.commit();
		}
		return p;
	}
}
