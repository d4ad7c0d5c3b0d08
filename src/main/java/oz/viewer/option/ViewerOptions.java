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
}
