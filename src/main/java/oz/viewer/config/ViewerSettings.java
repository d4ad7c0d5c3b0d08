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
	private boolean askFileName = true, silent, fileSelected, previewOnly, autoPath;
	private boolean imageExportAllowed, extendedExportAllowed;

	private int pageStart, pageEnd, pageRangeMode = 1;
	/** the output information boxes 17 to 28: every kind of component is saved */
	private final boolean[] infoOptions = new boolean[29];
	private boolean option3, option4, option6, option8, option9;
	private boolean saveLinkUrl, saveLinkToc;
	private boolean extendedSaveMode, saveOptionFixed, printOptionsDisabled;

	public ViewerSettings() {
		Arrays.fill(infoOptions, true);
	}

	public String getConfigName() { return configName; }
	/** the requested format names, e.g. "txt" */
	public String getFormat() { return format; }
	public void setFormat(String format) { this.format = format; }
	public String getFileFormat() { return format; }
	public String getPath() { return directory; }
	public String getDirectory() { return directory; }
	public void setDirectory(String directory) { this.directory = directory; }
	public String getFileName() { return fileName; }
	public void setFileName(String fileName) { this.fileName = fileName; }
	public String getOutputPath() { return directory.isEmpty() ? fileName : new File(directory, fileName).getPath(); }
	/** split: the path is stored as its directory and file name */
	public void setOutputPath(String path, boolean split) {
		File f = new File(path);
		directory = split && f.getParent() != null ? f.getParent() : "";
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
	public boolean isInfoOption17() { return infoOptions[17]; }
	public void setInfoOption17(boolean b) { infoOptions[17] = b; }
	public boolean isInfoOption18() { return infoOptions[18]; }
	public void setInfoOption18(boolean b) { infoOptions[18] = b; }
	public boolean isInfoOption19() { return infoOptions[19]; }
	public void setInfoOption19(boolean b) { infoOptions[19] = b; }
	public boolean isInfoOption20() { return infoOptions[20]; }
	public void setInfoOption20(boolean b) { infoOptions[20] = b; }
	public boolean isInfoOption21() { return infoOptions[21]; }
	public void setInfoOption21(boolean b) { infoOptions[21] = b; }
	public boolean isInfoOption22() { return infoOptions[22]; }
	public void setInfoOption22(boolean b) { infoOptions[22] = b; }
	public boolean isInfoOption23() { return infoOptions[23]; }
	public void setInfoOption23(boolean b) { infoOptions[23] = b; }
	public boolean isInfoOption24() { return infoOptions[24]; }
	public void setInfoOption24(boolean b) { infoOptions[24] = b; }
	public boolean isInfoOption25() { return infoOptions[25]; }
	public void setInfoOption25(boolean b) { infoOptions[25] = b; }
	public boolean isInfoOption26() { return infoOptions[26]; }
	public void setInfoOption26(boolean b) { infoOptions[26] = b; }
	public boolean isInfoOption27() { return infoOptions[27]; }
	public void setInfoOption27(boolean b) { infoOptions[27] = b; }
	public boolean isInfoOption28() { return infoOptions[28]; }
	public void setInfoOption28(boolean b) { infoOptions[28] = b; }
	public boolean isOption3() { return option3; }
	public void setOption3(boolean b) { option3 = b; }
	public boolean isOption4() { return option4; }
	public void setOption4(boolean b) { option4 = b; }
	public boolean isOption6() { return option6; }
	public void setOption6(boolean b) { option6 = b; }
	public boolean isOption8() { return option8; }
	public void setOption8(boolean b) { option8 = b; }
	public boolean isOption9() { return option9; }
	public void setOption9(boolean b) { option9 = b; }
	public boolean isSaveLinkUrl() { return saveLinkUrl; }
	public void setSaveLinkUrl(boolean b) { saveLinkUrl = b; }
	public boolean isSaveLinkToc() { return saveLinkToc; }
	public void setSaveLinkToc(boolean b) { saveLinkToc = b; }
	/** true enables options 8 and 9 (one file / all documents) */
	public boolean isSaveMode() { return extendedSaveMode; }
	public boolean isSaveOptionFixed() { return saveOptionFixed; }
	public boolean isPrintOptionsDisabled() { return printOptionsDisabled; }

	// what the export task asks of a report's settings
	public boolean isTraceEnabled() { return false; }
	public boolean isPageSetMode() { return false; }
	/** option 6, "execute after save" */
	public boolean isOpenAfterExport() { return option6; }
	public int getDeliveryTarget() { return target; }

	private final oz.viewer.export.ExportMode pptSettings = new oz.viewer.export.ExportMode();

	public ViewerSettings getExportSettings() { return this; }
	public oz.viewer.export.ExportMode getPptSettings() { return pptSettings; }

	/** blank lines that pad an HML page are rounded, not cut, in exact layout; the viewer has no such option */
	public boolean isExactLayout() { return false; }
}
