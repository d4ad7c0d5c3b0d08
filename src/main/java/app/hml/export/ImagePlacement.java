package app.hml.export;

/** Where a rendered form control sits inside its field, and its size in pixels. */
public class ImagePlacement {
	public double x;
	public double y;
	public int width;
	public int height;

	public ImagePlacement() {
	}

	public ImagePlacement(double x, double y, int width, int height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}
}
