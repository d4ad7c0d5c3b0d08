package oz.viewer.option;

import oz.viewer.options.FormatOptions;

/**
 * Hangul (HML) export options edited by HangulOptionsPanel. The export task reads the label box as
 * "keep label size" and the table box as "save as table".
 */
public class ExportOptions extends FormatOptions {
	private boolean primaryOption, tableSaveType, secondaryOption, backgroundSave, headerFooterSave;
	private boolean saveLinkUrl, saveLinkToc;

	public boolean isPrimaryOption() { return primaryOption; }
	public void setPrimaryOption(boolean value) { primaryOption = value; }
	public boolean isTableSaveType() { return tableSaveType; }
	public void setTableSaveType(boolean value) { tableSaveType = value; }
	public boolean isSecondaryOption() { return secondaryOption; }
	public void setSecondaryOption(boolean value) { secondaryOption = value; }
	public boolean isBackgroundSave() { return backgroundSave; }
	public void setBackgroundSave(boolean value) { backgroundSave = value; }
	public boolean isHeaderFooterSave() { return headerFooterSave; }
	public void setHeaderFooterSave(boolean value) { headerFooterSave = value; }

	public boolean isKeepLabelSize() { return primaryOption; }
	public boolean isSaveAsTable() { return tableSaveType; }
	public boolean isSaveLinkUrl() { return saveLinkUrl; }
	public boolean isSaveLinkToc() { return saveLinkToc; }

	// As the HML writer reads them
	public boolean useBounds() { return tableSaveType; }
	public boolean useHeaderFooter() { return headerFooterSave; }
	public boolean useParagraphs() { return !primaryOption; }
	public boolean isFlowLayout() { return !primaryOption; }
	/** no option of the Hangul tab groups pages, protects tables, sets "treat as char" or draws pictures as text */
	public boolean groupPages() { return false; }
	public boolean isProtected() { return false; }
	public boolean isTreatAsChar() { return false; }
	public boolean exportShapesAsText() { return false; }
	/** dots an inch of the pictures drawn from shapes */
	public int getResolution() { return 96; }
	/** the Hangul export writes every kind of shape */
	/** each export writes files of its own */
	public boolean isSingleFile() { return false; }
	public boolean includeTexts() { return true; }
	public boolean includeImages() { return true; }
	public boolean includeRichTexts() { return true; }
	public boolean includeCellType3() { return true; }
	public boolean includeCellType7() { return true; }
	public boolean includeCellType9() { return true; }
	public boolean includeCellType10() { return true; }
	public boolean includeShapeKind23() { return true; }
	public boolean includeShapeKind24() { return true; }
	public boolean includeShapeKind25() { return true; }
	public boolean includeShapeKind34() { return true; }
	public boolean includeShapeKind49() { return true; }
}
