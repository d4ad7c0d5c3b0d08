package oz.viewer.export;

import java.awt.Graphics2D;
import java.awt.print.Book;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterJob;
import java.io.FileOutputStream;
import java.io.OutputStream;

import javax.print.DocFlavor;
import javax.print.PrintServiceLookup;
import javax.print.StreamPrintServiceFactory;

import oz.ObjectList;
import oz.client.PageDimensions;
import oz.client.font.ColorHex;
import oz.client.font.ExportContext;
import oz.client.shape.ShapePage;
import oz.viewer.error.ErrorDialog;

/**
 * Step 23: prints the pages on the default printer, each on paper of its own size. Where the
 * machine has no printer the job goes as PostScript to the file of the printer options.
 */
public class PrintExport {
	/** paints the page in report units (1/72 inch) through the export context */
	static void paint(ShapePage p, Graphics2D g) {
		ColorHex dc = new ExportContext(g, p.document.fontManager, p.document.isTransparentBackground(), p.document.isScaleImage(),
				p.document.printMode, p.document.getColorProfile(), 72, 1.0, null, 3);
		p.drawElements(dc, p, 7);
		dc.dispose();
	}

	public static boolean print(ObjectList pages, String file, ObjectList out) {
		try {
			PrinterJob job = PrinterJob.getPrinterJob();
			Book book = new Book();
			for (int i = 0; i < pages.size(); i++) {
				ShapePage p = (ShapePage) pages.get(i);
				PageDimensions size = p.getViewer().getPageSize();
				Paper paper = new Paper();
				paper.setSize(size.width, size.height);
				paper.setImageableArea(0, 0, size.width, size.height);
				PageFormat format = new PageFormat();
				format.setPaper(paper);
				book.append((g, f, index) -> {
					paint(p, (Graphics2D) g);
					return Printable.PAGE_EXISTS;
				}, format);
			}
			job.setPageable(book);
			if (PrintServiceLookup.lookupDefaultPrintService() != null) {
				job.print();
				return true;
			}
			StreamPrintServiceFactory[] ps = StreamPrintServiceFactory.lookupStreamPrintServiceFactories(
					DocFlavor.SERVICE_FORMATTED.PAGEABLE, DocFlavor.BYTE_ARRAY.POSTSCRIPT.getMimeType());
			try (OutputStream os = new FileOutputStream(file)) {
				job.setPrintService(ps[0].getPrintService(os));
				job.print();
			}
			out.add(file);
			return true;
		} catch (Exception e) {
			ErrorDialog.show(1020090000, 1020090012, ErrorDialog.describe(e));
			return false;
		}
	}
}
