package oz.viewer.export;

import oz.viewer.options.FormatOptions;

/**
 * PowerPoint export options edited by PptOptionsPanel: save as MHT, and tables kept as tables.
 */
public class ExportMode extends oz.viewer.option.ExportOptions {
	private boolean mhtml, tableSaveType, singleFile;

	public boolean isMhtml() { return mhtml; }
	public void setMhtml(boolean mhtml) { this.mhtml = mhtml; }
	public boolean isTableSaveType() { return tableSaveType; }
	public void setTableSaveType(boolean value) { tableSaveType = value; }

	public boolean isMht() { return mhtml; }
	/** all pages in one file, whatever the pages' header and footer names */
	public boolean isSingleFile() { return singleFile; }
	public void setSingleFile(boolean value) { singleFile = value; }
	/** the resolution (dpi) shapes without a slide equivalent are rendered at */
	public int getRenderOptions() { return 96; }
}
