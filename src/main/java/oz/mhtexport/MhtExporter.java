/*
 * Exports the pages of a report view to one or more MHT files. export() walks the pages picked by
 * the range type and feeds each page into a lazily created MhtSheetWriter at a running X/Y offset.
 * It starts a new output file when a page yields a non-empty sheet name. writeMht() asks the
 * current writer for its HTML and images, then wraps them in a multipart/related MIME document, or
 * writes the HTML alone. The writer, offsets, page counter and target name are fields shared by
 * export(), writeMht() and dispose(). In server mode the final write happens in dispose(), so
 * dispose() must run after export().
 */
package oz.mhtexport;

import common.io.file.FileHandle;
import common.io.file.FileOutput;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.Set;

import oz.ByteCache;
import oz.CellRef;
import oz.cframework.cp.io.Environment;
import oz.Exporter;
import oz.OZ;
import oz.ObjectList;
import oz.api.OZReportAPI;
import oz.client.shape.FormatUtil;
import oz.client.shape.ShapePage;
import oz.util.Base64Codec;
import oz.text.TextBuffer;
import oz.viewer.core.ViewerContext;
import oz.viewer.error.ErrorDialog;
import oz.viewer.layout.PageLayout;
import oz.viewer.layout.PageSettings;
import oz.viewer.main.ExportSettings;

public class MhtExporter implements Exporter {

    private ExportSettings viewer;
    private PageSettings viewState;
    private String sourcePath;
    private String baseName;
    private String fileName;
    private ViewerContext document;
    private ObjectList tempFiles;
    private boolean busy;
    private String outputDir;
    private boolean serverMode;
    /**
     * Counts pages handed to the writer, starting at 1 and rising by one per page.
     */
    private int imageIndex;
    /**
     * Vertical position at which the next page is placed in the current sheet; reset to 0 whenever
     * a new sheet file is started.
     */
    private int offsetY;
    /**
     * Passed to every addPage call; export() resets it to 0 on a new sheet and never increments
     * it.
     */
    private int partIndex;
    /**
     * Writer for the sheet being built; null until the first page arrives and after each flush, so
     * the next page creates a fresh one.
     */
    private MhtSheetWriter partWriter;

    /**
     * Backslashes become slashes first, so the last '/' separates directory from file. A failure
     * to create the working directory under the document home is only logged, and the exporter is
     * still built.
     */
    public MhtExporter(ExportSettings viewer, PageSettings viewState,
                       String sourcePath, ViewerContext document, ObjectList tempFiles) {
        this.viewer = viewer;
        this.viewState = viewState;
        this.sourcePath = sourcePath;
        this.tempFiles = tempFiles;
        this.document = document;
        this.imageIndex = 1;
        this.offsetY = 0;
        this.partWriter = null;
        this.partIndex = 0;

        String filePath = sourcePath.replace('\\', '/');
        this.fileName = OZ.substringFrom(filePath, filePath.lastIndexOf('/') + 1);
        this.baseName = OZ.substring(filePath, this.fileName.length(),
                filePath.lastIndexOf('.') - filePath.lastIndexOf('/') - 1);

        try {
            FileHandle f = new FileHandle(document.workspace.getDocumentHome() + "/mht/");
            f.mkdirs(); // 사용자 다큐먼트 홈에 임시 디렉토리 만들기
        } catch (Throwable t) {
            OZ.log("error in temporary saving of DB image file");
        }
        // Read once here; it decides both sheet splitting in export() and whether dispose()
        // performs the final write.
        serverMode = document.getCurrentView().getReport().getExportInfo().isServerExport();
    }

    /**
     * Returns false when the selection or page range is unusable or the final write fails; in
     * server mode it returns true without writing, since dispose() writes later.
     */
    public boolean export() {
        this.busy = false;
        int error = -1;

        ShapePage shapePage;
        PageLayout PageLayout = null;
        double x, y;
        int top = 0, height = 0, width = 0;
        int startY, endY;
        int offsetX;
        ByteCache sheets;
        String nexSheetName;
        String currSheetName;

        // The directory part becomes outputDir, which writeMht() also uses to rewrite the HTML
        // part's location.
        sourcePath = OZ.replaceChar(sourcePath, '\\', '/');
        int n = sourcePath.lastIndexOf('/');
        outputDir = OZ.substring(sourcePath, 0, n);
        String name = OZ.substring(sourcePath, n + 1, sourcePath.length());
        // The base name is cut at the first '.', so "a.b.ozr" gives "a".
        String baseName = OZ.substring(name, 0, name.indexOf("."));
        String invalids = "\\/:*?\"<>|";
        // Base64 output may contain '/', which the loop below turns into '_' along with the other
        // characters not allowed in file names, so the result can name a folder.
        baseName = new String(Base64Codec.encode(baseName.getBytes()));
        for (int i = invalids.length() - 1; i >= 0; i--)
            baseName = baseName.replace(invalids.charAt(i), '_');
        String fileName = baseName;
        nexSheetName = sourcePath;
        // Folder for the images the sheet writer extracts; it is deleted once the pages are
        // written, whether or not the write succeeded.
        String exportPath = String.format("%s\\%s.files", outputDir, fileName);

        startY = 0;
        endY = 0;
        offsetX = 0;
        String headerFooter = "";
        sheets = new ByteCache();

        // Range type 1 walks the page grid row by row, placing each row's pages side by side and
        // each row below the previous one.
        if (viewer.getRangeType() == 1) { // ALL PAGES
            for (int row = 0; row < viewState.getRowCount(); row++) {
                for (int col = 0; col < viewState.getColumnCount(row); col++) {
                    shapePage = viewState.getPage(row, col);
                    if (shapePage == null)
                        continue;
                    // The layout is refetched only when the page belongs to a different one;
                    // origin and size are then read from it for every page.
                    if (PageLayout == null ||
                            PageLayout != shapePage.getViewer()) {
                        PageLayout = shapePage.getViewer();
                    }

                    x = PageLayout.getOrigin().x;
                    y = PageLayout.getOrigin().y;
                    top = PageLayout.getSize().height;
                    width = PageLayout.getSize().width;

                    // 연속성보고서 사용 시 타이틀을 붙여서 페이지를 구분한다.
                    currSheetName = shapePage.buildHeaderFooter(
                            65536, this.baseName, headerFooter);
                    // A non-empty sheet name closes the file being built and opens a new one. In
                    // server mode this only happens while imageIndex is at most 1, so every later
                    // page stays in the first file.
                    if (!OZ.isEmpty(currSheetName)
                            && (!serverMode || this.imageIndex <= 1)) {
                        headerFooter = currSheetName;
                        // The pages gathered so far go to the previous target before the writer is
                        // dropped and all offsets reset, so the new sheet starts at the top-left.
                        if (partWriter != null) {
                            writeMht(nexSheetName);
                            partWriter.dispose();
                            partWriter = null;
                            partIndex = 0;
                            startY = 0;
                            endY = 0;
                            offsetY = 0;
                            offsetX = 0;
                        }
                        // The new target keeps the source directory and ends in .mht; uniqueName
                        // is given the sheets cache, which lives for the whole export.
                        nexSheetName = OZ.substring(sourcePath, 0, n + 1) + this.fileName + shapePage.uniqueName(currSheetName, sheets) + ".mht";
                    }

                    // Created lazily, so each sheet is begun with the page info and group of its
                    // first page.
                    if (partWriter == null) {
                        partWriter = new MhtSheetWriter(viewer, document, exportPath, tempFiles);
                        partWriter.begin(PageLayout.getPageInfo(), shapePage.group);
                    }

                    partWriter.addPage(shapePage, x, y, offsetY, offsetX, partIndex, this.busy);

                    // Neighbouring columns overlap by 20 units: with pages 600 wide, columns start
                    // at X 0, 580 and 1160.
                    offsetX += width - 20;
                    this.imageIndex++;
                }

                // height stays 0, so each row moves down by the page height minus 30: with pages
                // 800 high, rows start at Y 0, 770, 1540, and X returns to 0.
                offsetY += (top + height) - 30;
                offsetX = 0;
            }
        } else if (viewer.getRangeType() == 2) { // CURRENT PAGE
            shapePage = viewState.getPage(viewState.getCurrentRow(),
                    viewState.getCurrentColumn());
            if (shapePage != null) {
                if (PageLayout == null ||
                        PageLayout != shapePage.getViewer()) {
                    PageLayout = shapePage.getViewer();
                }

                x = PageLayout.getOrigin().x;
                y = PageLayout.getOrigin().y;
                top = PageLayout.getSize().height;
                width = PageLayout.getSize().width;

                // 연속성보고서 사용 시 타이틀을 붙여서 페이지를 구분한다.
                currSheetName = shapePage.buildHeaderFooter(
                        65536, this.baseName, headerFooter);
                if (!OZ.isEmpty(currSheetName)
                        && (!serverMode || this.imageIndex <= 1)) {
                    if (partWriter != null) {
                        writeMht(nexSheetName);
                        partWriter.dispose();
                        partWriter = null;
                        partIndex = 0;
                        startY = 0;
                        endY = 0;
                        offsetY = 0;
                        offsetX = 0;
                    }
                    nexSheetName = OZ.substring(sourcePath, 0, n + 1) + this.fileName + shapePage.uniqueName(currSheetName, sheets) + ".mht";
                }

                if (partWriter == null) {
                    partWriter = new MhtSheetWriter(viewer, document, exportPath, tempFiles);
                    partWriter.begin(PageLayout.getPageInfo(), shapePage.group);
                }

                partWriter.addPage(shapePage, x, y, offsetY, offsetX, partIndex, this.busy);
                offsetX += width - 20;
            }
            this.imageIndex++;
        } else if (viewer.getRangeType() == 3) { // CHOICE ALL PAGE
            // Range type 3 takes the selected cells in list order and stacks their pages
            // vertically with the same 30-unit overlap; a missing selection shows an error and
            // aborts.
            ObjectList list = viewState.getSelectedCells();
            if (list == null) {
                ErrorDialog.show(1020040000, 1020220001);
                return false;
            }

            CellRef ref;
            for (int i = 0; i < list.count(); i++) {
                ref = (CellRef) list.get(i);
                shapePage = viewState.getPageAt(ref);
                if (shapePage == null)
                    continue;
                if (PageLayout == null ||
                        PageLayout != shapePage.getViewer()) {
                    PageLayout = shapePage.getViewer();
                }

                x = PageLayout.getOrigin().x;
                y = PageLayout.getOrigin().y;
                top = PageLayout.getSize().height;
                width = PageLayout.getSize().width;

                // 연속성보고서 사용 시 타이틀을 붙여서 페이지를 구분한다.
                currSheetName = shapePage.buildHeaderFooter(
                        65536, this.baseName, headerFooter);
                if (!OZ.isEmpty(currSheetName)
                        && (!serverMode || this.imageIndex <= 1)) {
                    headerFooter = currSheetName;
                    if (partWriter != null) {
                        writeMht(nexSheetName);
                        partWriter.dispose();
                        partWriter = null;
                        partIndex = 0;
                        startY = 0;
                        endY = 0;
                        offsetY = 0;
                        offsetX = 0;
                    }
                    nexSheetName = OZ.substring(sourcePath, 0, n + 1) + this.fileName + shapePage.uniqueName(currSheetName, sheets) + ".mht";
                }

                if (partWriter == null) {
                    partWriter = new MhtSheetWriter(viewer, document, exportPath, tempFiles);
                    partWriter.begin(PageLayout.getPageInfo(), shapePage.group);
                }

                partWriter.addPage(shapePage, x, y, offsetY, offsetX, partIndex, this.busy);

                offsetY += (top + height) - 30;
                this.imageIndex++;
            }
        } else if (viewer.getRangeType() == 4) { // RANGE PAGES
            int startPage = viewer.getFromPage();
            int endPage = viewer.getToPage();
            // Range type 4 clamps the request to 1..page count, so 0..50 on a 12-page report
            // becomes 1..12; an empty range shows an error and aborts.
            if (startPage <= 0)
                startPage = 1;
            if (endPage > viewState.getPageCount())
                endPage = viewState.getPageCount();
            if (startPage > endPage) {
                ErrorDialog.show(1020040000, 1020220001);
                return false;
            }

            ObjectList list = viewState.getCellRange(startPage, endPage);
            if (list == null) {
                ErrorDialog.show(1020040000, 1020220001);
                return false;
            }

            CellRef ref;
            for (int i = 0; i < list.count(); i++) {
                ref = (CellRef) list.get(i);
                shapePage = viewState.getPageAt(ref);
                if (shapePage == null)
                    continue;
                if (PageLayout == null ||
                        PageLayout != shapePage.getViewer()) {
                    PageLayout = shapePage.getViewer();
                }

                x = PageLayout.getOrigin().x;
                y = PageLayout.getOrigin().y;
                top = PageLayout.getSize().height;
                width = PageLayout.getSize().width;

                // 연속성보고서 사용 시 타이틀을 붙여서 페이지를 구분한다.
                currSheetName = shapePage.buildHeaderFooter(
                        65536, this.baseName, headerFooter);
                if (!OZ.isEmpty(currSheetName)
                        && (!serverMode || this.imageIndex <= 1)) {
                    headerFooter = currSheetName;
                    if (partWriter != null) {
                        writeMht(nexSheetName);
                        partWriter.dispose();
                        partWriter = null;
                        partIndex = 0;
                        startY = 0;
                        endY = 0;
                        offsetY = 0;
                        offsetX = 0;
                    }
                    nexSheetName = OZ.substring(sourcePath, 0, n + 1) + this.fileName + shapePage.uniqueName(currSheetName, sheets) + ".mht";
                }

                if (partWriter == null) {
                    partWriter = new MhtSheetWriter(viewer, document, exportPath, tempFiles);
                    partWriter.begin(PageLayout.getPageInfo(), shapePage.group);
                }

                partWriter.addPage(shapePage, x, y, offsetY, offsetX, partIndex, this.busy);

                offsetY += (top + height) - 30;
                this.imageIndex++;
            }
        }

        // The writer still holds the last sheet's pages. Outside server mode they are written to
        // the last target, which is also recorded as a temp file; if no page gave a sheet name,
        // that target is sourcePath itself.
        boolean written = true;
        if (!serverMode) {
            written = writeMht(nexSheetName);
            tempFiles.add(nexSheetName);
        } else if (tempFiles.size() == 0) {
            this.sourcePath = nexSheetName;
            this.tempFiles.add(this.sourcePath);
        }

        new FileHandle(exportPath).delete(); // 항상 땡겨온 이미지 폴더를 제거한다.

        return written;
    }

    /**
     * A missing or empty part leaves the body as "".
     */
    boolean writeMht(String filePath) {
        // Stays true unless opening or writing the output fails.
        boolean result = true;
        ByteCache images = new ByteCache();
        ByteCache sheets;
        ByteCache extras;
        String headerFooter;
        String images2;
        String nextImageFile;
        String imageFile;
        String boundary;
        String sheetFile;
        TextBuffer buffer;

        headerFooter = "";
        images2 = "";

        // build() fills the image map, keyed by image name, and returns the sheet's HTML; without
        // content the HTML stays empty.
        if (partWriter != null && partWriter.hasContent()) {
            sheets = new ByteCache();
            extras = new ByteCache();
            headerFooter = partWriter.build(sheets, images, extras);
        }

        // MIME packaging needs both canExport() and the environment flag; otherwise the bare HTML
        // is written.
        if (canExport() && OZ.isTrue(Environment.getInstance().mimePackaging)) {
            buffer = new TextBuffer();
            // The boundary varies with the current time in milliseconds.
            boundary = "----=_NextPart_" + System.currentTimeMillis();
            buffer.append("From: <Windows Internet Explorer 7>\n");
            buffer.append("MIME-Version: 1.0\n");
            buffer.append("Content-Type: multipart/related;\n");
            buffer.append("\ttype=\"text/html\";\n");
            buffer.append(String.format("\tboundary=\"%s\"\n", boundary));
            buffer.append("X-MimeOLE: Produced By Microsoft MimeOLE V6.00.2900.3350\n");
            buffer.append("This is a multi-part message in MIME format.\n");
            buffer.append("\n");

            // The HTML part comes first and is emitted only when there is HTML.
            if (!OZ.isEmpty(headerFooter)) {
                sheetFile = String.format("%s\\Sheet001.htm", partWriter.getDirectory());
                buffer.append(String.format("--%s\n", boundary));
                // The output directory is swapped for a fixed path prefix and backslashes become
                // slashes, so the location forms a file URL.
                sheetFile = sheetFile.replace(outputDir, "C:/CE594992").replace('\\', '/');
                buffer.append(String.format("Content-Location: file:///%s\n", sheetFile));
                buffer.append("Content-Transfer-Encoding: quoted-printable\n");
                buffer.append("Content-Type: text/html; charset=\"utf-8\"\n");
                buffer.append("\n");
                // Only '=' is escaped, as =3D, which quoted-printable requires for a literal
                // equals sign; all other characters pass through unchanged.
                buffer.append(FormatUtil.replacePattern(headerFooter, "=", "=3D"));
            }

            // Each image becomes its own part, named by its key as Content-ID, with the map value
            // as its base64 body. Its type is the text after the key's last '.', so "img1.png"
            // gives image/png.
            for (String nextImage : (Set<String>) images.keySet()) {
                images2 = (String) images.get(nextImage);
                nextImageFile = nextImage;
                buffer.append("\n");
                buffer.append(String.format("--%s\n", boundary));
                imageFile = nextImage;
                buffer.append(String.format("Content-ID: <%s>\n", imageFile));
                buffer.append("Content-Transfer-Encoding: base64\n");
                headerFooter = OZ.substring(nextImage, nextImage.lastIndexOf('.') + 1, nextImage.length());
                buffer.append(String.format("Content-Type: image/%s\n", headerFooter));
                buffer.append("\n");
                buffer.append(images2);
            }

            buffer.append("\n");
            // The closing boundary carries two trailing dashes to mark the last part.
            buffer.append(String.format("--%s--\n", boundary));
            headerFooter = buffer.toString();
        }

        OutputStreamWriter writer = null;
        try {
            // The text is built with line feeds, which become CR LF pairs on writing; the file is
            // encoded as UTF-8 with the document's file options.
            writer = new OutputStreamWriter(new FileOutput(filePath, document.getFileOptions()), "UTF-8");
            writer.write(OZ.replaceAll(headerFooter, "\n", "\r\n"));
            writer.flush();
        } catch (Throwable t) {
            // On failure an error dialog is shown and false is returned; errors while closing are
            // ignored.
            ErrorDialog.show(1020090000, 1020090003);
            result = false;
        } finally {
            if (writer != null)
                try {
                    writer.close();
                } catch (IOException e) {
                }
        }

        return result;
    }

    /**
     * Swaps in new settings so the same exporter, with its writer and counters, can run again.
     */
    public void update(ExportSettings viewer, PageSettings viewState) {
        this.viewer = viewer;
        this.viewState = viewState;
    }

    /**
     * Runs dispose() on collection, so a server-mode export is still written if dispose() was
     * never called.
     */
    @Override
    protected void finalize() {
        try {
            dispose();
            super.finalize();
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

/**
 * Makes dispose() run its deferred write and writer cleanup once only.
 */
protected boolean disposed = false;
	public void dispose() {
		if (!disposed)
		{
			// In server mode this is where the accumulated pages are written, to the path export()
			// left in sourcePath.
			if (serverMode)
				writeMht(sourcePath);
			if (partWriter != null) {
				partWriter.dispose();
				partWriter = null;
			}
			disposed = true;
		}
	}

    /**
     * True when the environment allows server export or when not running through the server API.
     */
    private boolean canExport() {
        return Environment.getInstance().serverExport || !OZReportAPI.isServerAPI();
    }

    /**
     * Throws any Throwable without declaring it: T is inferred as an unchecked type at the call
     * site. The RuntimeException return type lets callers write "throw rethrow(t)", though it
     * never returns.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
