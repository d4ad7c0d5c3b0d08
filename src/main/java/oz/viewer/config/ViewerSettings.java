/*
 * Holds the save options as plain mutable fields behind getters and setters, shared by whatever
 * edits them and by the export task. The target path is kept as a separate directory and file
 * name: setOutputPath splits a path and getOutputPath joins it again. Several getters return the
 * same field under another name, for example getFormat and getFileFormat, or isExecuteAfterSave
 * and isOpenAfterExport. getExportSettings returns this object, so export code reads and changes
 * these same fields.
 */
package oz.viewer.config;

import java.io.File;
import java.util.Arrays;

/**
 * The general save options: format and target file, page range, output information boxes and
 * link saving (edited by OptionPanel), and the flags the export task asks before it runs.
 */
public class ViewerSettings {
	private String configName = "";
	private String format = "";
	private String directory = "";
	private String fileName = "";
	private int target;
	private int saveMode;
	/**
	 * Only askFileName starts true. The other flags here, like configName and the three flags
	 * further down, have no setter in this class, so every instance keeps its initial value.
	 */
	private boolean askFileName = true, silent, fileSelected, previewOnly, autoPath;
	private boolean imageExportAllowed, extendedExportAllowed;

	/**
	 * The range mode starts at 1 (all pages), and pageStart and pageEnd start at 0, so they only
	 * matter once a from-to range is chosen.
	 */
	private int pageStart, pageEnd, pageRangeMode = 1;
	/** the output information boxes 17 to 28: every kind of component is saved */
	private final boolean[] infoOptions = new boolean[29];
	private boolean saveOnePage, saveByPage, executeAfterSave, saveAsOneFile, saveAllDocuments;
	private boolean saveLinkUrl, saveLinkToc;
	private boolean extendedSaveMode, saveOptionFixed, printOptionsDisabled;

	public ViewerSettings() {
		// A new boolean array is all false, so without this fill a fresh settings object would
		// save no component kind at all.
		Arrays.fill(infoOptions, true);
	}

	public String getConfigName() { return configName; }
	/** the requested format names, e.g. "txt" */
	public String getFormat() { return format; }
	public void setFormat(String format) { this.format = format; }
	public String getFileFormat() { return format; }
	public String getPath() { return directory; }
	/**
	 * Both getPath and getDirectory return only the directory part, never the joined path; use
	 * getOutputPath for that.
	 */
	public String getDirectory() { return directory; }
	public void setDirectory(String directory) { this.directory = directory; }
	public String getFileName() { return fileName; }
	public void setFileName(String fileName) { this.fileName = fileName; }
	/**
	 * Joins with the platform separator. For example, directory "out" with file "a.txt" gives
	 * "out/a.txt" on Unix, and an empty directory gives "a.txt" alone.
	 */
	public String getOutputPath() { return directory.isEmpty() ? fileName : new File(directory, fileName).getPath(); }
	/** split: the path is stored as its directory and file name */
	public void setOutputPath(String path, boolean split) {
		File f = new File(path);
		// With split, "out/a.txt" gives directory "out". A bare "a.txt" has a null parent, so the
		// directory becomes "" and getOutputPath returns just the file name.
		directory = split && f.getParent() != null ? f.getParent() : "";
		// Without split, the directory is cleared and the whole path goes into fileName, so
		// getOutputPath returns the path unchanged.
		fileName = split ? f.getName() : path;
	}
	/** 0 disk, 1 or 2 mail */
	public int getTarget() { return target; }
	public void setTarget(int target) { this.target = target; }
	/** 1 saves without confirming the path */
	public int getSaveMode() { return saveMode; }
	public void setSaveMode(int saveMode) { this.saveMode = saveMode; }
	public boolean isAskFileName() { return askFileName; }
	public void setAskFileName(boolean ask) { askFileName = ask; }
	public boolean isSilent() { return silent; }
	public boolean isFileSelected() { return fileSelected; }
	public boolean isPreviewOnly() { return previewOnly; }
	public boolean isAutoPath() { return autoPath; }
	public boolean isImageExportAllowed() { return imageExportAllowed; }
	public boolean isExtendedExportAllowed() { return extendedExportAllowed; }

	public int getPageStart() { return pageStart; }
	public void setPageStart(int page) { pageStart = page; }
	public int getPageEnd() { return pageEnd; }
	public void setPageEnd(int page) { pageEnd = page; }
	/** 1 all, 2 current, 3 selected, 4 from-to */
	public int getPageRangeMode() { return pageRangeMode; }
	public void setPageRangeMode(int mode) { pageRangeMode = mode; }
	/**
	 * Each pair of methods from here to isSaveDataMatrixBarcode reads or writes one fixed slot of
	 * infoOptions, 17 through 28.
	 */
	public boolean isSaveTextLabel() { return infoOptions[17]; }
	public void setSaveTextLabel(boolean b) { infoOptions[17] = b; }
	public boolean isSaveImage() { return infoOptions[18]; }
	public void setSaveImage(boolean b) { infoOptions[18] = b; }
	public boolean isSaveBarcode() { return infoOptions[19]; }
	public void setSaveBarcode(boolean b) { infoOptions[19] = b; }
	public boolean isSavePdf417Barcode() { return infoOptions[20]; }
	public void setSavePdf417Barcode(boolean b) { infoOptions[20] = b; }
	public boolean isSaveHtml() { return infoOptions[21]; }
	public void setSaveHtml(boolean b) { infoOptions[21] = b; }
	public boolean isSaveChart() { return infoOptions[22]; }
	public void setSaveChart(boolean b) { infoOptions[22] = b; }
	public boolean isSaveLine() { return infoOptions[23]; }
	public void setSaveLine(boolean b) { infoOptions[23] = b; }
	public boolean isSaveCircle() { return infoOptions[24]; }
	public void setSaveCircle(boolean b) { infoOptions[24] = b; }
	public boolean isSaveRectangle() { return infoOptions[25]; }
	public void setSaveRectangle(boolean b) { infoOptions[25] = b; }
	public boolean isSaveArrow() { return infoOptions[26]; }
	public void setSaveArrow(boolean b) { infoOptions[26] = b; }
	public boolean isSaveQrBarcode() { return infoOptions[27]; }
	public void setSaveQrBarcode(boolean b) { infoOptions[27] = b; }
	public boolean isSaveDataMatrixBarcode() { return infoOptions[28]; }
	public void setSaveDataMatrixBarcode(boolean b) { infoOptions[28] = b; }
	public boolean isSaveOnePage() { return saveOnePage; }
	public void setSaveOnePage(boolean b) { saveOnePage = b; }
	public boolean isSaveByPage() { return saveByPage; }
	public void setSaveByPage(boolean b) { saveByPage = b; }
	public boolean isExecuteAfterSave() { return executeAfterSave; }
	public void setExecuteAfterSave(boolean b) { executeAfterSave = b; }
	public boolean isSaveAsOneFile() { return saveAsOneFile; }
	public void setSaveAsOneFile(boolean b) { saveAsOneFile = b; }
	public boolean isSaveAllDocuments() { return saveAllDocuments; }
	public void setSaveAllDocuments(boolean b) { saveAllDocuments = b; }
	public boolean isSaveLinkUrl() { return saveLinkUrl; }
	public void setSaveLinkUrl(boolean b) { saveLinkUrl = b; }
	public boolean isSaveLinkToc() { return saveLinkToc; }
	public void setSaveLinkToc(boolean b) { saveLinkToc = b; }
	/** true enables saveAsOneFile and saveAllDocuments */
	public boolean isSaveMode() { return extendedSaveMode; }
	public boolean isSaveOptionFixed() { return saveOptionFixed; }
	public boolean isPrintOptionsDisabled() { return printOptionsDisabled; }

	// what the export task asks of a report's settings
	public boolean isTraceEnabled() { return false; }
	public boolean isPageSetMode() { return false; }
	/** "execute after save" */
	public boolean isOpenAfterExport() { return executeAfterSave; }
	/**
	 * Returns the same field as getTarget, so a change made with setTarget also changes the
	 * delivery target.
	 */
	public int getDeliveryTarget() { return target; }

	/**
	 * The PPT export mode is created once with these settings, and getPptSettings returns that
	 * same instance on every call.
	 */
	private final oz.viewer.export.ExportMode pptSettings = new oz.viewer.export.ExportMode();

	public ViewerSettings getExportSettings() { return this; }
	public oz.viewer.export.ExportMode getPptSettings() { return pptSettings; }

	/** blank lines that pad an HML page are rounded, not cut, in exact layout; the viewer has no such option */
	public boolean isExactLayout() { return false; }
}
