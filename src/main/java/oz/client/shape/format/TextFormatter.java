package oz.client.shape.format;

/** A text format. */
public class TextFormatter extends FormatShape {
	public TextFormatter(String name, int type) {
		super(name, type);
	}

	public String getName() {
		return name;
	}
}
