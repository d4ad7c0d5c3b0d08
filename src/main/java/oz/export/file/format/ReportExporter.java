package oz.export.file.format;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.export.svg.SvgExporter;
import app.render.PageWriter;
import export.image.ImageExport;
import export.text.TextRenderer;
import oz.ObjectList;
import oz.client.shape.ShapeOwner;
import oz.client.shape.ShapePage;
import oz.viewer.display.Viewport;
import oz.viewer.layout.PageSettings;
import oz.viewer.main.ReportViewer;
import oz.viewer.options.TextExportOptions;
import oz.viewer.settings.OutputSettings;

/**
 * Exports a viewer's report to one file in the format its extension names. The text formats are
 * written here; the others join as their exporters come into the build.
 */
public class ReportExporter {
	private final ReportViewer viewer;
	private final String fileName;
	private final String ext;
	private final ObjectList out;

	public ReportExporter(ReportViewer viewer, String fileName, ShapeOwner shape, String ext, ObjectList out) {
		this.viewer = viewer;
		this.fileName = fileName;
		this.ext = ext.toLowerCase();
		this.out = out;
	}

	/** false: the format has no exporter here */
	public boolean export() throws IOException {
		if (ext.matches("jpe?g|png|gif|bmp|tiff?"))
			return ImageExport.writeFile(viewer.getViewerContext(), viewer.getCanvas(), fileName, ext, out);
		if (ext.equals("html") || ext.equals("htm")) {
			// all pages in the one file, laid out report by report
			PageWriter w = new PageWriter(new OutputSettings(), pages(), fileName, viewer.getViewerContext(), out);
			try { return w.generate(); } finally { w.dispose(); }
		}
		if (ext.equals("svg")) {
			// the pages stacked in the one file
			SvgExporter w = new SvgExporter(new Viewport(1, 0, 0, true), pages(), fileName, false, viewer.getViewerContext(), out);
			try { return w.exportPages(); } finally { w.flushPending(); }
		}
		if (ext.equals("hml")) {
			app.hml.export.HmlExporter h = new app.hml.export.HmlExporter(new oz.viewer.config.ViewerSettings(), pages(), fileName,
					viewer.getViewerContext(), out);
			try { return h.export(); } finally { h.dispose(); }
		}
		if (ext.equals("ppt"))
			return oz.export2.PptExport.write(viewer.getViewerContext(), viewer.getCanvas(), viewer.getViewerContext().getSettings().getPptSettings(), fileName, out);
		if (ext.equals("mht"))
			return oz.mhtexport.MhtExport.write(viewer.getViewerContext(), viewer.getCanvas(), 1, 1, 0, fileName, new ObjectList(String.class));
		if (ext.equals("xml"))
			return oz.xmlexport.XmlExport.write(viewer, fileName, new ObjectList(String.class));
		if (ext.equals("rtf"))
			return oz.viewer.export.RtfExport.write(viewer.getCanvas().getProject().pages, new oz.viewer.options.RichTextOptions(), fileName, out);
		if (!ext.equals("txt") && !ext.equals("csv"))
			return false;
		TextExportOptions o = new TextExportOptions(ext.equals("csv") ? "," : "");
		PageSettings pages = PageSettings.of(viewer.getViewerContext(), viewer.getCanvas());
		writeText(viewer.getCanvas().getProject().pages, new TextRenderer(pages, viewer.getViewerContext(), o), o, fileName,
				ext.equals("csv"), true);
		return true;
	}

	public void dispose() {
	}

	private PageSettings pages() {
		return PageSettings.of(viewer.getViewerContext(), viewer.getCanvas());
	}

	/**
	 * Writes the pages' text, lines ending in CRLF. From each page the lines removeFrom..removeTo
	 * (1-based) are left out, on the first page too unless isExceptFirstPage. Between pages come
	 * getPageLine() blank lines and, with isAddSeparator, the getPageStyle() line. CSV lines are
	 * the line's fields (texts apart by two or more blanks of padding) joined by the separator,
	 * quoted as CSV only with quote.
	 */
	public static void writeText(ObjectList pages, TextRenderer renderer, TextExportOptions o, String file, boolean csv, boolean quote)
			throws IOException {
		renderer.keepsBlanks = csv;
		StringBuilder sb = new StringBuilder();
		for (int p = 0; p < pages.size(); p++) {
			List<String> lines = new ArrayList<>(Arrays.asList(renderer.render((ShapePage) pages.get(p)).split("\r\n", -1)));
			if (o.getRemoveFrom() > 0 && !(p == 0 && o.isExceptFirstPage())) {
				int from = Math.min(o.getRemoveFrom() - 1, lines.size());
				lines.subList(from, Math.max(from, Math.min(o.getRemoveTo(), lines.size()))).clear();
			}
			if (p > 0) {
				for (int i = 0; i < o.getPageLine(); i++)
					sb.append("\r\n");
				if (o.isAddSeparator())
					sb.append(o.getPageStyle()).append("\r\n");
			}
			for (String line : lines)
				sb.append(csv ? toCsv(line, o.getSeparator(), quote) : line).append("\r\n");
		}
		Files.write(Paths.get(file), sb.toString().getBytes(o.getCharset()));
	}

	static String toCsv(String line, String separator, boolean quote) {
		if (line.trim().isEmpty())
			return "";
		StringBuilder sb = new StringBuilder();
		for (String field : line.trim().split(" {2,}")) {
			field = field.replace('\u00A0', ' ');
			if (sb.length() > 0)
				sb.append(separator);
			boolean q = quote && (field.contains(separator) || field.contains("\""));
			sb.append(q ? "\"" + field.replace("\"", "\"\"") + "\"" : field);
		}
		return sb.toString();
	}
}
