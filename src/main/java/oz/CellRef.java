package oz;

import java.awt.Point;

/**
 * A page or cell reference (row, column), also built from a point. Both pairs hold the same two
 * numbers: row = x and column = y.
 */
public class CellRef {
	public int row;
	public int column;
	public int x;
	public int y;

	public CellRef(int a, int b) {
		row = x = a;
		column = y = b;
	}

	public CellRef(Point p) {
		this(p.x, p.y);
	}
}
