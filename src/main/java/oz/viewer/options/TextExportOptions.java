package oz.viewer.options;

/**
 * Options of the text exports (TXT, CSV and the search text): field delimiter, the break written
 * between pages, lines removed from each page, charset; the rule widths TextRenderer draws with.
 */
public class TextExportOptions extends FormatOptions {
	private boolean addSeparator;
	private String separator;
	private String pageStyle = "";
	private String pageTitle = "";
	private int pageLine;
	private int removeFrom;
	private int removeTo;
	private boolean exceptFirstPage;
	private boolean saveAsTable;
	private String charset = "UTF-8";
	private String extension = "";
	private boolean indent;
	private double minLineWidth = 0.1;
	private double doubleLineWidth = 2;

	public TextExportOptions(String separator) { this.separator = separator; }

	/** true: pageStyle is written as a line between pages */
	public boolean isAddSeparator() { return addSeparator; }
	public void setAddSeparator(boolean addSeparator) { this.addSeparator = addSeparator; }
	/** the field delimiter of CSV lines */
	public String getSeparator() { return separator; }
	public void setSeparator(String separator) { this.separator = separator; }
	public String getPageStyle() { return pageStyle; }
	public void setPageStyle(String pageStyle) { this.pageStyle = pageStyle; }
	public String getPageTitle() { return pageTitle; }
	/** blank lines between pages */
	public int getPageLine() { return pageLine; }
	public void setPageLine(int pageLine) { this.pageLine = pageLine; }
	/** 1-based range of lines removed from each page; 0 removes none */
	public int getRemoveFrom() { return removeFrom; }
	public int getRemoveTo() { return removeTo; }
	public void setRemoveRange(int from, int to) { removeFrom = from; removeTo = to; }
	public boolean isExceptFirstPage() { return exceptFirstPage; }
	public void setExceptFirstPage(boolean exceptFirstPage) { this.exceptFirstPage = exceptFirstPage; }
	public boolean isSaveAsTable() { return saveAsTable; }
	public String getCharset() { return charset; }
	public void setCharset(String charset) { this.charset = charset; }
	public String getExtension() { return extension; }
	public boolean isIndent() { return indent; }
	public double getMinLineWidth() { return minLineWidth; }
	public double getDoubleLineWidth() { return doubleLineWidth; }
}
