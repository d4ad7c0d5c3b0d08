package oz.client.util;

/** A line of a text as it is broken into the box: its text and whether the next line continues it. */
public class TextLine {
	public String text = "";
	public boolean continued;

	public TextLine(String text, boolean continued) {
		this.text = text;
		this.continued = continued;
	}
}
