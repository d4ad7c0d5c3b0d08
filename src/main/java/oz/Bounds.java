package oz;

import java.awt.Rectangle;

/**
 * Mutable rectangle in two forms: edges (left, top, right, bottom) and origin plus size (x, y,
 * width, height). Constructors and set() fill both; a field written directly changes only itself.
 */
public class Bounds {
	public int left;
	public int top;
	public int right;
	public int bottom;
	public int x;
	public int y;
	public int width;
	public int height;

	public Bounds() {
	}

	public Bounds(double left, double top, double right, double bottom) {
		set(left, top, right, bottom);
	}

	public Bounds(Rectangle r) {
		set(r.x, r.y, r.x + r.width, r.y + r.height);
	}

	/** Sets the edges (values are truncated to int) and the matching x, y, width and height. */
	public void set(double left, double top, double right, double bottom) {
		x = this.left = (int) left;
		y = this.top = (int) top;
		this.right = (int) right;
		this.bottom = (int) bottom;
		width = this.right - this.left;
		height = this.bottom - this.top;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public oz.client.PathPoint getCenter() {
		return new oz.client.PathPoint((left + right) / 2., (top + bottom) / 2.);
	}

	public oz.client.PageDimensions getSize() {
		return new oz.client.PageDimensions(right - left, bottom - top);
	}

	/** Moves both forms of the rectangle (the offsets are truncated to int). */
	public void offset(double dx, double dy) {
		x = left += (int) dx;
		right += (int) dx;
		y = top += (int) dy;
		bottom += (int) dy;
	}

	/** True when the edge rectangles overlap by more than a shared border. */
	public boolean intersects(Bounds b) {
		return left < b.right && b.left < right && top < b.bottom && b.top < bottom;
	}
}
