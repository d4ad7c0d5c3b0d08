/*
 * Exports report pages as SVG and acts as the ShapeHandler that draws each shape into an
 * SvgGraphics writing into the shared svgBody buffer. exportPages chooses the pages, and
 * renderItem draws each one. writeSvgFile then wraps the buffered body in an XML header, an svg
 * root sized from pageSize and a defs block built from the symbols cache, writes it, and clears
 * both buffers. In inline mode each page becomes its own file at once. Otherwise pages stack
 * vertically in one body, with horizontal offsets left as placeholders that are resolved at write
 * time. The fields pageSize, offsetY, transX and transY carry layout state between renderItem and
 * writeSvgFile.
 */
package app.export.svg;

import common.io.file.FileHandle;
import common.io.file.FileOutput;

import app.hml.export.HeaderXmlWriter;
import app.hml.export.SlideLoader;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.Iterator;
import java.util.Set;

import javax.imageio.ImageIO;

import oz.ByteCache;
import oz.CellRef;
import oz.Dimension2;
import oz.OZ;
import oz.ObjectList;
import oz.Paint;
import oz.StringHolder;
import oz.text.TextBuffer;
import oz.client.font.ColorHex;
import oz.client.shape.ShapeCodes;
import oz.client.shape.ShapeHandler;
import oz.client.shape.ShapePage;
import oz.client.shape.ShapeNode;
import oz.client.shape.TextShape;
import oz.viewer.core.ViewerContext;
import oz.viewer.display.Viewport;
import oz.viewer.error.ErrorDialog;
import oz.ExportException;
import oz.viewer.layout.PageSettings;
import oz.client.Pen;

public class SvgExporter implements ShapeHandler
{
	private Viewport viewport;
    private PageSettings view;
    private String baseName;
    private boolean exportAll;
    private ViewerContext options;
    private ObjectList project;
    private String dirPath = "";
    private String fileName;
    private int svgCount;
    private boolean singleFile;
    private boolean inlineTransform;
    private int pageNumber;
    private ByteCache symbols;
    private TextBuffer svgBody;
    private Dimension2 pageSize;
    private int offsetY;
    private int marginX;
    private int marginY;
    private int transX;
    private int transY;

	/**
	 * Normalises baseName, strips its extension and splits it into dirPath and fileName. It also
	 * prepares the temporary image directory and fixes the output mode. inlineTransform is true
	 * unless the viewport merges output, and it is forced false for single-file export.
	 */
	public SvgExporter(Viewport viewport, PageSettings view, String baseName, boolean exportAll, ViewerContext options, ObjectList project)
    {
        this.marginX = 10;
        this.marginY = 10;
        this.viewport = viewport;
        this.view = view;
        this.baseName = baseName;
        this.exportAll = exportAll;
        this.options = options;
        this.project = project;
        svgCount = 0;
        svgBody = new TextBuffer();
        transX = transY = 0;
        pageNumber = 1;
        offsetY = 0;
        pageSize = null;
        symbols = new ByteCache();
        this.baseName = OZ.normalizePath(this.baseName);
        this.baseName = OZ.cleanPath(this.baseName);
        this.baseName = OZ.replaceChar(this.baseName, '\\', '/');
        // Drops everything from the last dot when the dot is not the first character, so
        // C:/out/report.svg becomes C:/out/report.
        if (this.baseName.lastIndexOf('.') > 0)
            this.baseName = OZ.substring(this.baseName, 0, this.baseName.lastIndexOf('.'));
        String s1 = this.baseName;
        // For C:/out/report, dirPath is C:/out/ and fileName is report. Without a slash after
        // index 0, dirPath stays empty and fileName is the whole name.
        int j = s1.lastIndexOf('/');
        if (j > 0)
            dirPath = OZ.substring(s1, 0, j + 1);
        fileName = j > 0 ? OZ.substringFrom(s1, j + 1) : s1;
        this.project = project;
        try
        {
            // renderBytes names image files under this tempDir/svg/ directory; failing to create
            // it is only logged.
            FileHandle file = new FileHandle((new StringBuilder()).append(options.environment.getTempDirectory()).append("/svg/").toString());
            file.mkdirs();
        }
        catch (Throwable t2)
        {
            OZ.debug("error in temporary saving of DB image file");
        }
        marginX = viewport.getMarginX();
        marginY = viewport.getMarginY();
        singleFile = options.getViewer().getReport().getExportSettings().isSingleSvgFile();
        inlineTransform = !viewport.isMergedOutput();
        if (singleFile)
            inlineTransform = false;
	}

    /**
     * Makes flushPending act at most once per exporter.
     */
    protected boolean done = false;
    
    /**
     * In single-file mode exportPages never writes the file itself, so this must be called after
     * it to write the whole accumulated body under baseName. Errors are shown in a dialog rather
     * than thrown.
     */
    public void flushPending()
    {
        if (!done)
        {
            done = true;
            if (singleFile)
            {
                try
                {
                    writeSvgFile(baseName);
                }
                catch (Throwable t)
                {
                    ErrorDialog.show(1020090000, 1020090003);
                }
            }
        }
    }

    public void setContext(Viewport viewport, PageSettings view)
    {
        this.viewport = viewport;
        this.view = view;
    }

	/**
	 * Returns false when there are no reports or the page selection cannot be obtained, showing an
	 * error dialog in the selection cases; otherwise it returns true. In inline mode it branches
	 * on the page range mode: mode 1 walks every page of every report, 2 the current page, 3 the
	 * selected pages, and 4 a from/to range.
	 */
	public boolean exportPages()
    {
		int k8 = 512;
		if (view.getReportCount() < 1)
			return false;
		// This local name shadows the field and holds the per-page file name passed to renderItem.
		String baseName = "";
		String lastFileName = "";
		// One table per export run, handed to every uniqueName call.
		ByteCache pictTable = new ByteCache();

		if (inlineTransform)
        {
			if (viewport.getPageRangeMode() == 1)
            {
				k8 = 512;
				for (int i = 0; i < view.getReportCount(); i++) {
					for (int j = 0; j < view.getPageCount(i); j++) {
						ShapePage p = view.getPageAt(i, j);
						if (p == null)
							continue;
						// When the header/footer text gives no name, or only repeats fileName,
						// default naming applies: the first page keeps baseName and later pages
						// get report and page suffixes. For example, report index 0, page index 2
						// becomes report_1_3.
						String s5 = p.buildHeaderFooter(k8, fileName, "");
						if (OZ.isEmpty(s5) || s5.equals(fileName)) {
							if (OZ.isEmpty(s5) || s5.equals(fileName)) {
								if ((i == 0) && (j == 0))
									baseName = this.baseName;
								else
									baseName = this.baseName + "_" + (i + 1) + "_" + (j + 1);
							}
                        }
                        else
                        {
							String s6 = s5;
							s5 = p.uniqueName(s5, pictTable);
							// A custom name is placed in the same directory as the base name.
							baseName = dirPath + s5;
                        }
						renderItem(p, baseName);
					}
				}
            }
			else if (viewport.getPageRangeMode() == 2)
            {
				k8 = 512;
				ShapePage p = view.getPageAt(view.getCurrentReportIndex(), view.getCurrentPageIndex());
				if (p != null) {
					String s5 = p.buildHeaderFooter(k8, fileName, "");
					if (OZ.isEmpty(s5) || s5.equals(fileName)) {
						baseName = this.baseName;
                    }
                    else
                    {
						String s6 = s5;
						s5 = p.uniqueName(s5, pictTable);
						baseName = dirPath + s5;
                    }
					renderItem(p, baseName);
				}
            }
			else if (viewport.getPageRangeMode() == 3)
            {
				k8 = 512;
				ObjectList selected = view.getSelectedPages();
				if (selected == null) {
					ErrorDialog.show(1020040000, 1020220001);
					return false;
				}
				for (int i = 0; i < selected.count(); i++) {
					CellRef ref = (CellRef) selected.itemAt(i);
					ShapePage p = view.getPage(ref);
					if (p == null)
						continue;
					String s5 = p.buildHeaderFooter(k8, fileName, "");
					if (OZ.isEmpty(s5) || s5.equals(fileName)) {
						if (OZ.isEmpty(s5) || s5.equals(fileName)) {
							// In selection modes the suffix counts position in the selection, so
							// the third selected page becomes report_3_1.
							if (i == 0)
								baseName = this.baseName;
							else
								baseName = this.baseName + "_" + (i + 1) + "_1";
						}
                    }
                    else
                    {
						String s6 = s5;
						s5 = p.uniqueName(s5, pictTable);
						baseName = dirPath + s5;
                    }
					renderItem(p, baseName);
				}
            }
			else if (viewport.getPageRangeMode() == 4)
            {
				k8 = 512;
				int ll2 = viewport.getFromPage();
				int l2 = viewport.getToPage();
				// Clamps the range, so from 0 and to 99 with 40 pages gives 1..40; if from still
				// exceeds to, an error is shown.
				if (ll2 <= 0)
					ll2 = 1;
				if (l2 > view.getTotalPageCount())
					l2 = view.getTotalPageCount();
				if (ll2 > l2) {
					ErrorDialog.show(1020040000, 1020220001);
					return false;
				}
				ObjectList selected = view.getPageRange(ll2, l2);
				if (selected == null) {
					ErrorDialog.show(1020040000, 1020220001);
					return false;
				}
				for (int i = 0; i < selected.count(); i++) {
					CellRef ref = (CellRef) selected.itemAt(i);
					ShapePage p = view.getPage(ref);
					if (p == null)
						continue;
					String s5 = p.buildHeaderFooter(k8, fileName, "");
					if (OZ.isEmpty(s5) || s5.equals(fileName)) {
						if (OZ.isEmpty(s5) || s5.equals(fileName)) {
							if (i == 0)
								baseName = this.baseName;
							else
								baseName = this.baseName + "_" + (i + 1) + "_1";
						}
                    }
                    else
                    {
						String s6 = s5;
						s5 = p.uniqueName(s5, pictTable);
						baseName = dirPath + s5;
                    }
					renderItem(p, baseName);
				}
				selected.release();
				selected = null;
			}
		}
        else
        {
			// l6 marks that the current page already sized the canvas, so it must not also be
			// added as a stacked page.
			int l6 = 0;
			k8 = 512;
			ObjectList selected = SlideLoader.collectPages(viewport, view);
			if (selected == null) {
				ErrorDialog.show(1020040000, 1020220001);
				return false;
			}
			int count2 = selected.count();
			for (int i = 0; i < count2; i++) {
				CellRef ref = (CellRef) selected.itemAt(i);
				ShapePage p = view.getPage(ref);
				if (p == null)
					continue;
				int l3 = (int) p.getViewer().getPageSize().height;
				int l4 = (int) p.getViewer().getPageSize().width;
				// For the first page the canvas is the page plus a margin on each side, so a
				// 600x800 page with 10px margins gives 620x820.
				if (pageSize == null) {
					pageSize = new Dimension2(l4 + marginX * 2, l3
							+ marginY * 2);
					l6 = 1;
				}
				String s5 = p.buildHeaderFooter(k8, fileName, lastFileName);
				// A non-empty header/footer name starts a new file, except in single-file mode,
				// where only the first page's name is used. Pages gathered so far are written
				// under the previous this.baseName before the name switches.
				if ((!OZ.isEmpty(s5)) && ((!singleFile) || (pageNumber <= 1))) {
					lastFileName = s5;
					if (pageNumber != 1) {
						writeSvgFile(this.baseName);
						// the new file's canvas starts from this page
						pageSize = new Dimension2(l4 + marginX * 2, l3 + marginY * 2);
						l6 = 1;
					}
					s5 = p.uniqueName(s5, pictTable);
					// The field is updated so the next write uses the new name. renderItem only
					// uses its name argument in inline mode.
					this.baseName = dirPath + s5;
				}
				// the first page of a file already sized the canvas
				if (l6 == 0)
                {
					// Each later page widens the canvas to the widest page and adds its height
					// plus one margin. For example, 620x820 plus a 600x800 page gives 620x1630,
					// matching renderItem placing the second page at y 820.
					pageSize.width = OZ.max(pageSize.width, l4 + marginX * 2);
					pageSize.height += (l3 + marginY);
                }
                else
					l6 = 0;
				renderItem(p, baseName);
				pageNumber++;
			}
			// Single-file output is left in the buffers for flushPending.
			if (!singleFile) {
				writeSvgFile(this.baseName);
			}
		}
		return true;
	}

	/**
	 * Writes one SVG file from the buffered body and then resets pageSize, offsetY, transX,
	 * transY, svgBody and symbols so the next file starts empty. The reset happens even when
	 * exportAll suppresses the actual write. pageSize must be set before this is called.
	 */
	private void writeSvgFile(String baseName) {
		TextBuffer textBuffer = new TextBuffer();

		textBuffer.append("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>\n");
        String s5 = "<svg xmlns=\"http://www.w3.org/2000/svg\" xmlns:xlink=\"http://www.w3.org/1999/xlink\" xml:space=\"preserve\"";

        s5 += " width=\"" + (OZ.toText(Integer.valueOf(pageSize.width))) + "px\" height=\""
                + (OZ.toText(Integer.valueOf(pageSize.height))) + "px\" viewBox=\"0 0 "
				+ (OZ.toText(Integer.valueOf(pageSize.width))) + " "
				+ (OZ.toText(Integer.valueOf(pageSize.height))) + "\">\n";


        textBuffer.append(s5);
		// The size is copied because pageSize is cleared before the body is written, yet the
		// placeholder pass still needs the width.
		Dimension2 size = new Dimension2(pageSize.width, pageSize.height);
		pageSize = null;
		// the next file places its pages from the top again
		offsetY = transX = transY = 0;

		textBuffer.append("<defs>\n");
        // For each cached symbol, an element is opened whose id is the stored value, followed
        // verbatim by the key text. A value containing svg_img_ opens a symbol element; any other
        // value opens a g element.
        Set keys = symbols.keySet();
        for (Iterator iterator = keys.iterator(); iterator.hasNext(); ) {
			String key = (String) iterator.next();
            String attributes = (String) symbols.get(key);

			if (attributes.indexOf("svg_img_") >= 0)
				textBuffer.append("<symbol");
			else
				textBuffer.append("<g");

			textBuffer.append(" id=\"");
			textBuffer.append(attributes);
			textBuffer.append("\"");
			textBuffer.append(key);
			textBuffer.append("\n");
		}
		textBuffer.append("</defs>\n");

		if (!exportAll) {
			// The file path is recorded in the project list before the file is written.
			project.addItem((new StringBuilder()).append(baseName).append(".svg").toString());
            OutputStream os = null;
            OutputStreamWriter writer = null;
            try
            {
                os = new FileOutput((new StringBuilder()).append(baseName).append(".svg").toString(), options.getOutputProperties());
                writer = new OutputStreamWriter(os, "UTF-8");
                writer.write(textBuffer.toString());

                String content = svgBody.toString();
                // Replaces each placeholder, made of a start marker, a number and an end marker
                // (both markers are 17 characters), with half the final width minus that number.
                // With width 620, a 600px page carries 300 and gets 10; a 400px page carries 200
                // and gets 110, which centres it.
                if (!inlineTransform) {
                    // replace each horizontal-offset marker pair with the offset that centres the page in the final width
                    int k2 = 0;
                    String s6 = "%%%oztranshori_st";
                    String s7 = "%%%oztranshori_ed";
                    int l4 = 17;
                    int l5 = 17;
                    int l6 = 0;
                    do {
                        int nextIndex = content.indexOf(s6, k2);
                        if (nextIndex >= 0)
                        {
                            // Copies the text between the end of the previous marker and the next
                            // start marker; l6 tracks where unconsumed text begins.
                            if (l6 < nextIndex)
                                writer.write(svgBody.substring(l6, nextIndex));
                            int pos = content.indexOf(s7, nextIndex);
                            l6 = pos + l5;
                            double v = size.width / 2.0F
                                    - OZ.parseNumber(content.substring(nextIndex + l4, pos));
                            writer.write(OZ.toText(Double.valueOf(v)));
                            k2 = l6;
                        }
                        else
                        {
                            // After the last marker, the rest of the body is copied as is.
                            if (l6 < svgBody.length()) {
                                writer.write(svgBody.substring(l6, svgBody.length()));
                            }
                            break;
                        }
                    }
                    while (true);
                }
                else
                {
                    writer.write(content);
                }

				writer.write("</svg>\n");
				writer.flush();
            }
            catch (Throwable e)
            {
                throw new ExportException(e);
            }
            finally
            {
                if (writer != null)
                {
                    try
                    {
                        writer.close();
                    }
                    catch (IOException ioe) {}
                }
            }
        }

        // Clears the buffers even when nothing was written, so pages never carry over into the
        // next file.
        svgBody.clear();
        symbols.clear();
    }

	/**
	 * Draws one page by running p.drawElements with this exporter as the handler. In stacked mode
	 * the page is wrapped in a g element, translated to a horizontal placeholder and its vertical
	 * slot, plus a nested svg that has the page's own viewBox, and it is outlined. In inline mode
	 * pageSize is set to the page and the file is written immediately.
	 */
	private void renderItem(ShapePage p, String baseName) {
		int l4 = (int) p.getViewer().getPageSize().width;
		int l5 = (int) p.getViewer().getPageSize().height;
		if (!inlineTransform) {
			svgBody.append("<g ");
			svgBody.append(" transform=\"translate(");
			// half the page width, resolved against the final width when the file is written
			svgBody.append("%%%oztranshori_st");
			svgBody.append(l4 / 2.0F);
			svgBody.append("%%%oztranshori_ed, ");
			// The y offset uses offsetY before it advances, so the first page sits at 10 and the
			// next 800px page at 820.
			svgBody.appendInt(offsetY + marginY);
			svgBody.append(")\">");
			offsetY += l5;
			offsetY += marginY;
			String s5 = "<svg width=\"" + l4;
			s5 += "px\" height=\"" + l5 + "px\"";
			s5 += " viewBox=\"0 0 " + l4;
			s5 += " " + l5;
			s5 += "\">\n";
			svgBody.append(s5);
		}
		SvgGraphics graphics = null;
		graphics = new SvgGraphics(p.document.getViewer(), svgBody, l4, l5, 3, options, symbols, p.document.getScale(),
				p.document.getResources(), p.document.getLocale(), p.document.getOptions());
		if (!inlineTransform) {
			// The translation reached by the previous page is carried into this page's graphics
			// and read back afterwards.
			graphics.translateX = transX;
			graphics.translateY = transY;
		}
		p.drawElements(graphics, this, 2);
		transX = graphics.translateX;
		transY = graphics.translateY;
		if (!inlineTransform) {
			// outline the page
			Pen brush = graphics.setBrush(graphics.createBrush(OZ.rgb(64, 64, 64)));
			Paint paint = graphics.setPaint((Paint) null);
			graphics.beginPath();
			graphics.moveTo(0.0D, 0.0D);
			graphics.lineTo(l4, 0.0D);
			graphics.lineTo((double) l4, (double) l5);
			graphics.lineTo(0.0D, (double) l5);
			graphics.closePath();
			graphics.stroke();
			graphics.setBrush(brush);
			graphics.setPaint(paint);
		}
		if (graphics != null) {
			graphics.dispose();
			graphics = null;
		}

		if (inlineTransform) {
			pageSize = new Dimension2(l4, l5);
			writeSvgFile(baseName);
		} else {
			svgBody.append("</svg>\n");
			svgBody.append("</g>\n");
		}
	}

	/**
	 * A shape that classifies as 7 with content type 5 is rasterised to JPEG, decoded and drawn as
	 * an image that references the temporary path, shifted down by 1px; its decoration is drawn
	 * only when flag is false. Any other shape, when flag is set, is drawn as a TextShape
	 * background and foreground; otherwise it draws itself.
	 */
	public void drawElement(ColorHex gc, ShapeNode shape, boolean flag) {
		int l2 = -1;
		if (ShapeCodes.classify(shape.getShapeType()) == 7
				&& ((TextShape) shape).getContentType() == 5) {
			StringHolder outRef = new StringHolder("");
			byte abyte0[] = renderBytes(shape, true, outRef);
			// The counter advances after renderBytes has read it, so the first image path ends in
			// 0.jpg and the next in 1.jpg.
			svgCount++;
			BufferedImage bufferedimage = decodeImage(abyte0);
			gc.drawImage(bufferedimage, (String) outRef.value, (int) shape.getX(),
					(int) shape.getY() + 1, (int) shape.getWidth(), (int) shape.getHeight(), 0, 0,
					(int) shape.getWidth(), (int) shape.getHeight());
			if (!flag)
				((TextShape) shape).drawDecoration(gc, shape.getX(), shape.getY());
		} else if (flag) {
			((TextShape) shape).drawBackground(gc, shape.getX(), shape.getY());
			((TextShape) shape).paintForeground(gc, shape.getX(), shape.getY());
		} else {
			shape.drawShape(gc);
		}
	}

	/**
	 * Sets outSrc to tempDir/svg/ followed by the current svgCount and .jpg. It returns JPEG bytes
	 * at the viewport's image quality, and the path is only a name here.
	 */
	byte[] renderBytes(ShapeNode shape, boolean flag, StringHolder outSrc) {
		outSrc.value = options.environment.getTempDirectory() + "/svg/";
		outSrc.value = (String) outSrc.value + svgCount;
		outSrc.value = (String) outSrc.value + ".jpg";
		return HeaderXmlWriter.renderToJpeg(shape, viewport.getImageQuality(), false,
				flag);
	}

	/**
	 * Returns null when the bytes cannot be decoded; ImageIO.read also yields null when no reader
	 * recognises the format, and every error is swallowed.
	 */
	BufferedImage decodeImage(byte abyte0[]) {
		BufferedImage i1 = null;
		try {
			ImageIO.setUseCache(false);
			ByteArrayInputStream bais = new ByteArrayInputStream(abyte0);
			i1 = ImageIO.read(bais);
		} catch (Throwable t) {
		}
		return i1;
	}
}
