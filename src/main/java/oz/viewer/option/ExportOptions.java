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
}
