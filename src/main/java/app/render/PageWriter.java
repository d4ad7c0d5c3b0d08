/*
 * Writes report pages as HTML files. The constructor splits the output path into directory, base
 * name and extension. In generate, the page range setting picks the pages: 1 takes every page of
 * every report, 2 the current page, 3 the selected pages, and 4 a start-to-end span. When separate
 * files are set and single-file export is off, writePage gives each page its own file. Otherwise
 * the pages are laid out in one head and body buffer pair that startPage opens and flushPage
 * writes out, and a page that yields a header or footer name starts a new file. In single-file
 * mode the file stays open across generate calls, and dispose writes and closes it.
 */
package app.render;

import common.io.file.FileOutput;

import java.io.IOException;
import java.io.OutputStreamWriter;

import oz.ByteCache;
import oz.CellRef;
import oz.Exporter;
import oz.OZ;
import oz.ObjectList;
import oz.api.OZReportAPI;
import oz.client.shape.ShapePage;
import oz.text.TextBuffer;
import oz.viewer.core.ViewerContext;
import oz.viewer.error.ErrorDialog;
import oz.viewer.settings.OutputSettings;
import oz.viewer.layout.PageSettings;
import base.exception.WrappedException;

public class PageWriter implements Exporter
{
  private OutputSettings settings;
  private PageSettings sheetData;
  private String outputPath;
  private String fileStem;
  private String baseName;
  /**
   * Stays empty when the path has no dot, so the generated file names then get no extension.
   */
  private String extension = "";
  private ViewerContext viewerContext;
  private ObjectList pathList;
  /**
   * One cache shared by every PageRenderer this writer creates.
   */
  private ByteCache builder;
  /**
   * Set true by the constructor and by flushPage, and false once a page has been rendered.
   */
  private boolean pending;
  private boolean paginated;
  /**
   * Starts at 1 and is raised per rendered page only in the all-pages layout. The checks for "!=
   * 1" and "<= 1" decide whether earlier content must be flushed first, and whether single-file
   * mode may still start a file.
   */
  private int pageNumber;
  private FileOutput output;
  private TextBuffer headBuffer;
  private TextBuffer bodyBuffer;
  private ReportState pageState;
  /**
   * Vertical shift added to every page's y position. In single-file mode it grows after each
   * generate call, so a later call places its pages below the earlier ones in the same file.
   */
  private int pageOffset;
  /**
   * The gaps between laid-out pages come from the settings' horizontal and vertical gap. offsetX/Y
   * and marginX/Y all start at the settings' left and top.
   */
  private int cellWidth;
  private int cellHeight;
  private int offsetX;
  private int offsetY;
  private int marginX;
  private int marginY;

  public PageWriter(OutputSettings settings, PageSettings pageSettings, String outputPath, ViewerContext viewerContext, ObjectList pathList)
  {
    this.viewerContext = viewerContext;
    this.settings = settings;
    this.sheetData = pageSettings;
    this.outputPath = outputPath;
    this.pathList = pathList;
    this.output = null;
    this.headBuffer = null;
    this.bodyBuffer = null;
    this.pageState = null;
    this.pageNumber = 1;
    this.pageOffset = 0;
    String path = OZ.expandPath(outputPath);
    path = OZ.normalizePath(path);
    // Backslashes become slashes so that lastIndexOf('/') finds the directory. For a path that
    // becomes "C:/out/rep.html", the last slash is at 6 and the dot at 10, so fileStem is
    // "C:/out/", baseName takes 10-6-1 = 3 chars ("rep"), and extension is ".html".
    path = path.replace('\\', '/');
    this.fileStem = OZ.left(path, path.lastIndexOf('/') + 1);
    this.baseName = OZ.mid(path, this.fileStem.length(), path.lastIndexOf('.') - path.lastIndexOf('/') - 1);
    int i = path.lastIndexOf('.');
    if (i != -1)
      this.extension = path.substring(i);
    this.cellWidth = settings.getHorizontalGap();
    this.cellHeight = settings.getVerticalGap();
    this.offsetX = settings.getLeft();
    this.offsetY = settings.getTop();
    this.marginX = settings.getLeft();
    this.marginY = settings.getTop();
    // The paginated flag is the single-file export option. It controls whether output stays open
    // between generate calls.
    this.paginated = viewerContext.getReport().getOptions().getExportOption().isSingleFile();
    this.builder = new ByteCache();
    this.pending = true;
  }

  public boolean generate()
  {
    try
    {
      // An empty image path falls back to the output directory.
      String base64Base = OZ.normalizePath(OZ.expandPath(this.settings.getImagePath()));
      int limitExportIn = this.settings.getExportLimit();
      if (base64Base.length() == 0) {
        base64Base = this.fileStem;
      }
      String shapeName = "";
      // A fresh cache for each generate call, passed to every uniqueName call in this run.
      ByteCache imageExtractor = new ByteCache();

      // The per-page-file mode applies only when single-file export is off; single-file export
      // always goes through the shared buffers below.
      if ((this.settings.isSeparateFiles()) && (!this.paginated)) {
        // one file per page
        String fileName = "";
        if (this.settings.getPageRange() == 1) {
          for (int i = 0; i < this.sheetData.getReportCount(); i++) {
            for (int j = 0; j < this.sheetData.getPageCount(i); j++) {
              ShapePage shape = this.sheetData.getPage(i, j);
              if (shape != null) {
                // A header or footer name that is non-empty and differs from the base name becomes
                // the file name through uniqueName. Otherwise the first page gets the base name
                // and later ones get report and page numbers from 1; for example, report 0, page 2
                // gives "rep_1_3".
                String name = shape.buildHeaderFooter(32, this.baseName, "");
                if (!OZ.isEmpty(name) && !name.equals(this.baseName)) {
                  fileName = shape.uniqueName(name, imageExtractor);
                } else {
                  if ((i == 0) && (j == 0)) {
                    fileName = this.baseName;
                  } else {
                    int pageIndex = i + 1;
                    int rowIndex = j + 1;
                    fileName = this.baseName + "_" + pageIndex + "_" + rowIndex;
                  }
                }
                writePage(shape, this.fileStem, fileName, base64Base, this.pathList);
              }
            }
          }
        } else if (this.settings.getPageRange() == 2) {
          ShapePage shape = this.sheetData.getPage(this.sheetData.getCurrentReport(), this.sheetData.getCurrentPage());
          if (shape != null) {
            String name = shape.buildHeaderFooter(32, this.baseName, "");
            if (!OZ.isEmpty(name) && !name.equals(this.baseName)) {
              fileName = shape.uniqueName(name, imageExtractor);
            } else {
              fileName = this.baseName;
            }
            writePage(shape, this.fileStem, fileName, base64Base, this.pathList);
          }
        } else if (this.settings.getPageRange() == 3) {
          ObjectList cellRefs = this.sheetData.getSelectedPages();
          if (cellRefs == null) {
            ErrorDialog.showError(1020040000, 1020220001);
            return false;
          }

          for (int j = 0; j < cellRefs.size(); j++) {
            ShapePage shape = this.sheetData.getPageByRef((CellRef) cellRefs.get(j));
            if (shape != null) {
              String name = shape.buildHeaderFooter(32, this.baseName, "");
              if (!OZ.isEmpty(name) && !name.equals(this.baseName)) {
                fileName = shape.uniqueName(name, imageExtractor);
              } else {
                if (j == 0) {
                  fileName = this.baseName;
                } else {
                  int rowIndex = j + 1;
                  // The second selected page with no own name becomes "rep_2_1".
                  fileName = this.baseName + "_" + rowIndex + "_" + 1;
                }
              }
              writePage(shape, this.fileStem, fileName, base64Base, this.pathList);
            }
          }
        } else if (this.settings.getPageRange() == 4) {
          int startRow = this.settings.getStartPage();
          int endRow = this.settings.getEndPage();
          // The span is clamped before use. A start of 0 becomes 1, and an end of 12 with 10 pages
          // becomes 10. A start of 5 with an end of 3 reports an error and returns false.
          if (startRow <= 0) startRow = 1;
          if (endRow > this.sheetData.getTotalPages()) endRow = this.sheetData.getTotalPages();

          if (startRow > endRow) {
            ErrorDialog.showError(1020040000, 1020220001);
            return false;
          }
          ObjectList refs = this.sheetData.getPagesBetween(startRow, endRow);
          if (refs == null) {
            ErrorDialog.showError(1020040000, 1020220001);
            return false;
          }

          for (int k = 0; k < refs.size(); k++) {
            ShapePage s = this.sheetData.getPageByRef((CellRef) refs.get(k));
            if (s != null) {
              String name = s.buildHeaderFooter(32, this.baseName, "");
              if (!OZ.isEmpty(name) && !name.equals(this.baseName)) {
                fileName = s.uniqueName(name, imageExtractor);
              } else {
                if (k == 0) {
                  fileName = this.baseName;
                } else {
                  int rowIndex = k + 1;
                  fileName = this.baseName + "_" + rowIndex + "_" + 1;
                }
              }
              writePage(s, this.fileStem, fileName, base64Base, this.pathList);
            }
          }

          refs.clear();
          refs = null;
        }
        // Returns before the shared-buffer finish; the finally block still runs.
        return true;
      }

      // i is the layout row and pageHeight the last rendered page's height, which is used to size
      // pageOffset.
      int i = 0;
      int pageHeight = 0;

      if (this.settings.getPageRange() == 1) {
        for (int k = 0; k < this.sheetData.getReportCount(); k++) {
          // l is the column within one report. Pages of a report sit side by side, and each report
          // starts a new row. With width 600, a gap of 10, a margin of 20 and l = 2, x is
          // (600+10)*2+20 = 1240.
          int l = 0;
          for (int m = 0; m < this.sheetData.getPageCount(k); m++) {
            ShapePage shape = this.sheetData.getPage(k, m);

            if (shape != null) {
              String fileName = null;
              fileName = this.baseName;

              String name = shape.buildHeaderFooter(32, this.baseName, shapeName);
              // A named page starts a new file, except in single-file mode after the first page,
              // where all pages go into the one file.
              if (!OZ.isEmpty(name) && (!this.paginated || this.pageNumber <= 1)) {
                shapeName = name;
                // Earlier content goes to its own file before the new one opens, and the row and
                // column restart so the new file begins at its top-left. pageOffset is not reset.
                if (this.pageNumber != 1) {
                  flushPages();
                  i = 0;
                  l = 0;
                }
                fileName = shape.uniqueName(name, imageExtractor);
                this.outputPath = (this.fileStem + fileName + this.extension);
                // If the new file cannot be opened, generate stops and returns false.
                if (!startPage()) return false;
              }

              int width = (int) shape.getViewer().getPageSize().width;
              pageHeight = (int) shape.getViewer().getPageSize().height;
              // The last three arguments are true for the first page of the report, the last page
              // of the report, and the first report.
              new PageRenderer(this.settings, shape, this.headBuffer, this.bodyBuffer, this.offsetX, this.offsetY, (width + this.cellWidth) * l + this.marginX, (pageHeight + this.cellHeight) * i + this.marginY + this.pageOffset, width, pageHeight, this.fileStem, fileName, base64Base, this.pageState, this.pathList, limitExportIn, this.viewerContext, this.builder, m == 0, m == this.sheetData.getPageCount(k) - 1, k == 0);
              this.pending = false;

              this.pageNumber += 1;
              l++;
            }
          }
          i++;
        }

        // For example, 2 rows of 800-high pages with a gap of 10 and a margin of 20 add
        // (800+10)*2+20 = 1640.
        if (this.paginated)
          this.pageOffset += (pageHeight + this.cellHeight) * i + this.marginY;
      }
      else if (this.settings.getPageRange() == 2) {
        // The current page is drawn alone at the margins. In single-file mode pageOffset grows by
        // its height only, with no gap or margin.
        ShapePage r = this.sheetData.getPage(this.sheetData.getCurrentReport(), this.sheetData.getCurrentPage());

        if (r != null) {
          String fileName = null;
          fileName = this.baseName;

          String name = r.buildHeaderFooter(32, this.baseName, shapeName);
          if (!OZ.isEmpty(name) && (!this.paginated || this.pageNumber <= 1)) {
            if (this.pageNumber != 1) {
              this.flushPages();
            }
            fileName = r.uniqueName(name, imageExtractor);
            this.outputPath = this.fileStem + fileName + this.extension;
            if (!this.startPage())
              return false;
          }

          int width = (int) r.getViewer().getPageSize().width;
          int height = (int) r.getViewer().getPageSize().height;

          new PageRenderer(this.settings, r, this.headBuffer, this.bodyBuffer, this.offsetX, this.offsetY, this.marginX, this.marginY + this.pageOffset, width, height, this.fileStem, fileName, base64Base, this.pageState, this.pathList, limitExportIn, this.viewerContext, this.builder, true, true, true);
          this.pending = false;

          if (this.paginated)
            this.pageOffset += height;
        }
      }
      else if (this.settings.getPageRange() == 3)
      {
        ObjectList cellRefs = this.sheetData.getSelectedPages();
        if (cellRefs == null) {
          ErrorDialog.showError(1020040000, 1020220001);
          return false;
        }

        // k is declared outside the loop so that afterwards it equals the number of selected
        // references. That count, including references with no page, sizes pageOffset, while i
        // counts only the pages drawn.
        int k;
        for (k = 0; k < cellRefs.size(); k++) {
          ShapePage s = this.sheetData.getPageByRef((CellRef) cellRefs.get(k));
          if (s != null) {
            String fileName = null;
            fileName = this.baseName;

            String name = s.buildHeaderFooter(32, this.baseName, shapeName);
            if (!OZ.isEmpty(name) && (!this.paginated || this.pageNumber <= 1)) {
              // Keeping the last name passes it to the next buildHeaderFooter call as its third
              // argument.
              shapeName = name;
              if (this.pageNumber != 1) {
                this.flushPages();
                i = 0;
              }
              fileName = s.uniqueName(name, imageExtractor);
              this.outputPath = this.fileStem + fileName + this.extension;
              if (!this.startPage())
                return false;
            }

            int width = (int) s.getViewer().getPageSize().width;
            pageHeight = (int) s.getViewer().getPageSize().height;

            // Selected pages are stacked in a single column at marginX.
            new PageRenderer(this.settings, s, this.headBuffer, this.bodyBuffer, this.offsetX, this.offsetY, this.marginX, (pageHeight + this.cellHeight) * i + this.marginY + this.pageOffset, width, pageHeight, this.fileStem, fileName, base64Base, this.pageState, this.pathList, limitExportIn, this.viewerContext, this.builder, true, true, true);
            this.pending = false;

            i++;
          }
        }

        if (this.paginated)
          this.pageOffset += (pageHeight + this.cellHeight) * k + this.marginY;
      }
      else if (this.settings.getPageRange() == 4) {
        int startRow = this.settings.getStartPage();
        int endRow = this.settings.getEndPage();
        if (startRow <= 0) startRow = 1;
        if (endRow > this.sheetData.getTotalPages()) endRow = this.sheetData.getTotalPages();

        if (startRow > endRow) {
          ErrorDialog.showError(1020040000, 1020220001);
          return false;
        }
        ObjectList refs = this.sheetData.getPagesBetween(startRow, endRow);
        if (refs == null) {
          ErrorDialog.showError(1020040000, 1020220001);
          return false;
        }

        // k is the row within the current file and restarts when a named page opens a new file; m
        // counts every reference and sizes pageOffset.
        int k = 0;
        int m;
        for (m = 0; m < refs.size(); m++) {
          ShapePage s = this.sheetData.getPageByRef((CellRef) refs.get(m));
          if (s != null) {
            String fileName = null;
            fileName = this.baseName;

            String name = s.buildHeaderFooter(32, this.baseName, shapeName);
            if (!OZ.isEmpty(name) && (!this.paginated || this.pageNumber <= 1)) {
              shapeName = name;
              if (this.pageNumber != 1) {
                this.flushPages();
                k = 0;
              }
              fileName = s.uniqueName(name, imageExtractor);
              this.outputPath = this.fileStem + fileName + this.extension;
              if (!this.startPage())
                return false;
            }

            int width = (int) s.getViewer().getPageSize().width;
            pageHeight = (int) s.getViewer().getPageSize().height;

            new PageRenderer(this.settings, s, this.headBuffer, this.bodyBuffer, this.offsetX, this.offsetY, this.marginX, (pageHeight + this.cellHeight) * k + this.marginY + this.pageOffset, width, pageHeight, this.fileStem, fileName, base64Base, this.pageState, this.pathList, limitExportIn, this.viewerContext, this.builder, true, true, true);
            this.pending = false;

            k++;
          }
        }

        if (this.paginated)
          this.pageOffset += (pageHeight + this.cellHeight) * m + this.marginY;

        refs.clear();
        refs = null;
      }

      // Without single-file mode the buffered file is written and its state dropped now. In
      // single-file mode the buffers stay for later calls and dispose; if no file was started, the
      // constructor's path is recorded as the output.
      if (!this.paginated) {
        this.pageState = null;
        if (this.headBuffer != null)
          flushPage(this.output, this.headBuffer, this.bodyBuffer);
        this.headBuffer = null;
        this.bodyBuffer = null;
      }
      else if (this.pathList.count() == 0) {
        this.pathList.add(this.outputPath);
      }
    }
    finally {
      try {
        // In single-file mode output is left open, because later generate calls keep appending to
        // it until flushPages.
        if ((this.output != null) && (!this.paginated)) {
          this.output.close();
        }
      }
      catch (Throwable ignored)
      {
      }
    }

    return true;
  }

  /**
   * Writes one page to dir+name+extension with its own fresh head and body buffers. If the file
   * cannot be opened, an error is shown and only this page is skipped, so generate goes on with
   * the next page.
   */
  void writePage(ShapePage shape, String dir, String name, String imagePath, ObjectList pathList)
  {
    FileOutput fileOutput = null;
    try {
      fileOutput = new FileOutput(dir + name + this.extension, this.viewerContext.getFileContext());
    } catch (Throwable e) {
      ErrorDialog.showErrorDetail(1020090000, 1020090003, ErrorDialog.toMessage(e));
      return;
    }

    try {
      TextBuffer head = new TextBuffer();
      TextBuffer body = new TextBuffer();

      // The path is recorded before rendering, so it stays in the list even if rendering or
      // writing fails.
      pathList.add(dir + name + this.extension);

      if (OZ.compareText(this.settings.getHtmlVersion(), "4.01") == 0)
        head.append("<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.01//EN\">\n");
      head.append("<html>\n");
      head.append("<head>\n");
      if (OZReportAPI.isServerAPI()) {
        head.append("<meta name=\"robots\" content=\"noarchive,noindex,nofollow\">\n");
        head.append("<meta http-equiv=Content-Type content=\"text/html; charset=utf-8\">\n");
      }
      int width = (int) shape.getViewer().getPageSize().width;
      int height = (int) shape.getViewer().getPageSize().height;
      // This PageRenderer form takes the margins as the page position, with no running offset and
      // no ReportState.
      new PageRenderer(this.settings, this.marginX, this.marginY, shape, head, body, this.offsetX, this.offsetY, width, height, dir, name, imagePath, pathList, this.settings.getExportLimit(), this.viewerContext, this.builder);
      this.pending = false;

      flushPage(fileOutput, head, body);
    } finally {
      // The shared single-file state is dropped after each per-page file.
      this.pageState = null;
      this.headBuffer = null;
      this.bodyBuffer = null;
      try {
        fileOutput.close();
      } catch (IOException e) {
      }
    }
  }

  /**
   * The closing text is appended unconditionally, so the head must end inside an open style block
   * with an open comment, and head must not be null. The stream is flushed but not closed, so the
   * caller closes it. Any failure is rethrown inside a WrappedException rather than shown in a
   * dialog.
   */
  void flushPage(FileOutput out, TextBuffer head, TextBuffer body)
  {
    this.pending = true;

    head.append("-->\n");
    head.append("</style>\n");
    head.append("</head>\n");
    head.append("<body style=\"margin:0px\" bgcolor=\"#FFFFFF\" text=\"#000000\">\n");

    try
    {
      // Server output is UTF-8 to match the meta tag written in the head. Otherwise "unicode"
      // selects Java's UnicodeLittle encoding (little-endian UTF-16 with a byte-order mark), and
      // any other charset value writes bytes in the platform default encoding.
      if (OZReportAPI.isServerAPI()) {
        OutputStreamWriter outputStreamWriter = new OutputStreamWriter(out, "utf-8");
        outputStreamWriter.write(head.toString());
        outputStreamWriter.write(body.toString());
        outputStreamWriter.write("</body>\n");
        outputStreamWriter.write("</html>\n");
        outputStreamWriter.flush();
      }
      else {
        String charset = this.settings.getCharset();
        if (charset.equals("unicode"))
        {
          OutputStreamWriter outputStreamWriter = new OutputStreamWriter(out, "UnicodeLittle");
          outputStreamWriter.write(head.toString());
          outputStreamWriter.write(body.toString());
          outputStreamWriter.write("</body>\n");
          outputStreamWriter.write("</html>\n");
          outputStreamWriter.flush();
        }
        else {
          out.write(head.toString().getBytes());
          out.write(body.toString().getBytes());
          out.write("</body>\n".getBytes());
          out.write("</html>\n".getBytes());
        }
      }
    } catch (Throwable e){
      throw new WrappedException(e);
    }
  }

  /**
   * Only settings and page data change. The gaps, offsets, margins and single-file flag keep the
   * values the constructor read from the first settings.
   */
  public void setSource(OutputSettings outSettings, PageSettings pageSettings){
    this.settings = outSettings;
    this.sheetData = pageSettings;
  }

  /**
   * Each new file gets a fresh ReportState. Existing buffers are reused, but flushPages nulls them
   * first, so a new file normally starts with empty ones. On an open failure an error is shown and
   * false is returned without touching the buffers or the path list.
   */
  boolean startPage() {
    this.pageState = new ReportState();
    try {
      this.output = new FileOutput(this.outputPath, this.viewerContext.getFileContext());
    } catch (Throwable e) {
      ErrorDialog.showErrorDetail(1020090000, 1020090003, ErrorDialog.toMessage(e));
      return false;
    }

    if (this.headBuffer == null)
      this.headBuffer = new TextBuffer();
    if (this.bodyBuffer == null)
      this.bodyBuffer = new TextBuffer();
    this.pathList.add(this.outputPath);

    if (OZ.compareText(this.settings.getHtmlVersion(), "4.01") == 0) {
      this.headBuffer.append("<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.01//EN\">\n");
    }
    this.headBuffer.append("<html>\n");
    this.headBuffer.append("<head>\n");
    if (OZReportAPI.isServerAPI()) {
      this.headBuffer.append("<meta name=\"robots\" content=\"noarchive,noindex,nofollow\">\n");
      this.headBuffer.append("<meta http-equiv=Content-Type content=\"text/html; charset=utf-8\">\n");
    }
    return true;
  }

  /**
   * Must follow a startPage, since flushPage appends to headBuffer. Afterwards output, buffers and
   * state are all null, so the next named page can open a new file.
   */
  void flushPages()
  {
    if (this.pageState != null) {
      this.pageState = null;
    }
    flushPage(this.output, this.headBuffer, this.bodyBuffer);
    if (this.headBuffer != null) {
      this.headBuffer = null;
    }
    if (this.bodyBuffer != null) {
      this.bodyBuffer = null;
    }
    if (this.output != null) {
      try {
        this.output.close();
      }
      catch (IOException ignored) { }
      this.output = null;
    }
  }

  @Override
  protected void finalize() throws Throwable {
    dispose();
    super.finalize();
  }

  protected boolean disposed = false;

  /**
   * In single-file mode this is where the open file is finally written and closed. The disposed
   * flag makes repeated calls, including the one from finalize, no-ops.
   */
  public void dispose() {
    if (!this.disposed) {
      if (this.paginated && this.output != null) {
        flushPages();
      }
      this.disposed = true;
    }
  }
}
