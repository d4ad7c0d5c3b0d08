package oz.viewer.settings;

import oz.viewer.options.FormatOptions;

/**
 * OZD save options edited by PasswordPanel: password, include edits, save all reports, include
 * images. The export task reads them under its own names (isSaveAll, isMemoAllowed, isSaveLink).
 */
public class SecuritySettings extends FormatOptions {
	private boolean memoAddAllowed, copyAllowed, extractAllowed, assemblyAllowed;
	private boolean extractSupported = true;
	private String password = "";

	public boolean isMemoAddAllowed() { return memoAddAllowed; }
	public void setMemoAddAllowed(boolean allowed) { memoAddAllowed = allowed; }
	public boolean isCopyAllowed() { return copyAllowed; }
	public void setCopyAllowed(boolean allowed) { copyAllowed = allowed; }
	public boolean isExtractAllowed() { return extractAllowed; }
	public void setExtractAllowed(boolean allowed) { extractAllowed = allowed; }
	public boolean isAssemblyAllowed() { return assemblyAllowed; }
	public boolean isExtractSupported() { return extractSupported; }
	public String getPassword() { return password; }
	public void setPassword(String password) { this.password = password; }

	public boolean isSaveAll() { return copyAllowed; }
	public boolean isMemoAllowed() { return memoAddAllowed; }
	public boolean isSaveLink() { return extractAllowed; }
}
