package oz.client;

/** The style of one side of a cell frame: width, line style and colour. */
public class Borders {
	public double width = 1;
	public int style, color;

	/** A thin solid black line. */
	public static Borders createDefault() {
		return new Borders();
	}

	public double getWidth() {
		return width;
	}
}
