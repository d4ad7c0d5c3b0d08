package oz.common.ink;

import java.io.DataOutputStream;
import java.io.IOException;

import oz.ObjectList;
import oz.client.shape.InkRenderer;

/**
 * The ink byte layout (big-endian, then Base64): a version byte (1), the stroke count (int), and
 * per stroke its point count (int) followed by x, y float pairs in the unit square.
 */
public class InkSerializer {
	public static void write(ObjectList strokes, InkOutput out) {
		DataOutputStream d = new DataOutputStream(out);
		try {
			d.writeByte(InkDecoder.VERSION);
			d.writeInt(strokes.size());
			for (int i = 0; i < strokes.size(); i++) {
				float[] p = (float[]) strokes.get(i);
				d.writeInt(p.length / 2);
				for (float f : p)
					d.writeFloat(f);
			}
			d.flush();
		} catch (IOException e) {
			throw new IllegalStateException(e); // a byte array stream does not fail
		}
		out.close();
	}

	/** Draws each stroke as lines scaled into the renderer's box, with its ink width and colour. */
	public static void replay(ObjectList strokes, InkRenderer r) {
		InkGraphics g = r.graphics;
		float sx = r.width / g.width, sy = r.height / g.height;
		for (int i = 0; i < strokes.size(); i++) {
			float[] p = (float[]) strokes.get(i);
			for (int j = 2; j + 1 < p.length; j += 2)
				g.g.drawLine(r.x + (p[j - 2] - g.x) * sx, r.y + (p[j - 1] - g.y) * sy, r.x + (p[j] - g.x) * sx,
					r.y + (p[j + 1] - g.y) * sy, r.opacity, 0, 0, r.rotation);
		}
	}
}
