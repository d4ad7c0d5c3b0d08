package app.hml.export;

import oz.OZ;
import oz.util.TextBuffer;
import oz.client.PageDimensions;
import oz.client.font.ExportContext;
import oz.client.shape.ShapeBounds;
import oz.client.shape.FormInputShape;
import oz.client.shape.ShapePage;
import oz.client.shape.ClipShape;
import oz.client.shape.LineShape;
import oz.client.shape.RoundedBox;
import oz.client.shape.TextShape;
import oz.client.shape.ShapeBounds2;
import oz.client.shape.Shape2;
import oz.client.shape.ButtonShape2;
import oz.ByteCache;
import oz.ObjectList;
import oz.viewer.options.ExportOptions;
import oz.viewer.format.NumberParser;
import oz.viewer.layout.PageSettings;
import oz.viewer.layout.PageLayout;
import oz.viewer.core.ViewerContext;

/**
 * Writes the XML for one page's shapes into a shared output buffer. It also provides the body and
 * section definitions.
 */
public class HeaderXmlWriter
{
    // Collects the output of grouped (zone type 101) shapes.
    private TextBuffer groupXml = new TextBuffer();
    private ViewerContext viewerContext;
    private PageSettings pageSettings;
    private static final String[] outpurImageExt={"emf","wmf","jpg","jpeg","jfif","jpe","png","bmp",
                                                  "dib", "gif", "emz", "pcz", "tif", "tiff", "cdr", "cgm",
                                                  "eps", "pct", "pict", "wpg"};
    private ByteCache fieldCache;
    private ByteCache blockItems;
    private ObjectList cellGrid;
    private LayoutState fontState;
    private boolean hasShapes;
    private boolean isExportPDF;
    private boolean keepLayout;
    private ByteCache imageHoleData;
    private ObjectList shapeList;
    private ByteCache bodyItems;
    private ObjectList groupShpList;
    private double topMargin;
    private double currentTop;
    private double original_x;
    private double original_y;
    private boolean isZTextBox;
    private boolean headerFooterEnabled;
    private boolean hasHeaderZone;
    private boolean hasFooterZone;
    private ByteCache deferredItems;
    private int resCnt;
    private PageLayout pageLayout;
    private ExportOptions canvas;
    private ExportState caretInfo;
    private ObjectList paraShapes;
    private ByteCache charShapes;
    private TextBuffer output;

    public HeaderXmlWriter(ShapePage doc, TextBuffer output, ExportOptions canvas, ObjectList paraShapes,
                           ByteCache charShapes, ByteCache fieldCache, ByteCache blockItems, LayoutState fontState,
                           ObjectList cellGrid, ExportState caretInfo, ViewerContext viewerContext,
                           ByteCache imageHoleData, ObjectList shapeList, ByteCache bodyItems,
                           ObjectList groupShpList, PageLayout pageLayout, boolean isExportPDF,
                           boolean keepLayout, boolean headerFooterEnabled, boolean flagNewPage) {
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
        // viewerContext and its report must be non-null here, and shapeList must be non-null just
        // below.
        pageSettings = viewerContext.getReport().getPageSettings();
        if (this.shapeList.count() > 0) {
            hasShapes = true;
        }
        // The margin is scaled by 75.0 * 1.33396 = 100.047 and rounded. A top margin of 10 gives
        // round(1000.47) = 1000.
        topMargin = OZ.round(pageLayout.getMargins().top * 75.0 * 1.33396);
        currentTop = topMargin;
        original_x = 0.0;
        original_y = 0.0;
        deferredItems = new ByteCache();
        // This runs only after every field above has been assigned, because writeContent reads
        // pageLayout, canvas, caretInfo and deferredItems.
        writeContent(doc, flagNewPage);
    }

    /*
     * This function is called to write out the content section.
     */
    public void writeContent(ShapePage doc, boolean flagNewPage) {
        ExportContext exCtx = new ExportContext(null, doc.document.fontTable, false,
                doc.document.getFontMap(), doc.document.styleTable, doc.document.getImageMap());
        Object prevShape = null;
        int prevIndex = -1;
        ObjectList shps = new ObjectList(Shape2.class);
        // Shapes are initialised only before any shape has been counted in the shared caretInfo,
        // because line 182 increments shapeCount for every shape of every page.
        if ((0 == (caretInfo.shapeCount)) && isExportPDF)
            initShapes();
        ObjectList list = doc.getShapes();
        ByteCache spzCache = new ByteCache();
        int count = list.size();

        // Check existence of header/footer to output empty header/footer.
        hasHeaderZone = false;
        hasFooterZone = false;
        // This first pass uses the same visibility and inclusion filter as the second, so the
        // placeholder header below appears only when no included shape lies in zone 1 or 9.
        for (int i = 0; i < count; ++i) {
            Shape2 clp = (Shape2) list.get(i);
            if (clp.isVisible() && isShapeIncluded(clp, canvas)) {
                int rt = clp.getZoneType();
                if (canvas.useHeaderFooter()) {
                    if (rt == 1)
                        hasHeaderZone = true;
                    else if (rt == 9)
                        hasFooterZone = true;
                }
            }
        }
        // This placeholder stays in output and, under header/footer mode, becomes part of tailXML
        // at the last shape.
        if ((!hasHeaderZone) && (!hasFooterZone) && headerFooterEnabled)
            this.output.append("<HEADER ApplyPageType=\"Both\" TextWidth=\"30\" TextHeight=\"30\"><PARALIST>\n<P><TEXT></TEXT></P></PARALIST></HEADER>");

        for (int i = 0; i < count; ++i) {
            Shape2 clp = (Shape2) list.get(i);
            if (!clp.isVisible())
                continue;
            if (!isShapeIncluded(clp, canvas))
                continue;
            if (clp instanceof TextShape) {

                ShapeBounds2 rect = null;
                TextShape shape = (TextShape) clp;
                rect = shape.getBounds();
                // With bounds in use, only kinds 21, 22, 24, 25 and 26 are added to shps at this
                // point. Other kinds are only registered in spzCache. Shapes without bounds, or
                // with bounds in use switched off, always go straight into shps.
                if (((null != rect) && (canvas.useBounds()))) {
                    registerShape(spzCache, shps, doc, new ShapeBounds2(rect),
                                (TextShape) clp);
                    switch (shape.getShapeKind()) {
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

        int tableWritten = 0;
        int textOpen = 1;
        int grouped = 0;
        int useLineCount = 0;
        int headerFooterLine = -1;
        TextBuffer middleXML = new TextBuffer();
        TextBuffer headerXML = new TextBuffer();
        TextBuffer tailXML = new TextBuffer();
        TextBuffer footerXML = new TextBuffer();

        // t is read after arrangeShapes so that the loop covers the list as arranged.
        arrangeShapes(spzCache, shps);

        int t = shps.size();

        for (int ish = 0; ish < t; ++ish) {
            // This counter is incremented even for grouped shapes skipped by the continue below.
            caretInfo.shapeCount++;
            Shape2 current = (Shape2) shps.get(ish);
            int obj = current.getObjectType();
            TextShape textShape;
            if (current instanceof TextShape)
                textShape = (TextShape) current;
            else
                textShape = null;
            int zoneType = current.getZoneType();  //zone type

            if ((canvas.useHeaderFooter()) &&
                    ((zoneType == 1) || (zoneType == 9))) {
                isZTextBox = true;
                // headerFooterEnabled stays true for later calls, which suppresses the placeholder
                // header at the top of writeContent.
                headerFooterEnabled = true;
            } else
                isZTextBox = false;

            // Page number fields inside a header or footer.
            boolean pageNumberField = false;
            // Only fields of type 3 whose name matches exactly are flagged. getFieldName must not
            // return null here.
            if (isZTextBox && textShape != null && textShape.getFieldType() == 3
                    && (textShape.getFieldName().equals("Page_Number") || textShape.getFieldName().equals("Page_Of_Total")))
                pageNumberField = true;

            // Zone type 101 shapes count into useLineCount, so ish == useLineCount holds only
            // while every earlier shape was counted. For zones [101, 101, 0], the shape at ish 2
            // sees useLineCount 2 and resets the top margin. Outside PDF export the grouped shape
            // itself writes nothing.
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

            // Header shapes also count into useLineCount, so the first body shape after a leading
            // header run is still treated as the first on the page.
            if (canvas.useParagraphs() && isZTextBox && (zoneType == 1)) {
                useLineCount++;
            }
            if (canvas.useParagraphs()) {
                if (isExportPDF && (ish == useLineCount)) {
                    textOpen = 1;
                } else if (!(canvas.useHeaderFooter()) && (!isExportPDF) && (ish == useLineCount) &&
                        (obj != 56)) {
                    // A page-break paragraph opens the first body shape unless the caller has
                    // already started a new page.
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
                // headerFooterLine starts at -1, so only the first shape of a header or footer run
                // opens the element. It returns to -1 when a header is closed.
                if (++headerFooterLine == 0) {
                    int cbck = pageLayout.getMargins().left - pageLayout.getMargins().right;
                    String f = "";
                    if (zoneType == 1)
                        f = "<HEADER ApplyPageType=\"Both\" TextWidth=\"";
                    else if (zoneType == 9) {
                        // Everything written before the footer moves to tailXML, so the footer
                        // element is collected on its own.
                        tailXML.append(this.output.toString());
                        this.output.setLength(0);
                        f = "<FOOTER ApplyPageType=\"Both\" TextWidth=\"";
                    }

                    // TextWidth is round((page width - (left - right)) * 100.047). With width 210,
                    // left 20 and right 15 this is round(205 * 100.047) = 20510.
                    f = f + NumberParser.format((double) OZ.round((pageLayout.getPageSize().width - cbck) * 75.0 * 1.33396)) +
                               "\" TextHeight=\"";
                    // TextHeight is the top margin as stored, without the scale applied to
                    // TextWidth.
                    f = f + NumberParser.format(pageLayout.getMargins().top);
                    f = f + "\">";
                    this.output.append(f);
                    this.output.append("<PARALIST>\n");
                    this.output.append("<P><TEXT>\n");
                }
                // The origin is set before the shape is written below. Footer shapes start at page
                // height minus bottom margin, header shapes at the top margin, and body shapes at
                // 0,0.
                this.original_x = pageLayout.getMargins().left;
                if (zoneType == 9)
                    this.original_y = pageLayout.getPageSize().height - pageLayout.getMargins().bottom;
                else
                    this.original_y = pageLayout.getMargins().top;
            } else {
                this.original_x = 0.0;
                this.original_y = 0.0;
            }

            if (textShape != null) {
                int fy = textShape.getShapeKind();
                int hasFormText = 0;
                // A kind-20 TextShape, and one with object type 82, must be a FormInputShape,
                // because both are cast without a check.
                if (obj == 82 && ((FormInputShape) textShape).getText().length() != 0)
                    hasFormText = 1;
                // Kinds 1 and 23, and kind 20 with empty text, are written as plain text. Kind 8
                // is written as a field. Kinds 21, 22, 25 and 26 are written as objects with a
                // tail, and kind 24 as a shape object.
                if ((1 != fy) && ((20 != fy) || (((FormInputShape) textShape).getText().length() != 0)) && (23 != fy)) {
                    if (8 == fy) {
                        caretInfo.textCount++;
                        writeField(exCtx, textShape, doc);
                    } else if ((21 != fy) && (22 != fy) && (25 != fy) && (26 != fy)) {
                        if (24 == fy) {
                            writeShapeObject(exCtx, current, doc);
                        } else if ((2 != fy) && (hasFormText == 0) || this.canvas.exportShapesAsText()) {
                            writeGenericShape(current);
                        } else {
                            writeInlineShape(current);
                        }
                    } else {
                        writeObject(exCtx, textShape, doc);
                        writeObjectTail(current);
                    }
                } else {
                    caretInfo.textCount++;
                    writeText(exCtx, textShape, doc, pageNumberField);
                }
            } else if (obj == 23) {
                writeRoundedBox((RoundedBox) shps.get(ish));
            } else if (obj == 25) {
                writeLine((LineShape) shps.get(ish));
            } else if (obj == 49) {
                writeClip((ClipShape) shps.get(ish));
            } else if (obj == 24) {
                writeButton((ButtonShape2) shps.get(ish));
            } else if (obj == 56) {
                ShapeBounds shapeBounds = (ShapeBounds) shps.get(ish);
                if (isZTextBox) {
                    textOpen = 0;
                    writeTable(exCtx, shapeBounds, doc);
                } else {
                    if (canvas.useParagraphs()) {
                        // Any paragraph still open is closed before the table gets its own
                        // CharShape 4 paragraph, except on the first body shape.
                        if ((tableWritten == 0) && (ish != useLineCount)) {
                            if (textOpen != 0)
                                this.output.append("</TEXT>\n</P>\n");
                            this.output.append("<P>\n<TEXT CharShape=\"4\">\n");
                        } else if (!(canvas.useHeaderFooter()) && (!isExportPDF)
                                && (ish == useLineCount) && (!flagNewPage)) {
                            this.output.append("<P PageBreak=\"true\">\n<TEXT>\n");
                        }
                    }
                    // textOpen is cleared because the table's paragraph is closed right after
                    // writeTable. tableWritten then makes the next shape open a fresh one.
                    textOpen = 0;
                    writeTable(exCtx, shapeBounds, doc);
                    if (canvas.useParagraphs())
                        this.output.append("</TEXT>\n</P>\n");
                    tableWritten = 1;
                }
            } else {
                writeGenericShape(current);
            }

            Shape2 nextShape = null;
            if (ish < (t - 1))
                nextShape = (Shape2) shps.get(ish + 1);

            // Close header/footer elements.
            if (canvas.useHeaderFooter()) {
                if (isZTextBox) {
                    // The third test reads nextShape only after the first test has ruled out the
                    // last shape, so nextShape is not null there. It closes a header that is
                    // directly followed by a footer while tailXML is still empty.
                    if ((ish == (t - 1)) ||
                            ((nextShape != null) && (nextShape.getZoneType() != 1) &&
                             (nextShape.getZoneType() != 9)) ||
                            ((tailXML.toString().length() == 0) &&
                                    (current.getZoneType() == 1) && (nextShape.getZoneType() == 9))) {
                        this.output.append("</TEXT></P>\n");
                        if (zoneType == 1) {  //header
                            this.output.append("</PARALIST></HEADER>\n");
                            headerFooterLine = -1;
                            // The finished header moves from output into headerXML and output is
                            // cleared for the next shape.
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

                // At the last ungrouped shape, whatever is left becomes the tail unless a tail was
                // already taken when the footer opened.
                if ((grouped == 0) && (ish == (t - 1)) && OZ.isEmpty(tailXML.toString())) {
                    tailXML.append(this.output.toString());
                    this.output.setLength(0);
                }
            }

            if (canvas.useParagraphs()) {
                // The trailing paragraph is closed at the last shape unless a table was just
                // written or every shape was grouped.
                if ((tableWritten == 0) && (ish == (t - 1)) && ((grouped == 0) || (useLineCount != t))) {
                    this.output.append("</TEXT>\n</P>\n");
                    textOpen = 0;
                }

                // Any non-table shape clears tableWritten, so the page-break and paragraph logic
                // applies only right after a table.
                if (obj != 56) {
                    if ((tableWritten != 0) && (ish == (t - 1)) &&
                                    ((grouped == 0) || (useLineCount != t)))
                        this.output.append("</TEXT>\n</P>\n");
                    tableWritten = 0;
                }
            }

            // Without page grouping, the output of a run of zone-101 shapes moves to middleXML at
            // the end of the run. A paragraph is closed first if a table follows.
            if ((!(canvas.groupPages())) && (canvas.useHeaderFooter()) && (zoneType == 101) &&
                    (ish < (t - 1)) && (nextShape.getZoneType() != 101)) {
                if (canvas.useParagraphs() && (obj != 56) && (nextShape.getObjectType() == 56))
                    this.output.append("</TEXT>\n</P>\n");
                middleXML.append(this.output.toString());
                this.output.setLength(0);
            }

            // Grouped output is moved into groupXml after each shape. This only happens in PDF
            // export, since other exports skip grouped shapes earlier.
            if (grouped != 0) {
                String csg = this.output.toString();
                groupXml.append(csg);
                this.output.setLength(0);
            }
        }

        // The final order is an optional page break, then footer, header, middle and tail, so the
        // footer always comes before the header. Output is replaced only when at least one part is
        // non-empty.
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
        buf.append("<BODY><SECTION Id=\"0\">");
        buf.append("<P><TEXT><SECDEF SpaceColumns=\"1134\" TabStop=\"2600\" OutlineShape=\"1\">");
        buf.append("<STARTNUMBER PageStartsOn=\"Both\" Page=\"0\" Figure=\"0\" Table=\"0\" Equation=\"0\"/>\n");
        buf.append("<HIDE Header=\"false\" Footer=\"false\" MasterPage=\"false\" Border=\"false\" Fill=\"false\" PageNumPos=\"false\" EmptyLine=\"false\"/>\n");
        buf.append("<PAGEDEF Landscape=\"");
        double callback_pageWidth = size.width;
        double callback_pageHeight = size.height;
        String paperWidth = "";
        String paperHeight = "";

        // Orientation codes 1, 2, 4, 5, 6 and 8 use fixed paper sizes. This table must stay in
        // step with the one in writeSectionBreak.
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

		// The Landscape flag comes from the page size even when a fixed orientation code chose the
		// paper size.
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
        
        // Only the left, header and footer margins are scaled. Right, top and bottom are always
        // written as 0.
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
        buf.append("<PAGEBORDERFILL Type=\"Both\" BorferFill=\"0\" TextBorder=\"true\" HeaderInside=\"false\" FooterInside=\"false\" FillArea=\"Paper\"><PAGEOFFSET Left=\"1417\" Right=\"1417\" Top=\"1417\" Bottom=\"1417\"/>\n");
        buf.append("</PAGEBORDERFILL>\n");
        buf.append("<PAGEBORDERFILL Type=\"Even\" BorferFill=\"0\" TextBorder=\"true\" HeaderInside=\"false\" FooterInside=\"false\" FillArea=\"Paper\"><PAGEOFFSET Left=\"1417\" Right=\"1417\" Top=\"1417\" Bottom=\"1417\"/>\n");
        buf.append("</PAGEBORDERFILL>\n");
        buf.append("<PAGEBORDERFILL Type=\"Odd\" BorferFill=\"0\" TextBorder=\"true\" HeaderInside=\"false\" FooterInside=\"false\" FillArea=\"Paper\"><PAGEOFFSET Left=\"1417\" Right=\"1417\" Top=\"1417\" Bottom=\"1417\"/>\n");
        buf.append("</PAGEBORDERFILL>\n");
    }

    /** Writes a section break into the XML. */
    public void writeSectionBreak(TextBuffer buf, PageDimensions size, int orientation, 
                                  int sectioninseted, int zMargin) {
        // The current section is closed before the new one opens, so this must be called only
        // while a SECTION is open.
        buf.append("</SECTION>\n");
        buf.append("<SECTION Id=\"");
        buf.append(NumberParser.format(sectioninseted));
        buf.append("\"><P><TEXT>");


        // This section uses TabStop 8000, where the first section uses 2600, and it closes SECDEF
        // at the end.
        buf.append("<SECDEF SpaceColumns=\"1134\" TabStop=\"8000\" OutlineShape=\"1\">");
        buf.append("<STARTNUMBER PageStartsOn=\"Both\" Page=\"0\" Figure=\"0\" Table=\"0\" Equation=\"0\"/>\n");
        buf.append("<HIDE Header=\"false\" Footer=\"false\" MasterPage=\"false\" Border=\"false\" Fill=\"false\" PageNumPos=\"false\" EmptyLine=\"false\"/>\n");
        buf.append("<PAGEDEF Landscape=\"");
        double callback_pageWidth = size.width;
        double callback_pageHeight = size.height;
        String paperWidth = "";
        String paperHeight = "";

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
        buf.append("<PAGEBORDERFILL Type=\"Both\" BorferFill=\"0\" TextBorder=\"true\" HeaderInside=\"false\" FooterInside=\"false\" FillArea=\"Paper\"><PAGEOFFSET Left=\"1417\" Right=\"1417\" Top=\"1417\" Bottom=\"1417\"/>\n");
        buf.append("</PAGEBORDERFILL>\n");
        buf.append("<PAGEBORDERFILL Type=\"Even\" BorferFill=\"0\" TextBorder=\"true\" HeaderInside=\"false\" FooterInside=\"false\" FillArea=\"Paper\"><PAGEOFFSET Left=\"1417\" Right=\"1417\" Top=\"1417\" Bottom=\"1417\"/>\n");
        buf.append("</PAGEBORDERFILL>\n");
        buf.append("<PAGEBORDERFILL Type=\"Odd\" BorferFill=\"0\" TextBorder=\"true\" HeaderInside=\"false\" FooterInside=\"false\" FillArea=\"Paper\"><PAGEOFFSET Left=\"1417\" Right=\"1417\" Top=\"1417\" Bottom=\"1417\"/>\n");
        buf.append("</PAGEBORDERFILL>\n");
        buf.append("</SECDEF>\n");
    }

}
