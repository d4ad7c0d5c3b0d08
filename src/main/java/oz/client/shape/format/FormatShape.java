package oz.client.shape.format;

/** A named format a field's text is shown in. */
public class FormatShape {
	protected final String name;
	protected final int type;

	public FormatShape(String name, int type) {
		this.name = name;
		this.type = type;
	}

	public int getType() {
		return type;
	}
}
