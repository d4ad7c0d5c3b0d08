package oz.export.file.format;

import oz.ObjectList;
import oz.c.export.SheetExporter;
import oz.c.export.SheetWriter2;
import oz.client.shape.ShapeOwner;
import oz.client.shape.ShapePage;
import oz.viewer.main.ReportViewer;
import oz.viewer.options.ExcelSettings;

/**
 * Writes a viewer's report pages to an .xls workbook with the Excel options. Print range 2 ("Column
 * pages per sheet") stacks all pages one under another on one sheet; 1 ("Page per sheet") gives
 * each page a sheet of its own.
 */
public class XlsExporter {
	private final ReportViewer viewer;
	private final String fileName;
	private boolean result;

	public XlsExporter(ReportViewer viewer, String fileName, ShapeOwner shape) {
		this.viewer = viewer;
		this.fileName = fileName;
	}

	public boolean export() {
		return result = write(viewer.getCanvas().getProject().pages, new ExcelSettings(), fileName);
	}

	/** The pages as an .xls workbook with the settings; File > Save writes its XLS step here. */
	public static boolean write(ObjectList pages, ExcelSettings settings, String fileName) {
		SheetWriter2 writer = new SheetWriter2();
		writer.openWorkbook(fileName);
		try {
			writer.addFont("Arial", 10, 0, false, false);
			int defaultXf = writer.getStyleIndex();
			if (settings.getPrintRange() == 2) {
				SheetExporter exporter = newExporter(settings);
				int offsetY = 0;
				for (int i = 0; i < pages.size(); i++) {
					ShapePage page = (ShapePage) pages.get(i);
					exporter.addShapesPaged(page, 0, 0, offsetY, i, i == 0);
					offsetY += (int) Math.ceil(page.getViewer().getPageSize().height);
				}
				writeSheet(writer, settings, exporter, "Sheet1", defaultXf, pages.size() > 0 ? (ShapePage) pages.get(0) : null);
			} else {
				for (int i = 0; i < pages.size(); i++) {
					ShapePage page = (ShapePage) pages.get(i);
					SheetExporter exporter = newExporter(settings);
					exporter.addShapes(page, 0, 0, i == 0);
					writeSheet(writer, settings, exporter, "Sheet" + (i + 1), defaultXf, page);
				}
			}
			writer.save(null);
		} finally {
			writer.closeWorkbook();
		}
		return true;
	}

	private static SheetExporter newExporter(ExcelSettings settings) {
		SheetExporter exporter = new SheetExporter(settings, null);
		if (settings.isScaleEnabled()) {
			exporter.setScale(settings.getScaleMin(), settings.getScaleMax());
		}
		return exporter;
	}

	/**
	 * One sheet: the page setup (fit to one page wide, the left and right margins in cm), then the
	 * cells.
	 */
	private static void writeSheet(SheetWriter2 writer, ExcelSettings settings, SheetExporter exporter, String name,
			int defaultXf, ShapePage page) {
		writer.addSharedString(name);
		if (settings.isFitWidth()) {
			writer.setFitToPage(true);
			writer.setFillForeground(1);
			writer.setFillBackground(0);
		}
		writer.setCellStyleBits(1, settings.getMarginLeft() / 2.54);
		writer.setCellStyleBits(2, settings.getMarginRight() / 2.54);
		if (exporter.hasCells()) {
			exporter.write(writer, defaultXf, page, null);
		}
	}

	public boolean getResult() {
		return result;
	}

	public void dispose() {
	}
}
