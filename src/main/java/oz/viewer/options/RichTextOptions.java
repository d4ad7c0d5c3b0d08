package oz.viewer.options;

/**
 * Rich text export options: the font and size text is saved with, links.
 */
public class RichTextOptions extends FormatOptions {
	private String saveFont = "";
	private int saveFontSize;
	private boolean saveLinkUrl;

	public String getSaveFont() { return saveFont; }
	public int getSaveFontSize() { return saveFontSize; }
	public boolean isSaveLinkUrl() { return saveLinkUrl; }
}
