/*
 * Plain public fields with no checks, so negative sizes are kept as given.
 */
package oz;

/**
 * Width/height pair.
 */
public class Dimension2 {
	public int width;
	public int height;

	public Dimension2(int width, int height) {
		this.width = width;
		this.height = height;
	}
}
