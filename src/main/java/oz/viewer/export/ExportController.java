package oz.viewer.export;

import java.awt.Frame;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.concurrent.Future;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import oz.CellRef;
import oz.ObjectList;
import oz.client.shape.ShapePage;
import oz.viewer.config.ViewerSettings;
import oz.viewer.canvas.CanvasView;
import oz.viewer.core.ViewerContext;
import oz.viewer.dialogs.DocumentSecurityPanel;
import oz.viewer.dialogs.ExcelOptionPanel;
import oz.viewer.dialogs.HangulOptionsPanel;
import oz.viewer.dialogs.HtmlOptionsPanel;
import oz.viewer.dialogs.JpgOptionsPanel;
import oz.viewer.dialogs.JpgRatioPanel;
import oz.viewer.dialogs.OptionContainer;
import oz.viewer.dialogs.OptionPanel;
import oz.viewer.dialogs.PasswordPanel;
import oz.viewer.dialogs.PptOptionsPanel;
import oz.viewer.dialogs.RichTextOptionsPanel;
import oz.viewer.dialogs.TiffOptionsPanel;
import oz.viewer.options.ExportFormats;
import oz.viewer.options.ExportOptions;
import oz.viewer.options.FormatOptions;
import oz.viewer.options.TextExportOptions;
import oz.viewer.resource.MessageCatalog;
import oz.viewer.util.PropertyMap;

import app.render.PageWriter;
import export.image.ImageExport;
import export.text.TextRenderer;
import oz.viewer.layout.PageSettings;
import oz.viewer.settings.OutputSettings;
import oz.export.file.format.ReportExporter;
import oz.export.file.format.XlsExporter;
import oz.viewer.dialogs.TextOptionsPanel;
import oz.viewer.main.ReportViewer;
import app.export.FileExporter;
import oz.client.shape.Project;
import oz.viewer.canvas.ReportPane;
import oz.viewer.settings.SecuritySettings;
import pagefile.OzdDocument;

/**
 * Runs the exports of one report view: the options dialog, then an ExportTask that calls one
 * export method per requested format. A format whose exporter is not in the build yet returns
 * false from its method.
 */
public class ExportController {
	/** what ExportTask shows while it runs */
	public interface Progress {
		void setVisible(boolean visible);
		void refresh();
	}

	final ViewerContext viewer;
	final CanvasView canvas;
	final ExportOptions options;
	ObjectList requestList = new ObjectList(String.class);
	Progress progress;
	int saveFlag;
	String configName;
	boolean previewOnly;
	boolean printAllowed = true, pdfAllowed = true, tiffAllowed = true;
	String outputFile;
	String outputDirectory;
	/** the general output path without its extension */
	String outputBase;
	int exportedCount;
	boolean showWarning;
	/** set by the task: 0 and -1 when the save path was not confirmed */
	int result, resultIndex;
	private ExportTask task;

	public ExportController(ViewerContext viewer, CanvasView canvas) {
		this.viewer = viewer;
		this.canvas = canvas;
		options = canvas == null ? new ExportOptions() : canvas.getReportInfo();
	}

	public ExportOptions getOptions() { return options; }

	/** the format names the export methods can write */
	public static final String[] FORMATS = { "txt", "csv", "searchtext", "xls", "hml", "html", "svg", "jpg", "png", "gif", "bmp", "tif", "ppt", "mht", "xml", "ozd", "pdf", "doc", "rtf", "printer", "print", "spool" };
	/** the formats with no step of their own: the file exporter writes them from the open report */
	static final String[] FILE_FORMATS = { "svg", "mht", "ppt", "xml" };

	/** Shows the options dialog; true after OK. */
	public boolean showOptions() {
		OptionContainer dlg = new OptionContainer((Frame) viewer.frame, options.getGeneral(), FORMATS);
		OptionPanel general = new OptionPanel(true, true, 0, false);
		general.setSettings(options.getGeneral());
		dlg.addTab(general);
		dlg.addTab(new ExcelOptionPanel(options.getExcelOptions(), false, false));
		dlg.addTab(new TextOptionsPanel(options.getHwpOptions(), options.getDocOptions()));
		dlg.addTab(new HtmlOptionsPanel(options.getOfficeOptions()));
		dlg.addTab(new HangulOptionsPanel(options.getPngOptions()));
		dlg.addTab(new JpgOptionsPanel(options.getImageOptions()));
		dlg.addTab(new JpgRatioPanel(options.getRasterOptions()));
		dlg.addTab(new TiffOptionsPanel(options.getTiffOptions()));
		dlg.addTab(new PptOptionsPanel(viewer.getSettings().getPptSettings()));
		dlg.addTab(new DocumentSecurityPanel(options.getPdfOptions()));
		dlg.addTab(new PasswordPanel(options.getOzdOptions()));
		dlg.addTab(new RichTextOptionsPanel(options.getRichTextOptions()));
		return dlg.showDialog();
	}

	/**
	 * Starts the export of the general format to the general output path. Each requested format
	 * writes to that path with its own extension.
	 */
	public Future<Object> export() {
		String types = options.getGeneral().getFormat();
		String path = options.getGeneral().getOutputPath();
		int dot = path.lastIndexOf('.');
		String base = outputBase = dot > path.lastIndexOf(File.separatorChar) ? path.substring(0, dot) : path;
		for (int i = 0; i < 26; i++) {
			String name = (String) ExportFormats.NAMES.get(i);
			if (types.indexOf(name) != -1 && options.get(i) != null)
				options.get(i).setFilePath(base + "." + name);
		}
		task = new ExportTask(this, requestList, types, false);
		task.execute();
		return task;
	}

	boolean isCancelled() {
		return task != null && task.isCancelled();
	}

	void setResult(int result, int index) {
		this.result = result;
		this.resultIndex = index;
	}

	boolean checkPermission(boolean permission, int index) {
		return permission;
	}

	/** false keeps an existing file: mode "never", or the user said no */
	boolean checkOverwrite(int mode, int index) {
		return checkOverwrite(mode, options.get(index).getFilePath());
	}

	boolean checkOverwrite(int mode, String path) {
		if (!new File(path).exists() || mode == FormatOptions.OVERWRITE_ALWAYS)
			return true;
		if (mode == FormatOptions.OVERWRITE_NEVER)
			return false;
		int[] answer = { JOptionPane.NO_OPTION };
		try {
			SwingUtilities.invokeAndWait(() -> answer[0] = JOptionPane.showConfirmDialog(viewer.frame,
					MessageCatalog.get("62024"), MessageCatalog.get("3339"), JOptionPane.YES_NO_OPTION));
		} catch (InterruptedException | InvocationTargetException e) {
			return false;
		}
		return answer[0] == JOptionPane.YES_OPTION;
	}

	/** TXT */
	boolean exportHwp() throws IOException {
		return writeText(options.getHwpOptions(), false);
	}

	/** CSV */
	boolean exportDoc() throws IOException {
		return writeText(options.getDocOptions(), true);
	}

	private boolean writeText(TextExportOptions o, boolean csv) throws IOException {
		PageSettings pages = PageSettings.of(viewer, canvas);
		ReportExporter.writeText(pagesInRange(pages), new TextRenderer(pages, viewer, o), o, outputFile, csv, o != options.getSearchTextOptions());
		requestList.add(outputFile);
		exportedCount++;
		return true;
	}

	/** the pages of the general page range: 1 all, 2 current, 3 selected, 4 from-to */
	ObjectList pagesInRange(PageSettings pages) {
		ViewerSettings g = options.getGeneral();
		ObjectList refs = g.getPageRangeMode() == 1 ? pages.getPageRange(1, pages.getTotalPageCount())
				: g.getPageRangeMode() == 4 ? pages.getPageRange(g.getPageStart(), g.getPageEnd()) : pages.getSelectedPages();
		ObjectList list = new ObjectList(ShapePage.class);
		for (int i = 0; i < refs.size(); i++)
			list.add(pages.getPage((CellRef) refs.get(i)));
		return list;
	}

	/** without a printer the job goes as PostScript to the path, named ".ps" rather than after the format */
	boolean printToPrinter() {
		if (outputFile.endsWith(".printer")) outputFile = outputFile.substring(0, outputFile.length() - 8) + ".ps";
		return PrintExport.print(pagesInRange(PageSettings.of(viewer, canvas)), outputFile, requestList);
	}
	boolean printToServer(boolean spool) throws IOException { return ServerExport.print(canvas, spool); }
	/**
	 * The pages of the general range as an .xls workbook with the Excel tab's settings; with "save
	 * as mht" (ExcelOptionPanel) as an Excel web archive.
	 */
	boolean exportExcel() {
		ViewerSettings g = options.getGeneral();
		if (options.getExcelOptions().isSaveByHtml())
			return oz.mhtexport.MhtExport.write(viewer, canvas, g.getPageRangeMode(), g.getPageStart(), g.getPageEnd(), outputFile, requestList);
		XlsExporter.write(pagesInRange(PageSettings.of(viewer, canvas)), options.getExcelOptions(), outputFile);
		requestList.add(outputFile);
		exportedCount++;
		return true;
	}
	boolean exportXml() {
		// the document is Word's XML package, so ".doc" becomes ".docx"
		if (outputFile.endsWith(".doc")) outputFile += "x";
		return WordExport.write(pagesInRange(PageSettings.of(viewer, canvas)), options.getXmlOptions(), outputFile, requestList);
	}
	boolean exportPdf() { return PdfExport.write(pagesInRange(PageSettings.of(viewer, canvas)), options.getPdfOptions(), outputFile, requestList); }
	boolean exportOffice() {
		OutputSettings o = options.getOfficeOptions();
		o.setPageRange(options.getGeneral().getPageRangeMode(), options.getGeneral().getPageStart(), options.getGeneral().getPageEnd());
		PageWriter w = new PageWriter(o, PageSettings.of(viewer, canvas), outputFile, viewer, requestList);
		try { return w.generate(); } finally { w.dispose(); }
	}
	boolean exportText(boolean unused) { return false; }
	boolean exportImage() { return writeImages(9, options.getImageOptions().getZoom(), options.getImageOptions().getQuality()); }
	boolean exportChart() { return writeImages(24, options.getChartOptions().getZoom(), -1); }
	boolean exportHighRes() { return writeImages(25, options.getHighResOptions().getZoom(), -1); }
	boolean exportTiff() {
		return ImageExport.writeTiff(viewer, PageSettings.of(viewer, canvas), options.getGeneral(), outputFile, options.getTiffOptions(), requestList);
	}
	/** OZD: the pages of this report, or of every open report with "save all". */
	boolean exportOzd() throws IOException {
		SecuritySettings o = options.getOzdOptions();
		ObjectList projects = new ObjectList(Project.class);
		for (ReportPane pane : viewer.reportList)
			if (pane.getCanvas().getProject() != null && (o.isSaveAll() || pane.getCanvas() == canvas))
				projects.add(pane.getCanvas().getProject());
		OzdDocument.save(new File(outputFile), projects, o.getPassword(), o.isMemoAllowed(), o.isSaveLink());
		requestList.add(outputFile);
		exportedCount++;
		return true;
	}
	/** the TXT lines with their texts apart by the search-text separator, a tab unless set */
	boolean exportSearchText() throws IOException {
		return writeText(options.getSearchTextOptions(), true);
	}
	boolean exportRaster(boolean gif) { return writeImages(gif ? 15 : 14, options.getRasterOptions().getZoom(), -1); }

	/** one image per page in the format named at the index, at the zoom (and JPG quality) */
	private boolean writeImages(int index, int zoom, int quality) {
		return ImageExport.writePages(viewer, PageSettings.of(viewer, canvas), options.getGeneral(), outputFile,
				(String) ExportFormats.NAMES.get(index), zoom, quality, requestList);
	}
	/** HML (step 16): the pages of the general range as a Hangul document, with the Hangul tab's options */
	boolean exportPng() {
		app.hml.export.HmlExporter h = new app.hml.export.HmlExporter(options.getGeneral(), PageSettings.of(viewer, canvas), outputFile, viewer, requestList);
		try { return h.export(); } finally { h.dispose(); }
	}
	/** RTF: the pages of the general range, in the font and size of the rich text options where set */
	boolean exportRichText() {
		if (!RtfExport.write(pagesInRange(PageSettings.of(viewer, canvas)), options.getRichTextOptions(), outputFile, requestList))
			return false;
		exportedCount++;
		return true;
	}

	/** SVG, MHT, PPT or form-data XML: the open report, its pages and typed values, through the file exporter */
	boolean exportFile(String ext) {
		ReportPane pane = null;
		for (ReportPane p : viewer.reportList)
			if (p.getCanvas() == canvas) pane = p;
		FileExporter f = new FileExporter(new ReportViewer(viewer, pane), outputFile, ext.toUpperCase(), canvas.getProject().report,
				new ObjectList(String.class));
		f.setViewerContext(viewer);
		if (!f.export())
			return false;
		requestList.add(outputFile);
		exportedCount++;
		return true;
	}
	boolean exportSimpleDb() { return false; }

	/** the keys every "Export" event carries */
	void addCommonInfo(PropertyMap map, boolean result, FormatOptions o) {
		map.putFlag("code", Boolean.valueOf(result), true);
		map.put("filepath", o.getFilePath());
	}

	void addPrinterInfo(PropertyMap map) {}
	void addServerPrintInfo(PropertyMap map) {}

	void addRasterInfo(PropertyMap map) {
		map.put("zoom", Integer.valueOf(options.getRasterOptions().getZoom()));
	}

	// Page sets are merged only in page-set mode, which no report of this viewer uses.
	void mergeExcelPageSet() {}
	void mergeXmlPageSet() {}
	void mergePdfPageSet() {}
	void mergeHwpPageSet() {}
	void mergeDocPageSet() {}
	void mergeOfficePageSet() {}
	void mergeTextPageSet() {}
	void mergeImagePageSet() {}
	void mergeTiffPageSet() {}
	void mergeOzdPageSet() {}
	void mergeRasterPageSet() {}
	void mergePngPageSet() {}

	/** Written files go to the delivery target; on disk (0) they are already where they belong. */
	void sendResults(ObjectList files, int deliveryTarget, ExportOptions options) throws IOException {
		for (int i = 0; i < files.size(); i++)
			viewer.log(MessageCatalog.get("save.path.label") + " " + files.get(i));
		ServerExport.sendResults(files, deliveryTarget);
	}
}
