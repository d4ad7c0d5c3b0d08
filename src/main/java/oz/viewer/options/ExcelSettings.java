/*
 * Holds the Excel export settings as plain fields and exposes them twice: once under the panel's
 * field names with setters, and once under the names the sheet layout reads, which map onto the
 * same fields (the page range becomes a row filter, the sheet name a fixed font). Page range
 * strings are checked with isRange before they are stored, and getRowFilterIndexes turns the
 * stored range into 0-based row indexes on each call.
 */
package oz.viewer.options;

/**
 * Excel export settings edited by ExcelOptionPanel. The accessor names follow the panel's fields;
 * the labels the panel shows them under differ (sheet = font, page value = font size).
 */
public class ExcelSettings extends FormatOptions {
	/**
	 * Default 1, so isRemoveMargins is true until another mode is set.
	 */
	private int excelMode = 1;
	private int printRange = 1;
	private int sheetScalePolicy = 1;
	private boolean fitWidth;
	private String sheetName = "";
	private boolean sheetNameSpecified;
	private int pageValue;
	private String pageRange = "";
	private String customPageRange = "";
	private boolean pageRangeSpecified;
	private String firstPagePolicy = "allpage";
	private boolean noHeader;
	private boolean customHeader;
	private String headerText = "";
	private boolean headerOption;
	private boolean scaleEnabled;
	private int scaleMin = 1;
	private int scaleMax = 1;
	private int marginLeft = 1;
	private int marginRight = 1;
	private boolean extraOption;
	private boolean option132;
	private boolean option134;
	private boolean readOnly;
	private boolean saveAsTable;

	public int getExcelMode() { return excelMode; }
	public void setExcelMode(int excelMode) { this.excelMode = excelMode; }
	public int getPrintRange() { return printRange; }
	public void setPrintRange(int printRange) { this.printRange = printRange; }
	public int getSheetScalePolicy() { return sheetScalePolicy; }
	public void setSheetScalePolicy(int sheetScalePolicy) { this.sheetScalePolicy = sheetScalePolicy; }
	public boolean isFitWidth() { return fitWidth; }
	public void setFitWidth(boolean fitWidth) { this.fitWidth = fitWidth; }
	public boolean isSheetNameSpecified() { return sheetNameSpecified; }
	public String getSheetName() { return sheetName; }
	public void setSheetName(String sheetName, boolean specified) { this.sheetName = sheetName; sheetNameSpecified = specified; }
	public int getPageValue() { return pageValue; }
	/**
	 * Trims, then keeps only an all-digit value: " 12 " gives 12, while "-3" or "12pt" gives 0, so
	 * getFixedFontSize reads 0 for anything non-numeric.
	 */
	public void setPageValue(String value) { pageValue = value.trim().matches("[0-9]+") ? Integer.parseInt(value.trim()) : 0; }
	public String getPageRange() { return pageRange; }
	/**
	 * A string with any character other than digits, commas, hyphens and spaces is rejected: the
	 * method returns false and keeps the previous range. The empty string passes the check.
	 */
	public boolean setPageRange(String range) {
		if (!isRange(range)) return false;
		pageRange = range;
		return true;
	}
	public String getCustomPageRange() { return customPageRange; }
	public boolean setCustomPageRange(String range) {
		if (!isRange(range)) return false;
		customPageRange = range;
		return true;
	}
	/** line numbers and ranges, e.g. "1-3,5,12" or "1-3 5 12" */
	static boolean isRange(String range) { return range.matches("[0-9,\\- ]*"); }
	public boolean isPageRangeSpecified() { return pageRangeSpecified; }
	public void setPageRangeSpecified(boolean specified) { pageRangeSpecified = specified; }
	public String getFirstPagePolicy() { return firstPagePolicy; }
	public void setFirstPagePolicy(String policy) { firstPagePolicy = policy; }
	public boolean isNoHeader() { return noHeader; }
	public void setNoHeader(boolean noHeader) { this.noHeader = noHeader; }
	public boolean isCustomHeader() { return customHeader; }
	public void setCustomHeader(String text, boolean custom) { headerText = text; customHeader = custom; }
	public String getHeaderText() { return headerText; }
	public boolean isHeaderOption() { return headerOption; }
	public void setHeaderOption(boolean headerOption) { this.headerOption = headerOption; }
	public boolean isScaleEnabled() { return scaleEnabled; }
	public int getScaleMin() { return scaleMin; }
	public int getScaleMax() { return scaleMax; }
	/**
	 * Min, max and the enabled flag are set together; until then they are 1, 1 and disabled.
	 */
	public void setScale(int min, int max, boolean enabled) { scaleMin = min; scaleMax = max; scaleEnabled = enabled; }
	public int getMarginLeft() { return marginLeft; }
	public int getMarginRight() { return marginRight; }
	public void setMargins(int left, int right) { marginLeft = left; marginRight = right; }
	public boolean isExtraOption() { return extraOption; }
	public void setExtraOption(boolean extraOption) { this.extraOption = extraOption; }
	public boolean isOption132() { return option132; }
	public void setOption132(boolean option132) { this.option132 = option132; }
	public boolean isOption134() { return option134; }
	public void setOption134(boolean option134) { this.option134 = option134; }
	public boolean isReadOnly() { return readOnly; }
	public boolean isSaveAsTable() { return saveAsTable; }
	/** the extra option is the panel's "Save as mht" box */
	public boolean isSaveByHtml() { return extraOption; }

	// read by the sheet layout: the one-sheet mode stacks pages without their margins, the page
	// range box is the row filter (1-based row numbers, the first page policy its mode)
	public boolean isRemoveMargins() { return excelMode == 1; }
	public boolean isRowFilterEnabled() { return pageRangeSpecified; }
	public String getRowFilterMode() { return firstPagePolicy; }
	/**
	 * The header/footer pair reuses the row filter's flag and mode, so the two cannot be set
	 * apart.
	 */
	public boolean hasHeaderFooter() { return isRowFilterEnabled(); }
	public String getHeaderFooterMode() { return getRowFilterMode(); }
	/**
	 * Rebuilt from pageRange on every call. Spaces around hyphens are removed first so that "1 -
	 * 3" stays one part, then the string splits at runs of commas or spaces. Each part is a single
	 * number or from-to: "1 - 3, 5" gives the parts "1-3" and "5", and so the indexes 0, 1, 2 and
	 * 4.
	 */
	public oz.IntList getRowFilterIndexes() {
		oz.IntList list = new oz.IntList();
		for (String part : pageRange.replaceAll(" *- *", "-").split("[, ]+")) {
			if (part.isEmpty()) continue;
			String[] ends = part.split("-");
			// A part starting with a hyphen, as in "-5", splits into an empty first end and is
			// dropped. split drops trailing empties, so "5-" has one end and stands for 5 alone.
			if (ends.length == 0 || ends[0].trim().isEmpty()) continue;
			int from = Integer.parseInt(ends[0].trim()), to = ends.length > 1 && !ends[1].trim().isEmpty() ? Integer.parseInt(ends[1].trim()) : from;
			// Row numbers are 1-based in the box and 0-based in the list. A reversed range such as
			// "3-1" adds nothing, and a repeated number is added again.
			for (int i = from; i <= to; i++) list.add(i - 1);
		}
		return list;
	}
	public boolean isPageBreakEnabled() { return option132; }
	/**
	 * A fixed font needs both the specified flag and a non-empty name; its size is the page value,
	 * so 0 when that was not numeric.
	 */
	public boolean isFixedFont() { return sheetNameSpecified && !sheetName.isEmpty(); }
	public String getFixedFontName() { return sheetName; }
	public int getFixedFontSize() { return pageValue; }
	// the tab has no controls for these; the cell values follow the report's own formats
	public boolean isGeneralFormatOnly() { return false; }
	public boolean isNumberConversion() { return true; }
	public boolean isKeepFormatPattern() { return false; }
	public boolean isBlankNonNumeric() { return false; }
	public String getNumberFormat() { return "General"; }
	/**
	 * Shrink to fit follows the fit width box.
	 */
	public boolean isShrinkToFit() { return fitWidth; }
	public boolean isHyperlinkEnabled() { return true; }
	/** resolution of the pictures drawn for shapes */
	public int getImageQuality() { return 96; }
}
