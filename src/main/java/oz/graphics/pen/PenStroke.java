package oz.graphics.pen;

import java.awt.geom.Path2D;

/** One pen stroke: a curve with its colour (ARGB) and width in page units; commit adds it to its path. */
public class PenStroke {
	private PenPath owner;
	final Path2D.Float path = new Path2D.Float();
	boolean drawMode, smooth;
	int color;
	float width;

	public PenStroke(PenPath owner) {
		this.owner = owner;
	}

	public void setDrawMode(boolean drawMode) {
		this.drawMode = drawMode;
	}

	public void setColor(int argb) {
		color = argb;
	}

	public void setWidth(float width) {
		this.width = width;
	}

	public void setSmooth(boolean smooth) {
		this.smooth = smooth;
	}

	/** The last argument (a time code) is not kept. */
	public void moveTo(float x, float y, Object time) {
		path.moveTo(x, y);
	}

	public void quadTo(float cx, float cy, float x, float y, Object time) {
		path.quadTo(cx, cy, x, y);
	}

	/** Ends the curve where it is: the pen does not return to the start. */
	public void close() {
	}

	public void commit() {
		if (owner != null && !owner.strokes.contains(this))
			owner.strokes.add(this);
	}

	public void dispose() {
		owner = null;
	}
}
