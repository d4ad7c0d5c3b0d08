package oz.viewer.settings;

import java.util.Map;

import oz.viewer.options.FormatOptions;

/**
 * PDF document information and security, edited by DocumentSecurityPanel and reported by the
 * export task. The panel's names and the task's names for the same values differ; the task's
 * getters follow the panel's labels (e.g. the "copy" box is labelled "Save chart to image").
 */
public class DocumentSettings extends FormatOptions {
	/** change permission level -> the name reported for it */
	public static final Map<Integer, String> CHANGEABLE_MODES = Map.of(0, "none", 1, "comment", 2, "form", 3, "all");

	private String title = "", subject = "", author = "", writer = "", keywords = "";
	private String userPassword = "", masterPassword = "";
	private boolean printAllowed = true, copyAllowed, accessibilityAllowed, highQualityPrintAllowed;
	private int changePermission = 3;
	private boolean overwriteAllowed, saveLinkUrl, saveLinkToc;

	public String getTitle() { return title; }
	public void setTitle(String title) { this.title = title; }
	public String getSubject() { return subject; }
	public void setSubject(String subject) { this.subject = subject; }
	/** the panel's "Application program" field */
	public String getAuthor() { return author; }
	public void setAuthor(String author) { this.author = author; }
	/** the panel's "Author" field */
	public String getWriter() { return writer; }
	public void setWriter(String writer) { this.writer = writer; }
	public String getKeywords() { return keywords; }
	public void setKeywords(String keywords) { this.keywords = keywords; }
	public String getUserPassword() { return userPassword; }
	public void setUserPassword(String userPassword) { this.userPassword = userPassword; }
	public String getMasterPassword() { return masterPassword; }
	public void setMasterPassword(String masterPassword) { this.masterPassword = masterPassword; }
	public boolean isPrintAllowed() { return printAllowed; }
	public void setPrintAllowed(boolean printAllowed) { this.printAllowed = printAllowed; }
	public boolean isCopyAllowed() { return copyAllowed; }
	public void setCopyAllowed(boolean copyAllowed) { this.copyAllowed = copyAllowed; }
	public boolean isAccessibilityAllowed() { return accessibilityAllowed; }
	public void setAccessibilityAllowed(boolean accessibilityAllowed) { this.accessibilityAllowed = accessibilityAllowed; }
	public boolean isHighQualityPrintAllowed() { return highQualityPrintAllowed; }
	public void setHighQualityPrintAllowed(boolean allowed) { highQualityPrintAllowed = allowed; }
	public int getChangePermission() { return changePermission; }
	public void setChangePermission(int changePermission) { this.changePermission = changePermission; }

	public boolean isOverwriteAllowed() { return overwriteAllowed; }
	public String getProducer() { return author; }
	public String getKeyword() { return keywords; }
	public boolean isPrintable() { return printAllowed; }
	public boolean isSaveChartToImage() { return copyAllowed; }
	public boolean isFontEmbedding() { return accessibilityAllowed; }
	public boolean isContentsCopy() { return highQualityPrintAllowed; }
	public boolean isSaveLinkUrl() { return saveLinkUrl; }
	public boolean isSaveLinkToc() { return saveLinkToc; }
	public int getChangeable() { return changePermission; }
}
