package oz.viewer.export;

import oz.viewer.options.FormatOptions;

/**
 * PowerPoint export options edited by PptOptionsPanel: save as MHT, and tables kept as tables.
 */
public class ExportMode extends FormatOptions {
	private boolean mhtml, tableSaveType;

	public boolean isMhtml() { return mhtml; }
	public void setMhtml(boolean mhtml) { this.mhtml = mhtml; }
	public boolean isTableSaveType() { return tableSaveType; }
	public void setTableSaveType(boolean value) { tableSaveType = value; }
}
