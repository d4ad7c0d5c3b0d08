package oz.client;

/** Paper width and height. */
public class PageDimensions {
	public double width, height;

	public PageDimensions(double width, double height) {
		this.width = width;
		this.height = height;
	}
}
