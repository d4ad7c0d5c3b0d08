/*
 * Rectangle stored as four public int edges that the constructor sets and callers change directly.
 */
package oz;

/**
 * Rectangle given by its edges.
 */
public class Rect {
	public int left;
	public int top;
	public int right;
	public int bottom;

	public Rect(int left, int top, int right, int bottom) {
		this.left = left;
		this.top = top;
		this.right = right;
		this.bottom = bottom;
	}
}
