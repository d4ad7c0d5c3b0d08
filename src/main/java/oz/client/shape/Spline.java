package oz.client.shape;

import oz.FloatList;
import oz.ObjectList;

/**
 * Outlines a pen stroke drawn as quadratic curves: X0/Y0 are the curve ends (midpoints), X1/Y1
 * their control points. The outline runs out along one side (slots 0..n) and back along the
 * other (slots n+1..2n+1), each point pushed sideways by half the stroke width.
 */
public class Spline {
	/** One width per sample: the pen width (the time stamps do not thin the stroke). */
	public static void computeProfile(float width, FloatList profile, FloatList x, FloatList y, ObjectList times) {
		for (int i = 0; i < x.size(); i++)
			profile.add(width);
	}

	public static void computeOutline(int n, FloatList x0, FloatList y0, FloatList x1, FloatList y1, FloatList profile,
			float[] cx0, float[] cy0, float[] cx1, float[] cy1) {
		for (int i = 0; i <= n; i++) {
			int j = Math.min(i + 1, x0.size() - 1), k = Math.max(i - 1, 0);
			double dx = x0.get(j) - x0.get(k), dy = y0.get(j) - y0.get(k);
			double len = Math.max(Math.hypot(dx, dy), 1e-6);
			float nx = (float) (-dy / len * profile.get(i) / 2), ny = (float) (dx / len * profile.get(i) / 2);
			int back = 2 * n + 1 - i;
			cx1[i] = x0.get(i) + nx;
			cy1[i] = y0.get(i) + ny;
			cx0[i] = x1.get(i) + nx;
			cy0[i] = y1.get(i) + ny;
			cx1[back] = x0.get(i) - nx;
			cy1[back] = y0.get(i) - ny;
			cx0[back] = x1.get(i) - nx;
			cy0[back] = y1.get(i) - ny;
		}
	}
}
