package oz.viewer.option;

/**
 * The viewer's own options: whether failures are shown in an alert, and how they are logged.
 */
public class ViewerOptions {
	private boolean showAlert = true;

	public ViewerOptions getViewerOption() { return this; }
	public ViewerOptions getGeneralOption() { return this; }
	public boolean isShowAlert() { return showAlert; }
	public void setShowAlert(boolean showAlert) { this.showAlert = showAlert; }
	/** 0: the log goes to the standard error stream */
	public int getLogMode() { return 0; }
	public String getLogTarget() { return ""; }
	/** the export's output options: the viewer writes each export call to files of its own */
	public ViewerOptions getExportOption() { return this; }
	public boolean isSingleFile() { return false; }
	public boolean isSingleSvgFile() { return false; }

	/** the viewer runs no server export, no template and no batch print */
	public ViewerOptions getExportConfig() { return this; }
	public ViewerOptions getPrintConfig() { return this; }
	public boolean isServerMode() { return false; }
	public boolean useTemplate() { return false; }
	public boolean isBatchPrint() { return false; }

	/** bookmark names are written without their path */
	public boolean keepsBookmarkPath() { return false; }
}
