/*
 * Writes report pages of positioned shapes as HML XML. Each constructor runs writeContent, which
 * turns one page's shapes into body elements in the output buffer. writeHead, writeBody (through
 * writeDocument) and writeTail then produce the section start, the HEAD mapping lists and the
 * picture storage. Fonts, char shapes, paragraph shapes, border fills, bookmarks and picture sizes
 * are registered in shared caches while shapes are written, so the HEAD lists contain only what
 * was registered before writeBody runs. Table cells are gathered into ShapeBounds groups, joined
 * to neighbouring groups by mergeVertical and then mergeHorizontal, placed on a grid by layoutGrid
 * and written by writeTable. Shapes with no direct XML form are rendered to JPEG, base64-encoded
 * and registered as bin items in fontState, and every coordinate is multiplied by 75 × 1.33396
 * (about 100.047).
 */
package app.hml.export;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.Map;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

import base.exception.WrappedException;
import common.io.file.FileSource;
import oz.Bounds;
import oz.ByteCache;
import oz.DebugLog;
import oz.DoubleList;
import oz.ExportSession;
import oz.FileUtils;
import oz.IntEntry;
import oz.IntCursor;
import oz.IntTreeMap;
import oz.OZ;
import oz.OZByteArray;
import oz.ObjectList;
import oz.StringHolder;
import oz.cframework.cp.io.Environment;
import oz.client.FontInfo;
import oz.client.GridPoint;
import oz.client.LineDash;
import oz.client.LineStyle;
import oz.client.PageDimensions;
import oz.client.Picture2;
import oz.client.font.ColorHex;
import oz.client.font.ExportContext;
import oz.client.resource.ResourceInfo;
import oz.client.resource.ResourceResolver;
import oz.client.shape.CheckBox;
import oz.client.shape.ChoiceShape;
import oz.client.shape.CircleShape;
import oz.client.shape.ClipShape;
import oz.client.shape.ContainerShape;
import oz.client.shape.Document;
import oz.client.shape.Field;
import oz.client.shape.FormInputShape;
import oz.client.shape.FormatUtil;
import oz.client.shape.HyperlinkInfo;
import oz.client.shape.LineShape;
import oz.client.shape.MaskedTextField;
import oz.client.shape.PropertyCell;
import oz.client.shape.RoundedBox;
import oz.client.shape.Shape2;
import oz.client.shape.ShapeBounds;
import oz.client.shape.ShapeBounds2;
import oz.client.shape.ShapeCodes;
import oz.client.shape.ShapeNode;
import oz.client.shape.ShapePage;
import oz.client.shape.TextShape;
import oz.client.util.ShapePainter;
import oz.client.util.TextLine;
import oz.hml.util.BorderUtil;
import oz.text.TextBuffer;
import oz.text.rich.document.model.Paragraph;
import oz.text.rich.document.model.TextFlow;
import oz.text.rich.document.model.TextRun;
import oz.util.Base64Codec;
import oz.viewer.core.ViewerContext;
import oz.viewer.format.NumberParser;
import oz.viewer.layout.PageLayout;
import oz.viewer.layout.PageSettings;
import oz.viewer.config.ViewerSettings;
import oz.viewer.option.ExportOptions;

public class HeaderXmlWriter
{
    // Collects the output of grouped (zone type 101) shapes.
    private TextBuffer groupXml = new TextBuffer();
    /**
     * Supplies the session's resource resolver, the work directory, the report's page settings and
     * the viewer options that the image, font and bookmark writers read.
     */
    private ViewerContext viewerContext;
    private PageSettings pageSettings;
    private static final String[] outpurImageExt={"emf","wmf","jpg","jpeg","jfif","jpe","png","bmp",
                                                  "dib", "gif", "emz", "pcz", "tif", "tiff", "cdr", "cgm",
                                                  "eps", "pct", "pict", "wpg"};
    /**
     * Maps each font name to its font index. writeDocument writes those indices as the FONT Ids of
     * every FONTFACE, so the values must run from 0 to size − 1 without gaps; registerShape always
     * hands out the current size as the next index.
     */
    private ByteCache fieldCache;
    private ByteCache blockItems;
    private ObjectList cellGrid;
    /**
     * Per-file registry. Its binData, binItems, imageFiles and imageRefs feed BINDATALIST and the
     * TAIL, addBinItem, registerData and registerFile hand out picture ids, and its paraShapeIds
     * cache is taken over by this writer.
     */
    private LayoutState fontState;
    private boolean hasShapes;
    private boolean isExportPDF;
    private boolean keepLayout;
    private ByteCache imageHoleData;
    /**
     * Holds CharFormat entries, one for each char shape id that registerShape or initShapes hands
     * out. writeCharShapes reads them back, so an entry must be added every time a new key enters
     * charShapes.
     */
    private ObjectList shapeList;
    private ByteCache bodyItems;
    private ObjectList groupShpList;
    /**
     * Top margin in output units. It is set from the page margins at construction and set again
     * when a run of zone-101 shapes ends under page grouping.
     */
    private double topMargin;
    private double currentTop;
    /**
     * True while the shape being written lies in the header (zone 1) or footer (zone 9) and
     * header/footer output is on. It switches the drawing origin and paragraph handling in
     * writeContent.
     */
    private boolean isZTextBox;
    /**
     * Starts from the caller's flag and is set once any header or footer shape is written. If it
     * is set but the page has neither zone, writeContent writes an empty HEADER.
     */
    private boolean headerFooterEnabled;
    private boolean hasHeaderZone;
    private boolean hasFooterZone;
    private ByteCache deferredItems;
    private int resCnt;
    private PageLayout pageLayout;
    /**
     * HML export options. Header/footer mode, paragraph mode, page grouping, flow layout,
     * protection, treat-as-char and the image resolution all come from here.
     */
    private ExportOptions canvas;
    /**
     * Running counters shared across pages: shapeCount and textCount go up per shape, pageCount
     * numbers rendered images, and caretList is written into CARETPOS.
     */
    private ExportState caretInfo;
    private ObjectList paraShapes;
    /**
     * Maps a char shape key string to its id. The id is what TEXT CharShape attributes refer to,
     * and the current size is always the next id.
     */
    private ByteCache charShapes;
    private TextBuffer output;

    public HeaderXmlWriter(ShapePage doc, TextBuffer output, ExportOptions canvas, ObjectList paraShapes,
                           ByteCache charShapes, ByteCache fieldCache, ByteCache blockItems, LayoutState fontState,
                           ObjectList cellGrid, ExportState caretInfo, ViewerContext viewerContext,
                           ByteCache imageHoleData, ObjectList shapeList, ByteCache bodyItems,
                           ObjectList groupShpList, PageLayout pageLayout, boolean isExportPDF,
                           boolean keepLayout, boolean headerFooterEnabled, boolean flagNewPage) {
        // Takes every list from the caller and writes the page at once. writeContent is the last
        // step, so every field it reads must be assigned before that call.
        this.canvas = canvas;
        this.output = output;
        this.paraShapes = paraShapes;
        this.charShapes = charShapes;
        this.fieldCache = fieldCache;
        this.blockItems = blockItems;
        this.fontState = fontState;
        this.cellGrid = cellGrid;
        this.caretInfo = caretInfo;
        this.viewerContext = viewerContext;
        hasShapes = false;
        this.imageHoleData = imageHoleData;
        this.shapeList = shapeList;
        this.bodyItems = bodyItems;
        this.groupShpList = groupShpList;
        this.pageLayout = pageLayout;
        this.isExportPDF = isExportPDF;
        this.keepLayout = keepLayout;
        this.headerFooterEnabled = headerFooterEnabled;
        resCnt = 0;
        // This form is handed no picture, border fill or bookmark lists, so it keeps its own.
        imageSizeCache = new ByteCache();
        borderFills = new ObjectList(CellStyle.class);
        borderFillIds = new ByteCache();
        // Uses the para shape key cache kept in fontState, so para shape ids stay unique across
        // all pages written with the same LayoutState.
        paraShapeIds = fontState.paraShapeIds;
        bookmarkNames = new ByteCache();
        pageSettings = viewerContext.getReport().getPageSettings();
        // hasShapes records whether the caller's CharFormat list already had entries when this
        // writer was built.
        if (this.shapeList.count() > 0) {
            hasShapes = true;
        }
        // Example: a top margin of 30 gives round(30 × 100.047) = 3001 output units.
        topMargin = OZ.round(pageLayout.getMargins().top * 75.0 * 1.33396);
        currentTop = topMargin;
        // Body shapes are placed from the page origin. writeContent moves the origin to the
        // margins only for header and footer shapes.
        originX = 0.0;
        originY = 0.0;
        // deferredItems starts empty for each writer.
        deferredItems = new ByteCache();
        writeContent(doc, flagNewPage);
    }

    /** Height used on the page, in page units (the lowest shape bottom written). */
    public double maxHeight;

    /**
     * The exporter's form: one page of HmlExporter, with the lists it keeps per file (fonts, char
     * shapes, border fills, paragraph shapes, pictures) and the HML options of the viewer.
     */
    public HeaderXmlWriter(ShapePage doc, TextBuffer output, ViewerSettings viewer, ObjectList listener,
                           ByteCache strCache, ByteCache imageCache, ByteCache fontCache, LayoutState counter,
                           ObjectList charFormatCache, ExportState state, ViewerContext table, ByteCache textCache,
                           ObjectList cellStyleCache, ByteCache stringCache, ObjectList tableStyleCache,
                           boolean flagNewPage) {
        // Unlike the full form, this constructor reads the options from the viewer context's HML
        // export settings and the layout from the page. It reuses the file-wide caches passed in,
        // so char shapes, border fills, picture sizes and bookmarks build up across pages.
        this.output = output;
        canvas = table.getConfig().getExport().getHml();
        pageLayout = doc.getViewer();
        viewerContext = table;
        pageSettings = table.getReport().getPageSettings();
        fieldCache = fontCache;
        charShapes = textCache;
        // The CharFormat list arrives as charFormatCache, and registerShape and initShapes append
        // to it.
        shapeList = charFormatCache;
        fontState = counter;
        caretInfo = state;
        // Picture sizes, border fills and bookmark names are shared with the other pages here. As
        // a result, a bookmark whose FIELDBEGIN was written on an earlier page is not opened
        // again.
        imageSizeCache = imageCache;
        borderFills = cellStyleCache;
        borderFillIds = stringCache;
        paraShapes = tableStyleCache;
        paraShapeIds = counter.paraShapeIds;
        // Bookmark names come from the exporter's string cache, which holds every name already
        // opened in the file.
        bookmarkNames = strCache;
        topMargin = OZ.round(pageLayout.getMargins().top * 75.0 * 1.33396);
        currentTop = topMargin;
        writeContent(doc, flagNewPage);
        // maxBottom is the lowest bottom edge written, in output units. Dividing by 100.047 turns
        // it back into page units; for example, 10005 gives about 100.
        maxHeight = maxBottom / (75.0 * 1.33396);
    }

    /** Opens the body of a file: BODY, SECTION 0 and its SECDEF, in an open paragraph. */
    public void writeHead(StringBuffer head) {
        // Orientation 0 matches none of the fixed paper codes, so the paper size comes from the
        // page layout's own size. The smaller side becomes Width and the larger side becomes
        // Height.
        TextBuffer buf = new TextBuffer();
        writePageSetup(buf, pageLayout.getPageSize(), 0);
        head.append(buf.toString());
    }

    /** The document start: XML declaration and HEAD with every list the pages refer to. */
    public void writeBody(StringBuffer body, PageLayout layout) {
        // The layout passed here replaces the one used for the page. writeDocument reads its
        // margins only through later calls, so the layout should be the one the file's pages
        // share.
        TextBuffer buf = new TextBuffer();
        pageLayout = layout;
        // dirty decides whether writeDocument writes BORDERFILLLIST. It is recomputed from the
        // list here, so it overrides whatever writeTable left behind.
        dirty = borderFills.size() > 0;
        // One section is declared, so SecCnt is written as 1.
        writeDocument(buf, 1);
        body.append(buf.toString());
    }

    /** The TAIL: each picture registered in fontState, base64, under its bin id. */
    public void writeTail(StringBuffer tail) {
        // BINDATASTORAGE must hold every picture that a BINITEM in the HEAD refers to. Both come
        // from the same fontState, so writeTail should run after the last page.
        tail.append("<TAIL><BINDATASTORAGE>\n");
        for (Object o : fontState.binData.entrySet()) {
            Map.Entry e = (Map.Entry) o;
            String data = (String) e.getValue();
            // Size is the decoded byte count estimated from the base64 text, where every 4
            // characters stand for 3 bytes. For example, 1000 characters give 750.
            tail.append("<BINDATA Id=\"" + e.getKey() + "\" Size=\"" + data.length() * 3 / 4
                    + "\" Encoding=\"Base64\" Compress=\"false\">" + data + "</BINDATA>\n");
        }
        tail.append("</BINDATASTORAGE></TAIL>\n");
    }

    /*
     * This function is called to write out the content section.
     */
    public void writeContent(ShapePage doc, boolean flagNewPage) {
        // The export context has no graphics but carries the document's font manager, options,
        // view mode and color profile. writeParagraphs and writeTable measure string widths and
        // break text into lines through it.
        ExportContext exCtx = new ExportContext(null, doc.document.fontManager, false,
                doc.document.getOptions(), doc.document.viewMode, doc.document.getColorProfile());
        Object prevShape = null;
        int prevIndex = -1;
        ObjectList shps = new ObjectList(Shape2.class);
        // initShapes seeds two fonts and five char shapes only while no char shape exists yet, so
        // later pages with the same caches reuse ids 0 to 4.
        if (charShapes.size() == 0)
            initShapes();
        ObjectList list = doc.getShapes();
        // Maps a group id, written as a string, to the ShapeBounds that collects that group's
        // table cells. registerShape fills it and setSource merges its entries.
        ByteCache spzCache = new ByteCache();
        int count = list.size();

        // Check existence of header/footer to output empty header/footer.
        hasHeaderZone = false;
        hasFooterZone = false;
        // First pass only looks for header and footer zones among visible, exportable shapes. It
        // finds them only when header/footer output is on, so both flags stay false otherwise.
        for (int i = 0; i < count; ++i) {
            Shape2 clp = (Shape2) list.get(i);
            if (clp.isVisible() && isExportable(clp, canvas)) {
                int rt = clp.getZoneType();
                if (canvas.useHeaderFooter()) {
                    if (rt == 1)
                        hasHeaderZone = true;
                    else if (rt == 9)
                        hasFooterZone = true;
                }
            }
        }
        // Header/footer output was requested, but this page has neither zone, so a one-paragraph
        // empty HEADER is written before any shape.
        if ((!hasHeaderZone) && (!hasFooterZone) && headerFooterEnabled)
            this.output.append("<HEADER ApplyPageType=\"Both\" TextWidth=\"30\" TextHeight=\"30\"><PARALIST>\n<P><TEXT></TEXT></P></PARALIST></HEADER>");

        // Builds shps, the write order. Plain shapes keep their place. Text shapes with a cell
        // area, when useBounds is on, are folded into one table placeholder per group, which takes
        // the position of the group's first cell.
        for (int i = 0; i < count; ++i) {
            Shape2 clp = (Shape2) list.get(i);
            if (!clp.isVisible())
                continue;
            if (!isExportable(clp, canvas))
                continue;
            if (clp instanceof TextShape) {

                ShapeBounds2 rect = null;
                TextShape shape = (TextShape) clp;
                rect = shape.getCellArea();
                if (((null != rect) && (canvas.useBounds()))) {
                    registerShape(spzCache, shps, doc, new ShapeBounds2(rect),
                                (TextShape) clp);
                    // Control types 21, 22, 24, 25 and 26, the ones layoutCellImage draws a mark
                    // or button for, are also added as standalone shapes besides being table
                    // cells. writeContent therefore writes their frame and control image on their
                    // own as well.
                    switch (shape.getControlType()) {
                    case 21:
                    case 22:
                    case 24:
                    case 25:
                    case 26:
                        shps.add(clp);
                        break;
                    default:
                        break;
                    }
                } else
                    shps.add(clp);

            } else {
                shps.add(clp);
            }
        }

        // tableWritten marks that a table was just written. textOpen tells whether a P/TEXT pair
        // is open. grouped marks a zone-101 run. useLineCount counts leading shapes that do not
        // start the body. headerFooterLine counts header/footer shapes since the last header
        // close, starting at −1.
        int tableWritten = 0;
        int textOpen = 1;
        int grouped = 0;
        int useLineCount = 0;
        int headerFooterLine = -1;
        // The page is assembled from separate pieces: headerXML, footerXML, middleXML (a finished
        // zone-101 run) and tailXML (body text). At the end they are joined as footer, header,
        // middle and tail, whatever order the shapes came in.
        TextBuffer middleXML = new TextBuffer();
        TextBuffer headerXML = new TextBuffer();
        TextBuffer tailXML = new TextBuffer();
        TextBuffer footerXML = new TextBuffer();

        // Merging must follow the registration of every cell and precede the write loop, because
        // merged groups are removed from shps and only the surviving placeholder is written.
        setSource(spzCache, shps);

        int t = shps.size();

        // ish == useLineCount holds only for the first shape after an unbroken leading run of
        // counted shapes. Several branches below use it to detect the first body shape on the
        // page.
        for (int ish = 0; ish < t; ++ish) {
            caretInfo.shapeCount++;
            Shape2 current = (Shape2) shps.get(ish);
            int obj = current.getShapeType();
            TextShape textShape;
            if (current instanceof TextShape)
                textShape = (TextShape) current;
            else
                textShape = null;
            int zoneType = current.getZoneType();  //zone type

            // Zone 1 is the header and zone 9 the footer. Seeing either while header/footer output
            // is on also sets headerFooterEnabled for the rest of this writer.
            if ((canvas.useHeaderFooter()) &&
                    ((zoneType == 1) || (zoneType == 9))) {
                isZTextBox = true;
                headerFooterEnabled = true;
            } else
                isZTextBox = false;

            // Page number fields inside a header or footer.
            boolean pageNumberField = false;
            // A field of value type 3 named Page_Number or Page_Of_Total inside a header or footer
            // is written with an automatic page number instead of its computed text.
            if (isZTextBox && textShape != null && textShape.getValueType() == 3
                    && (textShape.getFieldName().equals("Page_Number") || textShape.getFieldName().equals("Page_Of_Total")))
                pageNumberField = true;

            // With page grouping, zone-101 shapes are counted and, unless exporting for PDF,
            // skipped without output. The first other shape directly after the leading run resets
            // topMargin and currentTop from the page margins.
            if (canvas.groupPages()) {
                if (zoneType == 101) {
                    grouped = 1;
                    useLineCount++;
                    if (!isExportPDF)
                        continue;
                } else {
                    if (grouped != 0 && ish == useLineCount) {
                        topMargin = OZ.round(pageLayout.getMargins().top * 75.0 * 1.33396);
                        currentTop = topMargin;
                    }
                    grouped = 0;
                }
            }

            // In paragraph mode, header shapes also count toward useLineCount, so the first body
            // shape after a leading header run is treated as the first on the page.
            if (canvas.useParagraphs() && isZTextBox && (zoneType == 1)) {
                useLineCount++;
            }
            if (canvas.useParagraphs()) {
                // For PDF, the first body shape only marks text as open and writes nothing.
                // Without header/footer output, the first non-table body shape opens a page-break
                // paragraph unless the caller already started a new page.
                if (isExportPDF && (ish == useLineCount)) {
                    textOpen = 1;
                } else if (!(canvas.useHeaderFooter()) && (!isExportPDF) && (ish == useLineCount) &&
                        (obj != 56)) {
                    if (!flagNewPage)
                        this.output.append("<P PageBreak=\"true\">\n<TEXT>\n");
                } else if ((tableWritten != 0) && (!isZTextBox)) {
                    if (ish == useLineCount)
                        this.output.append("<P PageBreak=\"true\">\n<TEXT>\n");  //break section
                    else
                        this.output.append("<P>\n<TEXT CharShape=\"4\">\n");
                    textOpen = 1;
                }
            }

            if (isZTextBox) {
                // headerFooterLine goes from −1 to 0 only on the first header or footer shape of a
                // run, so the HEADER or FOOTER start tag and its PARALIST are written once per
                // run.
                if (++headerFooterLine == 0) {
                    int cbck = pageLayout.getMargins().left + pageLayout.getMargins().right;
                    String f = "";
                    if (zoneType == 1)
                        f = "<HEADER ApplyPageType=\"Both\" TextWidth=\"";
                    else if (zoneType == 9) {
                        // Body output written before the footer is moved into tailXML. The footer
                        // thus starts in an empty buffer and can be lifted out whole when it
                        // closes.
                        tailXML.append(this.output.toString());
                        this.output.setLength(0);
                        f = "<FOOTER ApplyPageType=\"Both\" TextWidth=\"";
                    }

                    // TextWidth is the page width less both side margins. Example: a width of 800
                    // with margins of 50 and 50 gives round(700 × 100.047) = 70033. TextHeight
                    // uses the top margin without the unit factor.
                    f = f + NumberParser.format((double) OZ.round((pageLayout.getPageSize().width - cbck) * 75.0 * 1.33396)) +
                               "\" TextHeight=\"";
                    f = f + NumberParser.format(pageLayout.getMargins().top);
                    f = f + "\">";
                    this.output.append(f);
                    this.output.append("<PARALIST>\n");
                    this.output.append("<P><TEXT>\n");
                }
                // Header and footer shapes are placed relative to their area: x from the left
                // margin, and y from the top margin for headers or from page height minus bottom
                // margin for footers. Example: a height of 1100 with a bottom margin of 50 puts a
                // footer shape at y 1060 at 10 × 100.047.
                this.originX = pageLayout.getMargins().left;
                if (zoneType == 9)
                    this.originY = pageLayout.getPageSize().height - pageLayout.getMargins().bottom;
                else
                    this.originY = pageLayout.getMargins().top;
            } else {
                // Body shapes use the page origin, so the previous shape's header or footer offset
                // does not carry over.
                this.originX = 0.0;
                this.originY = 0.0;
            }

            if (textShape != null) {
                int fy = textShape.getControlType();
                int hasFormText = 0;
                // hasFormText marks a kind-82 shape whose form text is not empty. With it set, the
                // shape goes to writeBitmap rather than being rendered as a picture.
                if (obj == 82 && ((FormInputShape) textShape).getText().length() != 0)
                    hasFormText = 1;
                // Control types 1 and 23, and type 20 with empty form text, take the else branch:
                // a plain text frame carrying the page-number flag. Every other text control is
                // sorted by the inner branches.
                if ((1 != fy) && ((20 != fy) || (((FormInputShape) textShape).getText().length() != 0)) && (23 != fy)) {
                    if (8 == fy) {
                        caretInfo.textCount++;
                        writeFormattedTextFrame(exCtx, textShape, doc);
                    } else if ((21 != fy) && (22 != fy) && (25 != fy) && (26 != fy)) {
                        if (24 == fy) {
                            writeTextShape(exCtx, current, doc);
                        } else if ((2 != fy) && (hasFormText == 0) || this.canvas.exportShapesAsText()) {
                            writePicture(current);
                        } else {
                            writeBitmap(current);
                        }
                    } else {
                        // Types 21, 22, 25 and 26 get a text frame plus a separately rendered
                        // control image that writePictureRect places over the frame.
                        writeTextFrame(exCtx, textShape, doc);
                        writePictureRect(current);
                    }
                } else {
                    caretInfo.textCount++;
                    writeTextFrameWithFlag(exCtx, textShape, doc, pageNumberField);
                }
            } else if (obj == 23) {
                // Shape types 23, 25, 49 and 24 have direct XML forms. Any other type reaches the
                // final else and is rendered as a JPEG picture.
                writeRectangle((RoundedBox) shps.get(ish));
            } else if (obj == 25) {
                writeLine((LineShape) shps.get(ish));
            } else if (obj == 49) {
                writeArrowLine((ClipShape) shps.get(ish));
            } else if (obj == 24) {
                writeEllipse((CircleShape) shps.get(ish));
            } else if (obj == 56) {
                ShapeBounds shapeBounds = (ShapeBounds) shps.get(ish);
                // Inside a header or footer, the table goes straight into the open paragraph.
                // textOpen is cleared because writeTable's output ends the current text run.
                if (isZTextBox) {
                    textOpen = 0;
                    writeTable(exCtx, shapeBounds, doc);
                } else {
                    if (canvas.useParagraphs()) {
                        // A body table that neither follows another table nor is the first body
                        // shape closes any open text and opens a CharShape 4 paragraph. The first
                        // body table on a page that is not new opens a page-break paragraph
                        // instead.
                        if ((tableWritten == 0) && (ish != useLineCount)) {
                            if (textOpen != 0)
                                this.output.append("</TEXT>\n</P>\n");
                            this.output.append("<P>\n<TEXT CharShape=\"4\">\n");
                        } else if (!(canvas.useHeaderFooter()) && (!isExportPDF)
                                && (ish == useLineCount) && (!flagNewPage)) {
                            this.output.append("<P PageBreak=\"true\">\n<TEXT>\n");
                        }
                    }
                    textOpen = 0;
                    writeTable(exCtx, shapeBounds, doc);
                    if (canvas.useParagraphs())
                        this.output.append("</TEXT>\n</P>\n");
                    // Marks the table so that the next shape opens its own paragraph, since this
                    // one was closed right after the table.
                    tableWritten = 1;
                }
            } else {
                writePicture(current);
            }

            Shape2 nextShape = null;
            // nextShape stays null for the last shape. The conditions below check ish against t −
            // 1 before reading it.
            if (ish < (t - 1))
                nextShape = (Shape2) shps.get(ish + 1);

            // Close header/footer elements.
            if (canvas.useHeaderFooter()) {
                if (isZTextBox) {
                    // A header or footer closes on the last shape, before a shape outside both
                    // zones, or when a header is directly followed by a footer and no body text
                    // has been moved to tailXML yet.
                    if ((ish == (t - 1)) ||
                            ((nextShape != null) && (nextShape.getZoneType() != 1) &&
                             (nextShape.getZoneType() != 9)) ||
                            ((tailXML.toString().length() == 0) &&
                                    (current.getZoneType() == 1) && (nextShape.getZoneType() == 9))) {
                        this.output.append("</TEXT></P>\n");
                        if (zoneType == 1) {  //header
                            this.output.append("</PARALIST></HEADER>\n");
                            // Only a header close resets headerFooterLine. The finished HEADER or
                            // FOOTER is moved to its own buffer and the output buffer is cleared
                            // for what follows.
                            headerFooterLine = -1;
                            headerXML.append(this.output.toString());
                            this.output.setLength(0);
                        } else if (zoneType == 9) {  //footer
                            this.output.append("</PARALIST></FOOTER>\n");
                            footerXML.append(this.output.toString());
                            this.output.setLength(0);
                        }
                    }
                } else if ((canvas.useParagraphs() && (ish < (t - 1)) && (headerFooterLine == -1) && (obj != 56) &&
                                 (nextShape.getZoneType() == 9)) ||
                        ((grouped == 0) && (ish == (t - 1)) && (obj != 56) && (hasFooterZone))) {
                    this.output.append("</TEXT></P>\n");
                }

                // After the last shape, body output still in the buffer becomes tailXML, unless a
                // footer has already moved earlier body text there.
                if ((grouped == 0) && (ish == (t - 1)) && OZ.isEmpty(tailXML.toString())) {
                    tailXML.append(this.output.toString());
                    this.output.setLength(0);
                }
            }

            if (canvas.useParagraphs()) {
                // Closes the last paragraph of the page when no table just closed it. A grouped
                // page whose shapes were all zone 101 is left to the end-of-page branch.
                if ((tableWritten == 0) && (ish == (t - 1)) && ((grouped == 0) || (useLineCount != t))) {
                    this.output.append("</TEXT>\n</P>\n");
                    textOpen = 0;
                }

                if (obj != 56) {
                    // The last shape after a table closes the paragraph it opened for itself. A
                    // non-table shape then clears tableWritten, so only the shape directly after a
                    // table opens the extra paragraph.
                    if ((tableWritten != 0) && (ish == (t - 1)) &&
                                    ((grouped == 0) || (useLineCount != t)))
                        this.output.append("</TEXT>\n</P>\n");
                    tableWritten = 0;
                }
            }

            // Without page grouping, a zone-101 run that ends before another kind of shape is
            // moved to middleXML. If a table follows, the run's paragraph is closed first, because
            // writeTable's caller opens its own.
            if ((!(canvas.groupPages())) && (canvas.useHeaderFooter()) && (zoneType == 101) &&
                    (ish < (t - 1)) && (nextShape.getZoneType() != 101)) {
                if (canvas.useParagraphs() && (obj != 56) && (nextShape.getShapeType() == 56))
                    this.output.append("</TEXT>\n</P>\n");
                middleXML.append(this.output.toString());
                this.output.setLength(0);
            }

            // While a grouped run is being written (PDF export only, since other exports skip
            // those shapes), each shape's output moves into groupXml.
            if (grouped != 0) {
                String csg = this.output.toString();
                groupXml.append(csg);
                this.output.setLength(0);
            }
        }

        // The final page text is footer, header, middle and tail, preceded by a page-break
        // paragraph unless exporting for PDF or the caller started a new page. It replaces the
        // buffer only when something was collected.
        if (canvas.useHeaderFooter()) {
            String f = "";
            if (!isExportPDF && !flagNewPage)
                f = f + "<P PageBreak=\"true\">\n<TEXT>\n";
            if (!(OZ.isEmpty(footerXML.toString()))) {
                f = f + footerXML.toString();
            }
            if (!(OZ.isEmpty(headerXML.toString()))) {
                f = f + headerXML.toString();
            }
            if (!(OZ.isEmpty(middleXML.toString()))) {
                f = f + middleXML.toString();
            }
            if (!(OZ.isEmpty(tailXML.toString()))) {
                f = f + tailXML.toString();
            }

            if (!(OZ.isEmpty(f))) {
                this.output.setLength(0);
                this.output.append(f);
            }
        } else if (canvas.groupPages() &&
                       OZ.isEmpty(tailXML.toString()) && (useLineCount == t))
            this.output.append("</TEXT>\n</P>\n");
    }

    /** Writes the body start and the first section definition into the XML. */
    public void writePageSetup(TextBuffer buf, PageDimensions size, int orientation) {
        // Opens BODY, section 0 and the paragraph holding SECDEF. The P and TEXT stay open for the
        // page content that follows.
        buf.append("<BODY><SECTION Id=\"0\">");
        buf.append("<P><TEXT><SECDEF SpaceColumns=\"1134\" TabStop=\"2600\" OutlineShape=\"1\">");
        buf.append("<STARTNUMBER PageStartsOn=\"Both\" Page=\"0\" Figure=\"0\" Table=\"0\" Equation=\"0\"/>\n");
        buf.append("<HIDE Header=\"false\" Footer=\"false\" MasterPage=\"false\" Border=\"false\" Fill=\"false\" PageNumPos=\"false\" EmptyLine=\"false\"/>\n");
        buf.append("<PAGEDEF Landscape=\"");
        double callback_pageWidth = size.width;
        double callback_pageHeight = size.height;
        String paperWidth = "";
        String paperHeight = "";

        // Orientation codes 1, 2, 4, 5, 6 and 8 select fixed Width/Height pairs, and any other
        // code uses the given size.
        if(orientation == 1){
            paperWidth = "59528";
            paperHeight = "84188";
        } else if(orientation == 2){
            paperWidth = "84188";
            paperHeight = "119052";
        } else if(orientation == 5){
            paperWidth = "41976";
            paperHeight = "59528";
        } else if(orientation == 4){
            paperWidth = "51592";
            paperHeight = "72852";
        } else if(orientation == 6) {
            paperWidth = "61200";
            paperHeight = "79200";
        } else if(orientation == 8) {
            paperWidth = "61200";
            paperHeight = "100800";
        } else if (callback_pageWidth > callback_pageHeight) {
            paperWidth = NumberParser.format((double) OZ.round(callback_pageHeight * 75.0 * 1.33396));
            paperHeight = NumberParser.format((double) OZ.round(callback_pageWidth * 75.0 * 1.33396));
        } else {
            paperWidth = NumberParser.format((double) OZ.round(callback_pageWidth * 75.0 * 1.33396));
            paperHeight = NumberParser.format((double) OZ.round(callback_pageHeight * 75.0 * 1.33396));
        }

		// Landscape follows the given size, not the orientation code, so a fixed pair is still
		// marked landscape when the size is wider than tall.
		if (callback_pageWidth > callback_pageHeight) {
            buf.append("1\" ");
		} else {
            buf.append("0\" ");
		}
        buf.append("Width=\"");
        buf.append(paperWidth);
        buf.append("\" Height=\"");
        buf.append(paperHeight);
        buf.append("\" GutterType=\"LeftOnly\">");
        
        // Only the left margin and the header and footer distances come from the layout; Right,
        // Top and Bottom are written as 0. Example: a left margin of 40 gives 4002.
        buf.append("<PAGEMARGIN Left=\"");
        buf.append(NumberParser.format((double) OZ.round(pageLayout.getMargins().left * 75.0 * 1.33396)));
        buf.append("\" Right=\"0");
        buf.append("\" Top=\"0");
        buf.append("\" Bottom=\"0");
        buf.append("\" Header=\"");
        buf.append(NumberParser.format((double) OZ.round(pageLayout.getMargins().top * 75.0 * 1.33396)));
        buf.append("\" Footer=\"");
        buf.append(NumberParser.format((double) OZ.round(pageLayout.getMargins().bottom * 75.0 * 1.33396)));
        buf.append("\" Gutter=\"0\"/>\n");
        buf.append("</PAGEDEF>\n");
        // Footnote, endnote and page border settings are the same fixed values for every file.
        buf.append("<FOOTNOTESHAPE><AUTONUMFORMAT Type=\"Digit\" SuffixChar=\")\" Superscript=\"false\"/>\n");
        buf.append("<NOTELINE Length=\"5cm\" Type=\"Solid\" Width=\"0.1mm\" Color=\"0\"/>\n");
        buf.append("<NOTESPACING AboveLine=\"567\" BelowLine=\"567\" BetweenNotes=\"850\"/>\n");
        buf.append("<NOTENUMBERING Type=\"Continuous\"/>\n");
        buf.append("<NOTEPLACEMENT Place=\"EachColumn\" BeneathText=\"false\"/>\n");
        buf.append("</FOOTNOTESHAPE>\n");
        buf.append("<ENDNOTESHAPE><AUTONUMFORMAT Type=\"Digit\" SuffixChar=\")\" Superscript=\"false\"/>\n");
        buf.append("<NOTELINE Length=\"5cm\" Type=\"Solid\" Width=\"0.1mm\" Color=\"0\"/>\n");
        buf.append("<NOTESPACING AboveLine=\"567\" BelowLine=\"567\" BetweenNotes=\"850\"/>\n");
        buf.append("<NOTENUMBERING Type=\"Continuous\"/>\n");
        buf.append("<NOTEPLACEMENT Place=\"EndOfDocument\" BeneathText=\"false\"/>\n");
        buf.append("</ENDNOTESHAPE>\n");
        buf.append("<PAGEBORDERFILL Type=\"Both\" BorderFill=\"0\" TextBorder=\"true\" HeaderInside=\"false\" FooterInside=\"false\" FillArea=\"Paper\"><PAGEOFFSET Left=\"1417\" Right=\"1417\" Top=\"1417\" Bottom=\"1417\"/>\n");
        buf.append("</PAGEBORDERFILL>\n");
        buf.append("<PAGEBORDERFILL Type=\"Even\" BorderFill=\"0\" TextBorder=\"true\" HeaderInside=\"false\" FooterInside=\"false\" FillArea=\"Paper\"><PAGEOFFSET Left=\"1417\" Right=\"1417\" Top=\"1417\" Bottom=\"1417\"/>\n");
        buf.append("</PAGEBORDERFILL>\n");
        buf.append("<PAGEBORDERFILL Type=\"Odd\" BorderFill=\"0\" TextBorder=\"true\" HeaderInside=\"false\" FooterInside=\"false\" FillArea=\"Paper\"><PAGEOFFSET Left=\"1417\" Right=\"1417\" Top=\"1417\" Bottom=\"1417\"/>\n");
        buf.append("</PAGEBORDERFILL>\n");
        buf.append("</SECDEF>\n");
    }

    /** Writes a section break into the XML. */
    public void writeSectionBreak(TextBuffer buf, PageDimensions size, int orientation, 
                                  int sectioninseted, int zMargin) {
        // Closes the current SECTION and opens the next one with the given id. The SECDEF matches
        // writePageSetup's except for a TabStop of 8000 instead of 2600.
        buf.append("</SECTION>\n");
        buf.append("<SECTION Id=\"");
        buf.append(NumberParser.format(sectioninseted));
        buf.append("\"><P><TEXT>");


        buf.append("<SECDEF SpaceColumns=\"1134\" TabStop=\"8000\" OutlineShape=\"1\">");
        buf.append("<STARTNUMBER PageStartsOn=\"Both\" Page=\"0\" Figure=\"0\" Table=\"0\" Equation=\"0\"/>\n");
        buf.append("<HIDE Header=\"false\" Footer=\"false\" MasterPage=\"false\" Border=\"false\" Fill=\"false\" PageNumPos=\"false\" EmptyLine=\"false\"/>\n");
        buf.append("<PAGEDEF Landscape=\"");
        double callback_pageWidth = size.width;
        double callback_pageHeight = size.height;
        String paperWidth = "";
        String paperHeight = "";

        // Uses the same fixed pairs for orientation codes 1, 2, 4, 5, 6 and 8 as writePageSetup,
        // and otherwise the given size, with the smaller side as Width.
        if(orientation == 1){
            paperWidth = "59528";
            paperHeight = "84188";
        } else if(orientation == 2){
            paperWidth = "84188";
            paperHeight = "119052";
        } else if(orientation == 5){
            paperWidth = "41976";
            paperHeight = "59528";
        } else if(orientation == 4){
            paperWidth = "51592";
            paperHeight = "72852";
        } else if(orientation == 6) {
            paperWidth = "61200";
            paperHeight = "79200";
        } else if(orientation == 8) {
            paperWidth = "61200";
            paperHeight = "100800";
        } else if (callback_pageWidth > callback_pageHeight) {
            paperWidth = NumberParser.format((double) OZ.round(callback_pageHeight * 75.0 * 1.33396));
            paperHeight = NumberParser.format((double) OZ.round(callback_pageWidth * 75.0 * 1.33396));
        } else {
            paperWidth = NumberParser.format((double) OZ.round(callback_pageWidth * 75.0 * 1.33396));
            paperHeight = NumberParser.format((double) OZ.round(callback_pageHeight * 75.0 * 1.33396));
        }

        if (callback_pageWidth > callback_pageHeight) {
            buf.append("1\" ");
        } else {
            buf.append("0\" ");
        }
        buf.append("Width=\"");
        buf.append(paperWidth);
        buf.append("\" Height=\"");
        buf.append(paperHeight);
        buf.append("\" GutterType=\"LeftOnly\">");
        
        // Margins come from the writer's current pageLayout, not from the size passed in, so a
        // section with other margins needs pageLayout set first.
        buf.append("<PAGEMARGIN Left=\"");
        buf.append(NumberParser.format((double) OZ.round(pageLayout.getMargins().left * 75.0 * 1.33396)));
        buf.append("\" Right=\"0");
        buf.append("\" Top=\"0");
        buf.append("\" Bottom=\"0");
        buf.append("\" Header=\"");
        buf.append(NumberParser.format((double) OZ.round(pageLayout.getMargins().top * 75.0 * 1.33396)));
        buf.append("\" Footer=\"");
        buf.append(NumberParser.format((double) OZ.round(pageLayout.getMargins().bottom * 75.0 * 1.33396)));
        buf.append("\" Gutter=\"0\"/>\n");
        buf.append("</PAGEDEF>\n");
        buf.append("<FOOTNOTESHAPE><AUTONUMFORMAT Type=\"Digit\" SuffixChar=\")\" Superscript=\"false\"/>\n");
        buf.append("<NOTELINE Length=\"5cm\" Type=\"Solid\" Width=\"0.1mm\" Color=\"0\"/>\n");
        buf.append("<NOTESPACING AboveLine=\"567\" BelowLine=\"567\" BetweenNotes=\"850\"/>\n");
        buf.append("<NOTENUMBERING Type=\"Continuous\"/>\n");
        buf.append("<NOTEPLACEMENT Place=\"EachColumn\" BeneathText=\"false\"/>\n");
        buf.append("</FOOTNOTESHAPE>\n");
        buf.append("<ENDNOTESHAPE><AUTONUMFORMAT Type=\"Digit\" SuffixChar=\")\" Superscript=\"false\"/>\n");
        buf.append("<NOTELINE Length=\"5cm\" Type=\"Solid\" Width=\"0.1mm\" Color=\"0\"/>\n");
        buf.append("<NOTESPACING AboveLine=\"567\" BelowLine=\"567\" BetweenNotes=\"850\"/>\n");
        buf.append("<NOTENUMBERING Type=\"Continuous\"/>\n");
        buf.append("<NOTEPLACEMENT Place=\"EndOfDocument\" BeneathText=\"false\"/>\n");
        buf.append("</ENDNOTESHAPE>\n");
        buf.append("<PAGEBORDERFILL Type=\"Both\" BorderFill=\"0\" TextBorder=\"true\" HeaderInside=\"false\" FooterInside=\"false\" FillArea=\"Paper\"><PAGEOFFSET Left=\"1417\" Right=\"1417\" Top=\"1417\" Bottom=\"1417\"/>\n");
        buf.append("</PAGEBORDERFILL>\n");
        buf.append("<PAGEBORDERFILL Type=\"Even\" BorderFill=\"0\" TextBorder=\"true\" HeaderInside=\"false\" FooterInside=\"false\" FillArea=\"Paper\"><PAGEOFFSET Left=\"1417\" Right=\"1417\" Top=\"1417\" Bottom=\"1417\"/>\n");
        buf.append("</PAGEBORDERFILL>\n");
        buf.append("<PAGEBORDERFILL Type=\"Odd\" BorderFill=\"0\" TextBorder=\"true\" HeaderInside=\"false\" FooterInside=\"false\" FillArea=\"Paper\"><PAGEOFFSET Left=\"1417\" Right=\"1417\" Top=\"1417\" Bottom=\"1417\"/>\n");
        buf.append("</PAGEBORDERFILL>\n");
        buf.append("</SECDEF>\n");
    }








	private TextBuffer out2 = new TextBuffer();

	/**
	 * Decides whether writeDocument writes BORDERFILLLIST. writeTable sets it after each table and
	 * writeBody recomputes it from the list size.
	 */
	private boolean					dirty;
	private boolean complete;

	public void writeDocument (TextBuffer buffer, int nSects){

		String xmlDeclare = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n";
		buffer.append(xmlDeclare);
		// Declares the nbsp entity so text containing &nbsp; still parses as XML.
		final String entityDef = "<!DOCTYPE HWPML [\n" +
			"   <!ENTITY nbsp\t\"&#160;\">\n]>\n";
		buffer.append(entityDef);

		// SecCnt must match the number of SECTION elements the body opens, counting those added by
		// writeSectionBreak.
		String hwpMLOpen = "<HWPML Version=\"2.1\"><HEAD SecCnt=\"";
		buffer.append(hwpMLOpen);
		buffer.append(NumberParser.format(nSects));
		buffer.append("\">\n");

		String docSetting =
			"<DOCSETTING><BEGINNUMBER Page=\"1\" Footnote=\"1\" Endnote=\"1\" Picture=\"1\" Table=\"1\" Equation=\"1\"/>\n";
		buffer.append(docSetting);

		String caretPosDef = "<CARETPOS List=\"";
		// CARETPOS takes its list index from the shared counters; paragraph and position are
		// always 0.
		caretPosDef += NumberParser.format(caretInfo.caretList);
		buffer.append(caretPosDef );
		buffer.append("\" Para=\"0\" Pos=\"0\"/>\n");

		buffer.append("</DOCSETTING>\n");

		buffer.append("<MAPPINGTABLE>");


		// BINDATALIST is written only when fontState has registered at least one bin item.
		int nBinds = fontState.binCount;

		if(nBinds > 0) {
			nBinds = fontState.binCount;
			String binDataList =
				"<BINDATALIST Count=\"" + NumberParser.format(nBinds);
			buffer.append(binDataList + "\">\n");
			// Sorting by bin id makes the BINITEMs come out in ascending id order, whichever
			// source they came from. A later source with the same id replaces the earlier string.
			IntTreeMap tmap = new IntTreeMap();
			Iterator iter = fontState.imageFiles.entrySet().iterator();
			Map.Entry entry;
			int id;
			String ext;
			String nm;
			while(iter.hasNext()) {
				entry = (Map.Entry)iter.next();

				ext = "";
				nm = (String)entry.getKey();
				id = ((Integer)entry.getValue()).intValue();

				// A data URI must carry "image/" right after "data:". Its subtype up to the first
				// ';' is the format when listed. Example: "data:image/png;base64,..." gives png,
				// and an unlisted subtype gives tmp.
				if ( OZ.compareN( nm, "data:", 5 ) == 0) {

					if ( OZ.compare( nm.substring(5, 11), "image/" ) == 0 ) {
						String fmt = nm.substring( 11, nm.indexOf( ";", 11 ) );
						for (int i = 0; i < imageExtensions.length; i++) {
							if(OZ.compare( imageExtensions[i], fmt ) == 0){
								ext = fmt;
								break;
							}
						}
					}
					if(OZ.isEmpty(ext)) {
						ext = "tmp";
					}
				} else {
					// For a file name, the text after the last '.' is the format when it is
					// listed. Unlike data URIs, an unlisted or missing extension leaves Format
					// empty.
					int idx = nm.lastIndexOf('.');
					if(idx > -1) {
						String fmt = OZ.right(nm, nm.length() - (idx) -1);
						for (int i = 0; i < imageExtensions.length; i++) {
							if(OZ.compare( imageExtensions[i], fmt ) == 0){
								ext = fmt;
								break;
							}
						}
					}
				}
				String img = "<BINITEM Type=\"Embedding\" " + "BinData=\"";
				img += OZ.stringOf(Integer.valueOf(id));
				img += "\" Format=\"";
				img += ext;
				tmap.put( id, img + "\"/>\n" );
			}

			// Bin items registered by path are resolved through the session's resource resolver
			// before their format is judged.
			ResourceResolver binMgr = viewerContext.getSession().getResourceResolver();
			iter = fontState.binItems.entrySet().iterator();
			while(iter.hasNext()) {
				entry = (Map.Entry)iter.next();

				ext = "";
				nm = (String)entry.getKey();
				id = ((Integer)entry.getValue()).intValue();

				ResourceInfo item = new ResourceInfo();
				StringHolder str = new StringHolder(nm);
				// resolve rewrites str.value and fills item. The data-URI test uses the resolved
				// path, but a file extension is read from item.localPath.
				binMgr.resolve( str, item );
				String path = (String)str.value;
				String fullpath = item.localPath;
				// determine the image format
				if ( OZ.compareN( path, "data:", 5 ) == 0) {
					if ( OZ.compare( path.substring(5, 11), "image/" ) == 0 ) {
						String fmt = path.substring( 11, path.indexOf( ";", 11 ) );
						for (int i = 0; i < imageExtensions.length; i++) {
							if(OZ.compare( imageExtensions[i], fmt ) == 0){
								ext = fmt;
								break;
							}
						}
					}
					if(OZ.isEmpty(ext)) {
						ext = "tmp";
					}
				} else {
					int idx = fullpath.lastIndexOf('.');
					if(idx > -1) {
						String fmt = OZ.right(fullpath, fullpath.length() - (idx) -1);
						for (int i = 0; i < imageExtensions.length; i++) {
							if(OZ.compare( imageExtensions[i], fmt ) == 0){
								ext = fmt;
								break;
							}
						}
					}
				}

				String img = "<BINITEM Type=\"Embedding\" " + "BinData=\"";
				img += OZ.stringOf(Integer.valueOf(id));
				img += "\" Format=\"";
				img += ext;
				tmap.put( id, img + "\"/>\n" );
			}

			// Image references already carry their format in name and are written without
			// inspection.
			for ( int i=0; i < fontState.imageRefs.size(); i++ ){
				ImageRef imgRef = (ImageRef) fontState.imageRefs.get(i);
				String img = "<BINITEM Type=\"Embedding\" " + "BinData=\"";
				img += OZ.stringOf(Integer.valueOf(imgRef.id));
				img += "\" Format=\"";
				img += imgRef.name;
				img += "\"/>\n";
				tmap.put( imgRef.id, img );
			}

			Iterator itor = tmap.values().iterator();
			while(itor.hasNext()) {
				buffer.append((String)itor.next());
			}

			buffer.append("</BINDATALIST>\n");
		}

		/***** FACENAMELIST *****/
		String faceNameList = "<FACENAMELIST>";
		buffer.append(faceNameList);

		String fontFaceElement = "<FONTFACE Lang=\"";
		String fontFont = "<FONT Id=\"";
		String fontFaceCountDecl = "\" Count=\"";
		String fontFaceId = "\" Type=\"ttf\" Name=\"";
		String[] langs =  { "Hangul", "Latin", "Hanja", "Japanese", "Other", "Symbol", "User" };

		// Builds a name array indexed by font index, so the FONT elements come out in index order
		// regardless of the map's order.
		int size = fieldCache.size();
		String[] fields = new String[size];
		String name;
		Iterator iter = fieldCache.entrySet().iterator();
		Map.Entry entry;
		while(iter.hasNext()) {
			entry = (Map.Entry)iter.next();
			name = (String)entry.getKey();
			fields[((Integer)entry.getValue()).intValue()] = name;
		}
		String faceName;
		// The same font list is repeated for each of the seven language groups, with Count equal
		// to the number of fonts.
		for(int i = 0; i < 7; i++) {
			buffer.append(fontFaceElement +
				langs[i] +
				fontFaceCountDecl +
				fieldCache.size() +
				"\">\n");

			for(int j=0; j<size; j++) {
				faceName = fields[j];
				buffer.append(fontFont +
					NumberParser.format(j) +
					fontFaceId +
					faceName+
					"\">\n");
				// buildTypeInfo also closes the FONT element opened just above, so the two must
				// stay paired.
				buffer.append(buildTypeInfo());
			} // finished building the FONT item
			// End FONTFACE
			buffer.append("</FONTFACE>\n");
		}

		// End FACELIST
		buffer.append("</FACENAMELIST>\n");

		// Border/fill list
		String xmlDecl = "";
		if(dirty) {
			writeBorderFills(buffer);
		}

		// Count is the number of registered char shape keys, while writeCharShapes writes the five
		// fixed elements plus the list entries it selects.
		xmlDecl = "<CHARSHAPELIST Count=\"" + NumberParser.format(charShapes.size());
		buffer.append(xmlDecl + "\">\n");
		writeCharShapes(buffer);

		buffer.append("</CHARSHAPELIST>\n");

		buffer.append(buildTabDefs());

			// These three must come last, because writeStyles closes MAPPINGTABLE and HEAD.
			writeNumbering(buffer);
			writeParaShapes(buffer);
			writeStyles(buffer);
	}

    public TextBuffer getOutput()
    {
        return out2;
    }

    public boolean isComplete()
    {
        return complete;
    }

    /**
     * <p/>
     * if shape is password type, modify visible text ( add ***** )
     */
    public static String maskText(TextShape visibleObject)
    {
        // Example: masked text "abc" becomes "***". Unmasked fields and other control types return
        // the text unchanged.
        String visibleText = visibleObject.getText();
        if (visibleObject.getControlType() == 23) {
            if (((MaskedTextField) visibleObject).isMasked()) {
                int textlen = visibleText.length();
                visibleText = "";
                for (int i = 0; i < textlen; i++) {
                    visibleText += "*";
                }
            }
        }
        return visibleText;
    }

/**
 * Formats accepted as a BINITEM Format. A data URI subtype or file extension must match an entry
 * by OZ.compare; otherwise data URIs get tmp and files get an empty format.
 */
private static final String[] imageExtensions = {
	"emf", "wmf", "jpg", "jpeg", "jfif", "jpe", "png",
	"bmp", "dib", "gif", "emz", "pcz", "tif", "tiff",
	"cdr", "cgm", "eps", "pct", "pict", "wpg"
};

    public static byte[] renderToJpeg(ShapeNode shape,
                                      int dpi)
    {

        // Renders as a normal shape, not as a form placeholder or edit view.
        return renderToJpeg(shape, dpi, false, false);
    }

    public static byte[] encodeJpeg(BufferedImage image, float quality )
    {
        // Ensure there are no transparent pixels.
        if (image.getColorModel().hasAlpha() || image.getType() != BufferedImage.TYPE_INT_RGB) {
            // JPEG has no alpha channel, so images with alpha or of another pixel type are drawn
            // over white into an RGB copy. Transparent pixels therefore come out white.
            BufferedImage bufferedimage =
                    new BufferedImage(image.getWidth(),
                                      image.getHeight(),
                                      BufferedImage.TYPE_INT_RGB);
            Graphics2D graphics2d = bufferedimage.createGraphics();
            graphics2d.setColor(Color.WHITE);
            graphics2d.fillRect(0, 0, image.getWidth(), image.getHeight());
            graphics2d.drawImage(image, 0, 0, null);
            image = bufferedimage;
        }

        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {

            // Uses the first JPEG writer ImageIO lists for "jpg".
            Iterator iter = ImageIO.getImageWritersByFormatName("jpg");
            ImageWriter writer = (ImageWriter)iter.next();

            ImageWriteParam iwParam = writer.getDefaultWriteParam();

            // Set JPEG compression.
            iwParam.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
            // Quality runs from 0 to 1, and the callers here pass 1.0, the least compression.
            iwParam.setCompressionQuality(quality);

            // Write and clean up.
            ImageIO.setUseCache(false); // avoid temp files
            // setUseCache(false) is a global ImageIO switch, so it stays in force for later
            // ImageIO calls in the same JVM. Here it keeps the output stream in memory.
            ImageOutputStream ios = ImageIO.createImageOutputStream(bos);
            try {
                writer.setOutput(ios);
                writer.write(null, new IIOImage(image, null, null), iwParam);
            } finally {
                // Disposing the writer and closing the stream happen even when write fails. The
                // IOException then reaches the caller wrapped in WrappedException.
                writer.dispose();
                ios.close();
            }
            return bos.toByteArray();

        } catch (IOException e) {
            throw new WrappedException(e);
        }
    }

    /**
     * <p/>
     * Render shape to JPEG
     */
    public static byte[] renderToJpeg(ShapeNode shape,
                                      int dpi,
                                      boolean isForm,
                                      boolean isForEdit)
    {

        BufferedImage image = renderImage(shape, dpi, isForm, isForEdit);

        return encodeJpeg(image, 1.0F);

    }

    public static BufferedImage renderImage(ShapeNode shape,
        final int dpi, boolean isForm, boolean isForEdit)
    {
        // Adds one extra pixel per axis except for edit rendering. Example at 72 dpi: a 50 × 20
        // shape gives a 51 × 21 image.
        int widthAdjust = 1;
        int heightAdjust = 1;
        if (isForEdit) {
            // don't adjust
            widthAdjust = 0;
            heightAdjust = 0;

        }

        // Resolution is clamped to 10–1000 dpi; a request of 2000 renders at 1000.
        int deployDpi = dpi;
        if (deployDpi < 10) {
            deployDpi = 10;
        }
        if (deployDpi > 1000) {
            deployDpi = 1000;
        }

        // Example: 144 dpi gives a factor of 2, so a 50 × 20 shape becomes 101 × 41 with the extra
        // pixels.
        double imageScaleFactor = (float) deployDpi / (float) 72.0;

        Bounds rect = new Bounds( 0.0, 0.0, shape.getWidth(), shape.getHeight() );

        // A clip shape is sized by its clip bounds, whose origin is shifted to the image corner
        // when drawing.
        if(shape instanceof ClipShape) {
        	rect = ((ClipShape)shape).getClipBounds();
        }

        int iwidth, iheight;

        // A factor within 1% of 1 (about 72 dpi) skips scaling, so rounding alone sets the size.
        if ((imageScaleFactor < 1.01) && (imageScaleFactor > 0.99)) {
            iwidth = OZ.round((float) rect.getWidth())
                    + OZ.round((float) widthAdjust);

            iheight = OZ.round((float) rect.getHeight()) +
                    OZ.round((float) heightAdjust);
        } else {
            iwidth = OZ.round(((float) rect.getWidth()) *
                    (float) imageScaleFactor) + widthAdjust;
            //use 1 for 0-origin shape
            iheight = OZ.round(((float) rect.getHeight()) *
                    (float) imageScaleFactor) + heightAdjust;
        }

        BufferedImage bufImage = new BufferedImage(iwidth, iheight, BufferedImage.TYPE_INT_RGB);

        Graphics2D g2d = (Graphics2D) bufImage.getGraphics();
        g2d.setColor(Color.WHITE);
        // The image starts white, so the isForm case returns a blank white image of the right
        // size.
        g2d.fillRect(0, 0, iwidth, iheight);

        if (!isForm) {
            ExportContext ec = new ExportContext(g2d, shape.document.fontManager, shape.document
                    .isTransparentBackground(), shape.document.getLocale(), shape.document.options, shape.document.getImageCache(),
                                   deployDpi, 1.0, null,
                                   3);
            ec.setExport(true);
            if (isForEdit) {
                // In edit rendering, containers draw their border before their content. Other
                // shapes draw content first and border on top.
                if (ShapeCodes.classify(shape.getShapeType()) == 3 ) {
                    ((ContainerShape)shape).paintBorder(ec, 0.0, 0.0);
                    ((ContainerShape)shape).draw(ec, 0.0, 0.0);
                } else {
                    ((TextShape)shape).paintContent(ec, 0.0, 0.0);
                    ((TextShape)shape).drawBorder(ec, 0.0, 0.0);
                }

            } else {
                // Drawing at −rect.x, −rect.y puts the clip origin at the image's top-left corner.
                shape.draw(ec, -rect.x, -rect.y);
            }
        }

        return bufImage;
    }

    public static byte[] renderCellToJpeg(ShapeNode shape,
        ImagePlacement size, int dpi)
    {

        BufferedImage image = layoutCellImage(shape, size, dpi);
        // Null comes through when the control image is suppressed. Callers must check before
        // encoding.
        if(image == null) {
        	return null;
        }

        return encodeJpeg(image, (float) 1);
    }

    /**
     * Renders the control part of a form field and stores where it is placed
     * inside the field.
     */
    public static BufferedImage layoutCellImage(ShapeNode shape,
        ImagePlacement placement, int dpi)
    {
        int type = ((TextShape) shape).getControlType();
        // Combo and list controls (types 24 to 26) get no image in form mode when the document
        // hides drop-down buttons.
        if (Environment.s_beForm && shape.document.hideDropDownButton
                && (type == 24 || type == 25 || type == 26)) {
            return null;
        }
        // Placement defaults to a 12 × 12 area at the field's top-left, which unhandled control
        // types keep.
        placement.x = 0.0;
        placement.y = 0.0;
        placement.width = 12;
        placement.height = 12;
        // Type 24 is 14 wide. With form flag bit 0 set, its height is the field's inner height
        // plus 3; for example, height 24, borders 2 and 2 and padding 1 and 1 give 23. Without the
        // flag it is the text height plus 1, drawn 2 below the top.
        if (type == 24) {
            placement.width = 14;
            if ((shape.document.formFlags & 1) != 0) {
                if (((TextShape) shape).getBorder() != null) {
                    placement.height = (int) (((TextShape) shape).getHeight()
                            - ((FormInputShape) shape).getTopBorder().getWidth() / 2.0
                            - ((FormInputShape) shape).getBottomBorder().getWidth() / 2.0
                            - ((FormInputShape) shape).getPaddingTop()
                            - ((FormInputShape) shape).getPaddingBottom() + 3.0);
                } else {
                    placement.height = (int) ((TextShape) shape).getHeight();
                }
            } else {
                placement.height = ((TextShape) shape).getTextHeight() + 1;
                placement.y = 2.0;
            }
        } else if (type == 22) {
            // Types 22 and 21 get a square: the checkbox border width plus 1, or the radio font
            // size plus 1.
            placement.width = (int) (((CheckBox) shape).getBorderWidth() + 1.0);
            placement.height = placement.width;
        } else if (type == 21) {
            placement.width = (int) (((Field) shape).getFontSize() + 1.0);
            placement.height = placement.width;
        } else if (type == 25 || type == 26) {
            // Types 25 and 26 are 14 wide and as tall as the field's inner height plus 3 when
            // bordered, or the whole height otherwise.
            placement.width = 14;
            if (((TextShape) shape).getBorder() != null) {
                placement.height = (int) (((TextShape) shape).getHeight()
                        - ((FormInputShape) shape).getTopBorder().getWidth() / 2.0
                        - ((FormInputShape) shape).getBottomBorder().getWidth() / 2.0
                        - ((FormInputShape) shape).getPaddingTop()
                        - ((FormInputShape) shape).getPaddingBottom() + 3.0);
            } else {
                placement.height = (int) ((TextShape) shape).getHeight();
            }
        }

        int deployDpi = dpi;
        if (deployDpi < 10) {
            deployDpi = 10;
        }
        if (deployDpi > 1000) {
            deployDpi = 1000;
        }

        double imageScaleFactor = deployDpi / 72.0;
        int iwidth, iheight;
        // Example at 144 dpi: a 14 × 23 placement becomes a 28 × 46 image.
        if ((imageScaleFactor < 1.01) && (imageScaleFactor > 0.99)) {
            iwidth = placement.width;
            iheight = placement.height;
        } else {
            iwidth = (int) OZ.round(placement.width * imageScaleFactor);
            iheight = (int) OZ.round(placement.height * imageScaleFactor);
        }

        BufferedImage bufImage = new BufferedImage(iwidth, iheight, BufferedImage.TYPE_INT_RGB);
        Graphics2D g2d = (Graphics2D) bufImage.getGraphics();
        ExportContext ec = new ExportContext(g2d, shape.document.fontManager, shape.document
                .isTransparentBackground(), shape.document.getLocale(), shape.document.options, shape.document.getImageCache(),
                               deployDpi, 1.0, null,
                               3);
        // The image is filled with the field background first, so the mark or button is drawn on
        // the field's own color.
        ec.fillRect(0.0, 0.0, iwidth, iheight, ((TextShape) shape).getBackground());

        // content area of the field, inside borders and padding
        double left = 0.0;
        double top = 0.0;
        double width = shape.getWidth();
        double height = shape.getHeight();
        // Content area inside half of each border and the padding. Example: width 100, side
        // borders 2 and padding 3 each give left 4 and width 92.
        if (((TextShape) shape).getBorder() != null) {
            FormInputShape input = (FormInputShape) shape;
            left = left + input.getLeftBorder().getWidth() / 2.0 + input.getPaddingLeft();
            top = top + input.getTopBorder().getWidth() / 2.0 + input.getPaddingTop();
            width = width - input.getLeftBorder().getWidth() / 2.0
                    - input.getRightBorder().getWidth() / 2.0
                    - input.getPaddingLeft() - input.getPaddingRight();
            height = height - input.getTopBorder().getWidth() / 2.0
                    - input.getBottomBorder().getWidth() / 2.0
                    - input.getPaddingTop() - input.getPaddingBottom();
        }

        // The mark is drawn at the image origin, and the painter returns its vertical offset,
        // which becomes placement.y once the content top is added. Alignment 0, 1 and 2 put
        // placement.x at the left, centre or right. Example, centred: 4 + (92 − 12) / 2 = 44.
        if (type == 22) {
            CheckBox box = (CheckBox) shape;
            if (box.getStyle() == 1) {
                placement.y = ShapePainter.drawStyledMark(box, ec, 0.0, 0.0, height, true, true);
            } else {
                placement.y = ShapePainter.drawDefaultMark(box, ec, 0.0, 0.0, height, true, true);
            }
            placement.y += top;
            switch (box.getAlignment()) {
                case 0:
                    placement.x = left;
                    break;
                case 1:
                    placement.x = left + (width - box.getBorderWidth()) / 2.0;
                    break;
                case 2:
                    placement.x = left + (width - box.getBorderWidth()) - 1.0;
                    break;
                default:
                    break;
            }
        } else if (type == 21) {
            // Radio marks place like checkboxes but use the font size as their width, with style 0
            // selecting the default mark.
            Field radio = (Field) shape;
            if (radio.getStyle() == 0) {
                placement.y = ShapePainter.drawDefaultMark(radio, ec, 0.0, 0.0, height, true, true);
            } else {
                placement.y = ShapePainter.drawStyledMark(radio, ec, 0.0, 0.0, height, true, true);
            }
            placement.y += top;
            switch (radio.getAlignment()) {
                case 0:
                    placement.x = left;
                    break;
                case 1:
                    placement.x = left + (width - radio.getFontSize()) / 2.0;
                    break;
                case 2:
                    placement.x = left + (width - radio.getFontSize()) - 1.0;
                    break;
                default:
                    break;
            }
        } else if (type == 24 || type == 25) {
            // A bordered combo button is drawn 1.5 further right and up and 3 taller, so it covers
            // the inner border line.
            if (((TextShape) shape).getBorder() != null) {
                left += 1.5;
                top -= 1.5;
                height += 3.0;
            }
            ShapePainter.drawComboButton((FormInputShape) shape, ec, 0.0, 0.0, width, height, true);
            if (type == 24) {
                if (((ChoiceShape) shape).getMode() == 1) {
                    placement.x = left;
                } else {
                    // Type 24 in mode 1 puts the button at the left; otherwise it sits at the
                    // right edge. Example: left 5.5, width 92, button 14 give x 83.5.
                    placement.x = left + width - placement.width;
                }
            } else {
                placement.x = left + width - placement.width;
            }
            placement.y = top;
        } else if (type == 26) {
            if (((TextShape) shape).getBorder() != null) {
                left += 1.5;
                top -= 1.5;
                height += 3.0;
            }
            ShapePainter.drawListButton((FormInputShape) shape, ec, 0.0, 0.0, width, height, true);
            // List buttons always sit at the right edge of the content area.
            placement.x = left + width - placement.width;
            placement.y = top;
        }

        return bufImage;
    }

    public static int selectBorderColor(TextShape shape) {

        // Collects the four side colors in the order left, right, top, bottom. On a full tie the
        // earliest of these wins, because only a strictly lower channel replaces the choice.
        int Bol = shape.getLeftBorderColor();
        int Bor = shape.getRightBorderColor();
        int Bot = shape.getTopBorderColor();
        int Bob = shape.getBottomBorderColor();

        int tempColor[] = new int[4];
        tempColor[0] = Bol;
        tempColor[1] = Bor;
        tempColor[2] = Bot;
        tempColor[3] = Bob;

        // the darkest color wins: lowest component sum, ties broken by
        // green, then blue, then red

        int simColor[] = new int[4];
        for (int i = 0; i < 4; i++) {

            int red = OZ.red(tempColor[i]);
            int green = OZ.green(tempColor[i]);
            int blue = OZ.blue(tempColor[i]);

            // Darkness is the plain sum of the three channels.
            simColor[i] = red+green+blue;
        }

        //determine most likely line color
        int position = 0;
        int darkIndex = simColor[0];
        // Example: left (0,0,128) and right (128,0,0) both sum to 128; green ties at 0, and
        // right's blue 0 beats 128, so right's color is returned.
        for (int i = 1; i < 4; i++) {

            if (simColor[i] < darkIndex ) {
                darkIndex = simColor[i];
                position = i;
            } else if (darkIndex == simColor[i]) {
                //tie-handler
                int iRed = OZ.red(tempColor[i]);
                int iGreen = OZ.green(tempColor[i]);
                int iBlue = OZ.blue(tempColor[i]);

                int pRed = OZ.red(tempColor[position]);
                int pGreen = OZ.green(tempColor[position]);
                int pBlue = OZ.blue(tempColor[position]);

                if ( iGreen < pGreen ) {
                    darkIndex = simColor[i];
                    position = i;
                } else if ( iGreen == pGreen ) {
                    if (iBlue < pBlue) {
                        darkIndex = simColor[i];
                        position = i;
                    } else if ( iBlue == pBlue) {
                        if ( iRed < pRed ) {
                            darkIndex = simColor[i];
                            position = i;
                        }
                    }
                }
            }
        }

        return tempColor[position];

    }

    public static void registerShape(ByteCache sourceMap,
            ObjectList shapeList, final Document doc,
            final ShapeBounds2 cell, final TextShape cellObj) {
        // Groups are keyed by the group id as a string. The first cell of a group creates the
        // table placeholder (shape type 56) and appends it to shapeList, so the table takes that
        // cell's place in the write order.
        ShapeBounds cellLayout = (ShapeBounds)sourceMap.get(String.valueOf(cell.groupId));
        if(cellLayout == null) {
            cellLayout = new ShapeBounds(doc);
            cellLayout.setShapeType( 56 );
            cellLayout.groupIndex = cell.groupId;
            cellLayout.setPage( cellObj.parent );
            shapeList.add( cellLayout );
        }

        cellLayout.addElement(cellObj);
        cellLayout.cellMap.put( cellObj, cell );
        // Counts grow to the furthest span end; a cell at column 2 with span 3 makes columnCount
        // at least 5.
        cellLayout.columnCount = OZ.maxInt(cellLayout.columnCount,
                cell.column+cell.columnSpan);
        cellLayout.rowCount = OZ.maxInt(cellLayout.rowCount,
                cell.row+cell.rowSpan);
        sourceMap.put(String.valueOf(cell.groupId), cellLayout);

        // cellLabels maps a row index to the y of a cell starting there, and cellValues maps a
        // column index to an x. A later cell in the same row or column overwrites the value.
        // mergeHorizontal compares rows and mergeVertical compares columns through these maps.
        cellLayout.cellLabels.put(cell.row, (int)cellObj.getY());
        cellLayout.cellValues.put(cell.column, (int)cellObj.getX());
        // The width bounds track half the horizontal extent and the height bounds half the
        // vertical one. X 40 with width 20 gives 20 and 30.
        cellLayout.minWidth = (int)OZ.min(cellLayout.minWidth,
                OZ.round(cellObj.getX()/2.0));
        cellLayout.maxWidth = (int)OZ.max(
                cellLayout.maxWidth,
                OZ.round( (cellObj.getX() + cellObj.getWidth()) / 2.0) );
        cellLayout.minHeight = (int)OZ.min(cellLayout.minHeight,OZ.round(cellObj.getY()/2.0));
        cellLayout.maxHeight = (int)OZ.max(cellLayout.maxHeight, OZ.round( (cellObj.getY() + cellObj.getHeight()) / 2.0 ));

        // totalWidth follows column ends and totalHeight follows row ends.
        cellLayout.totalWidth = OZ.maxInt(
                cellLayout.totalWidth, cell.column+cell.columnSpan);
        // totalWidth and totalHeight follow the same span ends as the counts. The merge steps use
        // them as the offset for the joined group's columns or rows.
        cellLayout.totalHeight = OZ.maxInt(cellLayout.totalHeight,
                cell.row+cell.rowSpan);
    }

    public static boolean needsRendering(TextShape shape) {
        // Type 20 yields false only for a kind 82 or 57 shape with a non-empty value. Types 24 to
        // 26 yield true only in form mode with drop-down buttons hidden, and unlisted types yield
        // false.
        switch(shape.getControlType()) {
        case 1:
        case 8:
        case 23:
            return true;
        case 20:
            if(shape.getShapeType() != 82 && shape.getShapeType() != 57
            		|| ((FormInputShape)shape).getValue().length() == 0) {
            	return true;
            }
            return false;
        case 21:
        case 22:
            return false;
        case 24:
        case 25:
        case 26:
            if(Environment.s_beForm && shape.owner.hideDropDownButton) {
                return true;
            }
            return false;
        default:
            return false;
        }
    }

    public static void setSource(ByteCache cellImage, ObjectList layout) {
        // Vertical joins run first. Horizontal merging then indexes only the groups still in the
        // map, so a column of joined tables can still join a neighbour on its right.
        mergeVertical(cellImage, layout);
        mergeHorizontal(cellImage, layout);
    }



	private TextBuffer textBuffer = new TextBuffer();
	private ObjectList itemList;
	private boolean flag;

	/**
	 * Joins each group with a group that starts where it ends (minWidth / maxWidth),
	 * appending the joined group's cells after its own columns.
	 */
	private static void mergeHorizontal(ByteCache groupTextMap, ObjectList xmlGroupList) {
		// groupIndexMap lists groups by the x where they start (minWidth), so a group finds
		// right-hand neighbours under its own maxWidth. Groups whose minWidth equals maxWidth are
		// left out and never merge.
		IntTreeMap groupIndexMap = new IntTreeMap();
		ObjectList mergeable = new ObjectList(ShapeBounds.class);
		for(Object key : groupTextMap.keySet()){
			ShapeBounds sbs = (ShapeBounds) groupTextMap.get(key);
			if (sbs.minWidth == sbs.maxWidth) continue;

			if (!groupIndexMap.containsKey(sbs.minWidth)) {
				ObjectList list = new ObjectList(ShapeBounds.class);
				groupIndexMap.put(sbs.minWidth, list);
			}

			ObjectList list = (ObjectList) groupIndexMap.get(sbs.minWidth);
			list.add(sbs);

			mergeable.add(sbs);
		}
		// A group stays a candidate only while it is still in the list under its minWidth. Joining
		// clears the neighbour's list, which takes absorbed groups out.
		for(ShapeBounds left : (Iterable<ShapeBounds>) mergeable){
			if (!groupIndexMap.containsKey(left.minWidth)) continue;
			ObjectList list = (ObjectList) groupIndexMap.get(left.minWidth);

			boolean found = false;
			for(ShapeBounds item : (Iterable<ShapeBounds>) list){
				if (left == item) {
					found = true;
					break;
				}
			}
			if (!found) continue;

			// Keeps chaining: after a join, left.maxWidth moves to the neighbour's end, so a third
			// group starting there can join too. The chain stops at the first group that cannot
			// join.
			while (groupIndexMap.containsKey(left.maxWidth)) {
				list = (ObjectList) groupIndexMap.get(left.maxWidth);

				boolean canJoin = false;
				for(Iterator iter = list.iterator(); iter.hasNext();) {
					ShapeBounds right = (ShapeBounds) iter.next();

					// 1. check column, row
					if (left.cellLabels.size() == right.cellLabels.size()) {
						Iterator iter0 = left.cellLabels.entries().iterator();
						Iterator iter1 = right.cellLabels.entries().iterator();

						canJoin = true;
						while (iter0.hasNext() && iter1.hasNext()) {
							IntEntry ie0 = (IntEntry) iter0.next();
							IntEntry ie1 = (IntEntry) iter1.next();
							if (ie0.getKey() != ie1.getKey()) {
								canJoin = false;
								break;
							}
							if (((Integer) ie0.getValue()).intValue() != ((Integer) ie1.getValue()).intValue()) {
								canJoin = false;
								break;
							}
						}
						if (canJoin) {
							ObjectList rl = right.shapes;

							int b1 = rl.size();
							for (int i = 0; i < b1; i++) {
								Shape2 rt = (Shape2) rl.get(i);

								// Right's cells are appended to left. A cell with no position
								// record gets a fresh default record before it is shifted.
								left.addElement(rt);
								ShapeBounds2 rsc = (ShapeBounds2) right.cellMap.get((TextShape) rt);
								if (rsc == null) rsc = new ShapeBounds2();

								rsc.groupId = left.groupIndex;
								rsc.column += left.totalWidth;
								left.columnCount = OZ.maxInt(left.columnCount, rsc.column + rsc.columnSpan);

								left.cellMap.put((TextShape) rt, rsc);
								left.cellValues.put(rsc.column, (int) rt.getLeft());
							}
						}
					}

					if (!canJoin) {
						// 2. check cell overlap
						do {
							// 분리된 두 테이블 왼쪽 우측셀을 포개서 바라본다고 했을때, 겹치는 셀이 한 줄(row) 으로만은 수합이 될 수 없음이 증명되면 break;
							if (left.minHeight != right.minHeight) break;
							if (left.maxHeight != right.maxHeight) break;

							canJoin = true;

							// cts collects every rounded top and bottom of both groups' cells, and
							// cte collects only the bottoms. cts's keys are then mapped to row
							// indices.
							IntTreeMap cts = new IntTreeMap();
							IntTreeMap cte = new IntTreeMap();
							int lmcts = 0;
							int lmcte = 0;
							int rmcts = 0;
							int rmcte = 0;

							ObjectList rl = left.shapes;
							int b1 = rl.size();
							for (int i = 0; i < b1; i++) {
								Shape2 rt = (Shape2) rl.get(i);

								int cs = (int) OZ.round(rt.getTop());
								int ce = (int) OZ.round(rt.getTop() + rt.getHeight());

								cts.put(cs, 0);
								cts.put(ce, 0);

								cte.put(ce, 0);

								lmcts = OZ.minInt(lmcts, cs);
								lmcte = OZ.maxInt(lmcte, ce);
							}
							rl = right.shapes;
							b1 = rl.size();
							for (int i = 0; i < b1; i++) {
								Shape2 rt = (Shape2) rl.get(i);

								int cs = (int) OZ.round(rt.getTop());
								int ce = (int) OZ.round(rt.getTop() + rt.getHeight());

								cts.put(cs, 0);
								cts.put(ce, 0);

								cte.put(ce, 0);

								rmcts = OZ.minInt(rmcts, cs);
								rmcte = OZ.maxInt(rmcte, ce);
							}

							// Both groups must reach the same lowest bottom. The minima start from
							// 0, so they differ only when some top is negative.
							if (lmcts != rmcts) {
								canJoin = false;
								break;
							}
							if (lmcte != rmcte) {
								canJoin = false;
								break;
							}

							// Assigns indices in ascending key order. A key that is not a bottom
							// shares the index of the key after it. Example: cells 0–20 and 10–30
							// give keys 0, 10, 20 and 30 the indices 0, 1, 1 and 2. A top one unit
							// past a bottom takes that bottom's index.
							int index = 0;
							for (IntEntry ie = cts.firstEntry(); ie != null; ) {
								int key = ie.getKey();
								int value = index;

								// next enum
								ie = cts.nextEntry(ie);

								if (index > 0) {
									if (!cte.containsKey(key)) {
										if (cte.containsKey(key - 1)) {
											index--;
											value = index;
											cts.put(key, value);
										} else {
											cts.put(key, value);
											index--;
										}
									} else {
										cts.put(key, value);
									}
								} else {
									cts.put(key, value);
								}

								// next index
								index++;
							}

							int iKey;
							iKey = -1;
							// Walking down, a key exactly one below the previously visited key is
							// dropped, and every index from it upward goes down by one.
							for (IntEntry ie = cts.lastEntry(); ie != null;) {
								int key = ie.getKey();
								int value = (Integer) ie.getValue();

								ie = cts.previousEntry(ie);

								if (iKey == key + 1) {
									cts.remove(key);

									for(IntEntry ce = cts.ceilingEntry(key); ce != null; ) {
										int k = ce.getKey();
										int v = (Integer) ce.getValue();

										ce = cts.nextEntry(ce);

										cts.put(k, v - 1);
									}

									continue;
								}

								iKey = key;
							}

							// Each cell's row is the index at or after its rounded top, and its
							// span is the difference to the index at or after its bottom. A
							// missing index or a span of 0 or less abandons the join. With the
							// indices above, 0–20 gets row 0 span 1 and 10–30 gets row 1 span 1.
							ByteCache fbm = new ByteCache();
							rl = left.shapes;
							b1 = rl.size();
							for (int i = 0; i < b1; i++) {
								Shape2 rt = (Shape2) rl.get(i);

								IntEntry ie = cts.ceilingEntry((int) OZ.round(rt.getTop()));
								if (ie == null) {
									canJoin = false;
									break;
								}
								int cs = (Integer) ie.getValue();

								ie = cts.ceilingEntry((int) OZ.round(rt.getTop() + rt.getHeight()));
								if (ie == null) {
									canJoin = false;
									break;
								}

								int ce = ((Integer) ie.getValue()).intValue();

								int cc = ce - cs;
								if (cc <= 0) {
									canJoin = false;
									break;
								}

								ShapeBounds2 rsc = (ShapeBounds2) left.cellMap.get((TextShape) rt);
								if (rsc == null) rsc = new ShapeBounds2();

								rsc.row = cs;
								rsc.rowSpan = cc;

								left.rowCount = OZ.maxInt(left.rowCount, rsc.row + rsc.rowSpan);
								fbm.put((TextShape) rt, rsc);
							}
							if (!canJoin) break;

							// The right group's cells are renumbered against the same shared
							// boundaries, so both sides end up on one row grid.
							ByteCache sbm = new ByteCache();
							rl = right.shapes;
							b1 = rl.size();
							for (int i = 0; i < b1; i++) {
								Shape2 rt = (Shape2) rl.get(i);

								IntEntry ie = cts.ceilingEntry((int) OZ.round(rt.getTop()));
								if (ie == null) {
									canJoin = false;
									break;
								}

								int cs = ((Integer) ie.getValue()).intValue();

								ie = cts.ceilingEntry((int) OZ.round(rt.getTop() + rt.getHeight()));
								if (ie == null) {
									canJoin = false;
									break;
								}

								int ce = ((Integer) ie.getValue()).intValue();

								int cc = ce - cs;
								if (cc <= 0) {
									canJoin = false;
									break;
								}

								ShapeBounds2 rsc = (ShapeBounds2) right.cellMap.get((TextShape) rt);
								if (rsc == null) rsc = new ShapeBounds2();

								rsc.row = cs;
								rsc.rowSpan = cc;

								left.rowCount = OZ.maxInt(left.rowCount, rsc.row + rsc.rowSpan);
								sbm.put((TextShape) rt, rsc);
							}
							if (!canJoin) break;

							// Left's cell map is replaced only when every cell on both sides got a
							// valid row. Right's cells then take columns past left.totalWidth.
							left.cellMap.clear();
							for (Object key : fbm.keySet()) {
								ShapeBounds2 sc = (ShapeBounds2) fbm.get(key);
								left.cellMap.put((TextShape) key, sc);
							}

							rl = left.shapes;
							b1 = rl.size();
							for (int i = 0; i < b1; i++) {
								Shape2 rt = (Shape2) rl.get(i);

								ShapeBounds2 rsc = (ShapeBounds2) left.cellMap.get((TextShape) rt);
								if (rsc == null) rsc = new ShapeBounds2();

								// Row labels are refreshed from the new rows so later fast-path
								// checks compare the merged numbering.
								left.cellLabels.put(rsc.row, (int) rt.getTop());
							}

							for (Object key : sbm.keySet()) {
								ShapeBounds2 sc = (ShapeBounds2) sbm.get(key);
								if (sc == null) sc = new ShapeBounds2();

								sc.groupId = left.groupIndex;
								sc.column += left.totalWidth;
								left.columnCount = OZ.maxInt(left.columnCount, sc.column + sc.columnSpan);

								left.cellMap.put((TextShape) key, sc);
							}
							rl = right.shapes;
							b1 = rl.size();
							for (int i = 0; i < b1; i++) {
								Shape2 rt = (Shape2) rl.get(i);
								left.addElement(rt);

								ShapeBounds2 rsc = (ShapeBounds2) left.cellMap.get((TextShape) rt);
								if (rsc == null) rsc = new ShapeBounds2();

								left.cellLabels.put(rsc.row, (int) rt.getTop());
								left.cellValues.put(rsc.column, (int) rt.getLeft());
							}
						} while (false);
					}

					if (canJoin) {
						// Clearing empties the whole bucket under that x, so other groups starting
						// there stop being candidates too. Right leaves both the write list and
						// the group map and is never written on its own.
						list.clear();

						left.maxWidth = right.maxWidth;
						// Example: a 3-column left group joined with a 2-column right group has
						// totalWidth 5 afterwards.
						left.totalWidth += right.totalWidth;

						int b = xmlGroupList.size();
						for (int i = 0; i < b; i++) {
							if (right == xmlGroupList.get(i)) {
								xmlGroupList.removeAt(i);
								break;
							}
						}

						groupTextMap.remove(String.valueOf(right.groupIndex));
						break;
					}

					// a group that cannot be joined also skips the one after it
					if (iter.hasNext()) iter.next();
				}

				if (!canJoin) break;
			}
		}
	}

	/**
	 * Joins each group with a group that starts where it ends (minHeight / maxHeight),
	 * appending the joined group's cells after its own rows.
	 */
	private static void mergeVertical(ByteCache groupTextMap, ObjectList xmlGroupList) {
		// Mirror of mergeHorizontal on the vertical axis. Groups are indexed by minHeight and
		// joined to groups starting at their maxHeight. The fast path compares cellValues (column
		// x positions) and appends the joined group's cells as extra rows offset by totalHeight.
		IntTreeMap groupIndexMap = new IntTreeMap();
		ObjectList mergeable = new ObjectList(ShapeBounds.class);
		for(Object key : groupTextMap.keySet()){
			ShapeBounds sbs = (ShapeBounds) groupTextMap.get(key);

			if (sbs.minHeight == sbs.maxHeight) continue;

			if (!groupIndexMap.containsKey(sbs.minHeight)) {
				ObjectList list = new ObjectList(ShapeBounds.class);
				groupIndexMap.put(sbs.minHeight, list);
			}

			ObjectList list = (ObjectList) groupIndexMap.get(sbs.minHeight);
			list.add(sbs);

			mergeable.add(sbs);
		}
		for(ShapeBounds left : (Iterable<ShapeBounds>) mergeable){
			if (!groupIndexMap.containsKey(left.minHeight)) continue;
			ObjectList list = (ObjectList) groupIndexMap.get(left.minHeight);

			boolean found = false;
			for(ShapeBounds item : (Iterable<ShapeBounds>) list){
				if (left == item) {
					found = true;
					break;
				}
			}
			if (!found) continue;

			while (groupIndexMap.containsKey(left.maxHeight)) {
				list = (ObjectList) groupIndexMap.get(left.maxHeight);

				boolean canJoin = false;
				for(Iterator iter = list.iterator(); iter.hasNext();) {
					ShapeBounds right = (ShapeBounds) iter.next();

					// 1. check column, row
					if (left.cellValues.size() == right.cellValues.size()) {
						Iterator iter0 = left.cellValues.entries().iterator();
						Iterator iter1 = right.cellValues.entries().iterator();

						canJoin = true;
						while (iter0.hasNext() && iter1.hasNext()) {
							IntEntry ie0 = (IntEntry) iter0.next();
							IntEntry ie1 = (IntEntry) iter1.next();
							if (ie0.getKey() != ie1.getKey()) {
								canJoin = false;
								break;
							}
							if (((Integer) ie0.getValue()).intValue() != ((Integer) ie1.getValue()).intValue()) {
								canJoin = false;
								break;
							}
						}
						if (canJoin) {
							ObjectList rl = right.shapes;
							int b1 = rl.size();
							for (int i = 0; i < b1; i++) {
								Shape2 rt = (Shape2) rl.get(i);

								left.addElement(rt);
								ShapeBounds2 rsc = (ShapeBounds2) right.cellMap.get((TextShape) rt);
								if (rsc == null) rsc = new ShapeBounds2();

								rsc.groupId = left.groupIndex;
								rsc.row += left.totalHeight;
								left.rowCount = OZ.maxInt(left.rowCount, rsc.row + rsc.rowSpan);

								left.cellMap.put((TextShape) rt, rsc);
								left.cellLabels.put(rsc.row, (int) rt.getTop());
							}
						}
					}

					if (!canJoin) {
						// 2. check cell overlap
						do {
							// 분리된 두 테이블 왼쪽 우측셀을 포개서 바라본다고 했을때, 겹치는 셀이 한 줄(row) 으로만은 수합이 될 수 없음이 증명되면 break;
							if (left.minWidth != right.minWidth) break;
							if (left.maxWidth != right.maxWidth) break;

							canJoin = true;

							IntTreeMap cts = new IntTreeMap();
							IntTreeMap cte = new IntTreeMap();
							int lmcts = 0;
							int lmcte = 0;
							int rmcts = 0;
							int rmcte = 0;

							ObjectList rl = left.shapes;
							int b1 = rl.size();
							for (int i = 0; i < b1; i++) {
								Shape2 rt = (Shape2) rl.get(i);

								int cs = (int) OZ.round(rt.getLeft());
								int ce = (int) OZ.round(rt.getLeft() + rt.getWidth());

								cts.put(cs, 0);
								cts.put(ce, 0);

								cte.put(ce, 0);

								lmcts = OZ.minInt(lmcts, cs);
								lmcte = OZ.maxInt(lmcte, ce);
							}
							rl = right.shapes;
							b1 = rl.size();
							for (int i = 0; i < b1; i++) {
								Shape2 rt = (Shape2) rl.get(i);

								int cs = (int) OZ.round(rt.getLeft());
								int ce = (int) OZ.round(rt.getLeft() + rt.getWidth());

								cts.put(cs, 0);
								cts.put(ce, 0);

								cte.put(ce, 0);

								rmcts = OZ.minInt(rmcts, cs);
								rmcte = OZ.maxInt(rmcte, ce);
							}

							if (lmcts != rmcts) {
								canJoin = false;
								break;
							}
							if (lmcte != rmcte) {
								canJoin = false;
								break;
							}

							// Same index assignment as the row case, applied to rounded left and
							// right edges. An edge that is not a right edge shares the index of
							// the next edge.
							int index = 0;
							for (IntEntry ie = cts.firstEntry(); ie != null; ) {
								int key = ie.getKey();
								int value = index;

								// next enum
								ie = cts.nextEntry(ie);

								if (index > 0) {
									if (!cte.containsKey(key)) {
										if (cte.containsKey(key - 1)) {
											index--;
											value = index;
											cts.put(key, value);
										} else {
											cts.put(key, value);
											index--;
										}
									} else {
										cts.put(key, value);
									}
								} else {
									cts.put(key, value);
								}

								// next index
								index++;
							}

							int iKey;
							iKey = -1;
							for (IntEntry ie = cts.lastEntry(); ie != null;) {
								int key = ie.getKey();
								int value = (Integer) ie.getValue();

								ie = cts.previousEntry(ie);

								if (iKey == key + 1) {
									cts.remove(key);

									for(IntEntry ce = cts.ceilingEntry(key); ce != null; ) {
										int k = ce.getKey();
										int v = (Integer) ce.getValue();

										ce = cts.nextEntry(ce);

										cts.put(k, v - 1);
									}

									continue;
								}

								iKey = key;
							}

							// Each cell's column and span come from the indices at or after its
							// rounded left and right edges. A span of 0 or less abandons the join.
							ByteCache fbm = new ByteCache();
							rl = left.shapes;
							b1 = rl.size();
							for (int i = 0; i < b1; i++) {
								Shape2 rt = (Shape2) rl.get(i);

								IntEntry ie = cts.ceilingEntry((int) OZ.round(rt.getLeft()));
								if (ie == null) {
									canJoin = false;
									break;
								}
								int cs = (Integer) ie.getValue();

								ie = cts.ceilingEntry((int) OZ.round(rt.getLeft() + rt.getWidth()));
								if (ie == null) {
									canJoin = false;
									break;
								}

								int ce = ((Integer) ie.getValue()).intValue();

								int cc = ce - cs;
								if (cc <= 0) {
									canJoin = false;
									break;
								}

								ShapeBounds2 rsc = (ShapeBounds2) left.cellMap.get((TextShape) rt);
								if (rsc == null) rsc = new ShapeBounds2();

								rsc.column = cs;
								rsc.columnSpan = cc;

								left.columnCount = OZ.maxInt(left.columnCount, rsc.column + rsc.columnSpan);
								fbm.put((TextShape) rt, rsc);
							}
							if (!canJoin) break;

							ByteCache sbm = new ByteCache();
							rl = right.shapes;
							b1 = rl.size();
							for (int i = 0; i < b1; i++) {
								Shape2 rt = (Shape2) rl.get(i);

								IntEntry ie = cts.ceilingEntry((int) OZ.round(rt.getLeft()));
								if (ie == null) {
									canJoin = false;
									break;
								}

								int cs = ((Integer) ie.getValue()).intValue();

								ie = cts.ceilingEntry((int) OZ.round(rt.getLeft() + rt.getWidth()));
								if (ie == null) {
									canJoin = false;
									break;
								}

								int ce = ((Integer) ie.getValue()).intValue();

								int cc = ce - cs;
								if (cc <= 0) {
									canJoin = false;
									break;
								}

								ShapeBounds2 rsc = (ShapeBounds2) right.cellMap.get((TextShape) rt);
								if (rsc == null) rsc = new ShapeBounds2();

								rsc.column = cs;
								rsc.columnSpan = cc;

								left.columnCount = OZ.maxInt(left.columnCount, rsc.column + rsc.columnSpan);
								sbm.put((TextShape) rt, rsc);
							}
							if (!canJoin) break;

							left.cellMap.clear();
							for (Object key : fbm.keySet()) {
								ShapeBounds2 sc = (ShapeBounds2) fbm.get(key);
								left.cellMap.put((TextShape) key, sc);
							}

							rl = left.shapes;
							b1 = rl.size();
							for (int i = 0; i < b1; i++) {
								Shape2 rt = (Shape2) rl.get(i);

								ShapeBounds2 rsc = (ShapeBounds2) left.cellMap.get((TextShape) rt);
								if (rsc == null) rsc = new ShapeBounds2();

								left.cellValues.put(rsc.column, (int) rt.getLeft());
							}

							// Right's cells are moved below left by totalHeight, keeping the
							// shared column numbering.
							for (Object key : sbm.keySet()) {
								ShapeBounds2 sc = (ShapeBounds2) sbm.get(key);

								sc.groupId = left.groupIndex;
								sc.row += left.totalHeight;
								left.rowCount = OZ.maxInt(left.rowCount, sc.row + sc.rowSpan);

								left.cellMap.put((TextShape) key, sc);
							}
							rl = right.shapes;
							b1 = rl.size();
							for (int i = 0; i < b1; i++) {
								Shape2 rt = (Shape2) rl.get(i);
								left.addElement(rt);

								ShapeBounds2 rsc = (ShapeBounds2) left.cellMap.get((TextShape) rt);
								if (rsc == null) rsc = new ShapeBounds2();

								left.cellValues.put(rsc.column, (int) rt.getLeft());
								left.cellLabels.put(rsc.row, (int) rt.getTop());
							}
						} while (false);
					}

					if (canJoin) {
						// As in the horizontal case, the whole bucket under that y is cleared, and
						// the joined group is removed from the write list and the map.
						list.clear();

						left.maxHeight = right.maxHeight;
						left.totalHeight += right.totalHeight;

						int b = xmlGroupList.size();
						for (int i = 0; i < b; i++) {
							if (right == xmlGroupList.get(i)) {
								xmlGroupList.removeAt(i);
								break;
							}
						}

						groupTextMap.remove(String.valueOf(right.groupIndex));
						break;
					}

					// a group that cannot be joined also skips the one after it
					if (iter.hasNext()) iter.next();
				}

				if (!canJoin) break;
			}
		}
	}

	/**
	 * 격자위에 셀을 모눈종이처럼 배치 수행한다.
	 * The shapes' outer bounds are written to pr; returns null when there are no cells.
	 */
	public static ObjectList layoutGrid(ShapeBounds xp, Bounds pr) {
		// Starts pr at extreme values so the first cell's min and max replace them.
		pr.set(2.147483647E09, 2.147483647E09, -2.147483647E09, -2.147483647E09);

		ObjectList cl = xp.shapes;
		int rc = xp.rowCount;
		int cc = xp.columnCount;
		int cn = cl.size();
		// A group with no rows, columns or cells yields null, and writeTable then writes nothing.
		if (rc < 1) return null;
		if (cc < 1) return null;
		if (cn < 1) return null;

		int mw = 0;
		int mh = 0;
		int cd = 0;
		int rd = 0;
		// Rewrites cellLabels so each used row index maps to how many unused indices lie below it.
		// Example: rows 0, 1 and 3 map to 0, 0 and 1, so row 3 moves up to 2. After this the map
		// holds shifts, not y positions.
		for (IntCursor iCursor = xp.cellLabels.keys().cursor(); iCursor.hasNext();) {
			int rowIndex = iCursor.next();

			xp.cellLabels.put(rowIndex, rowIndex - rd);

			rd++;
		}
		// Same compaction for columns. cellValues afterwards holds column shifts instead of x
		// positions.
		for (IntCursor iCursor = xp.cellValues.keys().cursor(); iCursor.hasNext();) {
			int colIndex = iCursor.next();

			xp.cellValues.put(colIndex, colIndex - cd);

			cd++;
		}
		int sd = 0;
		for (int i = 0; i < cn; i++) {
			TextShape t = (TextShape) cl.get(i);

			ShapeBounds2 sc = null;
			if (xp.cellMap.containsKey(t)) {
				sc = (ShapeBounds2) xp.cellMap.get(t);
			} else {
				sc = new ShapeBounds2();
			}

			// sd is the shift at the cell's start index. It keeps the previous cell's value when
			// the index has no entry.
			if (xp.cellValues.containsKey(sc.column)) sd = (Integer) xp.cellValues.get(sc.column);

			// A span shrinks by the unused indices it crosses. Example: rows 0 and 3 used (shifts
			// 0 and 2), and a cell at row 0 with span 3 ends at 3, whose shift is 2, so the span
			// becomes 3 − (2 − 0) = 1.
			if (sc.columnSpan > 1) {
				IntEntry ie = xp.cellValues.ceilingEntry(sc.column + sc.columnSpan);
				int aie;
				// With no used index at or after the span end, the end's shift is taken as the end
				// minus the number of used indices. For a single used row 0 and span 3, that gives
				// 2 and a span of 1.
				if (ie == null) aie = sc.column + sc.columnSpan - cd;
				else {
					int rie = ie.getKey();
					aie = ((Integer) ie.getValue()).intValue();
					aie -= rie - (sc.column + sc.columnSpan);
				}
				sc.columnSpan -= aie - sd;
			}
			sc.column -= sd;

			if (xp.cellLabels.containsKey(sc.row)) sd = (Integer) xp.cellLabels.get(sc.row);

			if (sc.rowSpan > 1) {
				IntEntry ie = xp.cellLabels.ceilingEntry(sc.row + sc.rowSpan);
				int aie;
				if (ie == null) aie = sc.row + sc.rowSpan - rd;
				else {
					int rie = ie.getKey();
					aie = ((Integer) ie.getValue()).intValue();
					aie -= rie - (sc.row + sc.rowSpan);
				}
				sc.rowSpan -= aie - sd;
			}
			sc.row -= sd;

			xp.cellMap.put(t, sc);

			// pr grows to the outer bounds of all cells in page units, and writeTable positions
			// the TABLE from it.
			pr.top = (int) OZ.min(pr.top, t.getTop());
			pr.left = (int) OZ.min(pr.left, t.getLeft());
			pr.bottom = (int) OZ.max(pr.bottom, t.getTop() + t.getHeight());
			pr.right = (int) OZ.max(pr.right, t.getLeft() + t.getWidth());

			// mw collects the compacted row count and mh the column count.
			mw = OZ.maxInt(mw, sc.row + sc.rowSpan);
			mh = OZ.maxInt(mh, sc.column + sc.columnSpan);
		}
		if (mw < 1) return null;
		if (mh < 1) return null;

		// 2d grid: one list per row
		ObjectList il = new ObjectList(ObjectList.class);
		ObjectList rl = null;
		// The grid is a list of rows, each pre-sized to mh null slots; a slot that stays null
		// becomes an empty cell in writeTable.
		for (int i = 0; i < mw; i++) {
			rl = new ObjectList(TextShape.class, mh);
			rl.setSize(mh);

			il.append(rl);
		}

		// place each shape in every grid slot it spans
		for (int i = 0; i < cn; i++) {
			TextShape t = (TextShape) cl.get(i);

			ShapeBounds2 sc = null;
			if (xp.cellMap.containsKey(t)) {
				sc = (ShapeBounds2) xp.cellMap.get(t);
			} else {
				sc = new ShapeBounds2();
			}

			// Every slot a cell spans holds the same shape, and slots past the grid are skipped.
			// writeTable compares each slot's position with the cell's record and writes the cell
			// only at its top-left slot.
			for (int r = sc.rowSpan - 1; r >= 0; r--) {
				if (sc.row + r >= mw) continue;

				ObjectList tdl = (ObjectList) il.get(sc.row + r);

				for (int c = sc.columnSpan - 1; c >= 0; c--) {
					if (sc.column + c >= mh) continue;

					tdl.set(sc.column + c, t);
				}
			}
		}

		// The group's counts become the compacted grid size that writeTable writes as RowCount and
		// ColCount.
		xp.rowCount = mw;
		xp.columnCount = mh;

		return il;
	}


/**
 * 도형(글상자)을 HML 형식의 XML 로 변환하여 버퍼에 기록합니다.
 */


    private TextBuffer tempBuffer = new TextBuffer();
    private ObjectList cellRows;


    /**
     * 테이블의 셀 그리드를 간격 리스트로 변환합니다.
     * @param g 그리드
     * @param list 셀 그리드
     * @param colSpaces 열 간격 리스트(출력)
     * @param rowSpaces 행 간격 리스트(출력)
     */
    public static void applyGridSpacing(
            ShapeBounds g, ObjectList list,
            DoubleList colSpaces, DoubleList rowSpaces)
    {
        int cols = g.columnCount;
        int rows = g.rowCount;

        TextShape segment = null;

        // Both maps key a boundary index to a coordinate. Each cell writes its start and end
        // boundary, and a later cell overwrites the same boundary.
        IntTreeMap rowMap = new IntTreeMap();
        IntTreeMap colMap = new IntTreeMap();
        for (int i = 0; i < rows; i++) {
            for (int j = 0; j < cols; j++) {
                segment = (TextShape) ((ObjectList) list.elementAt(i)).
                        get(j);
                if (segment != null) {
                    ShapeBounds2 coord = (ShapeBounds2) g.cellMap.get(segment);
                    if (coord != null) {
                        colMap.put(coord.column, segment.getX());
                        colMap.put(coord.column + coord.columnSpan,
                                segment.getX() + segment.getWidth());
                        rowMap.put(coord.row, segment.getY());
                        rowMap.put(coord.row + coord.rowSpan,
                                segment.getY() + segment.getHeight());
                    }
                }
            }
        }
        // 정렬된 경계 좌표를 차례로 읽어 이웃한 경계 사이의 간격을 구함.
        if (colSpaces != null) {
            // Widths are differences between neighbouring boundaries in index order. Example:
            // boundaries at x 10, 60 and 100 give widths 50 and 40.
            if (colMap.size() > 0) {
                double prev = 0.0;
                int index = -1;
                IntEntry ptr = colMap.first();
                while (ptr != null) {
                    double pix = (Double) ptr.getValue();
                    ptr = colMap.next(ptr);
                    if (index >= 0) {
                        colSpaces.add(pix - prev);
                    }
                    prev = pix;
                    index++;
                }
            }
        }
        if (rowSpaces != null) {
            if (rowMap.size() > 0) {
                double prev = 0.0;
                int index = -1;
                IntEntry ptr = rowMap.first();
                while (ptr != null) {
                    double pix = (Double) ptr.getValue();
                    ptr = rowMap.next(ptr);
                    if (index >= 0) {
                        rowSpaces.add(pix - prev);
                    }
                    prev = pix;
                    index++;
                }
            }
        }

    }


    /**
     * Writes a plain text frame without the automatic page number.
     */
    private void writeTextFrame(ColorHex g,
                                TextShape s,
                                ShapePage p) {
        writeTextFrameWithFlag(g, s, p, false);
    }

    /**
     * Writes a shape as a RECTANGLE text box: geometry, a SHAPEOBJECT of kind 1000 so the protect
     * option applies, the border, the fill and then the lines through writeParagraphs. noGroup,
     * set for page-number fields in a header or footer, adds an automatic page number.
     */
    private void writeTextFrameWithFlag(ColorHex g, TextShape s, ShapePage p, boolean noGroup) {
        // 1/75 인치 단위 좌표를 HWP 단위로 변환함.
        int tx = (int) OZ.round((s
                .getX() - originX) * 75.0 * 1.33396);
        // Example: y 120 with originY 100 gives round(20 × 100.047) = 2001.
        int ty = (int) OZ.round((s
                .getY() - originY) * 75.0 * 1.33396);
        int cx = (int) OZ.round(s.getWidth() * 75.0 * 1.33396); // 도형 폭.
        int cy = (int) OZ.round(s.getHeight() * 75.0 * 1.33396); // 도형 높이.

        // The rectangle's corners run clockwise from (0,0) through (cx,0) and (cx,cy) to (0,cy) in
        // local units.
        String xml = "<RECTANGLE Ratio=\"0\" X0=\"0\" Y0=\"0\" X1=\""
                + NumberParser.formatInt(cx) + "\" Y1=\"0\" X2=\""
                + NumberParser.formatInt(cx) + "\" Y2=\""
                + NumberParser.formatInt(cy) + "\" X3=\"0\" Y3=\""
                + NumberParser.formatInt(cy) + "\">";

        output.write(xml);
        output.write(shapeObjectXmlOfKind(tx, ty,
                cx, cy, 1000));
        output.write("<DRAWINGOBJECT>");
        output.write(shapeComponentXml(cx, cy));

        double dx = 0.0;
        boolean drawBorders = false;

        // A uniform border becomes one line on the box, using the top width, the left side's style
        // and the darkest side color. Otherwise the box gets no line, and writeBorderLines draws
        // each side as a LINE after the rectangle closes.
        if (!s.isBorderHidden()) {
            if (BorderUtil.hasUniformBorder(s)) {
                double lineSize = s.getTopStroke().getWidth();
                String lineType = lineStyleName(s.getLeftStroke(),
                        s.getFrameDash(0), true);
                int color = toRgb(selectBorderColor(s));
                xml = "<LINESHAPE Color=\"" +
                        NumberParser.formatInt(color); // Color
                // Width example: a 1-unit border gives about 100.05.
                xml += "\" Width=\"" + NumberParser.formatDouble(lineSize * 75.0 * 1.33396);
                xml += "\" Style=\"" + // Width, Style
                        lineType + // Style
                        "\" EndCap=\"Flat\"/>\n";
                output.write(xml);
            } else {
                xml = "<LINESHAPE Width=\"0\" Style=\"None\"/>\n";
                output.write(xml);
                // 테두리가 고르지 않으면 네 변을 따로 그림.
                drawBorders = true;
            }
        } else {
            xml = "<LINESHAPE Style=\"None\"/>\n";
            output.write(xml);
        }

        // Transparent shapes get no FILLBRUSH, so only opaque backgrounds are painted.
        if (!s.isTransparent()) {
            int color = toRgb(s.getBackground());
            xml = "<FILLBRUSH><WINDOWBRUSH FaceColor=\"" + NumberParser.formatInt(color);
            xml += "\" HatchColor=\"0\"/>\n"; // color
            xml += "</FILLBRUSH>\n";
            output.write(xml);
        }

        // LastWidth is the box width, so text wraps at the frame's full width before margins.
        xml = "<DRAWTEXT LastWidth=\"" + NumberParser.formatInt(cx);
        xml += "\">";
        output.write(xml);

        xml = textMarginsXml(s);

        output.write(xml);
        writeParagraphs(g, s, p, noGroup, false);

        String text = "</PARALIST></DRAWTEXT></DRAWINGOBJECT></RECTANGLE>\n";
        output.append(text);

        // Separate side lines come after the RECTANGLE element as sibling shapes at the same
        // position.
        if (drawBorders) writeBorderLines(s);

    }

    /**
     * Writes a PARALIST with one P per text line of the shape, or per joined run in distributed
     * alignment. Every paragraph shares one char shape built from the shape's default font.
     */
    private void writeParagraphs(ColorHex g,
                                 TextShape s,
                                 ShapePage p, boolean noGroup, boolean isBa) {
        String text = "";

        int num = 1;

        ObjectList attrs = null;

        try{
            boolean needs_content = true;
            // Cells of control types 21, 22 and 24 to 26 skip line breaking. With attrs null they
            // get one paragraph with empty text.
            if(isBa){
                // 이 유형의 도형은 줄 단위 텍스트를 가져오지 않음.
                switch(s.getControlType()){
                    case 21:
                    case 22:
                    case 24:
                    case 25:
                    case 26:
                        needs_content = false;
                }
            }

            if (needs_content){
                // An exception while breaking text into lines is swallowed. attrs then stays null
                // and num stays 1, so one paragraph is still written.
                attrs = s.getTextLines(g);
                if (attrs != null) num = attrs.size();
            }
        }catch(Exception e){}

        output.write(paraListXml(s));

        double defaultFontSize = s.getFontSize();
        String defaultFontName = s.getFontName();
        int defaultFontKind = s.getFont().getStyle();
        boolean isBold = s.isBold();
        boolean isItalic = s.isItalic();
        boolean isUnderline = s.isUnderline();
        double dx = s.getSpacing();
        int fontColor = s.getFontColor(); // registerShape turns it into BGR

        // Spacing is turned into a fraction of the text width. Example: spacing 2 on "abcd" with
        // width 40 gives 2 × 3 / 40 = 0.15. Text shorter than two characters gets no spacing.
        if (dx != 0) {
            String spacingText = maskText(s);
            if (spacingText.length() < 2) {
                dx = 0;
            } else {
                FontInfo info = g.setFont(s.getFont());
                dx *= (spacingText.length() - 1);
                dx /= g.stringWidth(spacingText);
                // 원래 폰트 값으로 설정
                g.setFont(info);
            }
        }
        // The char shape is registered once for the whole shape, and every line reuses it.
        int num_with_refx2 = registerShape((int) defaultFontSize, defaultFontName, defaultFontKind,
                isBold, isItalic, isUnderline, false, false, dx, fontColor, s);

        String middleX = "";

        // A result of −1 would fall back to char shape 1.
        String xml =
                "<TEXT CharShape=\"" +
                        NumberParser.formatInt(-1 == num_with_refx2 ? 1 : num_with_refx2) + "\">";

        String value = OZ.replace(FormatUtil.escapeXml(text), "\t", "<TAB/>");

        // The AUTONUM sits inside the TEXT start that every line reuses. For Page_Of_Total the
        // text keeps only the part from '/' on, and other page fields drop theirs. That text is
        // used only when no line list was produced; otherwise each line's text replaces it.
        if(noGroup) {
            // 쪽 번호 자동 번호를 출력함.
            xml += "<AUTONUM NumberType=\"Page\"><AUTONUMFORMAT Type=\"Digit\" Superscript=\"false\"/></AUTONUM>\n";

            if (s.getName().equals("Page_Of_Total")) {
                int length = value.indexOf('/');
                value = OZ.right(value, value.length() - length);
            } else {
                value = "";
            }
        }

        double spacing = s.getLeftEdge();

        for (int i = 0; i < num; i++) {
            TextLine attr = null;
            if (attrs != null) {
                attr = (TextLine) attrs.get(i);
                value = attr.text;
                spacing = s.getLeftEdge();

                // For alignment 4 outside fit modes 1 and 3, a line marked continued is joined
                // with the lines after it into one paragraph, and i moves past them.
                if(s.getFitMode()!=1
                        && s.getFitMode()!=3
                        && s.getHAlign()==4) {
                    // 이어지는 줄을 한 문단으로 합침.
                    for(;((TextLine)attrs.get(i)).continued;i++)
                        value += ((TextLine)attrs.get(i+1)).text;
                } else {
                    boolean formerDelim = (i>0)? ((TextLine)attrs.get(i-1)).continued : false;

                    // A positive left edge indents only the first line of a wrapped run, and a
                    // negative one only its continuation lines. Example: −5 gives 0 on the first
                    // line and 5 on the rest.
                    if ((spacing>0.0 && (!formerDelim)) || (spacing<0.0 && formerDelim)) {
                        if(spacing < 0.0) spacing *= -1.0;
                    } else
                        spacing = 0.0;
                }
            }

            value = OZ.replace(FormatUtil.escapeXml(value), "\t", "<TAB/>");
            // The left edge reaches the para shape as its last value, so differently indented
            // lines get different para shapes.
            text = paraShapeXmlAt(s, s.getHorizontalAlignment(),
                    s.getFontSize(), spacing);

            output.append(text);

            // The hyperlink FIELDBEGIN is written in its own TEXT before the text run. The
            // matching FIELDEND follows in a TEXT after it.
            boolean isHyperlink = writeHyperlink(s, value);

            output.append(xml);

            // A bookmark opens inside the text run only the first time its name is seen, so later
            // lines of the same shape carry no bookmark.
            boolean isBookmark = writeBookmark(s, p);

            output.append("<CHAR>");
            output.append(value);
            output.append("</CHAR>\n");

            if(isBookmark) {
                output.append("<FIELDEND Type=\"Bookmark\" Editable=\"false\" Property=\"2\"/>\n");
            }

            output.append("</TEXT>\n");
            if (isHyperlink)
                output.append("<TEXT><FIELDEND Type=\"Hyperlink\" Editable=\"false\" Property=\"0\"/><CHAR/></TEXT>\n");

            output.append("</P>");
        }
    }

    /**
     * 입력된 글상자(TextShape) 객체를 분석하여 다음과 같은 형식의 XML 을 생성한다.
     *<pre>
     * {@code
     * <RECTANGLE[사각형 속성]>
     *      [도형 속성]
     *      <DRAWINGOBJECT>
     *          [도형 구성 요소 속성]
     *          <LINESHAPE[라인 속성]/>
     *          <FILLBRUSH[글상자 채우기 속성]>
     *          </FILLBRUSH>
     *          <DRAWTEXT[글상자 본문 영역 속성]>
     *              <TEXTMARGIN[텍스트 여백]/>
     *              <PARALIST>
     *              </PARALIST>
     *          </DRAWTEXT>
     *      </DRAWINGOBJECT>
     * </RECTANGLE>
     * }
     * </pre>
     * 문단과 글자 모양은 글상자의 서식 있는 텍스트에서 가져온다.
     */
    private void writeFormattedTextFrame(ColorHex g,
                                         TextShape s, ShapePage p) {
        int tx = (int) OZ.round((s
                .getX() - originX) * 75.0 * 1.33396);
        int ty = (int) OZ.round((s
                .getY() - originY) * 75.0 * 1.33396);
        int cx = (int) OZ.round(s.getWidth() * 75.0 * 1.33396); // 도형 폭.
        int cy = (int) OZ.round(s.getHeight() * 75.0 * 1.33396); // 도형 높이.

        String xml =
                "<RECTANGLE Ratio=\"0\" X0=\"0\" Y0=\"0\" X1=\""
                        + NumberParser.formatInt(cx) + "\" Y1=\"" +
                        "0\" X2=\"" + NumberParser.formatInt(cx) + "\" Y2=\""
                        + NumberParser.formatInt(cy) + "\" X3=\"0\" Y3=\"" +
                        NumberParser.formatInt(cy) + "\">";

        output.write(xml);
        output.write(shapeObjectXmlOfKind(tx, ty, cx, cy, 1000));
        output.write("<DRAWINGOBJECT>");
        output.write(shapeComponentXml(cx, cy));

        double dx = 0.0;
        boolean drawBorders = false;

        // Unlike the plain frame, one line is used whenever all four sides have a width, taking
        // the widest and a solid style. Example: sides 1, 2, 1 and 1 give 2 × 100.047 ≈ 200.09.
        if (!s.isBorderHidden()) {
            if (s.getTopStroke().getWidth() > 0.0 && s.getRightStroke().getWidth() > 0.0
                    && s.getBottomStroke().getWidth() > 0.0 && s.getLeftStroke().getWidth() > 0.0) {
                double lineSize = OZ.max(OZ.max(OZ.max(s.getTopStroke().getWidth(), s.getRightStroke().getWidth()),
                        s.getBottomStroke().getWidth()), s.getLeftStroke().getWidth());

                int color = toRgb(selectBorderColor(s));
                xml = "<LINESHAPE Color=\"" + NumberParser.formatInt(color);
                xml += "\" Width=\"" + NumberParser.formatDouble(lineSize * 75.0 * 1.33396);
                xml += "\" Style=\"Solid\" EndCap=\"Flat\"/>\n";
                output.write(xml);
            } else {
                xml = "<LINESHAPE Width=\"0\" Style=\"None\"/>\n";
                output.write(xml);
                // 네 변 중 하나라도 선이 없으면 변마다 따로 그림.
                drawBorders = true;
            }
        } else {
            xml = "<LINESHAPE Style=\"None\"/>\n";
            output.write(xml);
        }

        if (!s.isTransparent()) {
            int color = toRgb(s.getBackground());

            xml = "<FILLBRUSH><WINDOWBRUSH FaceColor=\"" + NumberParser.formatInt(color);
            xml += "\" HatchColor=\"0\"/>\n"; // color
            xml += "</FILLBRUSH>\n";
            output.write(xml);
        }

        // Without a text flow, no DRAWTEXT is written and the rectangle closes with only its
        // drawing properties.
        TextFlow textGroup = s.getTextFlow(g);

        String refstr;
        if (textGroup != null) {
            int num = textGroup.getElementCount();

            refstr = "<DRAWTEXT LastWidth=\"" + NumberParser.formatInt(cx);
            refstr += "\">";
            output.write(refstr);

            refstr = textMarginsXml(s);

            output.write(refstr);
            output.write(paraListXml(s));

            // 배분 정렬이면 모든 문단을 하나의 문단으로 출력함.
            boolean singleParagraph = (s.getFitMode() != 1
                    && s.getFitMode() != 3
                    && s.getHAlign() == 4);

            for (int i = 0; i < num; i++) {
                if (textGroup.getElement(i) instanceof Paragraph) {
                    Paragraph proc = (Paragraph) textGroup.getElement(i);
                    int align = proc.getAlignment();

                    // 들여쓰기는 공백 문자로 대신함.
                    String block = "";
                    // Example: a left indent of 65 gives 2 blocks, that is 8 leading spaces.
                    int indentCount = (int) (proc.getIndent().left / 30.0);
                    for (int j = 0; j < indentCount; j++) {
                        block += "    ";
                    }

                    int numRuns = proc.getRunCount();
                    for (int j = 0; j < numRuns; j++) {
                        // Non-text runs are skipped and add nothing to the paragraph.
                        if (proc.getRun(j).isText()) {
                            TextRun run = (TextRun) proc.getRun(j);
                            String data = run.getText();
                            double charSize = run.getStyle().getSize();
                            // A P opens at the first text run of each paragraph, or only of the
                            // first paragraph when all are merged. Its para shape takes the run's
                            // size.
                            if (j == 0 && (i == 0 || !singleParagraph)) {
                                output.write(paraShapeXml(s, align, charSize));
                            }
                            String fontName = run.getStyle().getFontName();
                            int fontKind = run.getStyle().getFontStyle();
                            boolean bold = run.getStyle().isBold();
                            boolean italic = run.getStyle().isItalic();
                            boolean underline = run.getStyle().isUnderline();
                            boolean superscript = false;
                            boolean subscript = false;
                            // The first script flag selects superscript when true and subscript
                            // when false.
                            if (run.getStyle().getScriptFlags().size() > 0) {
                                if ((Boolean) run.getStyle().getScriptFlags().get(0)) {
                                    superscript = true;
                                } else {
                                    subscript = true;
                                }
                            }

                            if (j == 0 && !OZ.isEmpty(block)) {
                                // The indent spaces get their own char shape with underline off,
                                // so the padding is never underlined.
                                int indentShape = registerShape((int) charSize, fontName, fontKind,
                                        bold, italic, false, superscript, subscript, 0.0, 100, s);
                                if (-1 == indentShape) {
                                    indentShape = 1;
                                }
                                xml = "<TEXT CharShape=\"" + NumberParser.formatInt(indentShape) + "\">"
                                        + "<CHAR>" + block + "</CHAR></TEXT>\n";
                                output.write(xml);
                            }

                            // The color argument is the constant 100 for every run, so runs differ
                            // only in font, size and style flags.
                            int shapeId = registerShape((int) charSize, fontName, fontKind,
                                    bold, italic, underline, superscript, subscript, 0.0, 100, s);
                            boolean isHyperlink = writeHyperlink(s, data);
                            if (-1 == shapeId) {
                                shapeId = 1;
                            }
                            xml = "<TEXT CharShape=\"" + NumberParser.formatInt(shapeId) + "\">";
                            output.write(xml);

                            String value = OZ.replace(FormatUtil.escapeXml(data), "\t", "<TAB/>");
                            boolean isBookmark = writeBookmark(s, p);
                            output.write("<CHAR>" + value);
                            output.write("</CHAR>\n");
                            if (isBookmark) {
                                output.write("<FIELDEND Type=\"Bookmark\" Editable=\"false\" Property=\"2\"/>\n");
                            }

                            String tail = "</TEXT>\n";
                            if (isHyperlink) {
                                tail = tail
                                        + "<TEXT><FIELDEND Type=\"Hyperlink\" Editable=\"false\" Property=\"0\"/><CHAR/></TEXT>\n";
                            }
                            output.write(tail);

                            // The P closes at the last run of each paragraph, or only at the last
                            // paragraph when all are merged.
                            if (j == numRuns - 1 && (i == num - 1 || !singleParagraph)) {
                                output.write("</P>");
                            }
                        }
                    }
                    // A paragraph without runs becomes an empty P so blank lines survive.
                    if (numRuns == 0) {
                        output.write("<P/>");
                    }
                }
            }
            output.write("</PARALIST></DRAWTEXT>");
        }

        String text = "</DRAWINGOBJECT></RECTANGLE>\n";
        output.write(text);

        if (drawBorders)
            writeBorderLines(s);
    }

    /**
     * 글상자 네 변의 라인 정보를 추출하여 각 변의 테두리 라인을 LINE 개체 형식에 맞추어 생성
     *
     * @param s 글상자.
     */
    private void writeBorderLines(TextShape s) {
        // Each side with a positive width becomes its own LINE. Top and bottom are horizontal, cx
        // long, at ty and ty + cy; left and right are vertical, cy long, at tx and tx + cx.
        int tx = (int) OZ.round((s
                .getX() - originX) * 75.0 * 1.33396);
        int ty = (int) OZ.round((s
                .getY() - originY) * 75.0 * 1.33396);
        int cx = (int) OZ.round(s.getWidth() * 75.0 * 1.33396);
        int cy = (int) OZ.round(s.getHeight() * 75.0 * 1.33396);

        String xml = "";

        double dx = 0.0;

        if (s.getTopStroke().getWidth() > 0.0) { // top
            // Top and left pass topLeft true to lineStyleName, and right and bottom pass false, so
            // a three-part line is read in mirrored order on opposite sides. Frame dash indices
            // are 0 left, 1 top, 2 right, 3 bottom.
            String lineType = lineStyleName(
                    s.getTopStroke(), s.getFrameDash(1), true);

            double b_hml = s.getTopStroke().getWidth();
            xml = "<LINE StartX=\"0\" StartY=\"0\" EndX=\"" +
                    NumberParser.formatInt(cx);
            xml += "\" EndY=\"0\" IsReverseHY=\"false\">";
            output.write(xml);
            xml = shapeObjectXml(tx, ty, cx, 0.0);
            output.write(xml);
            output.write("<DRAWINGOBJECT>\n");
            output.write(shapeComponentXml(cx, cy));

            // Example: a 0.5-unit side gives a line width of about 50.02.
            dx = b_hml * 75.0 * 1.33396;

            int color = toRgb(s.getTopBorderColor());
            xml = "<LINESHAPE Color=\"" + NumberParser.formatInt(color); // Color
            xml += "\" Width=\"" + NumberParser.formatDouble(dx);
            xml += "\" " +
                    "Style=\"" + lineType + "\" "; // Style
            xml += "EndCap=\"Flat\" HeadStyle=\"Normal\" TailStyle=\"Normal\" HeadSize=\"MediumMedium\" TailSize=\"MediumMedium\"/>\n</DRAWINGOBJECT></LINE>\n";
            output.write(xml);
          }
        if (s.getRightStroke().getWidth() > 0.0) { // right
            String velr = lineStyleName(
                    s.getRightStroke(), s.getFrameDash(2), false);
            double b_hml = s.getRightStroke().getWidth();

            xml = "<LINE StartX=\"0\" StartY=\"0\" EndX=\"0\" " +
                    "EndY=\"";
            xml += NumberParser.formatInt(cy) + "\" IsReverseHY=\"false\">";
            output.write(xml);
            xml = shapeObjectXml(tx + cx, ty, 0.0, cy);
            output.write(xml);
            output.write("<DRAWINGOBJECT>\n");
            output.write(shapeComponentXml(cx, cy));

            dx = b_hml * 75.0 * 1.33396;

            int color = toRgb(s.getRightBorderColor());
            xml = "<LINESHAPE Color=\"" + NumberParser.formatInt(color); // Color
            xml += "\" Width=\"" + NumberParser.formatDouble(dx);
            xml += "\" " +
                    "Style=\"" + velr + "\" "; // Style
            xml += "EndCap=\"Flat\" HeadStyle=\"Normal\" TailStyle=\"Normal\" HeadSize=\"MediumMedium\" TailSize=\"MediumMedium\"/>\n</DRAWINGOBJECT></LINE>\n";
            output.write(xml);
        }
        if (s.getBottomStroke().getWidth() > 0.0) { // bottom
            String velr = lineStyleName(
                    s.getBottomStroke(), s.getFrameDash(3), false);
            double b_hml = s.getBottomStroke().getWidth();
            xml = "<LINE StartX=\"0\" StartY=\"0\" EndX=\"" +
                    NumberParser.formatInt(cx);
            xml += "\" EndY=\"0\" IsReverseHY=\"false\">";
            output.write(xml);
            xml = shapeObjectXml(tx, ty + cy, cx, 0.0);
            output.write(xml);
            output.write("<DRAWINGOBJECT>\n");
            output.write(shapeComponentXml(cx, cy));

            dx = b_hml * 75.0 * 1.33396;
            int color = toRgb(s.getBottomBorderColor());
            xml = "<LINESHAPE Color=\"" + NumberParser.formatInt(color); // Color
            xml += "\" Width=\"" + NumberParser.formatDouble(dx);
            xml += "\" " +
                    "Style=\"" + velr + "\" ";
            xml += "EndCap=\"Flat\" HeadStyle=\"Normal\" TailStyle=\"Normal\" HeadSize=\"MediumMedium\" TailSize=\"MediumMedium\"/>\n</DRAWINGOBJECT></LINE>\n";

            output.write(xml);
        }
        if (s.getLeftStroke().getWidth() > 0.0) { // left
            String velr = lineStyleName(
                    s.getLeftStroke(), s.getFrameDash(0), true);
            double b_hml = s.getLeftStroke().getWidth();

            xml = "<LINE StartX=\"0\" StartY=\"0\" EndX=\"0\" " +
                    "EndY=\"";
            xml += NumberParser.formatInt(cy);
            xml += "\" IsReverseHY=\"false\">";

            output.write(xml);
            xml = shapeObjectXml(tx, ty, 0.0, cy);

            output.write(xml);
            output.write("<DRAWINGOBJECT>\n");
            output.write(shapeComponentXml(cx, cy));

            dx = b_hml * 75.0 * 1.33396;

            int color = toRgb(s.getLeftBorderColor());

            xml = "<LINESHAPE Color=\"" + NumberParser.formatInt(color); // Color
            xml += "\" Width=\"" + NumberParser.formatDouble(dx);
            xml += "\" " +
                    "Style=\"" + velr + "\" "; // Style
            xml += "EndCap=\"Flat\" HeadStyle=\"Normal\" TailStyle=\"Normal\" HeadSize=\"MediumMedium\" TailSize=\"MediumMedium\"/>\n</DRAWINGOBJECT></LINE>\n";
            output.write(xml);
        }
    }

    /**
     * 글상자용 텍스트 여백 정보 추출
     *
     * <pre>
     * <TEXTMARGIN Left="0" Right="0" Top="0" Bottom="0"/>
     * </pre>
     */
    private String textMarginsXml(TextShape s) {
        return buildMarginXml(s,false);
    }

    /**
     * 객체 여백 정보 추출<br>
     * <pre>
     * <CELLMARGIN Left="0" Right="0" Top="0" Bottom="0"/>
     * </pre>
     * @param shp 텍스트쉐이프 오브젝트
     * @param isCell 셀인지 여부
     */
    private String buildMarginXml(TextShape shp, boolean isCell) {
        // Example for a cell: a top margin of 2 gives 200 + 120 = 320.
        int t = (int) OZ.round(shp
                .getTopMargin() * 75.0 * 1.33396);
        // 셀 여백은 위쪽 여백을 더 둠.
        if (isCell) t += 120;
        int b = (int) OZ.round(shp
                .getBottomMargin() * 75.0 * 1.33396);

        String type = isCell ? "<CELLMARGIN" : "<TEXTMARGIN";

        // Left and right stay 0 except for controls. The shape's own side margins are used only to
        // clear the checkbox or radio mark.
        int l = 0;
        int r = 0;

        if (shp.getControlType() == 26
                && shp.getHAlign() == 2) {
            // Right-aligned type 26 fields reserve round(1300.611) = 1301 on the right.
            r = (int) OZ.round(1300.611);
        } else if (shp.getControlType() == 22) {
            // 체크 상자가 차지하는 폭만큼 여백을 둠.
            if (((CheckBox) shp).getAlignment() == 0) {
                // A left-aligned checkbox reserves its margin, the box width and 2 more. Example:
                // margin 2 and box 12 give round(16 × 100.047) = 1601.
                l =  (int) OZ.round((shp.getLeftMargin()
                        + ((CheckBox) shp).getBorderWidth() + 2.0) * 75.0
                        * 1.33396);
            }
            if (((CheckBox) shp).getAlignment() == 2) {
                r =  (int) OZ.round((shp.getRightMargin()
                        + ((CheckBox) shp).getBorderWidth() + 2.0) * 75.0
                        * 1.33396);
            }
        } else if (shp.getControlType() == 21) {
            if (((Field) shp).getAlignment() == 0) {
                // Radio fields reserve space the same way, using the font size as the mark width.
                l = (int) OZ.round((shp.getLeftMargin()
                        + ((Field) shp).getFontSize() + 2.0) * 75.0
                        * 1.33396);
            }
            if (((Field) shp).getAlignment() == 2) {
                r =  (int) OZ.round((shp.getRightMargin()
                        + ((Field) shp).getFontSize() + 2.0) * 75.0
                        * 1.33396);
            }
        }

        String refstr = type + " Left=\"";
        refstr += NumberParser.formatInt(l) + "\" Right=\"";
        refstr += NumberParser.formatInt(r) + "\" Top=\"";
        refstr += NumberParser.formatInt(t) + "\" Bottom=\"";
        refstr += NumberParser.formatInt(b) + "\"/>";
        return refstr;
    }


    private TextBuffer xmlBuffer = new TextBuffer();

    /** Shapes are placed relative to the paper instead of flowing with the text. */
    private boolean absolutePosition;
    /** x-offset of paper rectangle */
    private double originX;
    /** y-offset of paper rectangle */
    private double originY;
    /**
     * Subtracted from a non-table shape's y in flow layout.
     */
    private double pageWidth;
    /** Largest bottom edge of the shapes written so far. */
    private double maxBottom;


    /**
     * Finds or creates the char shape for a set of text attributes and returns its id. The key
     * joins font name, size, color, the bold, italic and underline flags, position, effect and the
     * last two flags, so any difference yields a new char shape.
     */
    private int registerShape(int size, String shape, int effect, boolean bold, boolean italic, boolean underline, boolean strike, boolean superscript, double position, int paraUnused, TextShape shapeArg) {
        oz.client.FontInfo font = shapeArg.getFontInfo();
        // The report's font mapper may replace the name before it is resolved with the font style
        // and normalized, so the cached name is the mapped one.
        if (shapeArg.report.fontMapper != null) {
            shape = shapeArg.report.fontMapper.map(shape);
        }
        String fontName = oz.client.FontInfo.resolveName(shape, font.getStyle());
        fontName = OZ.normalize(fontName);
        // The color is flipped to the output byte order before it enters the key.
        int colorValue = toRgb(paraUnused);
        // build key
        String key = fontName + ",";
        key = key + oz.viewer.format.NumberParser.formatInt(size);
        key = key + ",";
        key = key + oz.viewer.format.NumberParser.formatInt(colorValue);
        key = key + ",";
        key = key + oz.viewer.format.NumberParser.formatInt(bold ? 1 : 0);
        key = key + ",";
        key = key + oz.viewer.format.NumberParser.formatInt(italic ? 1 : 0);
        key = key + ",";
        key = key + oz.viewer.format.NumberParser.formatInt(underline ? 1 : 0);
        key = key + ",";
        key = key + oz.viewer.format.NumberParser.formatDecimal(position);
        key = key + ",";
        key = key + oz.viewer.format.NumberParser.formatInt(effect);
        key = key + ",";
        key = key + oz.viewer.format.NumberParser.formatInt(strike ? 1 : 0);
        key = key + ",";
        String finalKey = key + oz.viewer.format.NumberParser.formatInt(superscript ? 1 : 0);
        // A font name not seen before gets the next font index, and its char shape is new, since
        // the key contains the name. Example after initShapes: a new font gets index 2 and char
        // shape 5.
        if (!fieldCache.containsKey(fontName)) {
            int idx = fieldCache.size();
            fieldCache.put(fontName, idx);
            int valuesSize = charShapes.size();
            charShapes.put(finalKey, valuesSize);
            shapeList.add(new CharFormat(valuesSize, idx, fontName, size, colorValue, bold, italic, underline, strike, superscript, position, effect));
            return valuesSize;
        } else {
            int fontNum = (Integer)fieldCache.get(fontName);
            // A known font reuses its index, and only an unseen attribute combination adds a char
            // shape and its CharFormat.
            if (!charShapes.containsKey(finalKey)) {
                int valuesSize = charShapes.size();
                charShapes.put(finalKey, valuesSize);
                shapeList.add(new CharFormat(valuesSize, fontNum, fontName, size, colorValue, bold, italic, underline, strike, superscript, position, effect));
                return valuesSize;
            } else {
                return (Integer) charShapes.get(finalKey);
            }
        }
    }

    /**
     * Builds the &lt;SHAPEOBJECT&gt; element for a shape.
     */
    private String shapeObjectXml(double x, double y, double width, double height) {
        // Kind 0 writes a figure that is never protected.
        return shapeObjectXmlOfKind(x, y, width, height, 0);
    }

    // kind 1001 is a table; kinds 1000 and 1001 may be protected
    private String shapeObjectXmlOfKind(double x, double y, double width, double height, int kind) {
        double originalY = y;
        String result = "";
        // InstId comes from a counter shared through ExportState.getInstance(), bumped on every
        // call, so every SHAPEOBJECT written gets a different id.
        int ctrlIDValue = oz.ExportState.getInstance().instanceCounter;

        result = result + "<SHAPEOBJECT InstId=\"";
        result = result + oz.viewer.format.NumberParser.formatInt(ctrlIDValue);
        oz.ExportState.getInstance().instanceCounter++;
        // Kind 1001 is a table: numbered as a table, wrapped top-and-bottom in flow layout, and
        // square with text on both sides otherwise.
        if (!absolutePosition && kind == 1001) {
            result = result + "\" ZOrder=\"1\" NumberingType=\"Table\" ";
            if (canvas.isFlowLayout())
                result = result + "TextWrap=\"TopAndBottom\" Lock=\"false\">";
            else
                result = result + "TextWrap=\"Square\" TextFlow=\"BothSides\" Lock=\"false\">";
        } else {
            result = result  + "\" ZOrder=\"1\" NumberingType=\"Figure\"" + " ";
            if (!absolutePosition && canvas.isFlowLayout())
                result = result  + "TextWrap=\"TopAndBottom\" Lock=\"false\">";
            else
                result = result  + "TextWrap=\"Square\" Lock=\"false\">";
        }

        result = result  + "<SIZE Width=\"" + oz.viewer.format.NumberParser.formatDouble(width) + "\" "
                + "Height=\"" + oz.viewer.format.NumberParser.formatDouble(height) + "\" " + "WidthRelTo=\"Absolute\" "
                + "HeightRelTo=\"Absolute\" ";

        // protect
        if (kind == 1000 ||
                kind == 1001) {
            // Only kinds 1000 and 1001 follow the protect option.
            if (canvas.isProtected())
                result = result + "Protect=\"true\"/>\n";
            else
                result = result + "Protect=\"false\"/>\n";
        } else {
            result += "Protect=\"false\"/>\n";
        }

        // TreatAsChar

        if (canvas.isTreatAsChar()) {
            result +="<POSITION TreatAsChar=\"true";
        }
        else {
            result +="<POSITION TreatAsChar=\"false";
        }

        // In flow layout the vertical offset is taken relative to the paragraph. A table is moved
        // up by maxBottom, the lowest bottom written so far, and other shapes by pageWidth.
        if (!absolutePosition && canvas.isFlowLayout()) {
            if (kind == 1001) {
                // VERT
                y = y + 0.00 - this.maxBottom;
            }

            else {

                y = y - pageWidth;
            }
            result +="\" VertRelTo=\"Para";
        } else
            result +="\" VertRelTo=\"Paper";

        result +="\" HorzRelTo=\"Paper\" VertAlign=\"Top\" HorzAlign=\"Left\" VertOffset=\"";

        // Example: originY 50 and y 1000 give (1000 / 100.047 + 50) × 100.047 ≈ 6002.35.
        if (absolutePosition && this.originY == pageLayout.getMargins().top) {
            // offset the shape by the page origin
            y = (originalY / 75 / 1.33396 + this.originY) * 75 * 1.33396;
        }

        result += oz.viewer.format.NumberParser.formatDouble(y);
        result +="\" HorzOffset=\"";
        result += oz.viewer.format.NumberParser.formatDouble(x);
        if (absolutePosition) {
            result += "\" FlowWithText=\"false";
        }
        else {
            result+="\" FlowWithText=\"true";
        }

        // Tables in flow may not overlap other objects; everything else may.
        if (!absolutePosition && kind == 1001)
            result+="\" AllowOverlap=\"false\"/>\n";
        else
            result+="\" AllowOverlap=\"true\"/>\n";

        result+="<OUTSIDEMARGIN Left=\"0\" Right=\"0\" Top=\"0\" Bottom=\"0\"/>\n";
        result+="</SHAPEOBJECT>\n";

        // remember the lowest bottom edge of the shapes written so far
        if (this.maxBottom < originalY+height)
            this.maxBottom = originalY+height;

        return result;
    }

    private String shapeComponentXml(double width, double height) {
        // Writes the original size, a rotation centre at half of each side and identity transform
        // matrices, so the shape is drawn unscaled and unrotated.
        String result = "";
        result = result + "<SHAPECOMPONENT XPos=\"0\" YPos=\"0\" GroupLevel=\"0\" OriWidth=\""; 
        result = result + oz.viewer.format.NumberParser.formatDouble(width);
        result = result + "\" OriHeight=\"";
        result = result + oz.viewer.format.NumberParser.formatDouble(height);
        result = result + "\" HorzFlip=\"false\" VertFlip=\"false\">";
        result = result + "<ROTATIONINFO Angle=\"0\" CenterX=\"";
        result = result + oz.viewer.format.NumberParser.formatDouble(width / 2);
        result = result + "\" CenterY=\"";
        result = result + oz.viewer.format.NumberParser.formatDouble(height / 2);
        result = result + "\"/>\n";
        result = result + "<RENDERINGINFO><TRANSMATRIX E1=\"1.";
        result = result + "00\" E2=\"0.00\" E3=\"0.00\" E4=\"0.00\" E5=\"1.00\" E6=\"0.00\"/>\n";
        result = result + "<SCAMATRIX E1=\"1.00\" E2=\"0.00\" E3=\"0.00\" E4=\"0.00\"";
        result = result + " E5=\"1.00\" E6=\"0.00\"/>\n";
        result = result + "<ROTMATRIX E1=\"1.00\" E2=\"0.00\" E3=\"0.00\" E4=\"0.00\"";
        result = result + " E5=\"1.00\" E6=\"0.00\"/>\n";
        result = result + "</RENDERINGINFO>\n";
        result = result + "</SHAPECOMPONENT>\n";
        return result;
    }

    private String paraListXml(TextShape shape) {
        // Direction 1 maps to TextDirection 2, and 3, 4 and 5 map to 1. Horizontal text squeezes
        // lines in flow layout and breaks them otherwise.
        String result = "";
        // text directions 1, 3, 4 and 5 are written as vertical text
        if (shape.getTextDirection() == 1 ||
                shape.getTextDirection() == 3 ||
                shape.getTextDirection() == 4 ||
                shape.getTextDirection() == 5 ) {
            if (shape.getTextDirection() == 1) {
                result = result + "<PARALIST TextDirection=\"2\" LineWrap=\"Break\" ";
            } else {
                result = result + "<PARALIST TextDirection=\"1\" LineWrap=\"Break\" ";
            }
        }
        else {
            if (canvas.isFlowLayout()) {
                result = result + "<PARALIST TextDirection=\"0\" LineWrap=\"Squeeze\" ";
            } else {
                result = result + "<PARALIST TextDirection=\"0\" LineWrap=\"Break\" ";
            }
        }

        // Alignments 0 and 3 both centre. Alignment 4 follows the text's top-to-bottom flag.
        if( shape.getVerticalAlignment() == 1 )
            result = result + "VertAlign=\"Top\">";
        else if( shape.getVerticalAlignment() == 0 )
            result = result + "VertAlign=\"Center\">";
        else if( shape.getVerticalAlignment() == 2 )
            result = result + "VertAlign=\"Bottom\">";
        else if( shape.getVerticalAlignment() == 3 )
            result = result + "VertAlign=\"Center\">";
        else if( shape.getVerticalAlignment() == 4 ) {
            if (shape.isTopToBottom())
                result = result + "VertAlign=\"Top\">";
            else
                result = result + "VertAlign=\"Bottom\">";
        }
        return result;
    }

    private String paraShapeXml(TextShape shape, int type, double parent) {
        return paraShapeXmlAt(shape, type, parent, 0.0);
    }

    private String paraShapeXmlAt(TextShape shape, int type, double parent,
                                  double lineSpace) {
        String result = "";
        // Document para shape ids start after the 11 fixed shapes, matching writeParaShapes, which
        // writes each entry with Id id + 11. Example: the first registered shape (id 0) is
        // referenced as 11.
        int shapeID = 11;
        shapeID = shapeID + HeaderXmlWriter.this.paraShapeId(shape, type, parent, lineSpace);
        result = "<P ParaShape=\"" + OZ.toText(shapeID) +"\">";
        return result;
    }

    private void writeRectangle(RoundedBox shape) {
        String header = "";
        // Position and size use the same conversion as the text frames. Example: x 10 from origin
        // 0 gives 1000.
        int l = (int) OZ.round((shape.getX() - originX) * 75 * 1.33396);
        int t = (int) OZ.round((shape.getY() - originY) * 75 * 1.33396);
        double w = shape.getWidth();
        double h = shape.getHeight();
        int shapeWidth = (int) OZ.round(w * 75 * 1.33396);
        int shapeHeight = (int) OZ.round(h * 75 * 1.33396);
        // curvature as a percentage; hwp is capped at 50
            double ratio =  OZ.min(w, h);
            // The ratio is the corner radius as a percentage of the shorter side, times 50 / 100.
            // Example: radius 8 on a 40 × 80 box gives 10. It is capped at 50.
            ratio = (50*shape.getCornerRadius()/ratio);
        int intRatio = (int) OZ.round(ratio); // percentage
        if (intRatio > 50) intRatio =50;
        header = header + "<RECTANGLE ";
        header = header + "Ratio=\"" + oz.viewer.format.NumberParser.formatInt(intRatio);
        header = header + "\" X0=\"0\" Y0=\"0\" X1=\"";
        header = header + oz.viewer.format.NumberParser.formatInt(shapeWidth);
        header = header + "\" Y1=\"0\" X2=\"";
        header = header + oz.viewer.format.NumberParser.formatInt(shapeWidth) + "\" Y2=\"";
        header = header + oz.viewer.format.NumberParser.formatInt(shapeHeight);
        header = header + "\" X3=\"0\" Y3=\"";
        header = header + oz.viewer.format.NumberParser.formatInt(shapeHeight);
        header = header + "\">\n";
        output.append(header);
        output.append(shapeObjectXml(l, t, shapeWidth, shapeHeight));
        output.append("<DRAWINGOBJECT>\n");
        output.append(shapeComponentXml(shapeWidth, shapeHeight));
        // border line
        double borderThickness = shape.getLineWidth();
        // A zero line width writes Style None, so the box has no outline.
        if (borderThickness == 0) {
            output.append("<LINESHAPE Style=\"None\"/>\n");
        }
        else {
            borderThickness = borderThickness * 75 * 1.33396;
            int colorValue = toRgb(shape.getLineColor());
            header = "";
            header = header + "<LINESHAPE "; // draw border
            header = header + "Color=\"" + oz.viewer.format.NumberParser.formatInt(colorValue);
            header = header + "\" Width=\"";
            header = header + oz.viewer.format.NumberParser.formatDouble(borderThickness);
            header = header + "\" Style=\"Solid\" ";
            header = header + "EndCap=\"Flat\"/>\n";
            output.append(header);
        }
        // Transparent rectangles get no FILLBRUSH.
        if (!shape.isTransparent()) {
            int fc = toRgb(shape.getFillColor());
            header = "<FILLBRUSH>";
            header = header + "<WINDOWBRUSH FaceColor=\"";
            header = header + oz.viewer.format.NumberParser.formatInt(fc);
            header = header + "\" HatchColor=\"0\"/></FILLBRUSH>";
            output.append(header);
        }
        header = "</DRAWINGOBJECT></RECTANGLE>\n";
        output.append(header);
    }

    private void writeLine(LineShape shape) {
        String header = "";
        int l = (int) OZ.round((shape.getX() - originX) * 75 * 1.33396);
        int t = (int) OZ.round((shape.getY() - originY) * 75 * 1.33396);
        double w = shape.getWidth();
        double h = shape.getHeight();
        int shapeWidth = (int) OZ.round(w * 75 * 1.33396);
        int shapeHeight = (int) OZ.round(h * 75 * 1.33396);
        // Direction 1 is horizontal and 2 vertical. Direction 3 runs from bottom-left to
        // top-right, so it starts at StartY = height. Direction 4 runs from top-left to
        // bottom-right.
        switch (shape.getDirection()) {
            case 1: // -
                header = "<LINE StartX=\"0\" StartY=\"0\" EndX=\"";
                header = header + oz.viewer.format.NumberParser.formatInt(shapeWidth) + "\" EndY=\"0\"" + " ";
                header = header + "IsReverseHY=\"false\">";
                output.append(header);
                output.append(shapeObjectXml(l, t, shapeWidth, 0));
                output.append("<DRAWINGOBJECT>\n");
                output.append(shapeComponentXml(shapeWidth, shapeHeight));
                break;
            case 2: // |
                header = "<LINE StartX=\"0\" StartY=\"0\" EndX=\"0\" ";
                header = header + "EndY=\"" + oz.viewer.format.NumberParser.formatInt(shapeHeight) + "\"" + " ";
                header = header + "IsReverseHY=\"false\">";
                output.append(header);
                output.append(shapeObjectXml(l, t, 0, shapeHeight));
                output.append("<DRAWINGOBJECT>\n");
                output.append(shapeComponentXml(shapeWidth, shapeHeight));
                break;
            case 3: // /
                header = "<LINE StartX=\"0\" StartY=\"" + oz.viewer.format.NumberParser.formatInt(shapeHeight);
                header = header + "\" EndX=\"" + oz.viewer.format.NumberParser.formatInt(shapeWidth);
                header = header + "\" EndY=\"0\" " + "IsReverseHY=\"false\">";
                output.append(header);
                output.append(shapeObjectXml(l, t, shapeWidth, shapeHeight));
                output.append("<DRAWINGOBJECT>\n");
                output.append(shapeComponentXml(shapeWidth, shapeHeight));
                break;
            case 4: // diagonal, top-left to bottom-right
                header = "<LINE StartX=\"0\" StartY=\"0\" EndX=\"" + oz.viewer.format.NumberParser.formatInt(shapeWidth);
                header = header + "\" EndY=\"" + oz.viewer.format.NumberParser.formatInt(shapeHeight);
                header = header + "\" " + "IsReverseHY=\"false\">";
                output.append(header);
                output.append(shapeObjectXml(l, t, shapeWidth, shapeHeight));
                output.append("<DRAWINGOBJECT>\n");
                output.append(shapeComponentXml(shapeWidth, shapeHeight));
                break;
        }
        double lineWidth = shape.getLineWidth() * 75 * 1.33396;
        int colorValue = toRgb(shape.getLineColor());
        header = "";
        header = header + "<LINESHAPE ";
        header = header + "Color=\"" + oz.viewer.format.NumberParser.formatInt(colorValue);
        header = header + "\" Width=\"";
        header = header + oz.viewer.format.NumberParser.formatDouble(lineWidth);
        header = header + "\" ";
        // Line style 1 is written as a circle line. Otherwise a dash and a gap both above 0 make a
        // dotted line, and anything else is solid.
        if (shape.getLineStyle() == 1) {
            header = header + "Style=\"Circle\" ";
        }
        else {
            if (shape.getDashLength() > 0 && shape.getGapLength() > 0) {
                header = header + "Style=\"Dot\" ";
            }
            else {
                header = header + "Style=\"Solid\" ";
            }
        }
        header = header + "EndCap=\"Flat\" HeadStyle=\"Normal\" TailStyle=\"Normal\" ";
        header = header + "HeadSize=\"MediumMedium\" TailSize=\"MediumMedium\"/>";
        header = header + "</DRAWINGOBJECT></LINE>";
        output.append(header);
    }

    /**
     * Writes a line that carries arrow heads; the arrow ends are written by writeArrowEnds.
     * @param shape the arrow line shape
     */
    private void writeArrowLine(ClipShape shape) {
        // Geometry matches writeLine for the four directions.
        String header = "";
        int l = (int) OZ.round((shape.getX() - originX) * 75 * 1.33396);
        int t = (int) OZ.round((shape.getY() - originY) * 75 * 1.33396);
        double w = shape.getWidth();
        double h = shape.getHeight();
        int shapeWidth = (int) OZ.round(w * 75 * 1.33396);
        int shapeHeight = (int) OZ.round(h * 75 * 1.33396);
        switch (shape.getDirection()) {
            case 1: // -
                header = "<LINE StartX=\"0\" StartY=\"0\" EndX=\"";
                header = header + oz.viewer.format.NumberParser.formatInt(shapeWidth) + "\" EndY=\"0\"" + " ";
                header = header + "IsReverseHY=\"false\">";
                output.append(header);
                output.append(shapeObjectXml(l, t, shapeWidth, 0));
                output.append("<DRAWINGOBJECT>\n");
                output.append(shapeComponentXml(shapeWidth, shapeHeight));
                break;
            case 2: // |
                header = "<LINE StartX=\"0\" StartY=\"0\" EndX=\"0\" ";
                header = header + "EndY=\"" + oz.viewer.format.NumberParser.formatInt(shapeHeight) + "\"" + " ";
                header = header + "IsReverseHY=\"false\">";
                output.append(header);
                output.append(shapeObjectXml(l, t, 0, shapeHeight));
                output.append("<DRAWINGOBJECT>\n");
                output.append(shapeComponentXml(shapeWidth, shapeHeight));
                break;
            case 3: // /
                header = "<LINE StartX=\"0\" StartY=\"" + oz.viewer.format.NumberParser.formatInt(shapeHeight);
                header = header + "\" EndX=\"" + oz.viewer.format.NumberParser.formatInt(shapeWidth);
                header = header + "\" EndY=\"0\" " + "IsReverseHY=\"false\">";
                output.append(header);
                output.append(shapeObjectXml(l, t, shapeWidth, shapeHeight));
                output.append("<DRAWINGOBJECT>\n");
                output.append(shapeComponentXml(shapeWidth, shapeHeight));
                break;
            case 4: // diagonal, top-left to bottom-right
                header = "<LINE StartX=\"0\" StartY=\"0\" EndX=\"" + oz.viewer.format.NumberParser.formatInt(shapeWidth);
                header = header + "\" EndY=\"" + oz.viewer.format.NumberParser.formatInt(shapeHeight);
                header = header + "\" " + "IsReverseHY=\"false\">";
                output.append(header);
                output.append(shapeObjectXml(l, t, shapeWidth, shapeHeight));
                output.append("<DRAWINGOBJECT>\n");
                output.append(shapeComponentXml(shapeWidth, shapeHeight));
                break;
        }
        double lineWidth = shape.getLineWidth() * 75 * 1.33396;
        int colorValue = toRgb(shape.getLineColor());
        header = "";
        header = header + "<LINESHAPE ";
        header = header + "Color=\"" + oz.viewer.format.NumberParser.formatInt(colorValue);
        header = header + "\" Width=\"";
        header = header + oz.viewer.format.NumberParser.formatDouble(lineWidth);
        header = header + "\" ";
        if (shape.getDashLength() > 0 && shape.getGapLength() > 0) {
            header = header + "Style=\"Dot\" ";
        }
        else {
            header = header + "Style=\"Solid\" ";
        }
        // The LINESHAPE start tag is left open after Style. writeArrowEnds must follow to add the
        // end caps and close the element, the drawing object and the LINE.
        output.append(header);
        writeArrowEnds(shape);
    }

    private void writeArrowEnds(ClipShape shape) {
        String header = "";
        String arrowSize = "";
        // Arrow size below 10 is small, below 15 medium and otherwise large. Example: 12 gives
        // MediumMedium.
        if (shape.getArrowSize() < 10) {
            arrowSize = "SmallSmall";
        }
        else {
            if (shape.getArrowSize() < 15) {
                arrowSize = "MediumMedium";
            }
            else {
                arrowSize = "LargeLarge";
            }
        }
        String valueHead = "";
        String valueTail = "";
        String headSize = "";
        String tailSize = "";
        // Position 1 puts the arrow on the tail end only, and 2 on the head end only. Any other
        // value puts it on both ends. The plain end stays Normal and medium.
        if (shape.getArrowPosition() == 1) {
            valueHead = "Normal";
            headSize = "MediumMedium";
            tailSize = arrowSize;
            // Styles 1 to 6 map to four head shapes. An unlisted style leaves that end's style
            // empty.
            switch (shape.getArrowStyle()) {
                case 1:
                    valueTail = "Arrow";
                    break;
                case 2:
                case 3:
                    valueTail = "ConcaveArrow";
                    break;
                case 4:
                    valueTail = "FilledDiamond";
                    break;
                case 5:
                case 6:
                    valueTail = "FilledCircle";
                    break;
            }
        }
        else if (shape.getArrowPosition() == 2) {
            valueTail = "Normal";
            headSize = arrowSize;
            tailSize = "MediumMedium";
            switch (shape.getArrowStyle()) {
                case 1:
                    valueHead = "Arrow";
                    break;
                case 2:
                case 3:
                    valueHead = "ConcaveArrow";
                    break;

                case 4:
                    valueHead = "FilledDiamond";
                    break;
                case 5:
                case 6:
                    valueHead = "FilledCircle";
                    break;
            }
        }
        else {
            headSize = arrowSize;
            tailSize = arrowSize;
            switch (shape.getArrowStyle()) {
                case 1:
                    valueHead = "Arrow";
                    valueTail = "Arrow";
                    break;
                case 2:
                case 3:
                    valueHead = "ConcaveArrow";
                    valueTail = "ConcaveArrow";
                    break;
                case 4:
                    valueHead = "FilledDiamond";
                    valueTail = "FilledDiamond";
                    break;
                case 5:
                case 6:
                    valueHead = "FilledCircle";
                    valueTail = "FilledCircle";
                    break;
                default:
                    break;
            }
        }
        header = "EndCap=\"Flat\" HeadStyle=\"" + valueHead;
        header = header + "\" TailStyle=\"" + valueTail;
        header = header + "\" HeadSize=\"" + headSize;
        header = header + "\" TailSize=\"" + tailSize;
        header = header + "\"/></DRAWINGOBJECT></LINE>\n";

        output.append(header);
    }




    private void writeEllipse(CircleShape shape)
    {
        // Integer halves: a width of 101 gives CenterX and Axis2X 50.
        int left = (int)OZ.round((shape.getX() - originX) * 75D * 1.33396D);
        int top = (int)OZ.round((shape.getY() - originY) * 75D * 1.33396D);
        int width = (int)OZ.round(shape.getWidth() * 75D * 1.33396D);
        int height = (int)OZ.round(shape.getHeight() * 75D * 1.33396D);
        output.append("<ELLIPSE IntervalDirty=\"false\" HasArcProperty=\"false\" ArcType=\"Normal\" CenterX=\"" + NumberParser.format(width / 2));
        output.append("\" CenterY=\"" + NumberParser.format(height / 2));
        output.append("\" Axis1X=\"" + NumberParser.format(width));
        output.append("\" Axis1Y=\"" + NumberParser.format(height / 2));
        output.append("\" Axis2X=\"" + NumberParser.format(width / 2));
        output.append("\" ");
        // Axis1 ends at the right middle and Axis2 at the top middle, so the ellipse fills its
        // box.
        output.append("Axis2Y=\"0\" Start1X=\"0\" Start1Y=\"0\" End1X=\"0\" End1Y=\"0\" Start2X=\"0\" Start2Y=\"0\" End2X=\"0\" End2Y=\"0\">\n");
        output.append(shapeObjectXml(left, top, width, height));
        output.append("<DRAWINGOBJECT>\n");
        output.append((shapeComponentXml(width, height)));
        double lineWidth = shape.getLineWidth() * 75D * 1.33396D;
        int lineColor = toRgb(shape.getLineColor());
        output.append((new StringBuilder()).append("<LINESHAPE Color=\"").append(NumberParser.format(lineColor)).append("\" Width=\"").append(NumberParser.format(lineWidth)).append("\" Style=\"Solid\" EndCap=\"Flat\"/>\n").toString());
        if (!shape.isTransparent())
        {
            int fillColor = toRgb(shape.getFillColor());
            output.append((new StringBuilder()).append("<FILLBRUSH><WINDOWBRUSH FaceColor=\"").append(NumberParser.format(fillColor)).append("\" HatchColor=\"0\"/></FILLBRUSH>\n").toString());
        }
        output.append("</DRAWINGOBJECT>\n</ELLIPSE>\n");
    }

    private void writeBitmap(Shape2 shape)
    {
        TextShape textShape = (TextShape)shape;
        // A kind-82 shape keeps its image path in the style name rather than in its text.
        String path = textShape.getText();
        if (textShape.getType() == 82)
        {
            path = ((FormInputShape)textShape).getStyleName();
        }
        path = OZ.normalize(path);
        double imageWidth = 0.0D;
        double imageHeight = 0.0D;
        // Only shapes with a non-negative image offset, or a fit mode other than 3, use the source
        // image. Fit mode 3 with a negative offset is rendered as a JPEG instead.
        if (textShape.getImageOffset() >= 0.0D || textShape.getImageFitMode() != 3)
        {
            // An empty path writes nothing for the shape.
            if (!OZ.isEmpty(path))
            {
                ResourceResolver resolver = viewerContext.getSession().getResourceResolver();
                if (resolver != null)
                {
                    // Resolve the image source: kinds 2, 4, 5 and 6 are read from a file, the rest from memory
                    ResourceInfo info = new ResourceInfo();
                    StringHolder pathHolder = new StringHolder(path);
                    int kind = resolver.resolve(pathHolder, info);
                    String resolvedPath = (String)pathHolder.value;
                    // Paths the resolver holds in memory are treated as kind 3 and loaded through
                    // the resolver.
                    if (resolver.isInMemory(resolvedPath))
                    {
                        kind = 3;
                    }
                    // Kind 6 builds the path from base path and file name, and kinds 2 and 5 use
                    // the local file, cleared when it does not exist. Kind 4 keeps the path as
                    // given, and these four kinds are then read from the file.
                    if (kind == 6)
                    {
                        resolvedPath = info.basePath + info.getFileName();
                    } else
                    if (kind == 2 || kind == 5)
                    {
                        resolvedPath = info.localPath;
                        if (!FileUtils.exists(resolvedPath))
                        {
                            resolvedPath = "";
                        }
                    } else
                    if (kind != 4)
                    {
                        // Other kinds load the bytes through the resolver. A load failure leaves
                        // data null, and the shape is rendered as a JPEG instead.
                        OZByteArray data = null;
                        StringHolder dataHolder = new StringHolder(null);
                        StringHolder keyHolder = new StringHolder(resolvedPath);
                        try
                        {
                            resolver.load(keyHolder, dataHolder, false);
                            resolvedPath = (String)keyHolder.value;
                            data = (OZByteArray)dataHolder.value;
                        }
                        catch (IOException exception) { }
                        if (data != null)
                        {
                            BufferedImage image = null;
                            // Sizes are needed only when the image is placed by offset or by a fit
                            // mode other than 2.
                            if (textShape != null && (textShape.getImageOffset() >= 0.0D || textShape.getImageFitMode() != 2))
                            {
                                // The size cache is keyed by resolved path, so an image shared by
                                // several shapes is decoded once per file.
                                if (imageSizeCache.containsKey(resolvedPath))
                                {
                                    PageDimensions cachedSize = (PageDimensions)imageSizeCache.get(resolvedPath);
                                    imageWidth = cachedSize.width;
                                    imageHeight = cachedSize.height;
                                } else
                                {
                                    image = textShape.getCachedImage();
                                    if (image == null)
                                    {
                                        BufferedImage decoded;
                                        try
                                        {
                                            decoded = Picture2.decode(data.toArray());
                                        }
                                        catch (IOException exception)
                                        {
                                            decoded = null;
                                        }
                                        textShape.flush();
                                        image = decoded;
                                    }
                                    // Undecodable bytes end the method without writing anything.
                                    if (image == null)
                                    {
                                        return;
                                    }
                                    // Pixels are taken at 96 per inch and turned into 72 per inch;
                                    // for example, 200 px gives 150.
                                    imageWidth = image == null ? -1D : (int)((double)(image.getWidth() * 72) / 96D);
                                    imageHeight = image == null ? -1D : (int)((double)(image.getHeight() * 72) / 96D);
                                    imageSizeCache.put(resolvedPath, new PageDimensions(imageWidth, imageHeight));
                                }
                            }
                            // Memory data is registered as bin data, and the returned id becomes
                            // the picture's BinItem.
                            writeImageShape(textShape, fontState.registerData(resolvedPath), imageWidth, imageHeight);
                        } else
                        {
                            writeImageShape(textShape, encodePictureId(shape), imageWidth, imageHeight);
                        }
                        return;
                    }
                    // File-based images are opened to test that they are readable. Their bytes are
                    // decoded only when the size is needed and not cached.
                    FileSource source = new FileSource();
                    try
                    {
                        source.open(resolvedPath);
                        BufferedImage image = null;
                        if (textShape != null && (textShape.getImageOffset() >= 0.0D || textShape.getImageFitMode() != 2))
                        {
                            if (imageSizeCache.containsKey(resolvedPath))
                            {
                                PageDimensions cachedSize = (PageDimensions)imageSizeCache.get(resolvedPath);
                                imageWidth = cachedSize.width;
                                imageHeight = cachedSize.height;
                            } else
                            {
                                image = textShape.getCachedImage();
                                if (image == null)
                                {
                                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                                    source.copyTo(stream);
                                    image = Picture2.decode(stream.toByteArray());
                                    textShape.flush();
                                }
                                imageWidth = image == null ? -1D : (int)((double)(image.getWidth() * 72) / 96D);
                                imageHeight = image == null ? -1D : (int)((double)(image.getHeight() * 72) / 96D);
                                imageSizeCache.put(resolvedPath, new PageDimensions(imageWidth, imageHeight));
                            }
                        }
                        // File images are registered by path, and any exception on the way falls
                        // back to a rendered JPEG.
                        writeImageShape(textShape, fontState.registerFile(resolvedPath), imageWidth, imageHeight);
                    }
                    catch (Exception exception)
                    {
                        writeImageShape(textShape, encodePictureId(shape), imageWidth, imageHeight);
                    }
                    finally
                    {
                        // The source is closed in every case, including the fallback.
                        source.close();
                    }
                    return;
                } else
                {
                    // Without a resource resolver, the shape is always rendered.
                    writeImageShape(textShape, encodePictureId(shape), imageWidth, imageHeight);
                    return;
                }
            }
        } else
        {
            writeImageShape(textShape, encodePictureId(shape), imageWidth, imageHeight);
        }
    }

    private void writePicture(Shape2 shape, int binItem)
    {
        // A negative bin id, from a failed render, writes nothing.
        if (binItem < 0)
        {
            return;
        }
        int left = (int)OZ.round((shape.getX() - originX) * 75D * 1.33396D);
        int top = (int)OZ.round((shape.getY() - originY) * 75D * 1.33396D);
        int width = (int)OZ.round(shape.getWidth() * 75D * 1.33396D);
        int height = (int)OZ.round(shape.getHeight() * 75D * 1.33396D);
        // The picture uses the shape's own box and writes no clip or margin adjustment.
        output.append((new StringBuilder()).append("<PICTURE>").append(shapeObjectXml(left, top, width, height)).toString());
        output.append(shapeComponentXml(width, height));
        output.append((new StringBuilder()).append("<IMAGERECT X0=\"0\" Y0=\"0\" X1=\"").append(NumberParser.format(width)).append("\" Y1=\"0\" X2=\"").append(NumberParser.format(width)).append("\" Y2=\"").append(NumberParser.format(height)).append("\" X3=\"0\" Y3=\"").append(NumberParser.format(height)).append("\"/>\n").toString());
        output.append("<INSIDEMARGIN Left=\"0\" Right=\"0\" Top=\"0\" Bottom=\"0\"/>\n");
        output.append((new StringBuilder()).append("<IMAGE Bright=\"0\" Contrast=\"0\" Effect=\"RealPic\" BinItem=\"").append(binItem).toString());
        // pictureCount counts every IMAGE element written by this writer.
        pictureCount++;
        output.append("\"/>\n");
        output.append("</PICTURE>\n");
    }

    private void writeImageShape(TextShape textShape, int binItem, double imageWidth, double imageHeight)
    {
        if (binItem < 0)
        {
            return;
        }
        int left = (int)OZ.round((textShape.getX() - originX) * 75D * 1.33396D);
        int top = (int)OZ.round((textShape.getY() - originY) * 75D * 1.33396D);
        int width = (int)OZ.round(textShape.getWidth() * 75D * 1.33396D);
        int height = (int)OZ.round(textShape.getHeight() * 75D * 1.33396D);
        // A box that rounds to zero width or height writes nothing.
        if (width <= 0)
        {
            return;
        }
        if (height <= 0)
        {
            return;
        }
        int clipLeft = 0;
        int clipRight = 0;
        int clipTop = 0;
        int clipBottom = 0;
        int marginLeft = 0;
        int marginRight = 0;
        int marginTop = 0;
        int marginBottom = 0;
        int objectWidth = width;
        int objectHeight = height;
        // A non-negative offset forces layout 0 and is used as the top clip. A negative offset is
        // ignored, and the fit mode picks the layout.
        double offset = textShape.getImageOffset();
        int layout = textShape.getImageFitMode();
        if (offset >= 0.0D)
        {
            layout = 0;
        } else
        {
            offset = 0.0D;
        }
        // The image layout mode decides the clip rectangle and the inside margins
        if (layout != 2 && layout != 3)
        {
            if (imageWidth <= 0.0D || imageHeight <= 0.0D)
            {
                return;
            }
            // Extra is how much the image, in output units, exceeds the box. Example: a 1000-wide
            // box with an 8-unit image gives round(800.4 − 1000) = −200.
            int extraWidth = (int)OZ.round(imageWidth * 75D * 1.33396D - (double)width);
            int extraHeight = (int)OZ.round(imageHeight * 75D * 1.33396D - (double)height);
            if (layout == 0)
            {
                // Layout 0 keeps the top-left. A wider image is cut at the box width; a narrower
                // one is padded on the right, so extra −200 gives a right margin of 200 and
                // clipRight 800. The top clip starts at the offset.
                if (extraWidth > 0)
                {
                    clipRight = width;
                } else
                {
                    marginRight = -extraWidth;
                    clipRight = width - marginRight;
                }
                clipTop = (int)OZ.round(offset * 75D * 1.33396D);
                if (extraHeight > clipTop)
                {
                    clipBottom = height + (int)OZ.round(offset * 75D * 1.33396D);
                } else
                {
                    marginBottom = -extraHeight + clipTop;
                    clipBottom = height + (int)OZ.round(offset * 75D * 1.33396D) - marginBottom;
                }
            } else
            if (layout == 1)
            {
                // Layout 1 centres both ways. Extra 300 clips 150 from the left, ending at 1150;
                // extra −200 pads 100 on each side, ending at 800.
                if (extraWidth > 0)
                {
                    clipLeft = extraWidth / 2;
                    clipRight = width + extraWidth / 2;
                } else
                {
                    marginLeft = marginRight = -extraWidth / 2;
                    clipRight = width + extraWidth;
                }
                if (extraHeight > 0)
                {
                    clipTop = extraHeight / 2;
                    clipBottom = height + extraHeight / 2;
                } else
                {
                    marginTop = marginBottom = -extraHeight / 2;
                    clipBottom = height + extraHeight;
                }
            } else
            if (layout == 5)
            {
                // Layout 5 fits the width. Example: box 1000 × 500 with a 20 × 20 image (2000.94
                // units) gives a scale of about 0.4998, clipRight 2001 and clipBottom 1000. The
                // scaled height of 1000 exceeds 500, so the component height becomes 250.
                double scale = (double)width / (imageWidth * 75D * 1.33396D);
                clipRight = (int)OZ.round((double)width / scale);
                clipBottom = (int)OZ.round((double)height / scale);
                if (imageHeight * 75D * 1.33396D * scale > (double)height)
                {
                    objectHeight = height;
                    height = (int)OZ.round((double)height * scale);
                } else
                {
                    // When the scaled image is shorter than the box, the object takes the scaled
                    // height and the rest becomes a bottom margin.
                    objectHeight = (int)(imageHeight * 75D * 1.33396D * scale);
                    marginBottom = (int)((double)height - imageHeight * 75D * 1.33396D * scale);
                    height = OZ.round((float)objectHeight);
                }
            } else
            if (layout == 15)
            {
                double scale = (double)width / (imageWidth * 75D * 1.33396D);
                clipRight = (int)OZ.round((double)width / scale);
                // Layout 15 fits the width like layout 5 but centres vertically, so the top clip
                // is half the scaled overflow.
                clipTop = (int)OZ.round((imageHeight * 75D * 1.33396D * scale - (double)height) / 2D);
                if (imageHeight * 75D * 1.33396D * scale > (double)height)
                {
                    clipBottom = (int)OZ.round((double)height / scale + (double)clipTop);
                    objectHeight = height;
                    height = (int)OZ.round((double)height * scale);
                } else
                {
                    clipBottom = (int)OZ.round((double)height / scale);
                    objectHeight = (int)(imageHeight * 75D * 1.33396D * scale);
                    // A shorter scaled image is padded equally above and below.
                    marginTop = (int)(((double)height - imageHeight * 75D * 1.33396D * scale) / 2D);
                    marginBottom = marginTop;
                    height = OZ.round((float)objectHeight);
                }
            } else
            if (layout == 6)
            {
                // Layout 6 fits the height, mirroring layout 5 on the other axis; a narrower
                // scaled image is padded on the right.
                double scale = (double)height / (imageHeight * 75D * 1.33396D);
                clipBottom = (int)OZ.round((double)height / scale);
                clipRight = (int)OZ.round((double)width / scale);
                if (imageWidth * 75D * 1.33396D * scale > (double)width)
                {
                    objectWidth = width;
                    width = (int)OZ.round((double)width * scale);
                } else
                {
                    objectWidth = (int)(imageWidth * 75D * 1.33396D * scale);
                    marginRight = (int)((double)width - imageWidth * 75D * 1.33396D * scale);
                    width = OZ.round((float)objectWidth);
                }
            } else
            if (layout == 16)
            {
                // Layout 16 fits the height and centres horizontally, clipping or padding half of
                // the difference on each side.
                double scale = (double)height / (imageHeight * 75D * 1.33396D);
                clipBottom = (int)OZ.round((double)height / scale);
                clipLeft = (int)OZ.round((imageWidth * 75D * 1.33396D * scale - (double)width) / 2D);
                if (imageWidth * 75D * 1.33396D * scale > (double)width)
                {
                    clipRight = (int)OZ.round((double)width / scale + (double)clipLeft);
                    objectWidth = width;
                    width = (int)OZ.round((double)width * scale);
                } else
                {
                    clipRight = (int)OZ.round((double)width / scale);
                    objectWidth = (int)(imageWidth * 75D * 1.33396D * scale);
                    marginLeft = (int)(((double)width - imageWidth * 75D * 1.33396D * scale) / 2D);
                    marginRight = marginLeft;
                    width = OZ.round((float)objectWidth);
                }
            } else
            if (layout == 7)
            {
                // Layout 7 fits whichever side limits the image, as layout 5 when the width ratio
                // is smaller and as layout 6 otherwise.
                if ((double)width / imageWidth < (double)height / imageHeight)
                {
                    double scale = (double)width / (imageWidth * 75D * 1.33396D);
                    clipRight = (int)OZ.round((double)width / scale);
                    clipBottom = (int)OZ.round((double)height / scale);
                    if (imageHeight * 75D * 1.33396D * scale > (double)height)
                    {
                        objectHeight = height;
                        height = (int)OZ.round((double)height * scale);
                    } else
                    {
                        objectHeight = (int)(imageHeight * 75D * 1.33396D * scale);
                        marginBottom = (int)((double)height - imageHeight * 75D * 1.33396D * scale);
                        height = OZ.round((float)objectHeight);
                    }
                } else
                {
                    double scale = (double)height / (imageHeight * 75D * 1.33396D);
                    clipBottom = (int)OZ.round((double)height / scale);
                    clipRight = (int)OZ.round((double)width / scale);
                    if (imageWidth * 75D * 1.33396D * scale > (double)width)
                    {
                        objectWidth = width;
                        width = (int)OZ.round((double)width * scale);
                    } else
                    {
                        objectWidth = (int)(imageWidth * 75D * 1.33396D * scale);
                        marginRight = (int)((double)width - imageWidth * 75D * 1.33396D * scale);
                        width = OZ.round((float)objectWidth);
                    }
                }
            } else
            if (layout == 17)
            {
                // Layout 17 is the centred form of layout 7, behaving as layout 15 or 16 depending
                // on the limiting side.
                if ((double)width / imageWidth < (double)height / imageHeight)
                {
                    double scale = (double)width / (imageWidth * 75D * 1.33396D);
                    clipRight = (int)OZ.round((double)width / scale);
                    clipTop = (int)OZ.round((imageHeight * 75D * 1.33396D * scale - (double)height) / 2D);
                    if (imageHeight * 75D * 1.33396D * scale > (double)height)
                    {
                        clipBottom = (int)OZ.round((double)height / scale + (double)clipTop);
                        objectHeight = height;
                        height = (int)OZ.round((double)height * scale);
                    } else
                    {
                        clipBottom = (int)OZ.round((double)height / scale);
                        objectHeight = (int)(imageHeight * 75D * 1.33396D * scale);
                        marginTop = (int)(((double)height - imageHeight * 75D * 1.33396D * scale) / 2D);
                        marginBottom = marginTop;
                        height = OZ.round((float)objectHeight);
                    }
                } else
                {
                    double scale = (double)height / (imageHeight * 75D * 1.33396D);
                    clipBottom = (int)OZ.round((double)height / scale);
                    clipLeft = (int)OZ.round((imageWidth * 75D * 1.33396D * scale - (double)width) / 2D);
                    if (imageWidth * 75D * 1.33396D * scale > (double)width)
                    {
                        clipRight = (int)OZ.round((double)width / scale + (double)clipLeft);
                        objectWidth = width;
                        width = (int)OZ.round((double)width * scale);
                    } else
                    {
                        clipRight = (int)OZ.round((double)width / scale);
                        objectWidth = (int)(imageWidth * 75D * 1.33396D * scale);
                        marginLeft = (int)(((double)width - imageWidth * 75D * 1.33396D * scale) / 2D);
                        marginRight = marginLeft;
                        width = OZ.round((float)objectWidth);
                    }
                }
            } else
            if (layout == 8)
            {
                // Layout 8 centres horizontally and keeps the top: overflow is cut below, and a
                // shorter image is padded at the bottom.
                if (extraWidth > 0)
                {
                    clipLeft = extraWidth / 2;
                    clipRight = width + extraWidth / 2;
                } else
                {
                    marginLeft = marginRight = -extraWidth / 2;
                    clipRight = width + extraWidth;
                }
                if (extraHeight > 0)
                {
                    clipBottom = height;
                } else
                {
                    marginBottom = -extraHeight;
                    clipBottom = height - marginBottom;
                }
            } else
            if (layout == 9)
            {
                // Layout 9 keeps the top-right: horizontal overflow is clipped from the left, and
                // a narrower image is padded on the left.
                if (extraWidth > 0)
                {
                    clipLeft = extraWidth;
                    clipRight = width + extraWidth;
                } else
                {
                    marginLeft = -extraWidth;
                    clipRight = width + extraWidth;
                }
                if (extraHeight > 0)
                {
                    clipBottom = height;
                } else
                {
                    marginBottom = -extraHeight;
                    clipBottom = height - marginBottom;
                }
            } else
            if (layout == 10)
            {
                // Layout 10 keeps the left edge and centres vertically.
                if (extraWidth > 0)
                {
                    clipRight = width;
                } else
                {
                    marginRight = -extraWidth;
                    clipRight = width - marginRight;
                }
                if (extraHeight > 0)
                {
                    clipTop = extraHeight / 2;
                    clipBottom = height + extraHeight / 2;
                } else
                {
                    marginTop = marginBottom = -extraHeight / 2;
                    clipBottom = height + extraHeight;
                }
            } else
            if (layout == 11)
            {
                // Layout 11 keeps the right edge and centres vertically.
                if (extraWidth > 0)
                {
                    clipLeft = extraWidth;
                    clipRight = width + extraWidth;
                } else
                {
                    marginLeft = -extraWidth;
                    clipRight = width - marginLeft;
                }
                if (extraHeight > 0)
                {
                    clipTop = extraHeight / 2;
                    clipBottom = height + extraHeight / 2;
                } else
                {
                    marginTop = marginBottom = -extraHeight / 2;
                    clipBottom = height + extraHeight;
                }
            } else
            if (layout == 12)
            {
                // Layout 12 keeps the bottom-left: vertical overflow is clipped from the top, and
                // a shorter image is padded on top.
                if (extraWidth > 0)
                {
                    clipRight = width;
                } else
                {
                    marginRight = -extraWidth;
                    clipRight = width - marginRight;
                }
                if (extraHeight > 0)
                {
                    clipTop = extraHeight;
                    clipBottom = height + extraHeight;
                } else
                {
                    marginTop = -extraHeight;
                    clipBottom = height - marginTop;
                }
            } else
            if (layout == 13)
            {
                // Layout 13 centres horizontally and keeps the bottom.
                if (extraWidth > 0)
                {
                    clipLeft = extraWidth / 2;
                    clipRight = width + extraWidth / 2;
                } else
                {
                    marginLeft = marginRight = -extraWidth / 2;
                    clipRight = width + extraWidth;
                }
                if (extraHeight > 0)
                {
                    clipTop = extraHeight;
                    clipBottom = height + extraHeight;
                } else
                {
                    marginTop = -extraHeight;
                    clipBottom = height - marginTop;
                }
            } else
            if (layout == 14)
            {
                // Layout 14 keeps the bottom-right.
                if (extraWidth > 0)
                {
                    clipLeft = extraWidth;
                    clipRight = width + extraWidth;
                } else
                {
                    marginLeft = -extraWidth;
                    clipRight = width - marginLeft;
                }
                if (extraHeight > 0)
                {
                    clipTop = extraHeight;
                    clipBottom = height + extraHeight;
                } else
                {
                    marginTop = -extraHeight;
                    clipBottom = height - marginTop;
                }
            }
        }
        // SHAPEOBJECT keeps the box size in output units, while the component and image rectangle
        // use the possibly scaled width and height.
        output.append((new StringBuilder()).append("<PICTURE>").append(shapeObjectXml(left, top, objectWidth, objectHeight)).toString());
        output.append(shapeComponentXml(width, height));
        boolean borderDrawn = true;
        // Layout 3 writes no LINESHAPE. Otherwise a border with all four sides set becomes one
        // solid line at the widest side, and a partial border is drawn side by side after the
        // picture.
        if (layout != 3)
        {
            if (!textShape.isBorderHidden())
            {
                if (textShape.getLeftBorder().getWidth() > 0.0D && textShape.getBottomBorder().getWidth() > 0.0D && textShape.getTopBorder().getWidth() > 0.0D && textShape.getRightBorder().getWidth() > 0.0D)
                {
                    double lineWidth = OZ.max(OZ.max(OZ.max(textShape.getLeftBorder().getWidth(), textShape.getBottomBorder().getWidth()), textShape.getTopBorder().getWidth()), textShape.getRightBorder().getWidth());
                    int borderColor = toRgb(selectBorderColor(textShape));
                    output.append((new StringBuilder()).append("<LINESHAPE Color=\"").append(NumberParser.format(borderColor)).append("\" Width=\"").append(NumberParser.format(lineWidth * 75D * 1.33396D)).append("\" Style=\"Solid\" EndCap=\"Flat\"/>\n").toString());
                } else
                {
                    output.append("<LINESHAPE Width=\"0\" Style=\"None\"/>\n");
                    borderDrawn = false;
                }
            } else
            {
                output.append("<LINESHAPE Style=\"None\"/>\n");
            }
        }
        output.append((new StringBuilder()).append("<IMAGERECT X0=\"0\" Y0=\"0\" X1=\"").append(NumberParser.format(width)).append("\" Y1=\"0\" X2=\"").append(NumberParser.format(width)).append("\" Y2=\"").append(NumberParser.format(height)).append("\" X3=\"0\" Y3=\"").append(NumberParser.format(height)).append("\"/>\n").toString());
        // Clip values select the visible part of the source image, and inside margins pad the
        // object where the image is smaller.
        output.append(String.format("<IMAGECLIP Left=\"%d\" Top=\"%d\" Right=\"%d\" Bottom=\"%d\"/>\n", new Object[] {
            Integer.valueOf(clipLeft), Integer.valueOf(clipTop), Integer.valueOf(clipRight), Integer.valueOf(clipBottom)
        }));
        output.append(String.format("<INSIDEMARGIN Left=\"%d\" Right=\"%d\" Top=\"%d\" Bottom=\"%d\"/>\n", new Object[] {
            Integer.valueOf(marginLeft), Integer.valueOf(marginRight), Integer.valueOf(marginTop), Integer.valueOf(marginBottom)
        }));
        output.append((new StringBuilder()).append("<IMAGE Bright=\"0\" Contrast=\"0\" Effect=\"RealPic\" BinItem=\"").append(binItem).toString());
        pictureCount++;
        output.append("\"/>\n");
        output.append("</PICTURE>\n");
        if (!borderDrawn)
        {
            writeBorderLines(textShape);
        }
    }

    private boolean enabled;
    /**
     * Maps a resolved image path to its size in page units, so a shared image is decoded once.
     */
    private ByteCache imageSizeCache;
    private int pictureCount;

    private ByteCache pageItems;

    /**
     * CellStyle per border fill id, in registration order. writeBorderFills writes them with Ids
     * shifted up by one.
     */
    private ObjectList borderFills;

    private boolean flagA;


    

    private int resolveFontId(TextShape textShape)
    {
        // 글꼴 아이디 구하기
        int iFontId = -1;
        {
            // Uses the shape's trimmed font name as a resource path; an empty name yields −1.
            String sBak3 = textShape.getFontName().trim();

            float fBalloonSize = 0;
            float fCaptionSize = 0;

            // An image offset below 0 together with kinds 5, 6, 7, 15, 16 or 17 yields −1 without
            // any lookup.
            if ( textShape.getExtentValue() < 0
                    && (textShape.getKind() == 5 || textShape.getKind() == 6
                            || textShape.getKind() == 7 || 
                            textShape.getKind() == 15 || textShape.getKind() == 16 || textShape.getKind() == 17) )
                  {

                  }
            else if (sBak3.length() != 0)
            {
                ResourceResolver fontHandler = viewerContext.getSession().getResourceResolver();
                if (fontHandler == null)
                    return iFontId;

                ResourceInfo fontFile = new ResourceInfo();
                int iFont = fontHandler.resolve( new StringHolder(sBak3), fontFile );
                // Names held in memory by the resolver are handled as kind 3, so their data is
                // loaded rather than opened as a file.
                boolean bHwpFont = fontHandler.isInMemory( sBak3 );
                if ( bHwpFont )
                {
                    iFont = 3;
                }
                
                // Kinds 6, 4, 2 and 5 resolve to a file path in the same way as writeBitmap. A
                // kind 2 or 5 file that is missing leaves an empty path.
                if (iFont == 6)
                {
                    sBak3 = fontFile.basePath + fontFile.getFileName();
                }
                else if (iFont == 4)
                {
                }
                else if (iFont == 2 || iFont == 5)
                {
                    sBak3 = fontFile.localPath;
                    if ( FileUtils.exists( sBak3 ) == false)
                        sBak3 = "";
                }
                else
                {
                    // 그 밖의 글꼴은 글꼴 데이터를 읽을 수 있을 때만 등록
                    StringHolder sResult = new StringHolder(null);
                    StringHolder fontObj2 = new StringHolder(sBak3);
                    OZByteArray ttfResult = null;
                    try
                    {
                        fontHandler.load( fontObj2, sResult, false );
                        sBak3 = (String)fontObj2.value;
                        ttfResult = (OZByteArray)sResult.value;
                    }
                    catch (IOException e)
                    {
                        ttfResult = null;
                    }
                    // Data that loads gets its id from fontState; failed loads keep −1.
                    if ( ttfResult != null )
                    {
                        iFontId = fontState.getFontId(sBak3);
                    }
                    return iFontId;
                }

                FileSource fTable = new FileSource();

                try
                {
                    // The file must open before it is registered. An exception leaves −1, and the
                    // source is closed either way.
                    fTable.open(sBak3);
                    iFontId = fontState.getFontId(sBak3);
                }
                catch (Exception ex)
                {
                }
                finally
                {
                    fTable.close();
                }
            }
        }

        return iFontId;
    }

    private int encodePictureId(Shape2 shape2)
    {
        int iTmp;

        String sName = "";
        // Each render advances caretInfo.pageCount, which numbers the rendered images.
        String local = viewerContext.getWorkDir() + "/hml/";

        sName = local + OZ.asString(Integer.valueOf(++caretInfo.pageCount));

        sName += ".jpg";
        {
            try
            {
                // Renders the whole shape at the export resolution, and the base64 text is
                // registered as a jpg bin item.
                byte[] byImage = renderToJpeg( shape2, canvas.getResolution() );
                String sImage = Base64Codec.encode(byImage);

                iTmp = fontState.addBinItem(sImage, "jpg");
            }
            catch (Throwable ex)
            {
                // Any failure, including errors, yields −1, which the picture writers treat as
                // "write nothing".
                iTmp = -1;
            }
        }
        return iTmp;
    }

    private void writePicture(Shape2 shape2)
    {
        // A failed render writes nothing, because writePicture skips negative ids.
        int id = encodePictureId( shape2 );
        writePicture( shape2, id );
    }

    private void writeTextShape(oz.client.font.ColorHex colorHex, Shape2 pTextObj, ShapePage pShape)
    {
        TextShape pTextObj2 = (TextShape)pTextObj;
        String sText = pTextObj2.getFontName();
        Object fTextRight = pTextObj2.getAttribute("FONTSIZE");
        // The cast to ChoiceShape holds because writeContent calls this method only for control
        // type 24.
        String sLastData = ((ChoiceShape)pTextObj).getFontName();
        // The font name and size are swapped to the mark font only for writeTextFrame. They are
        // restored before writePictureRect (the size as its FONTSIZE attribute was, "" when not
        // given), so the picture and every later drawing or export see the shape's own values.
        pTextObj2.setFontName(sLastData);

        // With bit 0 of the flags clear and no FONTSIZE given, the size becomes the mark size
        // plus 4. For example, a mark size of 8 gives 12. Otherwise the shape keeps its own size.
        if ( (pTextObj2.attributes.flags & 0x01) == 0 && "".equals(fTextRight) )
        {
            double fHeight = ( pTextObj2.getMarkSize() + 4 );
            pTextObj2.setAttribute("FONTSIZE", String.valueOf(fHeight));
        }
        // The text frame carries the shape's text; the control button is drawn as a separate
        // picture after the font is restored.
        writeTextFrame(colorHex, pTextObj2, pShape);

        pTextObj2.setFontName(sText);
        pTextObj2.setAttribute("FONTSIZE", (String) fTextRight);

        writePictureRect(pTextObj2);
    }

    private void writePictureRect(Shape2 pPictShape)
    {
        String sName = "";
        String sOrigPath = viewerContext.getWorkDir() + "/hml/";

        // Each control image advances pageCount like other rendered images.
        sName = sOrigPath + OZ.asString(Integer.valueOf(++caretInfo.pageCount));

        sName += ".jpg";
        {
            try
            {
                // Starts from a 12 × 12 area. layoutCellImage overwrites it with the real size and
                // position inside the field.
                ImagePlacement rcText = new ImagePlacement(0.0, 0.0, 12, 12);
                byte[] byImg = renderCellToJpeg(pPictShape, rcText,
                        canvas.getResolution());
                String sImage = Base64Codec.encode(byImg);

                int iTmp = fontState.addBinItem(sImage, "jpg");

                // The picture is placed at the shape's position plus the control's offset.
                // Example: x 100 with placement x 83.5 gives 183.5 × 100.047 ≈ 18358.6.
                double sx = (pPictShape.getX() - originX + rcText.x) * 75 * 1.33396;
                double sy = (pPictShape.getY() - originY + rcText.y) * 75 * 1.33396;
                double sw = (rcText.width) * 75 * 1.33396;
                double sh = (rcText.height) * 75 * 1.33396;

                // A null image, for hidden drop-down buttons, writes no picture.
                if (byImg != null)
                {
                    String pData = "<PICTURE>"
                            + shapeObjectXml( sx, sy, sw,
                                    sh );
                    pData += shapeComponentXml( sw, sh );

                    output.append(pData);

                    pData = "<IMAGERECT X0=\"0\" Y0=\"0\" X1=\"" + NumberParser.formatDouble(sw);
                    pData += "\" Y1=\"0\" X2=\"";
                    pData += NumberParser.formatDouble(sw);
                    pData += "\" Y2=\"";
                    pData += NumberParser.formatDouble(sh);
                    pData += "\" X3=\"0\" Y3=\"";
                    pData += NumberParser.formatDouble(sh);
                    pData += "\"/>\n";

                    output.append(pData);

                    pData = "<INSIDEMARGIN Left=\"0\" Right=\"0\" Top=\"0\" Bottom=\"0\"/>\n";
                    output.append(pData);

                    pData = "<IMAGE Bright=\"0\" Contrast=\"0\" Effect=\"RealPic\" BinItem=\"" + iTmp;
                    pictureCount++;

                    pData += "\"/>\n";
                    output.append(pData);
                    pData = "</PICTURE>\n";
                    output.append(pData);
                }

            }
            catch (Throwable ex)
            {
                // Any failure is only logged, so the frame already written stays without its
                // control image.
                DebugLog.printStackTrace_Debug(ex);
            }
        }
    }

    private int toRgb(int color)
    {
        // Puts OZ.getBlue's byte in bits 16–23, green in 8–15 and red in 0–7, the reverse of the
        // usual RGB packing. Example: getRed 255 with the other channels 0 gives 255.
        return 0 | (OZ.getBlue(color) & 0xFF) << 16 | (OZ.getGreen(color) & 0xFF) << 8 | (OZ.getRed(color) & 0xFF) << 0;
    }

    private String toScaleString(double scale)
    {
        // Rounds a width up to the next allowed step: 0.35 gives "0.4", 7 gives "5.0", and 0 or
        // less gives "0.1".
        if (scale > 0 && scale <= 0.1)
        {
            return "0.1";
        }
        else if (scale > 0.1 && scale <= 0.12)
        {
            return "0.12";
        }
        else if (scale > 0.12 && scale <= 0.15)
        {
            return "0.15";
        }
        else if (scale > 0.15 && scale <= 0.2)
        {
            return "0.2";
        }
        else if (scale > 0.2 && scale <= 0.25)
        {
            return "0.25";
        }
        else if (scale > 0.25 && scale <= 0.3)
        {
            return "0.3";
        }

        else if (scale > 0.3 && scale <= 0.4)
        {
            return "0.4";
        }

        else if (scale > 0.4 && scale <= 0.5)
        {
            return "0.5";
        }
        else if (scale > 0.5 && scale <= 0.6)
        {
            return "0.6";
        }

        else if (scale > 0.6 && scale <= 0.7)
        {
            return "0.7";
        }
        else if (scale > 0.7 && scale <= 1.0)
        {
            return "1.0";
        }

        else if (scale > 1.0 && scale <= 1.5)
        {
            return "1.5";
        }

        else if (scale > 1.5 && scale <= 2)
        {
            return "2.0";
        }
        else if (scale > 2.0 && scale <= 3.0)
        {
            return "3.0";
        }
        else if (scale > 3.0 && scale <= 4.0)
        {
            return "4.0";
        }
        else if (scale > 4.0 && scale <= 5.0)
        {
            return "5.0";
        }
        else if (scale > 5.0)
        {
            return "5.0";
        }
        else
        {
            return "0.1";
        }

    }

    private void initShapes()
    {
        String tmpBak;

        // Clears only the char shape keys. Existing font entries stay, and the two seeded fonts
        // take indices 0 and 1.
        charShapes.clear();

        fieldCache.put(
                "\uad74" + "\ub9bc",
                Integer.valueOf(0) );

        fieldCache.put(
                "\ubc14" + "\ud0d5",
                Integer.valueOf(1) );

        int baseSize = 10;
        int baseColor = toRgb( OZ.rgb( 0, 0, 0 ) );
        boolean boldFlag = false;
        boolean italicFlag = false;

        // Seed keys have only five fields (name, size, color, bold, italic), so they never match a
        // key built by registerShape.
        tmpBak = "\ubc14" + "\ud0d5,";
        tmpBak += NumberParser.formatInt(baseSize);
        tmpBak += "," + NumberParser.formatInt( baseColor );
        tmpBak += "," + NumberParser.formatInt( boldFlag ? 1 : 0 );
        tmpBak += "," + NumberParser.formatInt( italicFlag ? 1 : 0 );
        charShapes.put(
                tmpBak,
                Integer.valueOf(0) );

        tmpBak = "\uad74" + "\ub9bc,";
        tmpBak += NumberParser.formatInt(baseSize);
        tmpBak += "," + NumberParser.formatInt( baseColor );
        tmpBak += "," + NumberParser.formatInt( boldFlag ? 1 : 0 );
        tmpBak += "," + NumberParser.formatInt( italicFlag ? 1 : 0 );
        charShapes.put(
                tmpBak,
                Integer.valueOf(1) );

        int baseSize2 = 9;
        tmpBak = "\ubc14" + "\ud0d5,";
        tmpBak += NumberParser.formatInt(baseSize2);
        tmpBak += "," + NumberParser.formatInt( baseColor );
        tmpBak += "," + NumberParser.formatInt( boldFlag ? 1 : 0 );
        tmpBak += "," + NumberParser.formatInt( italicFlag ? 1 : 0 );
        charShapes.put(
                tmpBak,
                Integer.valueOf(2) );

        tmpBak = "\uad74" + "\ub9bc,";
        tmpBak += NumberParser.formatInt(baseSize2);
        tmpBak += "," + NumberParser.formatInt( baseColor );
        tmpBak += "," + NumberParser.formatInt( boldFlag ? 1 : 0 );
        tmpBak += "," + NumberParser.formatInt( italicFlag ? 1 : 0 );
        charShapes.put(
                tmpBak,
                Integer.valueOf(3) );

        int baseSize3 = 8;
        tmpBak = "\ubc14" + "\ud0d5,";
        tmpBak += NumberParser.formatInt(baseSize3);
        tmpBak += "," + NumberParser.formatInt( baseColor );
        tmpBak += "," + NumberParser.formatInt( boldFlag ? 1 : 0 );
        tmpBak += "," + NumberParser.formatInt( italicFlag ? 1 : 0 );
        charShapes.put(
                tmpBak,
                Integer.valueOf(4) );

        // The five CharFormat entries line up with char shape ids 0 to 4: sizes 10, 10, 9, 9 and
        // 8, alternating between the two seeded fonts.
        shapeList.add(new CharFormat(0, 1, "\ubc14" + "\ud0d5", baseSize, baseColor));
        shapeList.add(new CharFormat(1, 0, "\uad74" + "\ub9bc", baseSize, baseColor));
        shapeList.add(new CharFormat(2, 1, "\ubc14" + "\ud0d5", baseSize2, baseColor));
        shapeList.add(new CharFormat(3, 0, "\uad74" + "\ub9bc", baseSize2, baseColor));
        shapeList.add(new CharFormat(4, 1, "\ubc14" + "\ud0d5", baseSize3, baseColor));
    }

    private String buildTypeInfo()
    {
        // Every font gets the same TYPEINFO, and the closing FONT tag is written here, so callers
        // open FONT and call this once per font.
        String pData = "<TYPEINFO FamilyType=\"2\" SerifStyle=\"11\" Weight=\"6\"" +
                " Proportion=\"0\" Contrast=\"0\" StrokeVariation=\"1\" ArmStyle=\"1\"" +
                " Letterform=\"1\" Midline=\"1\" XHeight=\"1\"/>\n";
        pData += "</FONT>\n";
        return pData;
    }

    private String buildTabDefs()
    {
        String pData = "";

        // Tab def 3 carries a single left tab at 0, and document para shapes refer to it.
        pData += "<TABDEFLIST Count=\"4\">" + "<TABDEF Id=\"0\" AutoTabLeft=\"false\" AutoTabRight=\"false\"/>\n";
        pData += "<TABDEF Id=\"1\" AutoTabLeft=\"true\" AutoTabRight=\"false\"/>\n";
        pData += "<TABDEF Id=\"2\" AutoTabLeft=\"false\" AutoTabRight=\"true\"/>\n";
        pData += "<TABDEF Id=\"3\" AutoTabLeft=\"false\" AutoTabRight=\"false\">"
                + "<TABITEM Pos=\"0\" Type=\"Left\"/>\n";
        pData += "</TABDEF>\n";
        pData += "</TABDEFLIST>\n";
        return pData;
    }

    private void writeCharShapes(TextBuffer output)
    {
        String pData;
        int iCount = 0;

        // Ids 0 to 4 are written as fixed elements matching the seeded shapes; later list entries
        // are written in the loop.
        pData = "<CHARSHAPE Id=\"" + iCount /* id */;
        pData += "\" Height=\"" + 10 * 100;
        pData += "\" TextColor=\"" + 0;
        pData += "\" ShadeColor=\"4294967295\" UseFontSpace=\"true\" UseKerning=\"false\" SymMark=\"0\">";
        pData += "<FONTID Hangul=\"" + 1;
        pData += "\" Latin=\"" + 1;
        pData += "\" Hanja=\"" + 1;
        pData += "\" Japanese=\"" + 1;
        pData += "\" Other=\"" + 1;
        pData += "\" Symbol=\"" + 1;
        pData += "\" User=\"" + 1;

        pData += "\"/>\n";
        pData += "<RATIO Hangul=\"" + 100; // 장평
        pData += "\" Latin=\"" + 100;
        pData += "\" Hanja=\"" + 100;
        pData += "\" Japanese=\"" + 100;
        pData += "\" Other=\"" + 100;
        pData += "\" Symbol=\"" + 100;
        pData += "\" User=\"" + 100;
        pData += "\"/>\n";
        pData += "<CHARSPACING Hangul=\"" + -5;
        pData += "\" Latin=\"" + -5;
        pData += "\" Hanja=\"" + -5;
        pData += "\" Japanese=\"" + -5;
        pData += "\" Other=\"" + -5;
        pData += "\" Symbol=\"" + -5;
        pData += "\" User=\"" + -5;
        pData += "\"/>\n";

        pData += "<RELSIZE Hangul=\"" + 100;
        pData += "\" Latin=\"" + 100;
        pData += "\" Hanja=\"" + 100;
        pData += "\" Japanese=\"" + 100;
        pData += "\" Other=\"" + 100;
        pData += "\" Symbol=\"" + 100;
        pData += "\" User=\"" + 100;
        pData += "\"/>\n";
        pData += "<CHAROFFSET Hangul=\"" + 0;
        pData += "\" Latin=\"" + 0;
        pData += "\" Hanja=\"" + 0;
        pData += "\" Japanese=\"" + 0;
        pData += "\" Other=\"" + 0;
        pData += "\" Symbol=\"" + 0;
        pData += "\" User=\"" + 0;
        pData += "\"/>\n";

        pData += "</CHARSHAPE>\n";
        output.append(pData);

        pData = "<CHARSHAPE Id=\"" + (++iCount) /* id */;
        pData += "\" Height=\"" + 10 * 100;
        pData += "\" TextColor=\"" + 0;
        pData += "\" ShadeColor=\"4294967295\" UseFontSpace=\"true\" UseKerning=\"false\" SymMark=\"0\">";
        pData += "<FONTID Hangul=\"" + 0;
        pData += "\" Latin=\"" + 0;
        pData += "\" Hanja=\"" + 0;
        pData += "\" Japanese=\"" + 0;
        pData += "\" Other=\"" + 0;
        pData += "\" Symbol=\"" + 0;
        pData += "\" User=\"" + 0;
        pData += "\"/>\n";
        pData += "<RATIO Hangul=\"" + 100; // 장평
        pData += "\" Latin=\"" + 100;
        pData += "\" Hanja=\"" + 100;
        pData += "\" Japanese=\"" + 100;
        pData += "\" Other=\"" + 100;
        pData += "\" Symbol=\"" + 100;
        pData += "\" User=\"" + 100;
        pData += "\"/>\n";
        pData += "<CHARSPACING Hangul=\"" + -5;
        pData += "\" Latin=\"" + -5;
        pData += "\" Hanja=\"" + -5;
        pData += "\" Japanese=\"" + -5;
        pData += "\" Other=\"" + -5;
        pData += "\" Symbol=\"" + -5;
        pData += "\" User=\"" + -5;
        pData += "\"/>\n";

        pData += "<RELSIZE Hangul=\"" + 100;
        pData += "\" Latin=\"" + 100;
        pData += "\" Hanja=\"" + 100;
        pData += "\" Japanese=\"" + 100;
        pData += "\" Other=\"" + 100;
        pData += "\" Symbol=\"" + 100;
        pData += "\" User=\"" + 100;
        pData += "\"/>\n";
        pData += "<CHAROFFSET Hangul=\"" + 0;
        pData += "\" Latin=\"" + 0;
        pData += "\" Hanja=\"" + 0;
        pData += "\" Japanese=\"" + 0;
        pData += "\" Other=\"" + 0;
        pData += "\" Symbol=\"" + 0;
        pData += "\" User=\"" + 0;
        pData += "\"/>\n";

        pData += "</CHARSHAPE>\n";
        output.append(pData);

        pData = "<CHARSHAPE Id=\"" + (++iCount) /* id */;
        pData += "\" Height=\"" + 9 * 100;
        pData += "\" TextColor=\"" + 0;
        pData += "\" ShadeColor=\"4294967295\" UseFontSpace=\"true\" UseKerning=\"false\" SymMark=\"0\">";
        pData += "<FONTID Hangul=\"" + 1;
        pData += "\" Latin=\"" + 1;
        pData += "\" Hanja=\"" + 1;
        pData += "\" Japanese=\"" + 1;
        pData += "\" Other=\"" + 1;
        pData += "\" Symbol=\"" + 1;
        pData += "\" User=\"" + 1;

        pData += "\"/>\n";
        // Char shapes 2 and 3 narrow the glyph width to 95% and 98%.
        pData += "<RATIO Hangul=\"" + 95; // 장평
        pData += "\" Latin=\"" + 95;
        pData += "\" Hanja=\"" + 95;
        pData += "\" Japanese=\"" + 95;
        pData += "\" Other=\"" + 95;
        pData += "\" Symbol=\"" + 95;
        pData += "\" User=\"" + 95;
        pData += "\"/>\n";
        pData += "<CHARSPACING Hangul=\"" + -5;
        pData += "\" Latin=\"" + -5;
        pData += "\" Hanja=\"" + -5;
        pData += "\" Japanese=\"" + -5;
        pData += "\" Other=\"" + -5;
        pData += "\" Symbol=\"" + -5;
        pData += "\" User=\"" + -5;
        pData += "\"/>\n";

        pData += "<RELSIZE Hangul=\"" + 100;
        pData += "\" Latin=\"" + 100;
        pData += "\" Hanja=\"" + 100;
        pData += "\" Japanese=\"" + 100;
        pData += "\" Other=\"" + 100;
        pData += "\" Symbol=\"" + 100;
        pData += "\" User=\"" + 100;
        pData += "\"/>\n";
        pData += "<CHAROFFSET Hangul=\"" + 0;
        pData += "\" Latin=\"" + 0;
        pData += "\" Hanja=\"" + 0;
        pData += "\" Japanese=\"" + 0;
        pData += "\" Other=\"" + 0;
        pData += "\" Symbol=\"" + 0;
        pData += "\" User=\"" + 0;
        pData += "\"/>\n";

        pData += "</CHARSHAPE>\n";
        output.append(pData);

        pData = "<CHARSHAPE Id=\"" + (++iCount) /* id */;
        pData += "\" Height=\"" + 9 * 100;
        pData += "\" TextColor=\"" + 0;
        pData += "\" ShadeColor=\"4294967295\" UseFontSpace=\"true\" UseKerning=\"false\" SymMark=\"0\">";
        pData += "<FONTID Hangul=\"" + 0;
        pData += "\" Latin=\"" + 0;
        pData += "\" Hanja=\"" + 0;
        pData += "\" Japanese=\"" + 0;
        pData += "\" Other=\"" + 0;
        pData += "\" Symbol=\"" + 0;
        pData += "\" User=\"" + 0;
        pData += "\"/>\n";
        pData += "<RATIO Hangul=\"" + 98; // 장평
        pData += "\" Latin=\"" + 98;
        pData += "\" Hanja=\"" + 98;
        pData += "\" Japanese=\"" + 98;
        pData += "\" Other=\"" + 98;
        pData += "\" Symbol=\"" + 98;
        pData += "\" User=\"" + 98;
        pData += "\"/>\n";
        pData += "<CHARSPACING Hangul=\"" + -5;
        pData += "\" Latin=\"" + -5;
        pData += "\" Hanja=\"" + -5;
        pData += "\" Japanese=\"" + -5;
        pData += "\" Other=\"" + -5;
        pData += "\" Symbol=\"" + -5;
        pData += "\" User=\"" + -5;
        pData += "\"/>\n";

        pData += "<RELSIZE Hangul=\"" + 100;
        pData += "\" Latin=\"" + 100;
        pData += "\" Hanja=\"" + 100;
        pData += "\" Japanese=\"" + 100;
        pData += "\" Other=\"" + 100;
        pData += "\" Symbol=\"" + 100;
        pData += "\" User=\"" + 100;
        pData += "\"/>\n";
        pData += "<CHAROFFSET Hangul=\"" + 0;
        pData += "\" Latin=\"" + 0;
        pData += "\" Hanja=\"" + 0;
        pData += "\" Japanese=\"" + 0;
        pData += "\" Other=\"" + 0;
        pData += "\" Symbol=\"" + 0;
        pData += "\" User=\"" + 0;
        pData += "\"/>\n";

        pData += "</CHARSHAPE>\n";
        output.append(pData);

        pData = "<CHARSHAPE Id=\"" + (++iCount) /* id */;
        pData += "\" Height=\"" + 8 * 100;
        pData += "\" TextColor=\"" + 0;
        pData += "\" ShadeColor=\"4294967295\" UseFontSpace=\"true\" UseKerning=\"false\" SymMark=\"0\">";
        pData += "<FONTID Hangul=\"" + 1;
        pData += "\" Latin=\"" + 1;
        pData += "\" Hanja=\"" + 1;
        pData += "\" Japanese=\"" + 1;
        pData += "\" Other=\"" + 1;
        pData += "\" Symbol=\"" + 1;
        pData += "\" User=\"" + 1;

        pData += "\"/>\n";
        pData += "<RATIO Hangul=\"" + 100; // 장평
        pData += "\" Latin=\"" + 100;
        pData += "\" Hanja=\"" + 100;
        pData += "\" Japanese=\"" + 100;
        pData += "\" Other=\"" + 100;
        pData += "\" Symbol=\"" + 100;
        pData += "\" User=\"" + 100;
        pData += "\"/>\n";
        pData += "<CHARSPACING Hangul=\"" + -5;
        pData += "\" Latin=\"" + -5;
        pData += "\" Hanja=\"" + -5;
        pData += "\" Japanese=\"" + -5;
        pData += "\" Other=\"" + -5;
        pData += "\" Symbol=\"" + -5;
        pData += "\" User=\"" + -5;
        pData += "\"/>\n";

        pData += "<RELSIZE Hangul=\"" + 100;
        pData += "\" Latin=\"" + 100;
        pData += "\" Hanja=\"" + 100;
        pData += "\" Japanese=\"" + 100;
        pData += "\" Other=\"" + 100;
        pData += "\" Symbol=\"" + 100;
        pData += "\" User=\"" + 100;
        pData += "\"/>\n";
        pData += "<CHAROFFSET Hangul=\"" + 0;
        pData += "\" Latin=\"" + 0;
        pData += "\" Hanja=\"" + 0;
        pData += "\" Japanese=\"" + 0;
        pData += "\" Other=\"" + 0;
        pData += "\" Symbol=\"" + 0;
        pData += "\" User=\"" + 0;
        pData += "\"/>\n";

        pData += "</CHARSHAPE>\n";
        output.append(pData);

        // Only entries with fontId 5 or more are written here, after the five fixed elements.
        for (int i = 0; i < shapeList.size(); ++i)
        {
            CharFormat obj3 = (CharFormat)shapeList.get( i );

            if (obj3.fontId >= 5)
            {
                pData = "<CHARSHAPE Id=\"" + NumberParser.formatInt(obj3.fontId /*id*/);
                pData += "\" Height=\"" + NumberParser.formatInt(obj3.color * 100 /* pt */);
                pData += "\" TextColor=\"" + NumberParser.formatInt(obj3.shadeColor /*color*/);
                pData += "\" ShadeColor=\"4294967295\" UseFontSpace=\"true\" UseKerning=\"false\" SymMark=\"0\">";
                pData += "<FONTID Hangul=\"" + NumberParser.formatInt(obj3.size /* font_id */);

                pData += "\" Latin=\"" + NumberParser.formatInt(obj3.size );
                pData += "\" Hanja=\"" + NumberParser.formatInt(obj3.size );
                pData += "\" Japanese=\"" + NumberParser.formatInt(obj3.size );
                pData += "\" Other=\"" + NumberParser.formatInt(obj3.size );
                pData += "\" Symbol=\"" + NumberParser.formatInt(obj3.size );
                pData += "\" User=\"" + NumberParser.formatInt(obj3.size );
                pData += "\"/>\n";

                // The width ratio is kept between 50% and 200%.
                int iPercent = clampScale( obj3.ratio );
                {
                    String retOut = "";
                    retOut = String.format(
                            "<RATIO Hangul=\"%d\" Latin=\"%d\" Hanja=\"%d\" Japanese=\"%d\" Other=\"%d\" Symbol=\"%d\" User=\"%d\"/>\n",
                            Integer.valueOf(iPercent), Integer.valueOf(iPercent),
                            Integer.valueOf(iPercent), Integer.valueOf(iPercent),
                            Integer.valueOf(iPercent),
                            Integer.valueOf(iPercent), Integer.valueOf(iPercent) );
                    pData += retOut;
                }

                // Zero spacing writes the default −5.
                double scale = obj3.spacing;
                if (scale == 0 )
                {
                    pData += "<CHARSPACING Hangul=\"" + -5;
                    pData += "\" Latin=\"" + -5;
                    pData += "\" Hanja=\"" + -5;
                    pData += "\" Japanese=\"" + -5;
                    pData += "\" Other=\"" + -5;
                    pData += "\" Symbol=\"" + -5;
                    pData += "\" User=\"" + -5;
                    pData += "\"/>\n";
                }
                else
                {
                    int iScale = 0;
                    if (obj3.color > 0)
                    {
                        // Otherwise spacing becomes a percentage less 5, clamped to ±50. Example:
                        // 0.15 gives 15 − 5 = 10, and 0.9 gives 85, clamped to 50.
                        iScale = (int)OZ.round(obj3.spacing * 100);
                    }
                    else
                    {
                        iScale = (int)OZ.round(obj3.spacing * 100);
                    }

                    iScale = iScale - 5;

                    if (iScale > 50)
                    {
                        iScale = 50; // 자간 넓음
                    }
                    else if (iScale < -50)
                    {
                        iScale = -50; // 자간 좁음
                    }

                    String retOut = "";
                    retOut = String.format(
                            "<CHARSPACING Hangul=\"%d\" Latin=\"%d\" Hanja=\"%d\" Japanese=\"%d\" Other=\"%d\" Symbol=\"%d\" User=\"%d\"/>\n",
                            Integer.valueOf(iScale), Integer.valueOf(iScale),
                            Integer.valueOf(iScale), Integer.valueOf(iScale),
                            Integer.valueOf(iScale),
                            Integer.valueOf(iScale), Integer.valueOf(iScale) );
                    pData += retOut;

                }

                pData += "<RELSIZE Hangul=\"" + 100;
                pData += "\" Latin=\"" + 100;
                pData += "\" Hanja=\"" + 100;
                pData += "\" Japanese=\"" + 100;
                pData += "\" Other=\"" + 100;
                pData += "\" Symbol=\"" + 100;
                pData += "\" User=\"" + 100;
                pData += "\"/>\n";

                pData += "<CHAROFFSET Hangul=\"" + 0;
                pData += "\" Latin=\"" + 0;
                pData += "\" Hanja=\"" + 0;
                pData += "\" Japanese=\"" + 0;
                pData += "\" Other=\"" + 0;
                pData += "\" Symbol=\"" + 0;
                pData += "\" User=\"" + 0;
                pData += "\"/>\n";

                if (obj3.italic)
                {
                    pData += "<ITALIC/>\n";
                }
                if (obj3.bold)
                {
                    pData += "<BOLD/>\n";
                }

                if (obj3.underline)
                {
                    pData += "<UNDERLINE Type=\"Bottom\" Shape=\"Solid\" Color=\"0\"/>\n";
                }

                if (obj3.strikeout)
                {
                    pData += "<SUPERSCRIPT/>\n";
                }

                if (obj3.outline)
                {
                    pData += "<SUBSCRIPT/>\n";
                }

                pData += "</CHARSHAPE>\n";

                output.append(pData);

            }
        }
    }



    private void writeNumbering(TextBuffer buf) {
        // One numbering with seven heading levels, used by the outline para shapes.
        buf.write("<NUMBERINGLIST Count=\"1\"><NUMBERING Id=\"1\" Start=\"0\"><PARAHEAD Level=\"1\" Alignment=\"Left\" UseInstWidth=\"false\" AutoIndent=\"true\" WidthAdjust=\"0\" TextOffsetType=\"percent\" TextOffset=\"50\" NumFormat=\"Digit\">^1.</PARAHEAD>\n");
        buf.write("<PARAHEAD Level=\"2\" Alignment=\"Left\" UseInstWidth=\"false\" AutoIndent=\"true\" WidthAdjust=\"0\" TextOffsetType=\"percent\" TextOffset=\"50\" NumFormat=\"HangulSyllable\">^2.</PARAHEAD>\n");
        buf.write("<PARAHEAD Level=\"3\" Alignment=\"Left\" UseInstWidth=\"false\" AutoIndent=\"true\" WidthAdjust=\"0\" TextOffsetType=\"percent\" TextOffset=\"50\" NumFormat=\"Digit\">^3)</PARAHEAD>\n");
        buf.write("<PARAHEAD Level=\"4\" Alignment=\"Left\" UseInstWidth=\"false\" AutoIndent=\"true\" WidthAdjust=\"0\" TextOffsetType=\"percent\" TextOffset=\"50\" NumFormat=\"HangulSyllable\">^4)</PARAHEAD>\n");
        buf.write("<PARAHEAD Level=\"5\" Alignment=\"Left\" UseInstWidth=\"false\" AutoIndent=\"true\" WidthAdjust=\"0\" TextOffsetType=\"percent\" TextOffset=\"50\" NumFormat=\"Digit\">(^5)</PARAHEAD>\n");
        buf.write("<PARAHEAD Level=\"6\" Alignment=\"Left\" UseInstWidth=\"false\" AutoIndent=\"true\" WidthAdjust=\"0\" TextOffsetType=\"percent\" TextOffset=\"50\" NumFormat=\"HangulSyllable\">(^6)</PARAHEAD>\n");
        buf.write("<PARAHEAD Level=\"7\" Alignment=\"Left\" UseInstWidth=\"false\" AutoIndent=\"true\" WidthAdjust=\"0\" TextOffsetType=\"percent\" TextOffset=\"50\" NumFormat=\"CircledDigit\">^7</PARAHEAD>\n");
        buf.write("</NUMBERING>\n");
        buf.write("</NUMBERINGLIST>\n");
    }

    private void writeParaShapes(TextBuffer buf) {
        // Count includes the 11 fixed para shapes (Ids 0 to 10) that come before the document's
        // own.
        int psCount = this.paraShapes.count();
        // 11 fixed shapes (Id 0..10) come before the document's own ones
        buf.write("<PARASHAPELIST Count=\"" + OZ.asString(Integer.valueOf(psCount + 11)) + "\">");

        buf.write("<PARASHAPE Id=\"0\" Align=\"Justify\" VerAlign=\"Baseline\" HeadingType=\"None\" Heading=\"0\" Level=\"0\" TabDef=\"0\" BreakLatinWord=\"KeepWord\" BreakNonLatinWord=\"true\" Condense=\"0\" WidowOrphan=\"false\" KeepWithNext=\"false\" KeepLines=\"false\" PageBreakBefore=\"false\" FontLineHeight=\"false\" SnapToGrid=\"true\"><PARAMARGIN Indent=\"0\" Left=\"0\" Right=\"0\" Prev=\"0\" Next=\"0\" LineSpacingType=\"Percent\" LineSpacing=\"160\"/>\n");
        buf.write("<PARABORDER BorderFill=\"0\" OffsetLeft=\"0\" OffsetRight=\"0\" OffsetTop=\"0\" OffsetBottom=\"0\" Connect=\"false\" IgnoreMargin=\"false\"/>\n");
        buf.write("</PARASHAPE>\n");

        buf.write("<PARASHAPE Id=\"1\" Align=\"Justify\" VerAlign=\"Baseline\" HeadingType=\"None\" Heading=\"0\" Level=\"0\" TabDef=\"1\" BreakLatinWord=\"KeepWord\" BreakNonLatinWord=\"true\" Condense=\"0\" WidowOrphan=\"false\" KeepWithNext=\"false\" KeepLines=\"false\" PageBreakBefore=\"false\" FontLineHeight=\"false\" SnapToGrid=\"true\"><PARAMARGIN Indent=\"-2624\" Left=\"0\" Right=\"0\" Prev=\"0\" Next=\"0\" LineSpacingType=\"Percent\" LineSpacing=\"130\"/>\n");
        buf.write("<PARABORDER BorderFill=\"0\" OffsetLeft=\"0\" OffsetRight=\"0\" OffsetTop=\"0\" OffsetBottom=\"0\" Connect=\"false\" IgnoreMargin=\"false\"/>\n");
        buf.write("</PARASHAPE>\n");

        buf.write("<PARASHAPE Id=\"2\" Align=\"Justify\" VerAlign=\"Baseline\" HeadingType=\"Outline\" Heading=\"0\" Level=\"0\" TabDef=\"0\" BreakLatinWord=\"KeepWord\" BreakNonLatinWord=\"true\" Condense=\"20\" WidowOrphan=\"false\" KeepWithNext=\"false\" KeepLines=\"false\" PageBreakBefore=\"false\" FontLineHeight=\"false\" SnapToGrid=\"true\"><PARAMARGIN Indent=\"0\" Left=\"0\" Right=\"0\" Prev=\"0\" Next=\"0\" LineSpacingType=\"Percent\" LineSpacing=\"160\"/>\n");
        buf.write("<PARABORDER BorderFill=\"0\" OffsetLeft=\"0\" OffsetRight=\"0\" OffsetTop=\"0\" OffsetBottom=\"0\" Connect=\"false\" IgnoreMargin=\"false\"/>\n");
        buf.write("</PARASHAPE>\n");

        buf.write("<PARASHAPE Id=\"3\" Align=\"Justify\" VerAlign=\"Baseline\" HeadingType=\"Outline\" Heading=\"0\" Level=\"1\" TabDef=\"1\" BreakLatinWord=\"KeepWord\" BreakNonLatinWord=\"true\" Condense=\"0\" WidowOrphan=\"false\" KeepWithNext=\"false\" KeepLines=\"false\" PageBreakBefore=\"false\" FontLineHeight=\"false\" SnapToGrid=\"true\"><PARAMARGIN Indent=\"0\" Left=\"0\" Right=\"0\" Prev=\"0\" Next=\"0\" LineSpacingType=\"Percent\" LineSpacing=\"160\"/>\n");
        buf.write("<PARABORDER BorderFill=\"0\" OffsetLeft=\"0\" OffsetRight=\"0\" OffsetTop=\"0\" OffsetBottom=\"0\" Connect=\"false\" IgnoreMargin=\"false\"/>\n");
        buf.write("</PARASHAPE>\n");

        buf.write("<PARASHAPE Id=\"4\" Align=\"Justify\" VerAlign=\"Baseline\" HeadingType=\"Outline\" Heading=\"0\" Level=\"2\" TabDef=\"0\" BreakLatinWord=\"KeepWord\" BreakNonLatinWord=\"true\" Condense=\"0\" WidowOrphan=\"false\" KeepWithNext=\"false\" KeepLines=\"false\" PageBreakBefore=\"false\" FontLineHeight=\"false\" SnapToGrid=\"true\"><PARAMARGIN Indent=\"0\" Left=\"0\" Right=\"0\" Prev=\"0\" Next=\"0\" LineSpacingType=\"Percent\" LineSpacing=\"160\"/>\n");
        buf.write("<PARABORDER BorderFill=\"0\" OffsetLeft=\"0\" OffsetRight=\"0\" OffsetTop=\"0\" OffsetBottom=\"0\" Connect=\"false\" IgnoreMargin=\"false\"/>\n");
        buf.write("</PARASHAPE>\n");

        buf.write("<PARASHAPE Id=\"5\" Align=\"Justify\" VerAlign=\"Baseline\" HeadingType=\"Outline\" Heading=\"0\" Level=\"3\" TabDef=\"1\" BreakLatinWord=\"KeepWord\" BreakNonLatinWord=\"true\" Condense=\"0\" WidowOrphan=\"false\" KeepWithNext=\"false\" KeepLines=\"false\" PageBreakBefore=\"false\" FontLineHeight=\"false\" SnapToGrid=\"true\"><PARAMARGIN Indent=\"0\" Left=\"0\" Right=\"0\" Prev=\"0\" Next=\"0\" LineSpacingType=\"Percent\" LineSpacing=\"160\"/>\n");
        buf.write("<PARABORDER BorderFill=\"0\" OffsetLeft=\"0\" OffsetRight=\"0\" OffsetTop=\"0\" OffsetBottom=\"0\" Connect=\"false\" IgnoreMargin=\"false\"/>\n");
        buf.write("</PARASHAPE>\n");

        buf.write("<PARASHAPE Id=\"6\" Align=\"Justify\" VerAlign=\"Baseline\" HeadingType=\"Outline\" Heading=\"0\" Level=\"4\" TabDef=\"0\" BreakLatinWord=\"KeepWord\" BreakNonLatinWord=\"true\" Condense=\"0\" WidowOrphan=\"false\" KeepWithNext=\"false\" KeepLines=\"false\" PageBreakBefore=\"false\" FontLineHeight=\"false\" SnapToGrid=\"true\"><PARAMARGIN Indent=\"0\" Left=\"0\" Right=\"0\" Prev=\"0\" Next=\"0\" LineSpacingType=\"Percent\" LineSpacing=\"160\"/>\n");
        buf.write("<PARABORDER BorderFill=\"0\" OffsetLeft=\"0\" OffsetRight=\"0\" OffsetTop=\"0\" OffsetBottom=\"0\" Connect=\"false\" IgnoreMargin=\"false\"/>\n");
        buf.write("</PARASHAPE>\n");

        buf.write("<PARASHAPE Id=\"7\" Align=\"Justify\" VerAlign=\"Baseline\" HeadingType=\"Outline\" Heading=\"0\" Level=\"5\" TabDef=\"1\" BreakLatinWord=\"KeepWord\" BreakNonLatinWord=\"true\" Condense=\"0\" WidowOrphan=\"false\" KeepWithNext=\"false\" KeepLines=\"false\" PageBreakBefore=\"false\" FontLineHeight=\"false\" SnapToGrid=\"true\"><PARAMARGIN Indent=\"0\" Left=\"0\" Right=\"0\" Prev=\"0\" Next=\"0\" LineSpacingType=\"Percent\" LineSpacing=\"160\"/>\n");
        buf.write("<PARABORDER BorderFill=\"0\" OffsetLeft=\"0\" OffsetRight=\"0\" OffsetTop=\"0\" OffsetBottom=\"0\" Connect=\"false\" IgnoreMargin=\"false\"/>\n");
        buf.write("</PARASHAPE>\n");

        buf.write("<PARASHAPE Id=\"8\" Align=\"Justify\" VerAlign=\"Baseline\" HeadingType=\"Outline\" Heading=\"0\" Level=\"6\" TabDef=\"1\" BreakLatinWord=\"KeepWord\" BreakNonLatinWord=\"true\" Condense=\"0\" WidowOrphan=\"false\" KeepWithNext=\"false\" KeepLines=\"false\" PageBreakBefore=\"false\" FontLineHeight=\"false\" SnapToGrid=\"true\"><PARAMARGIN Indent=\"0\" Left=\"0\" Right=\"0\" Prev=\"0\" Next=\"0\" LineSpacingType=\"Percent\" LineSpacing=\"160\"/>\n");
        buf.write("<PARABORDER BorderFill=\"0\" OffsetLeft=\"0\" OffsetRight=\"0\" OffsetTop=\"0\" OffsetBottom=\"0\" Connect=\"false\" IgnoreMargin=\"false\"/>\n");
        buf.write("</PARASHAPE>\n");

        buf.write("<PARASHAPE Id=\"9\" Align=\"Justify\" VerAlign=\"Baseline\" HeadingType=\"None\" Heading=\"0\" Level=\"0\" TabDef=\"0\" BreakLatinWord=\"KeepWord\" BreakNonLatinWord=\"true\" Condense=\"20\" WidowOrphan=\"false\" KeepWithNext=\"false\" KeepLines=\"false\" PageBreakBefore=\"false\" FontLineHeight=\"false\" SnapToGrid=\"true\"><PARAMARGIN Indent=\"0\" Left=\"3000\" Right=\"0\" Prev=\"0\" Next=\"0\" LineSpacingType=\"Percent\" LineSpacing=\"160\"/>\n");
        buf.write("<PARABORDER BorderFill=\"0\" OffsetLeft=\"0\" OffsetRight=\"0\" OffsetTop=\"0\" OffsetBottom=\"0\" Connect=\"false\" IgnoreMargin=\"false\"/>\n");
        buf.write("</PARASHAPE>\n");

        buf.write("<PARASHAPE Id=\"10\" Align=\"Justify\" VerAlign=\"Baseline\" HeadingType=\"None\" Heading=\"0\" Level=\"0\" TabDef=\"2\" BreakLatinWord=\"KeepWord\" BreakNonLatinWord=\"false\" Condense=\"0\" WidowOrphan=\"false\" KeepWithNext=\"false\" KeepLines=\"false\" PageBreakBefore=\"false\" FontLineHeight=\"false\" SnapToGrid=\"true\"><PARAMARGIN Indent=\"0\" Left=\"0\" Right=\"0\" Prev=\"0\" Next=\"0\" LineSpacingType=\"Percent\" LineSpacing=\"150\"/>\n");
        buf.write("<PARABORDER BorderFill=\"0\" OffsetLeft=\"0\" OffsetRight=\"0\" OffsetTop=\"0\" OffsetBottom=\"0\" Connect=\"false\" IgnoreMargin=\"false\"/>\n");
        buf.write("</PARASHAPE>\n");

        for (int i = 0; i < this.paraShapes.size(); i++) {
            ParaShape p = (ParaShape) this.paraShapes.get(i);
            // Alignment 1 is Left, 0 Center, 2 Right, 3 Distribute and 4 Justify; any other value
            // writes an empty Align.
            String align = "";
            if (p.alignment == 1)
                align = "Left";
            else if (p.alignment == 0)
                align = "Center";
            else if (p.alignment == 2)
                align = "Right";
            else if (p.alignment == 3)
                align = "Distribute";
            else if (p.alignment == 4)
                align = "Justify";
            buf.print(new StringBuilder().append("<PARASHAPE Id=\"").append(p.id + 11).append("\" Align=\"").append(align).append("\" VerAlign=\"Baseline\" HeadingType=\"None\" Heading=\"0\" Level=\"0\" TabDef=\"3\" BreakLatinWord=\"KeepWord\" BreakNonLatinWord=\"false\" Condense=\"0\" WidowOrphan=\"false\" KeepWithNext=\"false\" KeepLines=\"false\" PageBreakBefore=\"false\" FontLineHeight=\"false\" SnapToGrid=\"true\">").toString());
            // Document para shapes use fixed line spacing with the values registered by
            // paraShapeId.
            buf.print("<PARAMARGIN Indent=\"" + p.indent + "\" Left=\"" + p.leftMargin + "\" Right=\"" + p.rightMargin + "\" Prev=\"0\" Next=\"0\" LineSpacingType=\"Fixed\" LineSpacing=\"" + p.lineSpacing + "\"/>\n");
            buf.write("<PARABORDER BorderFill=\"0\" OffsetLeft=\"0\" OffsetRight=\"0\" OffsetTop=\"0\" OffsetBottom=\"0\" Connect=\"false\" IgnoreMargin=\"false\"/>\n");
            buf.write("</PARASHAPE>\n");
        }
        buf.write("</PARASHAPELIST>\n");
    }

    private void writeStyles(TextBuffer buf) {
        // Twelve fixed styles that refer to para shapes 0 to 10 and char shapes 0 to 3 from the
        // fixed lists.
        buf.write("<STYLELIST Count=\"12\"><STYLE Id=\"0\" Type=\"Para\" Name=\"바탕글\" EngName=\"Normal\" ParaShape=\"0\" CharShape=\"0\" NextStyle=\"0\" LangId=\"1042\"/>\n");
        buf.write("<STYLE Id=\"1\" Type=\"Para\" Name=\"본문\" EngName=\"Body\" ParaShape=\"9\" CharShape=\"0\" NextStyle=\"1\" LangId=\"1042\"/>\n");
        buf.write("<STYLE Id=\"2\" Type=\"Para\" Name=\"개요 1\" EngName=\"Outline 1\" ParaShape=\"2\" CharShape=\"0\" NextStyle=\"2\" LangId=\"1042\"/>\n");
        buf.write("<STYLE Id=\"3\" Type=\"Para\" Name=\"개요 2\" EngName=\"Outline 2\" ParaShape=\"3\" CharShape=\"0\" NextStyle=\"3\" LangId=\"1042\"/>\n");
        buf.write("<STYLE Id=\"4\" Type=\"Para\" Name=\"개요 3\" EngName=\"Outline 3\" ParaShape=\"4\" CharShape=\"0\" NextStyle=\"4\" LangId=\"1042\"/>\n");
        buf.write("<STYLE Id=\"5\" Type=\"Para\" Name=\"개요 4\" EngName=\"Outline 4\" ParaShape=\"5\" CharShape=\"0\" NextStyle=\"5\" LangId=\"1042\"/>\n");
        buf.write("<STYLE Id=\"6\" Type=\"Para\" Name=\"개요 5\" EngName=\"Outline 5\" ParaShape=\"6\" CharShape=\"0\" NextStyle=\"6\" LangId=\"1042\"/>\n");
        buf.write("<STYLE Id=\"7\" Type=\"Para\" Name=\"개요 6\" EngName=\"Outline 6\" ParaShape=\"7\" CharShape=\"0\" NextStyle=\"7\" LangId=\"1042\"/>\n");
        buf.write("<STYLE Id=\"8\" Type=\"Para\" Name=\"개요 7\" EngName=\"Outline 7\" ParaShape=\"8\" CharShape=\"0\" NextStyle=\"8\" LangId=\"1042\"/>\n");
        buf.write("<STYLE Id=\"9\" Type=\"Para\" Name=\"쪽 번호\" EngName=\"Page Number\" ParaShape=\"0\" CharShape=\"1\" NextStyle=\"9\" LangId=\"1042\"/>\n");
        buf.write("<STYLE Id=\"10\" Type=\"Para\" Name=\"머리말\" EngName=\"Header\" ParaShape=\"10\" CharShape=\"3\" NextStyle=\"10\" LangId=\"1042\"/>\n");
        buf.write("<STYLE Id=\"11\" Type=\"Para\" Name=\"각주\" EngName=\"Footnote\" ParaShape=\"1\" CharShape=\"2\" NextStyle=\"11\" LangId=\"1042\"/>\n");
        buf.write("</STYLELIST>\n");
        // Closes MAPPINGTABLE and HEAD, so nothing may be written into the head after this.
        buf.write("</MAPPINGTABLE>\n");
        buf.write("</HEAD>\n");
    }

    private void writeBorderFills(TextBuffer buf) {
        // Ids are written as the registered id plus 1, and writeTable's cells refer to
        // borderFillId + 1 to match.
        int count = this.borderFills.count();

        buf.write("<BORDERFILLLIST Count=\"" + OZ.asString(Integer.valueOf(count)) + "\">");
        int bf = 1;
        for (int k = 0; k < this.borderFills.size(); k++) {
            CellStyle b = (CellStyle) this.borderFills.get(k);

            // A fill flag sets BackSlash to 2; otherwise it is 0.
            if (b.hasFill)
                buf.write("<BORDERFILL Id=\"" + OZ.asString(Integer.valueOf(b.id + 1)) +
                        "\" ThreeD=\"false\" Shadow=\"false\" Slash=\"0\" BackSlash=\"2\" CrookedSlash=\"0\">");
            else
                buf.write("<BORDERFILL Id=\"" + OZ.asString(Integer.valueOf(b.id + 1)) +
                        "\" ThreeD=\"false\" Shadow=\"false\" Slash=\"0\" BackSlash=\"0\" CrookedSlash=\"0\">");
            // The fill with id 0 is written empty.
            if (b.id == 0) {
                buf.write("</BORDERFILL>");
            } else {
                buf.write("<LEFTBORDER Type=\"" + b.leftType + "\" Width=\"" + toScaleString(b.leftWidth) + "mm\" Color=\"" + OZ.asString(Integer.valueOf(b.leftColor)) + "\" />");
                buf.write("<RIGHTBORDER Type=\"" + b.rightType + "\" Width=\"" + toScaleString(b.rightWidth) + "mm\" Color=\"" + OZ.asString(Integer.valueOf(b.rightColor)) + "\" />");
                buf.write("<TOPBORDER Type=\"" + b.topType + "\" Width=\"" + toScaleString(b.topWidth) + "mm\"  Color=\"" + OZ.asString(Integer.valueOf(b.topColor)) + "\" />");
                buf.write("<BOTTOMBORDER Type=\"" + b.bottomType + "\" Width=\"" + toScaleString(b.bottomWidth) + "mm\"  Color=\"" + OZ.asString(Integer.valueOf(b.bottomColor)) + "\" />");
                if (b.hasFill)
                    buf.write("<DIAGONAL Type=\"Solid\" Width=\"0.1mm\" Color=\"" + OZ.asString(Integer.valueOf(b.leftColor)) + "\" />");
                else {
                    buf.write("<DIAGONAL Type=\"Solid\" Width=\"0.1mm\" />");
                }

                // A fill style other than −1 names a bin item shown as an image brush. Otherwise a
                // shape without a shadow flag gets a solid brush of its fill color.
                if (b.fillStyle != -1) {
                    buf.write("<FILLBRUSH><IMAGEBRUSH Mode=\"" + OZ.asString((Object) b.fillScope) + "\">");
                    buf.write("<IMAGE Bright=\"0\" Contrast=\"0\" Effect=\"RealPic\" BinItem=\"" + OZ.asString(Integer.valueOf(b.fillStyle)) + "\"/></IMAGEBRUSH>");
                    buf.write("</FILLBRUSH></BORDERFILL>");
                    bf++;
                } else if (!b.hasShadow) {
                    buf.write("<FILLBRUSH><WINDOWBRUSH FaceColor=\"" + OZ.asString(Integer.valueOf(b.fillColor)) + "\" HatchColor=\"0\" /></FILLBRUSH></BORDERFILL>");
                } else {
                    buf.write("</BORDERFILL>");
                }
            }
        }
        buf.write("</BORDERFILLLIST>");
    }


    private ObjectList entries;
    /**
     * Bookmark name → 1 once its FIELDBEGIN has been written, so each bookmark is opened only once
     * per cache.
     */
    private ByteCache bookmarkNames;
    private static final String[] IMAGE_EXTENSIONS = {"emf", "wmf", "jpg", "jpeg", "jfif", "jpe", "png", "bmp", "dib", "gif", "emz",
            "pcz", "tif", "tiff", "cdr", "cgm", "eps", "pct", "pict", "wpg"};
    private boolean started;
    private boolean finished;
    /**
     * Maps a border fill key string to its id. Keys combine widths, colors, fill, slash flag and
     * line styles, and for picture cells also the bin and fill mode.
     */
    private ByteCache borderFillIds;
    private ByteCache paraShapeIds;
    private boolean lastPage;
    private boolean inSection;
    private boolean inParagraph;
    private boolean inTable;
    private ByteCache imageIds;


    /** the sheet export takes every kind the Hangul export takes, with all kinds switched on */
    public static boolean accepts(ShapeNode shape, oz.viewer.options.ExcelSettings settings) {
        return shape instanceof Shape2 && isExportable((Shape2) shape, new ExportOptions());
    }

    // 셀 종류 또는 도형 종류에 따라 내보내기 옵션 확인
    public static boolean isExportable(Shape2 shape, ExportOptions filter) {
        // Form controls whose kind is not 82 or 57, or that have no style name, count as text.
        // Kind 82 or 57 controls with a style name count as images.
        int kind = shape.getShapeType();
        if (shape instanceof TextShape) {
            switch (((TextShape) shape).getControlType()) {
                case 1:
                case 5:
                case 20:
                case 21:
                case 22:
                case 23:
                case 24:
                case 25:
                case 26:
                    if (kind != 82 && kind != 57 || ((FormInputShape) shape).getStyleName().length() == 0) {
                        return filter.includeTexts();
                    }
                    return filter.includeImages();
                case 2:
                    return filter.includeImages();
                case 3:
                    return filter.includeCellType3();
                case 7:
                    return filter.includeCellType7();
                case 8:
                    return filter.includeRichTexts();
                case 9:
                    return filter.includeCellType9();
                case 10:
                    return filter.includeCellType10();
                default:
                    break;
            }
        } else {
            // Kinds 83 to 86 pass with 23, 24, 25 and 49. writeContent dispatches only on the
            // latter, so those kinds reach its rendered-picture branch.
            if (kind == 34) {
                return filter.includeShapeKind34();
            }
            if (kind == 25 || kind == 85) {
                return filter.includeShapeKind25();
            }
            if (kind == 49 || kind == 86) {
                return filter.includeShapeKind49();
            }
            if (kind == 24 || kind == 84) {
                return filter.includeShapeKind24();
            }
            if (kind == 23 || kind == 83) {
                return filter.includeShapeKind23();
            }
        }
        return false;
    }

    private void writeTable(ColorHex colorSpace, ShapeBounds blockInfo, ShapePage page) {

        // layout() runs before the grid is built. layoutGrid then compacts rows and columns and
        // fixes the counts written below.
        blockInfo.layout();

        // 테이블 정보 계산
        Bounds si = new Bounds();
        ObjectList shapeGrid = layoutGrid(blockInfo, si);
        if (shapeGrid == null) return;

        int gridCols = blockInfo.columnCount;
        int gridRows = blockInfo.rowCount;

        // 기본 테두리 채움 등록
        String borderFillString = "13,13,13,13,0,0";
        // The default border fill is registered once per cache. When it is the first entry it gets
        // id 0, which writeBorderFills writes as the empty fill with Id 1.
        if(borderFillIds.containsKey(borderFillString)) {
            ((Integer) borderFillIds.get(borderFillString)).intValue();
        }
        else {
            int refId = borderFillIds.size();
            borderFillIds.put(borderFillString, refId);
            this.borderFills.add(new CellStyle(refId, 13.0, 13.0, 13.0, 13.0, 0,0, 0, 0, 0, false, false));
        }

        // RowCount and ColCount come from the compacted grid.
        String cellTag = "<TABLE PageBreak=\"Cell\" RepeatHeader=\"true\" RowCount=\"" + OZ.toText(gridRows) + "\" ColCount=\"" + OZ.toText(gridCols)
                + "\" CellSpacing=\"0\" BorderFill=\"0\">";

        output.append(cellTag);

        // The table box is the cells' outer bounds converted from page units. Example: a left of
        // 50 from origin 0 gives 5002.
        int rectLeft = (int)(OZ.round((si.left - originX) * 75 * 1.33396));
        int rectTop = (int)(OZ.round((si.top - originY) * 75 * 1.33396));
        int rectWidth = (int)(OZ.round(si.getWidth() * 75 * 1.33396));
        int rectHeight = (int)(OZ.round(si.getHeight() * 75 * 1.33396));

        int shapeId = 1001;

        // Kind 1001 makes the SHAPEOBJECT a table and applies the protect option.
        cellTag = shapeObjectXmlOfKind(rectLeft, rectTop, rectWidth, rectHeight, shapeId);

        output.append(cellTag);

        String insideMargin = "<INSIDEMARGIN Left=\"0\" Right=\"0\" Top=\"0\" Bottom=\"0\"/>";

        output.append(insideMargin);

        // The table's bottom replaces maxBottom, which the next flow-layout table subtracts from
        // its y.
        maxBottom = rectTop + rectHeight;      // 외곽사각형 Bottom

        DoubleList columnWidths = null;
        DoubleList rowHeights = null;

        // inColIdx walks rows and curCol columns.
        for (int inColIdx = 0; inColIdx < gridRows; inColIdx++) {

            output.append("<ROW>");

            for (int curCol = 0; curCol < gridCols; curCol++) {

                GridPoint currentLine = new GridPoint();
                String paragraphText = "";

                TextShape textCell = (TextShape)((ObjectList) shapeGrid.elementAt(inColIdx)).get(curCol);
                if (textCell == null) {   // 객체가 없는 빈 셀의 처리
                    // Row and column sizes are worked out once, on the first empty slot, and
                    // reused for the rest of the table.
                    if( columnWidths == null) {
                        columnWidths = new DoubleList();
                        rowHeights = new DoubleList();
                        applyGridSpacing(blockInfo, shapeGrid, columnWidths, rowHeights);
                    }

                    // Empty slots become 1 × 1 cells sized from neighbouring boundaries, with the
                    // default fill and one empty paragraph.
                    String emptyCellXml = "<CELL ColAddr=" + "\"" + OZ.toText(curCol) + "\"" + " RowAddr=\"" + OZ.toText(inColIdx) + "\"" + " " + "ColSpan=\"1\" RowSpan=\"1\"" + " Width=\""
                            + OZ.round(columnWidths.get(curCol) * 75 * 1.33396) + "\"" + " Height=\""
                            + OZ.round(rowHeights.get(inColIdx) * 75 * 1.33396)
                            + "\"" + " Header=\"false\" HasMargin=\"false\" Protect=\"false\" Editable=\"false\" Dirty=\"false\" BorderFill=\"0\">"
                            + "<PARALIST TextDirection=\"0\" LineWrap=\"Break\" VertAlign=\"Center\"><P ParaShape=\"0\"></P></PARALIST>"
                            + "</CELL>";
                    output.append(emptyCellXml);

                } else {

                    ShapeBounds2 spanInfo = null;

                    if (blockInfo.cellMap.containsKey(textCell)) {
                        spanInfo = (ShapeBounds2) blockInfo.cellMap.get(textCell);
                    } else {
                        spanInfo = new ShapeBounds2();
                    }

                    // A slot covered by a span that starts earlier is skipped, so each cell is
                    // written only at its top-left slot.
                    if(spanInfo.column < curCol || spanInfo.row < inColIdx)
                        continue;

                    boolean needsBorder = false;
                    int borderFillId = 0;

                    // Control types 3, 5, 7, 9 and 10, and kind 82 or 57 shapes with a style name,
                    // are drawn into a picture. The picture's bin id goes into the cell's border
                    // fill.
                    if (textCell.getControlType() == 3 || textCell.getControlType() == 7 || textCell.getControlType() == 9 || textCell.getControlType() == 10 || textCell.getControlType() == 5) {
                        needsBorder = true;
                    } else if (textCell.getKind() == 82 || textCell.getKind() == 57) {
                        FormInputShape formattedTextCell = (FormInputShape)textCell;
                        if(formattedTextCell.getStyleName().length() != 0)
                            needsBorder = true;
                    }
                    else if(textCell.getControlType() == 2) {
                        // Image cells are rendered when images are embedded or the resource yields
                        // −1. Otherwise the resolved id and a running image count go into the fill
                        // key.
                        if (pageLayout.isImageEmbedded())
                            needsBorder = true;
                        else {
                            int fontType = resolveFontId(textCell);
                            if (fontType == -1) {
                                needsBorder = true;
                            }
                            else {
                                borderFillId = borderFillId(textCell, ExportSession.current().imageCount++, fontType);
                            }
                        }
                    }
                    else {
                        borderFillId = borderFillId(textCell, -1, -1);
                    }

                    if (needsBorder) {
                        // A failed render passes −1 as the bin id.
                        int fontType = encodePictureId(textCell);
                        borderFillId = borderFillId(textCell, ExportSession.current().imageCount++, fontType); // 테두리색 지정
                    }

                    currentLine.column = spanInfo.column;
                    currentLine.row = spanInfo.row;

                    // Cell Width and Height come from the shape itself, not from the grid spacing.
                    double cellWidth = OZ.round(textCell.getWidth() * 75 * 1.33396);
                    double cellHeight = OZ.round(textCell.getHeight() * 75 * 1.33396);
                    cellTag = "<CELL ColAddr=\"" + OZ.toText(curCol) + "\" RowAddr=\"" + OZ.toText(inColIdx) + "\" " + "ColSpan=\"" + OZ.toText(spanInfo.columnSpan) + "\" RowSpan=\""
                            + OZ.toText(spanInfo.rowSpan) + "\" Width=\"" + NumberParser.format((int) cellWidth) + "\" Height=\"" + NumberParser.format((int) cellHeight) + "\" ";
                    output.append(cellTag);

                    String booleanText;

                    // Margins of exactly 0 left, 0 top, 2 right and 2 bottom mean no CELLMARGIN;
                    // any other combination writes one.
                    if( (textCell.getRightMargin() == 2) && (textCell.getBottomMargin() == 2)
                            && (textCell.getLeftMargin() == 0) && (textCell.getTopMargin() == 0))
                    {
                        booleanText = "false";
                    }else
                    {
                        booleanText = "true";
                    }

                    // Quotes in the cell name are escaped again so the Name attribute stays
                    // well-formed.
                    cellTag = "Header=\"false\" HasMargin=" + "\"" + booleanText + "\" Protect=\"false\" Editable=\"false\" Dirty=\"false\" BorderFill=\"" +
                            OZ.toText(borderFillId + 1) + "\" Name=\"" + OZ.replace(FormatUtil.escapeXml(textCell.getName()), "\"", "&quot;") + "\"" + ">";

                    output.append(cellTag);


                    if (booleanText.equals("true")) {

                        booleanText = buildMarginXml((TextShape) textCell, true);
                        output.append(booleanText);
                    }

                    if (textCell.getControlType() == 8) {       // 도형의 텍스트 처리

                        TextFlow docPara = textCell.getTextFlow(colorSpace);

                        if (docPara != null) {

                            int paraCount = docPara.getElementCount();

                            output.append(paraListXml(textCell));

                            boolean hasSharedParas = false;

                            // As in the text frame, distributed alignment outside fit modes 1 and
                            // 3 merges all paragraphs into one P.
                            if ( (textCell.getFitMode() != 1) && (textCell.getFitMode() != 3) && (textCell.getHAlign() == 4) ) {
                                hasSharedParas = true;
                            }

                            for (int paraIdx = 0; paraIdx < paraCount; paraIdx++) {

                                Paragraph textRow = (Paragraph) docPara.getElement(paraIdx);
                                if (textRow != null) {

                                    int alignType = textRow.getAlignment();
                                    String indentString = "";
                                    double indentValue = textRow.getIndent().left / 30.0;
                                    for (int i = 0; i < (int) indentValue; i++) {
                                        indentString += "    ";
                                    }
                                    int segCount = textRow.getRunCount();

                                    for (int segIdx = 0; segIdx < segCount; segIdx++) {

                                        if (textRow.getRun(segIdx).isText()) {

                                            TextRun seg = (TextRun) textRow.getRun(segIdx);
                                            String segKey = seg.getText();
                                            float fontSize = seg.getStyle().getSize();

                                            if (segIdx == 0 && (paraIdx == 0 || !hasSharedParas)) {
                                                cellTag = paraShapeXml(textCell, alignType, fontSize);
                                                output.append(cellTag);
                                            }

                                            String fontName = seg.getStyle().getFontName();
                                            int ratioSize = seg.getStyle().getWidthRatio();
                                            boolean isBold = seg.getStyle().isBold();
                                            boolean isItalic = seg.getStyle().isItalic();
                                            boolean isUnderline = seg.getStyle().isUnderline();
                                            boolean isOutline = false;
                                            boolean isShadow = false;
                                            if (seg.getStyle().getEffects().size() > 0) {
                                                if ((Boolean) seg.getStyle().getEffects().get(0)) {
                                                    isOutline = true;
                                                } else {
                                                    isShadow = true;
                                                }
                                            }
                                            int charSpacing35000 = 0;
                                            // Cell spacing is scaled per run, like writeParagraphs
                                            // does per shape, and passed to registerShape as the
                                            // position value with color 0.
                                            double charSpacing = textCell.getSpacing();
                                            if (charSpacing != 0) {
                                                if (segKey.length() < 2) charSpacing = 0;
                                                else {
                                                    FontInfo previousFont = colorSpace.setFont(textCell.getFont());
                                                    charSpacing = charSpacing * (segKey.length()  - 1) / colorSpace.stringWidth(segKey);
                                                    colorSpace.setFont(previousFont);
                                                }
                                            }
                                            String leftPadding = "";

                                            // Indent spaces get their own char shape with
                                            // underline off.
                                            if (segIdx == 0 && indentString.length() != 0) {
                                                shapeId = registerShape((int) fontSize, fontName, ratioSize, isBold, isItalic, false, isOutline, isShadow, 0.0, 0, textCell);
                                                leftPadding += "<TEXT CharShape=\"" + NumberParser.format(-1 == shapeId ? 1 : shapeId) + "\">";
                                                leftPadding += "<CHAR>" + indentString;
                                                leftPadding += "</CHAR></TEXT>\n";
                                                output.append(leftPadding);
                                            }

                                            shapeId = registerShape((int) fontSize, fontName, ratioSize, isBold, isItalic, isUnderline, isOutline, isShadow, charSpacing, charSpacing35000, textCell);
                                            boolean hasHyperlink = writeHyperlink(textCell, segKey);

                                            cellTag = "<TEXT CharShape=\"" + NumberParser.format(-1 == shapeId ? 1 : shapeId) + "\">";

                                            output.append(cellTag);

                                            boolean hasBookmark = writeBookmark(textCell, page);    // 북마크

                                            segKey = FormatUtil.escapeXml(segKey);    // 문단에 사용되는 특수문자 치환
                                            segKey = segKey.replace("\t", "<TAB/>");    // 탭 문자 처리용
                                            String charText = "<CHAR>" + segKey;

                                            // 줄바꿈마다 TEXT를 닫고 같은 문단/글자 모양으로 다시 시작
                                            String lineBreak = "</CHAR>\n</TEXT>\n</P>\n" + paraShapeXml(textCell, alignType, fontSize) + cellTag;
                                            // Each newline in a run ends the TEXT and P, and
                                            // reopens them with the same para and char shape. For
                                            // example, "a\nb" becomes two paragraphs.
                                            output.append(charText.replace("\n", lineBreak + "<CHAR>"));
                                            output.append("</CHAR>\n");

                                            if (hasBookmark) {
                                                output.append("<FIELDEND Type=\"Bookmark\" Editable=\"false\" Property=\"2\"/>\n");
                                            }

                                            output.append("</TEXT>\n");

                                            if (hasHyperlink) {
                                                output.append("<TEXT><FIELDEND Type=\"Hyperlink\" Editable=\"false\" Property=\"0\"/><CHAR/></TEXT>\n");

                                            }

                                            // The P closes at the last run of each paragraph, or
                                            // only at the last paragraph when all are merged.
                                            if( (segIdx == (segCount - 1)) && ( (paraIdx == (paraCount - 1)) || (!hasSharedParas))  ) {    // 문단의 마지막 라인인 경우
                                                output.append("</P>");
                                            }

                                        }
                                    }
                                    if (segCount == 0) {      // 빈 문단 처리
                                        output.append("<P/>");
                                    }
                                }
                            }

                            cellTag = "</PARALIST>\n";
                            output.append(cellTag);

                        } else {
                            cellTag = "<PARALIST><P></P></PARALIST>\n";
                            output.append(cellTag);
                        }
                        cellTag = "</CELL>\n";
                        output.append(cellTag);

                    } else {
                        // Other cells write their lines through writeParagraphs in cell mode; the
                        // PARALIST it opens is closed here.
                        writeParagraphs(colorSpace, textCell, page, false, true);
                        cellTag = "</PARALIST></CELL>\n";
                        output.write(cellTag);
                    }
                }
            }
            output.append("</ROW>");
        }

        output.append("</TABLE>");
        // 셀 그리드 삭제처리
        if (shapeGrid != null) {
            // The grid is cleared after writing and is not kept.
            shapeGrid.size();
            shapeGrid.clear();
        }

        // Marks that border fills were registered, so writeDocument writes the list.
        this.dirty = true;
    }

    // 같은 테두리/배경 속성을 검색해서 아이디 리턴하고 없는 경우는 새로 등록 처리
    private int borderFillId(TextShape cell, int numbers, int type) {
        boolean slash = false;
        boolean hasTextBackground = cell.isTransparent() == false;
        // Side widths are turned into millimetres for the border list. Example: width 1 gives
        // 100.047 / 283.465 ≈ 0.353 mm, which toScaleString writes as 0.4.
        double borderLineWidth0 = cell.getTopStroke().getWidth() * 1.33396 * 75 / 283.465;
        double borderLineWidth1 = cell.getBottomStroke().getWidth() * 1.33396 * 75 / 283.465;
        double borderLineWidth2 = cell.getLeftStroke().getWidth() * 1.33396 * 75 / 283.465;
        double borderLineWidth3 = cell.getRightStroke().getWidth() * 1.33396 * 75 / 283.465;
        int borderColor0 = toRgb(cell.getTopBorderColor());
        int borderColor1 = toRgb(cell.getBottomBorderColor());
        int borderColor2 = toRgb(cell.getLeftBorderColor());
        int borderColor3 = toRgb(cell.getRightBorderColor());
        int fillColor = toRgb(cell.getFillColor());
        int hatchStyle = 0;

        if(cell instanceof PropertyCell) {
            // A SHOWDEVIDELINE property set to true turns on the slash flag.
            Object prop = ((PropertyCell)cell).getProperty("SHOWDEVIDELINE");
            if(prop != null && prop instanceof Boolean) {
                slash = ((Boolean)prop).booleanValue();
            }
        }

        // Hidden borders count as zero widths, so they share a key with borderless cells.
        if(cell.isBorderHidden()) {
            borderLineWidth3 = 0;
            borderLineWidth2 = 0;
            borderLineWidth1 = 0;
            borderLineWidth0 = 0;
        }

        // Top and bottom are read with topLeft true and the sides with false. This differs from
        // writeBorderLines, where right and bottom use false.
        String borderTopStyle = lineStyleName(cell.getTopStroke(), cell.getFrameDash(1), true);
        String borderBottomStyle = lineStyleName(cell.getBottomStroke(), cell.getFrameDash(3), true);
        String borderLeftStyle = lineStyleName(cell.getLeftStroke(), cell.getFrameDash(0), false);
        String borderRightStyle = lineStyleName(cell.getRightStroke(), cell.getFrameDash(2), false);

        String firstShap = "";
        String borderFillString;

        if (numbers == -1) {

            borderFillString = OZ.toText(borderLineWidth0) + "mm," + OZ.toText(borderLineWidth1) + "mm,"  // 상 하 좌 우 선 굵기
                    + OZ.toText(borderLineWidth2) + "mm," + OZ.toText(borderLineWidth3) + "mm," + OZ.toText(borderColor0) + "," + OZ.toText(borderColor1) + "," + OZ.toText(borderColor2) + ","  // 상 하 좌 우 선 색
                    + OZ.toText(borderColor3) + "," + OZ.toText(fillColor) + "," + OZ.toText((slash) ? 0 : 1) + "," + OZ.toText((hasTextBackground) ? 0 : 1) + "," + borderTopStyle + "," + borderBottomStyle // 배경 채움색 상 하 선속성
                    + "," + borderLeftStyle + "," + borderRightStyle + "-1,"; // 좌 우 선속성
        }
        else {

            // Image cells also key on the bin and type sum and on a position name taken from the
            // fit mode. Modes 2 and unlisted ones stretch over the whole area.
            if (cell.getControlType() == 2) {        // imageCell
                int imageFillStyle = cell.getImageFitMode();
                switch (imageFillStyle) {
                    case 0 : firstShap = "LeftTop"; break;
                    case 1 : firstShap = "Center"; break;
                    case 3 : firstShap = "Tile"; break;
                    case 8 : firstShap = "CenterTop"; break;
                    case 9 : firstShap = "RightTop"; break;
                    case 10 : firstShap = "LeftCenter"; break;
                    case 11 : firstShap = "RightCenter"; break;
                    case 12 : firstShap = "LeftBottom"; break;
                    case 13 : firstShap = "CenterBottom"; break;
                    case 14 : firstShap = "RightBottom"; break;
                    case 2 :

                    default : firstShap = "Total";  // 영역 채움
                }

            }
            borderFillString = OZ.toText(borderLineWidth0) + "mm," + OZ.toText(borderLineWidth1) + "mm,"  // 상 하 좌 우 선 굵기
                    + OZ.toText(borderLineWidth2) + "mm," + OZ.toText(borderLineWidth3) + "mm," + OZ.toText(borderColor0) + "," + OZ.toText(borderColor1) + "," + OZ.toText(borderColor2) + ","  // 상 하 좌 우 선 색
                    + OZ.toText(borderColor3) + "," + OZ.toText(fillColor) + "," + OZ.toText((slash) ? 0 : 1) + "," + OZ.toText((hasTextBackground) ? 0 : 1) + "," + borderTopStyle + ","
                    + borderBottomStyle + "," + borderLeftStyle + "," + borderRightStyle + "," + OZ.toText(numbers + type) // 배경 채움색 상 하 선속성
                    + "," + firstShap; // 좌 우 선속성
        }

        // Equal keys share one fill. A new key takes the next id and adds its CellStyle.
        if(borderFillIds.containsKey(borderFillString)) {
            return (Integer) borderFillIds.get(borderFillString);
        }
        else {
            int refId = borderFillIds.size();
            borderFillIds.put(borderFillString, refId);
            this.borderFills.add(new CellStyle(refId, borderLineWidth2, borderLineWidth3, borderLineWidth0, borderLineWidth1, fillColor, borderColor2, borderColor3, borderColor0, borderColor1, slash, hasTextBackground, borderLeftStyle, borderRightStyle, borderTopStyle, borderBottomStyle, type, firstShap));
            return refId;
        }
    }



    // ParaShape 문자열로 아이디를 찾고 없는 경우는 새로 등록 처리
    private int paraShapeId(TextShape textCell, int alignType, double fontSize, double ascent) {

        double lineSpace1 = 0;

        // Line space is (spacing + 13 − (10 − size)) × 200, truncated before scaling. Example:
        // size 10 and spacing 0 give 2600; size 12 gives 3000.
        lineSpace1 = (textCell.getSpacing() + (int)(13 - (10.0 - fontSize))) * 200;

        // Fit modes 1, 3, 4 and 5 take the shape's own horizontal alignment instead of the
        // paragraph's.
        if (textCell.getFitMode() == 1 || textCell.getFitMode() == 3 ||
                textCell.getFitMode() == 4 || textCell.getFitMode() == 5) {
            alignType = textCell.getHorizontalAlignment();
        }

        // Right and bottom margins and the left edge are scaled by 200 and become part of the key,
        // so equal settings share one para shape.
        int marginRight = (int) (textCell.getRightMargin() * 200);
        int marginBottom = (int) (textCell.getBottomMargin() * 200);
        int ascent1 = (int)OZ.round(ascent * 200);


        String paraString = OZ.toText(lineSpace1) + "," + OZ.toText(alignType)
                + "," + OZ.toText(marginRight) + "," + OZ.toText(marginBottom) + "," + OZ.toText(ascent1);

        // A new key takes the next id and adds a ParaShape, which writeParaShapes writes as id +
        // 11.
        if(paraShapeIds.containsKey(paraString)) {
            return (Integer) paraShapeIds.get(paraString);
        }
        else {
            int refId = paraShapeIds.size();
            paraShapeIds.put(paraString, refId);
            paraShapes.add(new ParaShape(refId, (int) lineSpace1, alignType, marginRight, marginBottom, ascent1));
            return refId;
        }
    }

    // 북마크 기록 처리
    private boolean writeBookmark(TextShape cell, ShapePage page) {

        int bookmarkExists = 0;
        String cellTag = "";

        if(cell.getBookmarkIndex() > -1) {
            // 책갈피 정보 추출..
            String bookmarkName = page.document.getReport().getBookmarks().nameOf(cell.getBookmarkKey());
            // Unless the options keep bookmark paths, only the part after the last '/' is used as
            // the name.
            if(!viewerContext.getOptions().keepsBookmarkPath()) {
                int bmIndex = bookmarkName.lastIndexOf('/');
                if (bmIndex >= 0)
                    bookmarkName = bookmarkName.substring(bmIndex + 1);
            }

            // The first use of a name opens it; later shapes with the same name get no FIELDBEGIN
            // and return false.
            if (this.bookmarkNames.containsKey(bookmarkName)) {
                bookmarkExists = (Integer) this.bookmarkNames.get(bookmarkName);
            }
            else {
                this.bookmarkNames.put(bookmarkName, 1);
            }

            if(!OZ.isEmpty(bookmarkName) && bookmarkExists == 0) {
                // A '/' still left in a kept path becomes '_' in the written name.
                bookmarkName = OZ.replaceChar(bookmarkName, '/', '_');
                output.append("<FIELDBEGIN Type=\"Bookmark\" Name=\"");
                output.append(FormatUtil.escapeXml(bookmarkName));
                output.append("\" InstId=\"1176078369\" Editable=\"false\" Dirty=\"false\" Property=\"2\"/>\n");
            }
            // True only when a FIELDBEGIN was written, so the caller writes a matching FIELDEND.
            return (!OZ.isEmpty(bookmarkName) && bookmarkExists == 0);
        }
        return false;
    }

    // 하이퍼링크 기록 처리
    private boolean writeHyperlink(TextShape cell,
                                    String segKey) {

        String hyperlink = "";
        String bookmark = "";

        String cellTag = "";

        // Only the hyperlink at the shape's top-left corner is looked at.
        HyperlinkInfo hlinkRec = cell.getHyperlinkAt(0.0, 0.0);
        if(hlinkRec != null) {
            int type = hlinkRec.getType();
            // Type 33 jumps to a bookmark: the command is '?' followed by the name, shortened and
            // with '/' turned to '_' like writeBookmark does.
            if(type == 33) {                // 책갈피이동인 경우
                bookmark = hlinkRec.getTarget();
                if(!OZ.isEmpty(bookmark)) {
                    if(!viewerContext.getOptions().keepsBookmarkPath()) {
                        int bookmarkIndex = bookmark.lastIndexOf('/');
                        if (bookmarkIndex >= 0)
                            bookmark = bookmark.substring(bookmarkIndex + 1);
                    }
                    bookmark = OZ.replaceChar(bookmark, '/', '_');
                    cellTag = "<TEXT><FIELDBEGIN Type=\"Hyperlink\" InstId=\"1170828667\" Editable=\"false\" Dirty=\"false\" Property=\"0\" Command=\"?";
                    cellTag += FormatUtil.escapeXml(bookmark);
                    cellTag += ";0;0;0;\"/></TEXT>\n";
                    output.append(cellTag);      // 책갈피 하이퍼링크
                }
            }
            else if((type == 17 || type == 18) && !OZ.isEmpty(segKey)) {
                // Types 17 and 18 link a URL, and only when the run has text. '?' and ';' are
                // escaped with a backslash before XML escaping; for example, "a?b" becomes "a\?b".
                hyperlink = hlinkRec.getUrl();
                if(!OZ.isEmpty(hyperlink)) {
                    cellTag = "<TEXT><FIELDBEGIN Type=\"Hyperlink\" InstId=\"1170828667\" Editable=\"false\" Dirty=\"false\" Property=\"0\" Command=\"";
                    hyperlink = hyperlink.replace("?", "\\?");
                    hyperlink = hyperlink.replace(";", "\\;");
                    hyperlink = FormatUtil.escapeXml(hyperlink);
                    cellTag += hyperlink;
                    cellTag += ";1;0;0;\"/></TEXT>\n";
                    output.append(cellTag);
                }
            }
            // True when a FIELDBEGIN was written for either kind; the caller closes it after the
            // text.
            return (!OZ.isEmpty(hyperlink) || !OZ.isEmpty(bookmark));
        }
        return false;
    }

    public String lineStyleName(LineStyle line, LineDash dash, boolean topLeft) {

        String style = "";
        // Zero width starts as None, and any other width as Solid.
        if (line.getWidth() == 0) {
            style = "None";
        }
        else {
            style = "Solid";
        }

        DoubleList segments = line.getSegments();
        DoubleList dashSegments = dash.getPattern(0);

        if (segments != null) {
            // Three segments mean a double line, and the outer widths decide the style. Read on a
            // top or left side, a thinner first part gives ThickSlim and a thicker one SlimThick;
            // equal parts give DoubleSlim. Five or more segments give SlimThickSlim.
            if (segments.size() == 3) {
                double w1, w2;
                if(topLeft) {
                    w1 = segments.get(0);
                    w2 = segments.get(2);
                }
                else {
                    w1 = segments.get(2);
                    w2 = segments.get(0);
                }
                if (w1 > w2) {
                    style = "SlimThick";
                } else if (w1 < w2) {
                    style = "ThickSlim";
                } else {
                    style = "DoubleSlim";
                }
            } else if (segments.size()  >= 5) {
                style = "SlimThickSlim";
            } else {
                style = "Solid";
            }
        }


        // A dash pattern applies only to solid lines. Three or more dash pairs give DashDotDot and
        // two give DashDot. Otherwise the first dash length decides: over 15 is LongDash, over 5
        // is Dash, else Dot. Example: [10, 5] gives Dash.
        if( (dashSegments !=  null) && style == "Solid") {
            double len0 = dashSegments.size() / 2;

            double len1 = dashSegments.get(0);

            if (len0 >= 3) {
                style = "DashDotDot";
            } else if (len0 == 2) {
                style = "DashDot";
            } else if (len1 > 15) {
                style = "LongDash";
            } else if (len1 > 5 && len1 <= 15) {
                style = "Dash";
            } else {
                style = "Dot";
            }
        }
        return style;
    }

    // 장평 값 범위 제한 (50-200%)
    private int clampScale(int scale){
        // Example: 30 becomes 50 and 250 becomes 200.
        if(scale < 50) scale = 50;
        else if(scale > 200) scale = 200;
        return scale;
    }

}
