package oz.viewer.options;

/**
 * What every export format's options share: the target file, whether the format may be written
 * and what to do when the file already exists.
 */
public class FormatOptions {
	/** overwrite mode: ask the user, always replace, keep the existing file */
	public static final int OVERWRITE_ASK = 0, OVERWRITE_ALWAYS = 1, OVERWRITE_NEVER = 2;

	private String filePath = "";
	private boolean permission = true;
	private int overwriteMode = OVERWRITE_ASK;

	public String getFilePath() { return filePath; }
	public void setFilePath(String filePath) { this.filePath = filePath; }
	public boolean getPermission() { return permission; }
	public void setPermission(boolean permission) { this.permission = permission; }
	public int getOverwriteMode() { return overwriteMode; }
	public void setOverwriteMode(int overwriteMode) { this.overwriteMode = overwriteMode; }
}
