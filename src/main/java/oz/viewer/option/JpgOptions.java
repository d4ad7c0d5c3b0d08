package oz.viewer.option;

/**
 * JPG export options edited by JpgOptionsPanel: zoom and quality in percent.
 */
public class JpgOptions extends GifOptions {
	private int quality = 80;

	public int getQuality() { return quality; }
	public void setQuality(String quality) { this.quality = Integer.parseInt(quality); }
}
