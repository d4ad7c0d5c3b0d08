package oz.client.shape;

/** A neighbour cell of an aggregate cell. */
public class Cell {
}
