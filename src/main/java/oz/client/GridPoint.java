package oz.client;

/** A place in a table grid. */
public class GridPoint {
	public int column, row;
}
