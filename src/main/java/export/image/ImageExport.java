package export.image;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.Hashtable;

import javax.imageio.ImageIO;

import app.export.multipage.TiffWriter;
import oz.CellRef;
import oz.ObjectList;
import oz.client.PageDimensions;
import oz.client.font.ColorHex;
import oz.client.font.ExportContext;
import oz.client.shape.ShapePage;
import oz.util.ImageWriter;
import oz.viewer.config.ViewerSettings;
import oz.viewer.core.ViewerContext;
import oz.viewer.error.ErrorDialog;
import oz.viewer.layout.PageSettings;
import oz.viewer.canvas.CanvasView;
import oz.viewer.option.JpgOptions;
import oz.viewer.option.TiffOptions;
import oz.viewer.options.ImageExportOptions;

/**
 * The image steps of the export: one image file per page through PageExporter, and TIFF through
 * a multi-page writer, over the page range of the general options.
 */
public class ImageExport {
	/**
	 * One file per page in the format ("jpg", "png", "gif", "bmp") at the zoom in percent; the
	 * quality (JPG, percent) is used when not negative. False when ImageIO cannot write the format.
	 */
	public static boolean writePages(ViewerContext viewer, PageSettings pages, ViewerSettings general, String path,
			String format, int zoom, int quality, ObjectList out) {
		if (!ImageIO.getImageWritersByFormatName(format).hasNext()) return false;
		viewer.imageFormat.clear();
		viewer.imageFormat.put("format", format);
		if (quality >= 0) viewer.imageFormat.put("quality", Integer.valueOf(quality));
		ImageExportOptions o = new ImageExportOptions(general.getPageRangeMode(), general.getPageStart(), general.getPageEnd(), zoom);
		return new PageExporter(o, pages, path, viewer, out).exportPages(format);
	}

	/**
	 * FileExporter's images: every page at 100 %, TIFF (tif, tiff) in one file, the other
	 * extensions one file per page in the format they name. False for an extension that is no
	 * image format.
	 */
	public static boolean writeFile(ViewerContext viewer, CanvasView view, String file, String ext, ObjectList out) {
		PageSettings pages = PageSettings.of(viewer, view);
		if (ext.equals("tif") || ext.equals("tiff")) {
			TiffOptions o = new TiffOptions();
			o.setSaveOneFile(true);
			return writeTiff(viewer, pages, new ViewerSettings(), file, o, out);
		}
		return writePages(viewer, pages, new ViewerSettings(), file, ext, 100, new JpgOptions().getQuality(), out);
	}

	/**
	 * TIFF in the options' encoding and size (size mode 0 zoom, 1 width x height, 2 dpi): all pages
	 * in one file, or one file per page named as PageExporter names them (base, base_1_2 ...). The
	 * files take the path's extension, ".tif" when it has none.
	 */
	public static boolean writeTiff(ViewerContext viewer, PageSettings pages, ViewerSettings general, String path,
			TiffOptions o, ObjectList out) {
		boolean dot = path.lastIndexOf('.') > Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\'));
		String base = dot ? path.substring(0, path.lastIndexOf('.')) : path;
		String ext = dot ? path.substring(path.lastIndexOf('.')) : ".tif";
		int mode = general.getPageRangeMode();
		ObjectList refs = mode == 2 || mode == 3 ? pages.getSelectedPages()
				: pages.getPageRange(mode == 4 ? general.getPageStart() : 1, mode == 4 ? general.getPageEnd() : pages.getTotalPageCount());
		ImageWriter writer = null;
		try {
			for (int i = 0; i < refs.size(); i++) {
				CellRef ref = (CellRef) refs.get(i);
				BufferedImage image = render(pages.getPage(ref), o, viewer.getDisplay().getResolution());
				if (writer == null || !o.isSaveMultiPage()) {
					String file = base + (i == 0 || o.isSaveMultiPage() ? "" : "_" + (ref.row + 1) + "_" + (ref.column + 1)) + ext;
					writer = TiffWriter.create();
					writer.open(file, new Hashtable());
					out.add(file);
				}
				writer.addPage(o.getEncoding(), image);
				if (!o.isSaveMultiPage()) {
					writer.close();
					writer = null;
				}
			}
			if (writer != null && o.isSaveMultiPage()) writer.close();
			return true;
		} catch (Throwable e) {
			if (writer != null) {
				try {
					writer.close();
				} catch (Throwable ignored) {
				}
			}
			ErrorDialog.show(1020090000, 1020090012, ErrorDialog.describe(e));
			return false;
		}
	}

	private static BufferedImage render(ShapePage p, TiffOptions o, int resolution) {
		PageDimensions paper = p.getViewer().getPageSize();
		double w = o.getSizeMode() == 1 ? o.getWidth() : paper.width * (o.getSizeMode() == 2 ? o.getDpi() / 72.0 : resolution / 72.0 * o.getZoom() / 100.0);
		double h = o.getSizeMode() == 1 ? o.getHeight() : paper.height * w / paper.width;
		BufferedImage image = new BufferedImage((int) Math.round(w), (int) Math.round(h), BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.white);
		g.fillRect(0, 0, image.getWidth(), image.getHeight());
		g.scale(w / paper.width, h / paper.height);
		ColorHex dc = new ExportContext(g, p.document.fontManager, p.document.isTransparentBackground(), p.document.isScaleImage(),
				p.document.printMode, p.document.getColorProfile(), 72, 1.0, null, 3);
		p.drawElements(dc, p, 7);
		dc.dispose();
		g.dispose();
		return image;
	}
}
