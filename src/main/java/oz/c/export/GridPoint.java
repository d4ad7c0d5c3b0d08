package oz.c.export;

/**
 * A grid slot position: first = column, second = row.
 */
public class GridPoint {
	public int first;
	public int second;

	public GridPoint(int first, int second) {
		this.first = first;
		this.second = second;
	}
}
