package oz.viewer.settings;

import oz.viewer.options.FormatOptions;

/**
 * HTML export settings edited by HtmlOptionsPanel. The export task reads the same values as
 * horizontal/vertical (the margins), save by page (the locked margins box), charset, image path,
 * page title and version.
 */
public class OutputSettings extends FormatOptions {
	private boolean marginLocked;
	private int marginStart, marginEnd, offsetX, offsetY;
	private String outputPath = "";
	private int fontSize = -1;
	private String encoding = "ansi";
	private String htmlVersion = "";
	private String title = "";
	private boolean saveLinkUrl, saveLinkToc;

	public boolean isMarginLocked() { return marginLocked; }
	public void setMarginLocked(boolean locked) { marginLocked = locked; }
	public int getMarginStart() { return marginStart; }
	public void setMarginStart(int margin) { marginStart = margin; }
	public int getMarginEnd() { return marginEnd; }
	public void setMarginEnd(int margin) { marginEnd = margin; }
	public int getOffsetX() { return offsetX; }
	public void setOffsetX(int offsetX) { this.offsetX = offsetX; }
	public int getOffsetY() { return offsetY; }
	public void setOffsetY(int offsetY) { this.offsetY = offsetY; }
	public String getOutputPath() { return outputPath; }
	public void setOutputPath(String path) { outputPath = path; }
	/** -1: no font size set */
	public int getFontSize() { return fontSize; }
	public void setFontSize(int fontSize) { this.fontSize = fontSize; }
	/** "ansi" or "unicode" */
	public String getEncoding() { return encoding; }
	public void setEncoding(String encoding) { this.encoding = encoding; }
	public String getHtmlVersion() { return htmlVersion; }
	public void setHtmlVersion(String version) { htmlVersion = version; }
	public String getTitle() { return title; }
	public void setTitle(String title) { this.title = title; }

	public String getImagePath() { return outputPath; }
	public int getHorizontal() { return marginStart; }
	public int getVertical() { return marginEnd; }
	public boolean isSaveByPage() { return marginLocked; }
	public String getCharset() { return encoding; }
	public boolean isSaveLinkUrl() { return saveLinkUrl; }
	public boolean isSaveLinkToc() { return saveLinkToc; }
	public String getPageTitle() { return title; }
	public String getVersion() { return htmlVersion; }

	// What the HTML writer reads: where the first page starts (the offset), the spacing between the
	// pages, one file per page, the page range (1 all, 2 current, 3 selected, 4 start..end) the
	// export step sets, and no size limit.
	private int pageRange = 1, startPage, endPage;

	public int getLeft() { return offsetX; }
	public int getTop() { return offsetY; }
	public int getHorizontalGap() { return marginStart; }
	public int getVerticalGap() { return marginEnd; }
	public boolean isSeparateFiles() { return marginLocked; }
	public void setPageRange(int range, int start, int end) { pageRange = range; startPage = start; endPage = end; }
	public int getPageRange() { return pageRange; }
	public int getStartPage() { return startPage; }
	public int getEndPage() { return endPage; }
	public int getExportLimit() { return 0; }
}
