package oz.viewer.options;

/**
 * Rich text export options: the font and size text is saved with, links.
 */
public class RichTextOptions extends FormatOptions {
	private String saveFont = "";
	private int saveFontSize;
	private boolean saveLinkUrl;

	/** "" keeps each text's own font */
	public String getSaveFont() { return saveFont; }
	public void setSaveFont(String saveFont) { this.saveFont = saveFont; }
	/** 0 keeps each text's own size */
	public int getSaveFontSize() { return saveFontSize; }
	public void setSaveFontSize(int saveFontSize) { this.saveFontSize = saveFontSize; }
	public boolean isSaveLinkUrl() { return saveLinkUrl; }
}
