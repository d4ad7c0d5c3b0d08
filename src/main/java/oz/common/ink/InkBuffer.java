package oz.common.ink;

import java.util.Arrays;

import oz.ObjectList;

/** Ink strokes, each a float array of x, y pairs in the unit square of the shape. */
public class InkBuffer {
	public final boolean timed;
	public final ObjectList data = new ObjectList(float[].class);
	/** The same list: the shape code reads it under this name. */
	public final ObjectList strokes = data;

	public InkBuffer(boolean timed) {
		this.timed = timed;
	}

	/** 1 when the caller passes time codes with each point; the codec does not store them. */
	public int getTimingMode() {
		return timed ? 1 : 0;
	}

	public void moveTo(float x, float y, byte[] timeCode) {
		data.add(new float[] { x, y });
	}

	public void lineTo(float x, float y, byte[] timeCode) {
		int last = data.size() - 1;
		float[] p = (float[]) data.get(last);
		p = Arrays.copyOf(p, p.length + 2);
		p[p.length - 2] = x;
		p[p.length - 1] = y;
		data.set(last, p);
	}
}
