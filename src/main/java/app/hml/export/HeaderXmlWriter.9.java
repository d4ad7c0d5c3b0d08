package app.hml.export;

import oz.DoubleList;
import oz.ExportSession;
import oz.OZ;
import oz.ObjectList;
import oz.ObjectTable;
import oz.client.Bounds;
import oz.client.FontInfo;
import oz.client.GridPoint;
import oz.client.LineDash;
import oz.client.LineStyle;
import oz.client.render.RenderContext;
import oz.client.shape.CellBlock;
import oz.client.shape.CellShape;
import oz.client.shape.CellSpan;
import oz.client.shape.HyperlinkInfo;
import oz.client.shape.PageShape;
import oz.client.shape.PropertyCell;
import oz.client.shape.ReportShape;
import oz.client.shape.SourceCell;
import oz.client.shape.XmlText;
import oz.text.TextBuffer;
import oz.text.rich.layout.model.TextLayout;
import oz.text.rich.layout.model.TextParagraph;
import oz.text.rich.layout.model.TextRun;
import oz.viewer.api.ViewerJob;
import oz.viewer.layout.Canvas;
import oz.viewer.layout.ViewerContext;
import oz.viewer.option.ExportFilter;
import oz.viewer.option.ViewerOptions;
import oz.viewer.util.IntFormat;

/**
 * Writes report cells as table XML into output. Identical border/fill and paragraph-shape settings
 * share one id through string-keyed tables. An id is the table size at insertion, so ids run 0, 1,
 * 2 in insertion order and match the index in borderFills or paraShapes.
 */
public class HeaderXmlWriter {

    private Canvas canvas;
    private ViewerOptions viewer;
    private ObjectList entries;
    private ObjectTable bookmarkNames;
    private TextBuffer output;   // 출력 버퍼
    private TextBuffer buffer = new TextBuffer();
    private ViewerJob viewerJob;
    private ViewerContext context;
    private static final String[] IMAGE_EXTENSIONS = {"emf", "wmf", "jpg", "jpeg", "jfif", "jpe", "png", "bmp", "dib", "gif", "emz",
            "pcz", "tif", "tiff", "cdr", "cgm", "eps", "pct", "pict", "wpg"};
    private ObjectTable bodyItems;
    private ObjectTable pageItems;
    private ObjectList itemList;
    private PageSetup pageSettings;
    private boolean dirty;
    private boolean started;
    private boolean finished;
    private ObjectTable borderFillIds;
    private ObjectList borderFills;
    private ObjectTable paraShapeIds;
    private ObjectList paraShapes;
    private double maxBottom;
    private double pageWidth;
    private double originX;
    private double originY;
    private boolean lastPage;
    private boolean inSection;
    private boolean inParagraph;
    private boolean inTable;
    private ObjectTable imageIds;
    private int pictureCount;


    // 셀 종류 또는 도형 종류에 따라 내보내기 옵션 확인
    public static boolean isExportable(ReportShape shape, ExportFilter filter) {
        int kind = shape.getKind();
        if (shape instanceof CellShape) {
            switch (((CellShape) shape).getCellType()) {
                case 1:
                case 5:
                case 20:
                case 21:
                case 22:
                case 23:
                case 24:
                case 25:
                case 26:
                    // With the operator precedence, the SourceCell cast runs only when kind is 82
                    // or 57. Those kinds count as images only when they have a non-empty source
                    // path; otherwise they count as text.
                    if (kind != 82 && kind != 57 || ((SourceCell) shape).getSourcePath().length() == 0) {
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
            if (kind == 34) {
                return filter.includeShapeKind34();
            }
            // Each pair of kinds shares one filter flag.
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

    /**
     * Emits one TABLE, one ROW per grid row and one CELL per anchor position, then clears the grid
     * and marks the writer dirty. If layoutGrid returns null, nothing is written.
     */
    private void writeTable(RenderContext colorSpace, CellBlock blockInfo, PageShape page) {

        // columnCount, rowCount and spans are read after this call.
        blockInfo.layout();

        // 테이블 정보 계산
        Bounds si = new Bounds();
        ObjectList shapeGrid = layoutGrid(blockInfo, si);
        if (shapeGrid == null) return;

        int gridCols = blockInfo.columnCount;
        int gridRows = blockInfo.rowCount;

        // 기본 테두리 채움 등록
        String borderFillString = "13,13,13,13,0,0";
        // The default key is registered only once. On a fresh table it gets id 0.
        if(borderFillIds.containsKey(borderFillString)) {
            ((Integer) borderFillIds.get(borderFillString)).intValue();
        }
        else {
            int refId = borderFillIds.size();
            borderFillIds.put(borderFillString, refId);
            this.borderFills.add(new BorderFill(refId, 13.0, 13.0, 13.0, 13.0, 0,0, 0, 0, 0, false, false));
        }

        String cellTag = "<TABLE PageBreak=\"Cell\" RepeatHeader=\"true\" RowCount=\"" + OZ.toText(gridRows) + "\" ColCount=\"" + OZ.toText(gridCols)
                + "\" CellSpacing=\"0\" BorderFill=\"0\">";

        output.append(cellTag);

        // Example: an offset of 10 gives 10 * 75 * 1.33396 = 1000.47 before OZ.round.
        int rectLeft = (int)(OZ.round((si.left - originX) * 75 * 1.33396));
        int rectTop = (int)(OZ.round((si.top - originY) * 75 * 1.33396));
        int rectWidth = (int)(OZ.round(si.getWidth() * 75 * 1.33396));
        int rectHeight = (int)(OZ.round(si.getHeight() * 75 * 1.33396));

        int shapeId = 1001;

        cellTag = shapeObjectXmlOfKind(rectLeft, rectTop, rectWidth, rectHeight, shapeId);

        output.append(cellTag);

        String insideMargin = "<INSIDEMARGIN Left=\"0\" Right=\"0\" Top=\"0\" Bottom=\"0\"/>";

        output.append(insideMargin);

        // Uses the same units as the rect values above.
        maxBottom = rectTop + rectHeight;      // 외곽사각형 Bottom

        DoubleList columnWidths = null;
        DoubleList rowHeights = null;

        // inColIdx counts rows: it is bounded by gridRows and written as RowAddr.
        for (int inColIdx = 0; inColIdx < gridRows; inColIdx++) {

            output.append("<ROW>");

            for (int curCol = 0; curCol < gridCols; curCol++) {

                GridPoint currentLine = new GridPoint();
                String paragraphText = "";

                // The grid holds one ObjectList per row, and a null entry marks a position with no
                // shape.
                CellShape textCell = (CellShape)((ObjectList) shapeGrid.elementAt(inColIdx)).get(curCol);
                if (textCell == null) {   // 객체가 없는 빈 셀의 처리
                    // Column widths and row heights are computed only when the first empty cell
                    // appears, then reused for the rest of this table.
                    if( columnWidths == null) {
                        columnWidths = new DoubleList();
                        rowHeights = new DoubleList();
                        applyGridSpacing(blockInfo, shapeGrid, columnWidths, rowHeights);
                    }

                    String emptyCellXml = "<CELL ColAddr=" + "\"" + OZ.toText(curCol) + "\"" + " RowAddr=\"" + OZ.toText(inColIdx) + "\"" + " " + "ColSpan=\"1\" RowSpan=\"1\"" + " Width=\""
                            + OZ.round(columnWidths.get(curCol) * 75 * 1.33396) + "\"" + " Height=\""
                            + OZ.round(rowHeights.get(inColIdx) * 75 * 1.33396)
                            + "\"" + " Header=\"false\" HasMargin=\"false\" Protect=\"false\" Editable=\"false\" Dirty=\"false\" BorderFill=\"0\">"
                            + "<PARALIST TextDirection=\"0\" LineWrap=\"Break\" VertAlign=\"Center\"><P ParaShape=\"12\"></P></PARALIST>"
                            + "</CELL>";
                    output.append(emptyCellXml);

                } else {

                    CellSpan spanInfo = null;

                    if (blockInfo.spans.containsKey(textCell)) {
                        spanInfo = (CellSpan) blockInfo.spans.get(textCell);
                    } else {
                        spanInfo = new CellSpan();
                    }

                    // A spanned cell can sit at every grid position it covers. Positions before
                    // its anchor column or row are skipped so the CELL is written once.
                    if(spanInfo.column < curCol || spanInfo.row < inColIdx)
                        continue;

                    boolean needsBorder = false;
                    int borderFillId = 0;

                    // These cells, sourced kinds and embedded images take a fresh image number
                    // below. Their keys therefore differ per call and they usually get their own
                    // border fill entry.
                    if (textCell.getCellType() == 3 || textCell.getCellType() == 7 || textCell.getCellType() == 9 || textCell.getCellType() == 10 || textCell.getCellType() == 5) {
                        needsBorder = true;
                    } else if (textCell.getKind() == 82 || textCell.getKind() == 57) {
                        SourceCell formattedTextCell = (SourceCell)textCell;
                        if(formattedTextCell.getSourcePath().length() != 0)
                            needsBorder = true;
                    }
                    else if(textCell.getCellType() == 2) {
                        if (viewer.isImageEmbedded())
                            needsBorder = true;
                        else {
                            int fontType = resolveFontId(textCell);
                            // A -1 font id falls back to the same path as embedded images.
                            if (fontType == -1) {
                                needsBorder = true;
                            }
                            else {
                                // The post-increment passes the current session count and then
                                // advances the shared counter.
                                borderFillId = borderFillId(textCell, ExportSession.current().imageCount++, fontType);
                            }
                        }
                    }
                    else {
                        borderFillId = borderFillId(textCell, -1, -1);
                    }

                    if (needsBorder) {
                        int fontType = selectBorderColor((ReportShape) textCell);
                        borderFillId = borderFillId(textCell, ExportSession.current().imageCount++, fontType); // 테두리색 지정
                    }

                    currentLine.column = spanInfo.column;
                    currentLine.row = spanInfo.row;

                    double cellWidth = OZ.round(textCell.getWidth() * 75 * 1.33396);
                    double cellHeight = OZ.round(textCell.getHeight() * 75 * 1.33396);
                    cellTag = "<CELL ColAddr=\"" + OZ.toText(curCol) + "\" RowAddr=\"" + OZ.toText(inColIdx) + "\" " + "ColSpan=\"" + OZ.toText(spanInfo.colSpan) + "\" RowSpan=\""
                            + OZ.toText(spanInfo.rowSpan) + "\" Width=\"" + IntFormat.format((int) cellWidth) + "\" Height=\"" + IntFormat.format((int) cellHeight) + "\" ";
                    output.append(cellTag);

                    String booleanText;

                    // Only right = 2, bottom = 2, left = 0, top = 0 counts as the default. Any
                    // other margin set writes HasMargin="true" followed by a margin element.
                    if( (textCell.getRightMargin() == 2) && (textCell.getBottomMargin() == 2)
                            && (textCell.getLeftMargin() == 0) && (textCell.getTopMargin() == 0))
                    {
                        booleanText = "false";
                    }else
                    {
                        booleanText = "true";
                    }

                    // BorderFill is written as the registered id plus one, so id 0 appears as 1.
                    // Empty cells and the TABLE tag write a literal 0.
                    cellTag = "Header=\"false\" HasMargin=" + "\"" + booleanText + "\" Protect=\"false\" Editable=\"false\" Dirty=\"false\" BorderFill=\"" +
                            OZ.toText(borderFillId + 1) + "\" Name=\"" + textCell.getName() + "\"" + ">";

                    output.append(cellTag);


                    if (booleanText.equals("true")) {

                        booleanText = buildMarginXml((CellShape) textCell, true);
                        output.append(booleanText);
                    }

                    if (textCell.getCellType() == 8) {       // 도형의 텍스트 처리

                        TextLayout docPara = textCell.getTextLayout(colorSpace);

                        if (docPara != null) {

                            int paraCount = docPara.getParagraphCount();

                            output.append(paraListXml(textCell));

                            boolean hasSharedParas = false;

                            // When this holds, all paragraphs share one P. Its paragraph shape is
                            // written only before the first run of paragraph 0, and it is closed
                            // only after the last run of the last paragraph.
                            if ( (textCell.getFitMode() != 1) && (textCell.getFitMode() != 3) && (textCell.getTextFlow() == 4) ) {
                                hasSharedParas = true;
                            }

                            for (int paraIdx = 0; paraIdx < paraCount; paraIdx++) {

                                TextParagraph textRow = (TextParagraph) docPara.getParagraph(paraIdx);
                                if (textRow != null) {

                                    int alignType = textRow.getAlignment();
                                    String indentString = "";
                                    // Each whole 30 units of left indent adds four spaces. For
                                    // example, an indent of 95 gives 3.17, which truncates to 3
                                    // groups or 12 spaces.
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

                                            // This opens the P with its paragraph shape on the
                                            // first run. With shared paragraphs, that happens only
                                            // for the first paragraph.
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
                                            // Only the first effect is read: true means outline,
                                            // false means shadow.
                                            if (seg.getStyle().getEffects().size() > 0) {
                                                if ((Boolean) seg.getStyle().getEffects().get(0)) {
                                                    isOutline = true;
                                                } else {
                                                    isShadow = true;
                                                }
                                            }
                                            int charSpacing35000 = 0;
                                            double charSpacing = textCell.getCharSpacing();
                                            // The cell's spacing is spread over the gaps between
                                            // characters. Example: spacing 2 on "abcde" measuring
                                            // 50 gives 2 * 4 / 50 = 0.16. Runs shorter than 2
                                            // characters get 0.
                                            if (charSpacing != 0) {
                                                if (segKey.length() < 2) charSpacing = 0;
                                                else {
                                                    // The cell font is set only to measure this run. The
                                                    // previous font is restored so later drawing with
                                                    // colorSpace is unaffected.
                                                    FontInfo previousFont = colorSpace.setFont(textCell.getFont());
                                                    charSpacing = charSpacing * (segKey.length()  - 1) / colorSpace.stringWidth(segKey);
                                                    colorSpace.setFont(previousFont);
                                                }
                                            }
                                            String leftPadding = "";

                                            // The indent goes in its own TEXT before the first
                                            // run, with underline off and zero spacing, so the
                                            // padding spaces are never underlined.
                                            if (segIdx == 0 && indentString.length() != 0) {
                                                shapeId = registerShape((int) fontSize, fontName, ratioSize, isBold, isItalic, false, isOutline, isShadow, 0.0, 0, textCell);
                                                // A registerShape result of -1 falls back to
                                                // CharShape 1.
                                                leftPadding += "<TEXT CharShape=\"" + IntFormat.format(-1 == shapeId ? 1 : shapeId) + "\">";
                                                leftPadding += "<CHAR>" + indentString;
                                                leftPadding += "</CHAR></TEXT>\n";
                                                output.append(leftPadding);
                                            }

                                            shapeId = registerShape((int) fontSize, fontName, ratioSize, isBold, isItalic, isUnderline, isOutline, isShadow, charSpacing, charSpacing35000, textCell);
                                            // The hyperlink FIELDBEGIN is written before this TEXT
                                            // opens, and the bookmark FIELDBEGIN after it. That
                                            // nests the fields as hyperlink, bookmark, chars,
                                            // bookmark end, TEXT end, hyperlink end.
                                            boolean hasHyperlink = writeHyperlink(textCell, segKey);

                                            cellTag = "<TEXT CharShape=\"" + IntFormat.format(-1 == shapeId ? 1 : shapeId) + "\">";

                                            output.append(cellTag);

                                            boolean hasBookmark = writeBookmark(textCell, page);    // 북마크

                                            // Escaping must come before tab replacement, or the
                                            // <TAB/> markup would itself be escaped.
                                            segKey = XmlText.escape(segKey);    // 문단에 사용되는 특수문자 치환
                                            segKey = segKey.replace("\t", "<TAB/>");    // 탭 문자 처리용
                                            String charText = "<CHAR>" + segKey;

                                            // 줄바꿈마다 TEXT를 닫고 같은 문단/글자 모양으로 다시 시작
                                            String lineBreak = "</CHAR>\n</TEXT>\n" + paraShapeXml(textCell, alignType, fontSize) + cellTag;
                                            // lineBreak reuses cellTag while it still holds this
                                            // run's TEXT opening, so every line restarts with the
                                            // same character shape. Example: "a\nb" becomes two
                                            // TEXT elements, each opened the same way.
                                            output.append(charText.replace("\n", lineBreak + "<CHAR>"));
                                            output.append("</CHAR>\n");

                                            if (hasBookmark) {
                                                output.append("<FIELDEND Type=\"Bookmark\" Editable=\"false\" Property=\"2\"/>\n");
                                            }

                                            output.append("</TEXT>\n");

                                            if (hasHyperlink) {
                                                output.append("<TEXT><FIELDEND Type=\"Hyperlink\" Editable=\"false\" Property=\"0\"/><CHAR/></TEXT>\n");

                                            }

                                            // Without shared paragraphs, every paragraph closes
                                            // after its last run.
                                            if( (segIdx == (segCount - 1)) && ( (paraIdx == (paraCount - 1)) || (!hasSharedParas))  ) {    // 문단의 마지막 라인인 경우
                                                output.append("</P>");
                                            }

                                        }
                                    }
                                    // An empty paragraph writes a self-closed P with no paragraph
                                    // shape.
                                    if (segCount == 0) {      // 빈 문단 처리
                                        output.append("<P/>");
                                    }
                                }
                            }

                            cellTag = "</PARALIST>\n";
                            output.append(cellTag);

                        } else {
                            // A cell with no text layout still gets one empty paragraph inside its
                            // PARALIST.
                            cellTag = "<PARALIST><P></P></PARALIST>\n";
                            output.append(cellTag);
                        }
                        cellTag = "</CELL>\n";
                        output.append(cellTag);

                    } else {
                        writeParagraphs(colorSpace, textCell, page, false, true);
                        // Only the closing PARALIST is written here, so writeParagraphs has to
                        // write the opening one.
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
            shapeGrid.size();
            // This empties the list returned by layoutGrid, so it holds no cells once the table is
            // written.
            shapeGrid.clear();
        }

        // Set only when a table was written; a null grid returns before this.
        this.dirty = true;
    }

    // 같은 테두리/배경 속성을 검색해서 아이디 리턴하고 없는 경우는 새로 등록 처리
    private int borderFillId(CellShape cell, int numbers, int type) {
        boolean slash = false;
        boolean hasTextBackground = cell.hasTextBackground();
        double borderLineWidth0 = cell.getTopLine().getWidth() * 1.33396 * 75 / 283.465;
        double borderLineWidth1 = cell.getBottomLine().getWidth() * 1.33396 * 75 / 283.465;
        double borderLineWidth2 = cell.getLeftLine().getWidth() * 1.33396 * 75 / 283.465;
        double borderLineWidth3 = cell.getRightLine().getWidth() * 1.33396 * 75 / 283.465;
        int borderColor0 = colorValue(cell.getTopLineColor());
        int borderColor1 = colorValue(cell.getBottomLineColor());
        int borderColor2 = colorValue(cell.getLeftLineColor());
        int borderColor3 = colorValue(cell.getRightLineColor());
        int fillColor = colorValue(cell.getFillColor());
        int hatchStyle = 0;

        if(cell instanceof PropertyCell) {
            // Only a Boolean value is used; any other property type leaves slash false.
            Object prop = ((PropertyCell)cell).getProperty("SHOWDEVIDELINE");
            if(prop != null && prop instanceof Boolean) {
                slash = ((Boolean)prop).booleanValue();
            }
        }

        // Hidden borders zero only the widths. Colors and styles still enter the key, and styles
        // are taken from the original line widths.
        if(cell.isBorderHidden()) {
            borderLineWidth3 = 0;
            borderLineWidth2 = 0;
            borderLineWidth1 = 0;
            borderLineWidth0 = 0;
        }

        String borderTopStyle = lineStyleName(cell.getTopLine(), cell.getTopLineDash(), true);
        String borderBottomStyle = lineStyleName(cell.getBottomLine(), cell.getBottomLineDash(), true);
        String borderLeftStyle = lineStyleName(cell.getLeftLine(), cell.getLeftLineDash(), false);
        String borderRightStyle = lineStyleName(cell.getRightLine(), cell.getRightLineDash(), false);

        String firstShap = "";
        String borderFillString;

        if (numbers == -1) {

            borderFillString = OZ.toText(borderLineWidth0) + "mm," + OZ.toText(borderLineWidth1) + "mm,"  // 상 하 좌 우 선 굵기
                    + OZ.toText(borderLineWidth2) + "mm," + OZ.toText(borderLineWidth3) + "mm," + OZ.toText(borderColor0) + "," + OZ.toText(borderColor1) + "," + OZ.toText(borderColor2) + ","  // 상 하 좌 우 선 색
                    + OZ.toText(borderColor3) + "," + OZ.toText(fillColor) + "," + OZ.toText((slash) ? 0 : 1) + "," + OZ.toText((hasTextBackground) ? 0 : 1) + "," + borderTopStyle + "," + borderBottomStyle // 배경 채움색 상 하 선속성
                    + "," + borderLeftStyle + "," + borderRightStyle + "-1,"; // 좌 우 선속성
        }
        else {

            // Fill style 2 and any unlisted value both map to "Total".
            if (cell.getCellType() == 2) {        // imageCell
                int imageFillStyle = cell.getImageFillStyle();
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

        // An existing key returns its id; a new key is added to both borderFillIds and borderFills
        // with the same id.
        if(borderFillIds.containsKey(borderFillString)) {
            return (Integer) borderFillIds.get(borderFillString);
        }
        else {
            int refId = borderFillIds.size();
            borderFillIds.put(borderFillString, refId);
            this.borderFills.add(new BorderFill(refId, borderLineWidth0, borderLineWidth1, borderLineWidth2, borderLineWidth3, borderColor0, borderColor1, borderColor2, borderColor3, fillColor, slash, hasTextBackground, borderTopStyle, borderBottomStyle, borderLeftStyle, borderRightStyle, type, firstShap));
            return refId;
        }
    }



    // ParaShape 문자열로 아이디를 찾고 없는 경우는 새로 등록 처리
    private int paraShapeId(CellShape textCell, int alignType, double fontSize, double ascent) {

        double lineSpace1 = 0;

        // Example: line spacing 0 and font size 10 give (0 + 13) * 200 = 2600. Size 12 gives 15 *
        // 200 = 3000, and size 8.5 truncates 11.5 to 11 for 2200.
        lineSpace1 = (textCell.getLineSpacing() + (int)(13 - (10.0 - fontSize))) * 200;

        // These fit modes replace the paragraph's alignment with the cell's horizontal alignment.
        if (textCell.getFitMode() == 1 || textCell.getFitMode() == 3 ||
                textCell.getFitMode() == 4 || textCell.getFitMode() == 5) {
            alignType = textCell.getHorizontalAlign();
        }

        int marginRight = (int) (textCell.getRightMargin() * 200);
        int marginBottom = (int) (textCell.getBottomMargin() * 200);
        int ascent1 = (int)OZ.round(ascent * 200);


        String paraString = OZ.toText(lineSpace1) + OZ.toText(alignType)
                + OZ.toText(marginRight) + OZ.toText(marginBottom);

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
    private boolean writeBookmark(CellShape cell, PageShape page) {

        int bookmarkExists = 0;
        String cellTag = "";

        if(cell.getBookmarkIndex() > -1) {
            // 책갈피 정보 추출..
            String bookmarkName = page.owner.getReport().getBookmarks().nameOf(cell.getBookmarkKey());
            // Unless paths are kept, only the part after the last '/' is used. The lookup uses the
            // name before '/' is replaced with '_'.
            if(!context.getOptions().keepsBookmarkPath()) {
                int bmIndex = bookmarkName.lastIndexOf('/');
                if (bmIndex >= 0)
                    bookmarkName = bookmarkName.substring(bmIndex + 1);
            }

            if (this.bookmarkNames.containsKey(bookmarkName)) {
                bookmarkExists = (Integer) this.bookmarkNames.get(bookmarkName);
            }
            else {
                this.bookmarkNames.put(bookmarkName, 1);
            }

            // An empty name is still recorded, but nothing is written for it and false is
            // returned.
            if(!OZ.isEmpty(bookmarkName) && bookmarkExists == 0) {
                bookmarkName = OZ.replaceChar(bookmarkName, '/', '_');
                output.append("<FIELDBEGIN Type=\"Bookmark\" Name=\"");
                output.append(XmlText.escape(bookmarkName));
                output.append("\" InstId=\"1176078369\" Editable=\"false\" Dirty=\"false\" Property=\"2\"/>\n");
            }
            return (!OZ.isEmpty(bookmarkName) && bookmarkExists == 0);
        }
        return false;
    }

    // 하이퍼링크 기록 처리
    private boolean writeHyperlink(CellShape cell,
                                    String segKey) {

        String hyperlink = "";
        String bookmark = "";

        String cellTag = "";

        HyperlinkInfo hlinkRec = cell.getHyperlinkAt(0.0, 0.0);
        if(hlinkRec != null) {
            int type = hlinkRec.getType();
            // A bookmark jump is written even when segKey is empty. URL links (types 17 and 18)
            // need non-empty text.
            if(type == 33) {                // 책갈피이동인 경우
                bookmark = hlinkRec.getTarget();
                if(!OZ.isEmpty(bookmark)) {
                    if(!context.getOptions().keepsBookmarkPath()) {
                        int bookmarkIndex = bookmark.lastIndexOf('/');
                        if (bookmarkIndex >= 0)
                            bookmark = bookmark.substring(bookmarkIndex + 1);
                    }
                    bookmark = OZ.replaceChar(bookmark, '/', '_');
                    cellTag = "<TEXT><FIELDBEGIN Type=\"Hyperlink\" InstId=\"1170828667\" Editable=\"false\" Dirty=\"false\" Property=\"0\" Command=\"?";
                    cellTag += XmlText.escape(bookmark);
                    cellTag += ";0;0;0;\"/></TEXT>\n";
                    output.append(cellTag);      // 책갈피 하이퍼링크
                }
            }
            else if((type == 17 || type == 18) && !OZ.isEmpty(segKey)) {
                hyperlink = hlinkRec.getUrl();
                if(!OZ.isEmpty(hyperlink)) {
                    cellTag = "<TEXT><FIELDBEGIN Type=\"Hyperlink\" InstId=\"1170828667\" Editable=\"false\" Dirty=\"false\" Property=\"0\" Command=\"";
                    // ';' separates parts of the Command value, so '?' and ';' in the URL get a
                    // backslash before XML escaping. Example: "a?b;c" becomes "a\?b\;c".
                    hyperlink = hyperlink.replace("?", "\\?");
                    hyperlink = hyperlink.replace(";", "\\;");
                    hyperlink = XmlText.escape(hyperlink);
                    cellTag += hyperlink;
                    cellTag += ";1;0;0;\"/></TEXT>\n";
                    output.append(cellTag);
                }
            }
            return (!OZ.isEmpty(hyperlink) || !OZ.isEmpty(bookmark));
        }
        return false;
    }

    /**
     * Width 0 gives "None" unless segments are present, since segments replace the style. With
     * three segments the outer widths are compared, in reverse order when topLeft is false.
     * Segment counts of 1, 2 or 4 give "Solid".
     */
    public String lineStyleName(LineStyle line, LineDash dash, boolean topLeft) {

        String style = "";
        if (line.getWidth() == 0) {
            style = "None";
        }
        else {
            style = "Solid";
        }

        DoubleList segments = line.getSegments();
        DoubleList dashSegments = dash.getPattern(0);

        if (segments != null) {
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


        if( (dashSegments !=  null) && style == "Solid") {
            // The integer division happens before the widening to double. A pattern of 6 values
            // gives 3 (DashDotDot), 4 values give DashDot, and 2 values fall through to the first
            // dash length.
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
        if(scale < 50) scale = 50;
        else if(scale > 200) scale = 200;
        return scale;
    }

}
