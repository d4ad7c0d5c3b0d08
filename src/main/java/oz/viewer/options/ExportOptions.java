/*
 * Builds one fixed table of per-format option objects in the constructor and hands them out by
 * index or through typed getters that cast a known slot. The general settings and the report's
 * file names are single objects returned by several getters, so a change made through one getter
 * is seen through the others. Only the constructor writes the slots.
 */
package oz.viewer.options;

import oz.viewer.config.ViewerSettings;
import oz.viewer.option.GifOptions;
import oz.viewer.option.JpgOptions;
import oz.viewer.option.TiffOptions;
import oz.viewer.settings.DocumentSettings;
import oz.viewer.settings.OutputSettings;
import oz.viewer.settings.SecuritySettings;

/**
 * All options of an export: the general options and one options object per format, indexed like
 * ExportFormats.NAMES. Indices 0 and 17 share the server print options, 14 and 15 the raster
 * options.
 */
public class ExportOptions {
	/** the report's file names a target file is named after */
	public static class Report {
		/**
		 * The default name has no setter, so it stays "report"; the saved name starts empty.
		 */
		private String savedFileName = "", defaultFileName = "report";

		public String getSavedFileName() { return savedFileName; }
		public void setSavedFileName(String name) { savedFileName = name; }
		public String getDefaultFileName() { return defaultFileName; }
	}

	private final ViewerSettings general = new ViewerSettings();
	private final Report report = new Report();
	/**
	 * 26 slots, one per name in ExportFormats.NAMES; slots 7, 12, 18, 20 and 21 (svg, all, mht,
	 * ppt, nxl) are left null.
	 */
	private final FormatOptions[] formats = new FormatOptions[26];

	public ExportOptions() {
		for (int i : new int[] { 6, 22, 23 })
			formats[i] = new FormatOptions();
		// Chained assignment makes both slots one object, so the print and spool options change
		// together. The same holds for 14 and 15 below, while 24 and 25 get separate objects.
		formats[0] = formats[17] = new FormatOptions();
		formats[1] = new ExcelSettings();
		formats[2] = new WordOptions();
		formats[3] = new DocumentSettings();
		formats[4] = new TextExportOptions("");
		formats[5] = new TextExportOptions(",");
		formats[8] = new OutputSettings();
		formats[9] = new JpgOptions();
		formats[10] = new TiffOptions();
		formats[11] = new SecuritySettings();
		formats[13] = new TextExportOptions("\t");
		formats[14] = formats[15] = new GifOptions();
		// Fully qualified because that class shares this class's simple name; it fills the hml
		// slot.
		formats[16] = new oz.viewer.option.ExportOptions();
		formats[19] = new RichTextOptions();
		formats[24] = new GifOptions();
		formats[25] = new GifOptions();
	}

	/** the options of the format at index (ExportFormats.NAMES), null when it has none */
	public FormatOptions get(int index) { return formats[index]; }

	public ViewerSettings getGeneral() { return general; }
	/** the trace flag lives with the general options */
	public ViewerSettings getDebugOptions() { return general; }
	/** so do open-after-export, page-set mode and the delivery target */
	public ViewerSettings getExportSettings() { return general; }
	public Report getReport() { return report; }

	public FormatOptions getServerPrintOptions() { return formats[0]; }
	public ExcelSettings getExcelOptions() { return (ExcelSettings) formats[1]; }
	public WordOptions getXmlOptions() { return (WordOptions) formats[2]; }
	public DocumentSettings getPdfOptions() { return (DocumentSettings) formats[3]; }
	/**
	 * Reads slot 4, the txt slot built with an empty separator; the next getter reads slot 5, the
	 * csv slot built with a comma. Each cast matches the type the constructor put in that slot.
	 */
	public TextExportOptions getHwpOptions() { return (TextExportOptions) formats[4]; }
	public TextExportOptions getDocOptions() { return (TextExportOptions) formats[5]; }
	public FormatOptions getTextOptions() { return formats[6]; }
	public OutputSettings getOfficeOptions() { return (OutputSettings) formats[8]; }
	public JpgOptions getImageOptions() { return (JpgOptions) formats[9]; }
	public TiffOptions getTiffOptions() { return (TiffOptions) formats[10]; }
	public SecuritySettings getOzdOptions() { return (SecuritySettings) formats[11]; }
	public TextExportOptions getSearchTextOptions() { return (TextExportOptions) formats[13]; }
	public GifOptions getRasterOptions() { return (GifOptions) formats[14]; }
	public oz.viewer.option.ExportOptions getPngOptions() { return (oz.viewer.option.ExportOptions) formats[16]; }
	public RichTextOptions getRichTextOptions() { return (RichTextOptions) formats[19]; }
	public FormatOptions getSimpleDbOptions() { return formats[22]; }
	public FormatOptions getPrinterOptions() { return formats[23]; }
	public GifOptions getChartOptions() { return (GifOptions) formats[24]; }
	public GifOptions getHighResOptions() { return (GifOptions) formats[25]; }

	public ExportOptions getExport() { return this; }
	public oz.viewer.option.ExportOptions getHml() { return getPngOptions(); }
}
