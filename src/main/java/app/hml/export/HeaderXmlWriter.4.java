package app.hml.export;

import oz.DoubleList;
import oz.IntEntry;
import oz.IntTreeMap;
import oz.OZ;
import oz.ObjectList;
import oz.ReportModel;
import oz.client.FontInfo;
import oz.client.font.ColorHex;
import oz.client.shape.CheckBox;
import oz.client.shape.Field;
import oz.client.shape.FormatUtil;
import oz.client.shape.ShapeBounds;
import oz.client.shape.ShapeBounds2;
import oz.client.shape.ShapePage;
import oz.client.shape.TextShape;
import oz.client.util.TextLine;
import oz.doc.TextBuffer;
import oz.doc.rich.text.model.Paragraph;
import oz.doc.rich.text.model.TextFlow;
import oz.doc.rich.text.model.TextRun;
import oz.hml.util.BorderUtil;
import oz.viewer.format.NumberParser;
import oz.viewer.layout.PageLayout;
import oz.viewer.settings.ViewerSettings;

/**
 * 도형(글상자)을 HML 형식의 XML 로 변환하여 버퍼에 기록합니다.
 */
public class HeaderXmlWriter {
    private PageLayout pageLayout;
    private ViewerSettings viewerSettings;
    private ObjectList shapeList;
    private ReportModel model;

    /**
     *  생성되는 XML 결과물을 저장함.
     */
    private TextBuffer buffer;

    private TextBuffer tempBuffer = new TextBuffer();
    private ObjectList cellRows;

    /**
     * 도형 좌표를 상대 위치로 바꾸기 위한 기준 좌표 x, y 값 저장함.
     * */
    private double x;
    private double y;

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

        IntTreeMap rowMap = new IntTreeMap();
        IntTreeMap colMap = new IntTreeMap();
        for (int i = 0; i < rows; i++) {
            for (int j = 0; j < cols; j++) {
                // Null cells, and cells with no entry in g.cellMap, add no boundaries. A cell
                // covered by a span may therefore be null.
                segment = (TextShape) ((ObjectList) list.elementAt(i)).
                        get(j);
                if (segment != null) {
                    ShapeBounds2 coord = (ShapeBounds2) g.cellMap.get(segment);
                    if (coord != null) {
                        // Maps are keyed by grid line index, so each cell records its left and
                        // right lines. Cells sharing a line overwrite the same key with their own
                        // coordinate, and the last cell visited wins.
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
            // The first entry only seeds prev, because index starts at -1, so n boundaries yield
            // n-1 spaces. For example, boundaries 10, 40 and 70 give column spaces 30 and 30. With
            // an empty map nothing is added.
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
        // Same pass as for columns, applied to horizontal grid lines. A null output list skips its
        // axis entirely.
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
     * Writes a text box without page-number handling.
     */
    private void writeTextFrame(ColorHex g,
                                TextShape s,
                                ShapePage p) {
        writeTextFrameWithFlag(g, s, p, false);
    }

    private void writeTextFrameWithFlag(ColorHex g, TextShape s, ShapePage p, boolean noGroup) {
        // 1/75 인치 단위 좌표를 HWP 단위로 변환함.
        int tx = (int) OZ.round((s
                .getX() - x) * 75.0 * 1.33396);
        int ty = (int) OZ.round((s
                .getY() - y) * 75.0 * 1.33396);
        // Sizes are not offset by the base point. A width of 2.0 gives 2.0 × 75 × 1.33396 =
        // 200.094, rounded to 200.
        int cx = (int) OZ.round(s.getWidth() * 75.0 * 1.33396); // 도형 폭.
        int cy = (int) OZ.round(s.getHeight() * 75.0 * 1.33396); // 도형 높이.

        // Corner points run (0,0), (cx,0), (cx,cy), (0,cy), clockwise from the top left in
        // shape-local units.
        String xml = "<RECTANGLE Ratio=\"0\" X0=\"0\" Y0=\"0\" X1=\""
                + NumberParser.formatInt(cx) + "\" Y1=\"0\" X2=\""
                + NumberParser.formatInt(cx) + "\" Y2=\""
                + NumberParser.formatInt(cy) + "\" X3=\"0\" Y3=\""
                + NumberParser.formatInt(cy) + "\">";

        buffer.write(xml);
        buffer.write(shapeObjectXmlOfKind(tx, ty,
                cx, cy, 1000));
        buffer.write("<DRAWINGOBJECT>");
        buffer.write(shapeComponentXml(cx, cy));

        double dx = 0.0;
        boolean drawBorders = false;

        if (!s.isBorderless()) {
            // For a uniform border, the width comes from the top line and the style from the left
            // line; all four are assumed to match.
            if (BorderUtil.hasUniformBorder(s)) {
                double lineSize = s.getTopLine().getWidth();
                String lineType = lineStyleName(s.getLeftLine(),
                        s.getLeftLineStyle(), true);
                int color = toRgb(selectBorderColor(s));
                xml = "<LINESHAPE Color=\"" +
                        NumberParser.formatInt(color); // Color
                xml += "\" Width=\"" + NumberParser.formatDouble(lineSize * 75.0 * 1.33396);
                xml += "\" Style=\"" + // Width, Style
                        lineType + // Style
                        "\" EndCap=\"Flat\"/>\n";
                buffer.write(xml);
            } else {
                xml = "<LINESHAPE Width=\"0\" Style=\"None\"/>\n";
                buffer.write(xml);
                // 테두리가 고르지 않으면 네 변을 따로 그림.
                drawBorders = true;
            }
        } else {
            xml = "<LINESHAPE Style=\"None\"/>\n";
            buffer.write(xml);
        }

        // A transparent shape writes no FILLBRUSH at all.
        if (!s.isTransparent()) {
            int color = toRgb(s.getBackground());
            xml = "<FILLBRUSH><WINDOWBRUSH FaceColor=\"" + NumberParser.formatInt(color);
            xml += "\" HatchColor=\"0\"/>\n"; // color
            xml += "</FILLBRUSH>\n";
            buffer.write(xml);
        }

        xml = "<DRAWTEXT LastWidth=\"" + NumberParser.formatInt(cx);
        xml += "\">";
        buffer.write(xml);

        xml = textMarginsXml(s);

        buffer.write(xml);
        // The PARALIST opened inside writeParagraphs is closed by the string below, so both must
        // stay paired.
        writeParagraphs(g, s, p, noGroup, false);

        String text = "</PARALIST></DRAWTEXT></DRAWINGOBJECT></RECTANGLE>\n";
        buffer.append(text);

        // The separate side lines are written after the RECTANGLE is closed, so they are siblings
        // of it and not children.
        if (drawBorders) writeBorderLines(s);

    }

    private void writeParagraphs(ColorHex g,
                                 TextShape s,
                                 ShapePage p, boolean noGroup, boolean isBa) {
        String text = "";

        int num = 1;

        ObjectList attrs = null;

        try{
            boolean needs_content = true;
            if(isBa){
                // 이 유형의 도형은 줄 단위 텍스트를 가져오지 않음.
                switch(s.getType()){
                    // For these types, when isBa is set, no line text is fetched. num stays 1 and
                    // a single paragraph is emitted.
                    case 21:
                    case 22:
                    case 24:
                    case 25:
                    case 26:
                        needs_content = false;
                }
            }

            if (needs_content){
                // If this call throws, attrs stays null and num stays 1, so exactly one paragraph
                // is written from the initial value.
                attrs = s.getTextLines(g);
                if (attrs != null) num = attrs.size();
            }
        }catch(Exception e){}

        buffer.write(paraListXml(s));

        double defaultFontSize = s.getFontSize();
        String defaultFontName = s.getFontName();
        int defaultFontKind = s.getFontStyle();
        boolean isBold = s.isBold();
        boolean isItalic = s.isItalic();
        boolean isUnderline = s.isUnderline();
        double dx = s.getCharSpacing();
        int fontColor = charColor(s.getFontColor());

        if (dx != 0) {
            if (text.length() < 2) {
                dx = 0;
            } else {
                FontInfo info = g.setFont(s.getFont());
                dx *= (text.length() - 1);
                dx /= g.stringWidth(text);
                // 원래 폰트 값으로 설정
                g.setFont(info);
            }
        }
        int num_with_refx2 = registerShape((int) defaultFontSize, defaultFontName, defaultFontKind,
                isBold, isItalic, isUnderline, false, false, dx, fontColor, s);

        String middleX = "";

        String xml =
                "<TEXT CharShape=\"" +
                        NumberParser.formatInt(-1 == num_with_refx2 ? 1 : num_with_refx2) + "\">";

        String value = OZ.replace(FormatUtil.escapeXml(text), "\t", "<TAB/>");

        if(noGroup) {
            // 쪽 번호 자동 번호를 출력함.
            xml = "<AUTONUM NumberType=\"Page\"><AUTONUMFORMAT Type=\"Digit\" Superscript=\"false\"/></AUTONUM>\n";

            if (s.getName().equals("Page_Of_Total")) {
                int length = value.indexOf('/');
                // Keeps the tail of the text from the '/' onward. For "3/10", the index is 1 and
                // the length is 4, so the right 3 characters "/10" remain after the page number
                // AUTONUM.
                value = OZ.right(value, value.length() - length);
            } else {
                value = "";
            }
        }

        double spacing = s.getIndent();

        for (int i = 0; i < num; i++) {
            TextLine attr = null;
            if (attrs != null) {
                attr = (TextLine) attrs.get(i);
                value = attr.text;
                spacing = s.getIndent();

                if(s.getTextMode()!=1
                        && s.getTextMode()!=3
                        && s.getAlignment()==4) {
                    // 이어지는 줄을 한 문단으로 합침.
                    for(;((TextLine)attrs.get(i)).continued;i++)
                        value += ((TextLine)attrs.get(i+1)).text;
                } else {
                    boolean formerDelim = (i>0)? ((TextLine)attrs.get(i-1)).continued : false;

                    // A positive indent applies only to a line that starts a paragraph, because
                    // the previous line is not continued. A negative indent is a hanging indent:
                    // it is applied as a positive value to continuation lines only. Every other
                    // line gets 0. For example, with an indent of -12, the first line gets 0 and
                    // each wrapped line gets 12.
                    if ((spacing>0.0 && (!formerDelim)) || (spacing<0.0 && formerDelim)) {
                        if(spacing < 0.0) spacing *= -1.0;
                    } else
                        spacing = 0.0;
                }
            }

            value = OZ.replace(FormatUtil.escapeXml(value), "\t", "<TAB/>");
            text = paraShapeXmlAt(s, s.getAlignment(),
                    s.getFontSize(), spacing);

            buffer.append(text);

            // Writing order per line is: paragraph shape, hyperlink start, TEXT, bookmark start,
            // CHAR, bookmark end, closing TEXT, and then the hyperlink FIELDEND in its own empty
            // TEXT. Change them together.
            boolean isHyperlink = writeHyperlink(s, value);

            buffer.append(xml);

            boolean isBookmark = writeBookmark(s, p);

            buffer.append("<CHAR>");
            buffer.append(value);
            buffer.append("</CHAR>\n");

            if(isBookmark) {
                buffer.append("<FIELDEND Type=\"Bookmark\" Editable=\"false\" Property=\"2\"/>\n");
            }

            buffer.append("</TEXT>\n");
            if (isHyperlink)
                buffer.append("<TEXT><FIELDEND Type=\"Hyperlink\" Editable=\"false\" Property=\"0\"/><CHAR/></TEXT>\n");

            buffer.append("</P>");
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
                .getX() - x) * 75.0 * 1.33396);
        int ty = (int) OZ.round((s
                .getY() - y) * 75.0 * 1.33396);
        int cx = (int) OZ.round(s.getWidth() * 75.0 * 1.33396); // 도형 폭.
        int cy = (int) OZ.round(s.getHeight() * 75.0 * 1.33396); // 도형 높이.

        String xml =
                "<RECTANGLE Ratio=\"0\" X0=\"0\" Y0=\"0\" X1=\""
                        + NumberParser.formatInt(cx) + "\" Y1=\"" +
                        "0\" X2=\"" + NumberParser.formatInt(cx) + "\" Y2=\""
                        + NumberParser.formatInt(cy) + "\" X3=\"0\" Y3=\"" +
                        NumberParser.formatInt(cy) + "\">";

        buffer.write(xml);
        buffer.write(shapeObjectXmlOfKind(tx, ty, cx, cy, 1000));
        buffer.write("<DRAWINGOBJECT>");
        buffer.write(shapeComponentXml(cx, cy));

        double dx = 0.0;
        boolean drawBorders = false;

        if (!s.isBorderless()) {
            // A single outline is used only when all four sides have a line. It takes the widest
            // of the four and is always written as Solid.
            if (s.getTopLine().getWidth() > 0.0 && s.getRightLine().getWidth() > 0.0
                    && s.getBottomLine().getWidth() > 0.0 && s.getLeftLine().getWidth() > 0.0) {
                double lineSize = OZ.max(OZ.max(OZ.max(s.getTopLine().getWidth(), s.getRightLine().getWidth()),
                        s.getBottomLine().getWidth()), s.getLeftLine().getWidth());

                int color = toRgb(selectBorderColor(s));
                xml = "<LINESHAPE Color=\"" + NumberParser.formatInt(color);
                xml += "\" Width=\"" + NumberParser.formatDouble(lineSize * 75.0 * 1.33396);
                xml += "\" Style=\"Solid\" EndCap=\"Flat\"/>\n";
                buffer.write(xml);
            } else {
                xml = "<LINESHAPE Width=\"0\" Style=\"None\"/>\n";
                buffer.write(xml);
                // 네 변 중 하나라도 선이 없으면 변마다 따로 그림.
                drawBorders = true;
            }
        } else {
            xml = "<LINESHAPE Style=\"None\"/>\n";
            buffer.write(xml);
        }

        if (!s.isTransparent()) {
            int color = toRgb(s.getBackground());

            xml = "<FILLBRUSH><WINDOWBRUSH FaceColor=\"" + NumberParser.formatInt(color);
            xml += "\" HatchColor=\"0\"/>\n"; // color
            xml += "</FILLBRUSH>\n";
            buffer.write(xml);
        }

        TextFlow textGroup = s.getTextFlow(g);

        String refstr;
        // With no text flow, the DRAWTEXT and PARALIST elements are omitted entirely, and only the
        // outer elements are closed.
        if (textGroup != null) {
            int num = textGroup.getElementCount();

            refstr = "<DRAWTEXT LastWidth=\"" + NumberParser.formatInt(cx);
            refstr += "\">";
            buffer.write(refstr);

            refstr = textMarginsXml(s);

            buffer.write(refstr);
            buffer.write(paraListXml(s));

            // 배분 정렬이면 모든 문단을 하나의 문단으로 출력함.
            boolean singleParagraph = (s.getTextMode() != 1
                    && s.getTextMode() != 3
                    && s.getAlignment() == 4);

            for (int i = 0; i < num; i++) {
                if (textGroup.getElement(i) instanceof Paragraph) {
                    Paragraph proc = (Paragraph) textGroup.getElement(i);
                    int align = proc.getAlignment();

                    // 들여쓰기는 공백 문자로 대신함.
                    String block = "";
                    // The left indent becomes four spaces per whole 30 units, truncated. A left
                    // indent of 75 gives 2 steps, or 8 spaces. Anything below 30 gives none.
                    int indentCount = (int) (proc.getIndent().left / 30.0);
                    for (int j = 0; j < indentCount; j++) {
                        block += "    ";
                    }

                    int numRuns = proc.getRunCount();
                    for (int j = 0; j < numRuns; j++) {
                        if (proc.getRun(j).isText()) {
                            TextRun run = (TextRun) proc.getRun(j);
                            String data = run.getText();
                            double charSize = run.getStyle().getSize();
                            // In single-paragraph mode, the paragraph shape is written only for
                            // the first run of the first paragraph. The closing P below is written
                            // only after the last run of the last paragraph, so all runs share one
                            // P.
                            if (j == 0 && (i == 0 || !singleParagraph)) {
                                buffer.write(paraShapeXml(s, align, charSize));
                            }
                            String fontName = run.getStyle().getFontName();
                            int fontKind = run.getStyle().getFontStyle();
                            boolean bold = run.getStyle().isBold();
                            boolean italic = run.getStyle().isItalic();
                            boolean underline = run.getStyle().isUnderline();
                            boolean superscript = false;
                            boolean subscript = false;
                            // A first script flag of true means superscript and false means
                            // subscript. An empty flag list means neither.
                            if (run.getStyle().getScriptFlags().size() > 0) {
                                if ((Boolean) run.getStyle().getScriptFlags().get(0)) {
                                    superscript = true;
                                } else {
                                    subscript = true;
                                }
                            }

                            if (j == 0 && !OZ.isEmpty(block)) {
                                // The indent run uses the run's font without underline, so the
                                // leading spaces are never underlined.
                                int indentShape = registerShape((int) charSize, fontName, fontKind,
                                        bold, italic, false, superscript, subscript, 0.0, 100, s);
                                if (-1 == indentShape) {
                                    indentShape = 1;
                                }
                                xml = "<TEXT CharShape=\"" + NumberParser.formatInt(indentShape) + "\">"
                                        + "<CHAR>" + block + "</CHAR></TEXT>\n";
                                buffer.write(xml);
                            }

                            // The color argument here is fixed and not taken from the run style,
                            // and character spacing is always 0.
                            int shapeId = registerShape((int) charSize, fontName, fontKind,
                                    bold, italic, underline, superscript, subscript, 0.0, 100, s);
                            boolean isHyperlink = writeHyperlink(s, data);
                            if (-1 == shapeId) {
                                shapeId = 1;
                            }
                            xml = "<TEXT CharShape=\"" + NumberParser.formatInt(shapeId) + "\">";
                            buffer.write(xml);

                            String value = OZ.replace(FormatUtil.escapeXml(data), "\t", "<TAB/>");
                            boolean isBookmark = writeBookmark(s, p);
                            buffer.write("<CHAR>" + value);
                            buffer.write("</CHAR>\n");
                            if (isBookmark) {
                                buffer.write("<FIELDEND Type=\"Bookmark\" Editable=\"false\" Property=\"2\"/>\n");
                            }

                            String tail = "</TEXT>\n";
                            if (isHyperlink) {
                                tail = tail
                                        + "<TEXT><FIELDEND Type=\"Hyperlink\" Editable=\"false\" Property=\"0\"/><CHAR/></TEXT>\n";
                            }
                            buffer.write(tail);

                            if (j == numRuns - 1 && (i == num - 1 || !singleParagraph)) {
                                buffer.write("</P>");
                            }
                        }
                    }
                    // A paragraph with no runs still produces an empty P, so blank lines keep
                    // their place.
                    if (numRuns == 0) {
                        buffer.write("<P/>");
                    }
                }
            }
            buffer.write("</PARALIST></DRAWTEXT>");
        }

        String text = "</DRAWINGOBJECT></RECTANGLE>\n";
        buffer.write(text);

        if (drawBorders)
            writeBorderLines(s);
    }

    /**
     * 글상자 네 변의 라인 정보를 추출하여 각 변의 테두리 라인을 LINE 개체 형식에 맞추어 생성
     *
     * @param s 글상자.
     */
    private void writeBorderLines(TextShape s) {
        // Each side with a width above 0 becomes its own LINE object. Top and left start at (tx,
        // ty). The right side is shifted by cx and the bottom side by cy, so the lines trace the
        // box edges.
        int tx = (int) OZ.round((s
                .getX() - x) * 75.0 * 1.33396);
        int ty = (int) OZ.round((s
                .getY() - y) * 75.0 * 1.33396);
        int cx = (int) OZ.round(s.getWidth() * 75.0 * 1.33396);
        int cy = (int) OZ.round(s.getHeight() * 75.0 * 1.33396);

        String xml = "";

        double dx = 0.0;

        if (s.getTopLine().getWidth() > 0.0) { // top
            // Top and left pass true to lineStyleName, while right and bottom pass false.
            String lineType = lineStyleName(
                    s.getTopLine(), s.getTopLineStyle(), true);

            double b_hml = s.getTopLine().getWidth();
            xml = "<LINE StartX=\"0\" StartY=\"0\" EndX=\"" +
                    NumberParser.formatInt(cx);
            xml += "\" EndY=\"0\" IsReverseHY=\"false\">";
            buffer.write(xml);
            xml = shapeObjectXml(tx, ty, cx, 0.0);
            buffer.write(xml);
            buffer.write("<DRAWINGOBJECT>\n");
            // Every side line passes the full box size to shapeComponentXml, not its own length.
            buffer.write(shapeComponentXml(cx, cy));

            dx = b_hml * 75.0 * 1.33396;

            int color = toRgb(s.getTopLineColor());
            xml = "<LINESHAPE Color=\"" + NumberParser.formatInt(color); // Color
            xml += "\" Width=\"" + NumberParser.formatDouble(dx);
            xml += "\" " +
                    "Style=\"" + lineType + "\" "; // Style
            xml += "EndCap=\"Flat\" HeadStyle=\"Normal\" TailStyle=\"Normal\" HeadSize=\"MediumMedium\" TailSize=\"MediumMedium\"/>\n</DRAWINGOBJECT></LINE>\n";
            buffer.write(xml);
          }
        if (s.getRightLine().getWidth() > 0.0) { // right
            String velr = lineStyleName(
                    s.getRightLine(), s.getRightLineStyle(), false);
            double b_hml = s.getRightLine().getWidth();

            xml = "<LINE StartX=\"0\" StartY=\"0\" EndX=\"0\" " +
                    "EndY=\"";
            xml += NumberParser.formatInt(cy) + "\" IsReverseHY=\"false\">";
            buffer.write(xml);
            xml = shapeObjectXml(tx + cx, ty, 0.0, cy);
            buffer.write(xml);
            buffer.write("<DRAWINGOBJECT>\n");
            buffer.write(shapeComponentXml(cx, cy));

            dx = b_hml * 75.0 * 1.33396;

            int color = toRgb(s.getRightLineColor());
            xml = "<LINESHAPE Color=\"" + NumberParser.formatInt(color); // Color
            xml += "\" Width=\"" + NumberParser.formatDouble(dx);
            xml += "\" " +
                    "Style=\"" + velr + "\" "; // Style
            xml += "EndCap=\"Flat\" HeadStyle=\"Normal\" TailStyle=\"Normal\" HeadSize=\"MediumMedium\" TailSize=\"MediumMedium\"/>\n</DRAWINGOBJECT></LINE>\n";
            buffer.write(xml);
        }
        if (s.getBottomLine().getWidth() > 0.0) { // bottom
            String velr = lineStyleName(
                    s.getBottomLine(), s.getBottomLineStyle(), false);
            double b_hml = s.getBottomLine().getWidth();
            xml = "<LINE StartX=\"0\" StartY=\"0\" EndX=\"" +
                    NumberParser.formatInt(cx);
            xml += "\" EndY=\"0\" IsReverseHY=\"false\">";
            buffer.write(xml);
            xml = shapeObjectXml(tx, ty + cy, cx, 0.0);
            buffer.write(xml);
            buffer.write("<DRAWINGOBJECT>\n");
            buffer.write(shapeComponentXml(cx, cy));

            dx = b_hml * 75.0 * 1.33396;
            int color = toRgb(s.getBottomLineColor());
            xml = "<LINESHAPE Color=\"" + NumberParser.formatInt(color); // Color
            xml += "\" Width=\"" + NumberParser.formatDouble(dx);
            xml += "\" " +
                    "Style=\"" + velr + "\" ";
            xml += "EndCap=\"Flat\" HeadStyle=\"Normal\" TailStyle=\"Normal\" HeadSize=\"MediumMedium\" TailSize=\"MediumMedium\"/>\n</DRAWINGOBJECT></LINE>\n";

            buffer.write(xml);
        }
        if (s.getLeftLine().getWidth() > 0.0) { // left
            String velr = lineStyleName(
                    s.getLeftLine(), s.getLeftLineStyle(), true);
            double b_hml = s.getLeftLine().getWidth();

            xml = "<LINE StartX=\"0\" StartY=\"0\" EndX=\"0\" " +
                    "EndY=\"";
            xml += NumberParser.formatInt(cy);
            xml += "\" IsReverseHY=\"false\">";

            buffer.write(xml);
            xml = shapeObjectXml(tx, ty, 0.0, cy);

            buffer.write(xml);
            buffer.write("<DRAWINGOBJECT>\n");
            buffer.write(shapeComponentXml(cx, cy));

            dx = b_hml * 75.0 * 1.33396;

            int color = toRgb(s.getLeftLineColor());

            xml = "<LINESHAPE Color=\"" + NumberParser.formatInt(color); // Color
            xml += "\" Width=\"" + NumberParser.formatDouble(dx);
            xml += "\" " +
                    "Style=\"" + velr + "\" "; // Style
            xml += "EndCap=\"Flat\" HeadStyle=\"Normal\" TailStyle=\"Normal\" HeadSize=\"MediumMedium\" TailSize=\"MediumMedium\"/>\n</DRAWINGOBJECT></LINE>\n";
            buffer.write(xml);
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
        int t = (int) OZ.round(shp
                .getTopMargin() * 75.0 * 1.33396);
        // 셀 여백은 위쪽 여백을 더 둠.
        if (isCell) t += 120;
        int b = (int) OZ.round(shp
                .getBottomMargin() * 75.0 * 1.33396);

        String type = isCell ? "<CELLMARGIN" : "<TEXTMARGIN";

        int l = 0;
        int r = 0;

        // Left and right margins are set only for types 26, 22 and 21; every other type exports 0
        // for both. A box alignment of 0 puts the box on the left and 2 puts it on the right.
        // Other values add no margin.
        if (shp.getType() == 26
                && shp.getAlignment() == 2) {
            r = (int) OZ.round(1300.611);
        } else if (shp.getType() == 22) {
            // 체크 상자가 차지하는 폭만큼 여백을 둠.
            if (((CheckBox) shp).getBoxAlignment() == 0) {
                // This cast relies on type 22 always being a CheckBox. For example, a left margin
                // of 2 and a box size of 10 give (2 + 10 + 2) × 75 × 1.33396 = 1400.658, rounded
                // to 1401.
                l =  (int) OZ.round((shp.getLeftMargin()
                        + ((CheckBox) shp).getBoxSize() + 2.0) * 75.0
                        * 1.33396);
            }
            if (((CheckBox) shp).getBoxAlignment() == 2) {
                r =  (int) OZ.round((shp.getRightMargin()
                        + ((CheckBox) shp).getBoxSize() + 2.0) * 75.0
                        * 1.33396);
            }
        } else if (shp.getType() == 21) {
            // This cast relies on type 21 always being a Field. The margin is computed the same
            // way as for the check box above.
            if (((Field) shp).getBoxAlignment() == 0) {
                l = (int) OZ.round((shp.getLeftMargin()
                        + ((Field) shp).getBoxSize() + 2.0) * 75.0
                        * 1.33396);
            }
            if (((Field) shp).getBoxAlignment() == 2) {
                r =  (int) OZ.round((shp.getRightMargin()
                        + ((Field) shp).getBoxSize() + 2.0) * 75.0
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

}
