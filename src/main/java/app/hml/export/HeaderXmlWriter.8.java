package app.hml.export;

import oz.OZ;
import oz.text.TextBuffer;
import oz.ByteCache;
import oz.ObjectList;
import oz.viewer.options.ExportOptions;
import oz.viewer.layout.PageLayout;
import oz.viewer.layout.PageSettings;

/**
 * Builds the header XML as text: numbering, paragraph shapes, styles and border fills, each
 * written into the buffer it is given.
 */
public class HeaderXmlWriter {
    private PageLayout viewer;
    private ExportOptions canvas;
    private ObjectList cellGrid;
    private ByteCache blockItems;
    private TextBuffer output = new TextBuffer();
    private PageSettings pageSettings;
    private LayoutState fontState;
    private ObjectList borderFills;
    private ObjectList paraShapes;

    /**
     * Writes one numbering definition, Id 1 starting at 0, with seven levels. Count="1" must stay
     * in step with that single NUMBERING. Each PARAHEAD's ^n marker matches its Level. Digit and
     * HangulSyllable formats alternate, and level 7 uses CircledDigit.
     */
    private void writeNumbering(TextBuffer buf) {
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

    /**
     * Writes the 11 fixed paragraph shapes, then one shape per entry of paraShapes in list order.
     */
    private void writeParaShapes(TextBuffer buf) {
        int psCount = this.paraShapes.count();
        // 11 fixed shapes (Id 0..10) come before the document's own ones
        buf.write("<PARASHAPELIST Count=\"" + OZ.asString(Integer.valueOf(psCount + 11)) + "\">");

        // Id 0 is the default shape, used by the Normal and Page Number styles.
        buf.write("<PARASHAPE Id=\"0\" Align=\"Justify\" VerAlign=\"Baseline\" HeadingType=\"None\" Heading=\"0\" Level=\"0\" TabDef=\"0\" BreakLatinWord=\"KeepWord\" BreakNonLatinWord=\"true\" Condense=\"0\" WidowOrphan=\"false\" KeepWithNext=\"false\" KeepLines=\"false\" PageBreakBefore=\"false\" FontLineHeight=\"false\" SnapToGrid=\"true\"><PARAMARGIN Indent=\"0\" Left=\"0\" Right=\"0\" Prev=\"0\" Next=\"0\" LineSpacingType=\"Percent\" LineSpacing=\"160\"/>\n");
        buf.write("<PARABORDER BorderFill=\"0\" OffsetLeft=\"0\" OffsetRight=\"0\" OffsetTop=\"0\" OffsetBottom=\"0\" Connect=\"false\" IgnoreMargin=\"false\"/>\n");
        buf.write("</PARASHAPE>\n");

        // Id 1 hangs the first line by 2624 and spaces lines at 130 percent. The Footnote style
        // uses it.
        buf.write("<PARASHAPE Id=\"1\" Align=\"Justify\" VerAlign=\"Baseline\" HeadingType=\"None\" Heading=\"0\" Level=\"0\" TabDef=\"1\" BreakLatinWord=\"KeepWord\" BreakNonLatinWord=\"true\" Condense=\"0\" WidowOrphan=\"false\" KeepWithNext=\"false\" KeepLines=\"false\" PageBreakBefore=\"false\" FontLineHeight=\"false\" SnapToGrid=\"true\"><PARAMARGIN Indent=\"-2624\" Left=\"0\" Right=\"0\" Prev=\"0\" Next=\"0\" LineSpacingType=\"Percent\" LineSpacing=\"130\"/>\n");
        buf.write("<PARABORDER BorderFill=\"0\" OffsetLeft=\"0\" OffsetRight=\"0\" OffsetTop=\"0\" OffsetBottom=\"0\" Connect=\"false\" IgnoreMargin=\"false\"/>\n");
        buf.write("</PARASHAPE>\n");

        // Ids 2..8 are outline shapes with Level 0..6 and back the Outline 1..7 styles. Only Id 2
        // among them condenses by 20.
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

        // Id 9, indented 3000 on the left, backs the Body style.
        buf.write("<PARASHAPE Id=\"9\" Align=\"Justify\" VerAlign=\"Baseline\" HeadingType=\"None\" Heading=\"0\" Level=\"0\" TabDef=\"0\" BreakLatinWord=\"KeepWord\" BreakNonLatinWord=\"true\" Condense=\"20\" WidowOrphan=\"false\" KeepWithNext=\"false\" KeepLines=\"false\" PageBreakBefore=\"false\" FontLineHeight=\"false\" SnapToGrid=\"true\"><PARAMARGIN Indent=\"0\" Left=\"3000\" Right=\"0\" Prev=\"0\" Next=\"0\" LineSpacingType=\"Percent\" LineSpacing=\"160\"/>\n");
        buf.write("<PARABORDER BorderFill=\"0\" OffsetLeft=\"0\" OffsetRight=\"0\" OffsetTop=\"0\" OffsetBottom=\"0\" Connect=\"false\" IgnoreMargin=\"false\"/>\n");
        buf.write("</PARASHAPE>\n");

        // Id 10 backs the Header style. It is the only fixed shape with TabDef 2 and 150 percent
        // spacing.
        buf.write("<PARASHAPE Id=\"10\" Align=\"Justify\" VerAlign=\"Baseline\" HeadingType=\"None\" Heading=\"0\" Level=\"0\" TabDef=\"2\" BreakLatinWord=\"KeepWord\" BreakNonLatinWord=\"false\" Condense=\"0\" WidowOrphan=\"false\" KeepWithNext=\"false\" KeepLines=\"false\" PageBreakBefore=\"false\" FontLineHeight=\"false\" SnapToGrid=\"true\"><PARAMARGIN Indent=\"0\" Left=\"0\" Right=\"0\" Prev=\"0\" Next=\"0\" LineSpacingType=\"Percent\" LineSpacing=\"150\"/>\n");
        buf.write("<PARABORDER BorderFill=\"0\" OffsetLeft=\"0\" OffsetRight=\"0\" OffsetTop=\"0\" OffsetBottom=\"0\" Connect=\"false\" IgnoreMargin=\"false\"/>\n");
        buf.write("</PARASHAPE>\n");

        for (int i = 0; i < this.paraShapes.size(); i++) {
            ParaShapeInfo p = (ParaShapeInfo) this.paraShapes.get(i);
            String align = "";
            // Alignment codes are not in left-to-right order: 0 is Center and 1 is Left. A value
            // outside 0..4 leaves Align empty.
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
            // Every document shape gets TabDef 3, HeadingType None and Level 0, whatever its
            // source values.
            buf.print(new StringBuilder().append("<PARASHAPE Id=\"").append(p.id).append(11).append("\" Align=\"").append(align).append("\" VerAlign=\"Baseline\" HeadingType=\"None\" Heading=\"0\" Level=\"0\" TabDef=\"3\" BreakLatinWord=\"KeepWord\" BreakNonLatinWord=\"false\" Condense=\"0\" WidowOrphan=\"false\" KeepWithNext=\"false\" KeepLines=\"false\" PageBreakBefore=\"false\" FontLineHeight=\"false\" SnapToGrid=\"true\">").toString());
            // Document shapes use Fixed line spacing with the raw lineSpacing value. The fixed
            // shapes use Percent instead.
            buf.print("<PARAMARGIN Indent=\"" + p.indent + "\" Left=\"" + p.leftMargin + "\" Right=\"" + p.rightMargin + "\" Prev=\"0\" Next=\"0\" LineSpacingType=\"Fixed\" LineSpacing=\"" + p.lineSpacing + "\"/>\n");
            buf.write("<PARABORDER BorderFill=\"0\" OffsetLeft=\"0\" OffsetRight=\"0\" OffsetTop=\"0\" OffsetBottom=\"0\" Connect=\"false\" IgnoreMargin=\"false\"/>\n");
            buf.write("</PARASHAPE>\n");
        }
        buf.write("</PARASHAPELIST>\n");
    }

    /**
     * Besides the style list this closes MAPPINGTABLE and HEAD, so it has to be the last header
     * writer called. Any list written after it lands outside HEAD.
     */
    private void writeStyles(TextBuffer buf) {
        // Count stays 12 because Ids 0..11 follow. Each ParaShape value points at one of the fixed
        // shapes 0..10, so reordering those shapes restyles Normal, Body, the outlines, Page
        // Number, Header and Footnote.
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
        buf.write("</MAPPINGTABLE>\n");
        buf.write("</HEAD>\n");
    }

    /**
     * Writes one BORDERFILL per entry of borderFills, in list order, wrapped in a BORDERFILLLIST.
     */
    private void writeBorderFills(TextBuffer buf) {
        int count = this.borderFills.count();

        buf.write("<BORDERFILLLIST Count=\"" + OZ.asString(Integer.valueOf(count)) + "\">");
        int bf = 1;
        for (int k = 0; k < this.borderFills.size(); k++) {
            CellStyle b = (CellStyle) this.borderFills.get(k);

            // The BORDERFILL Id is alignment plus one, so a record with alignment 0 gets Id 1.
            // Protected records get BackSlash 2 and, further down, a coloured diagonal.
            if (b.protectedFlag)
                buf.write("<BORDERFILL Id=\"" + OZ.asString(Integer.valueOf(b.alignment + 1)) +
                        "\" ThreeD=\"false\" Shadow=\"false\" Slash=\"0\" BackSlash=\"2\" CrookedSlash=\"0\">");
            else
                buf.write("<BORDERFILL Id=\"" + OZ.asString(Integer.valueOf(b.alignment + 1)) +
                        "\" ThreeD=\"false\" Shadow=\"false\" Slash=\"0\" BackSlash=\"0\" CrookedSlash=\"0\">");
            // An alignment of 0 yields an empty fill with no borders, no diagonal and no brush.
            if (b.alignment == 0) {
                buf.write("</BORDERFILL>");
            } else {
                // RIGHTBORDER takes the top fields and TOPBORDER the right fields. In every
                // border, Width comes from the margin value through toScaleString with an "mm"
                // suffix, and Color comes from the width field.
                buf.write("<LEFTBORDER Type=\"" + b.leftType + "\" Width=\"" + toScaleString(b.leftMargin) + "mm\" Color=\"" + OZ.asString(Integer.valueOf(b.leftWidth)) + "\" />");
                buf.write("<RIGHTBORDER Type=\"" + b.topType + "\" Width=\"" + toScaleString(b.topMargin) + "mm\" Color=\"" + OZ.asString(Integer.valueOf(b.topWidth)) + "\" />");
                buf.write("<TOPBORDER Type=\"" + b.rightType + "\" Width=\"" + toScaleString(b.rightMargin) + "mm\"  Color=\"" + OZ.asString(Integer.valueOf(b.rightWidth)) + "\" />");
                buf.write("<BOTTOMBORDER Type=\"" + b.bottomType + "\" Width=\"" + toScaleString(b.bottomMargin) + "mm\"  Color=\"" + OZ.asString(Integer.valueOf(b.bottomWidth)) + "\" />");
                // The diagonal reuses the left border's colour only for protected records. Others
                // get no Color attribute.
                if (b.protectedFlag)
                    buf.write("<DIAGONAL Type=\"Solid\" Width=\"0.1mm\" Color=\"" + OZ.asString(Integer.valueOf(b.leftWidth)) + "\" />");
                else {
                    buf.write("<DIAGONAL Type=\"Solid\" Width=\"0.1mm\" />");
                }

                // A colSpan of -1 means no image. Any other value is written as the BinItem
                // reference, with lineType as the brush mode, and takes precedence over the colour
                // fill below.
                if (b.colSpan != -1) {
                    buf.write("<FILLBRUSH><IMAGEBRUSH Mode=\"" + OZ.asString((Object) b.lineType) + "\">");
                    buf.write("<IMAGE Bright=\"0\" Contrast=\"0\" Effect=\"RealPic\" BinItem=\"" + OZ.asString(Integer.valueOf(b.colSpan)) + "\"/></IMAGEBRUSH>");
                    buf.write("</FILLBRUSH></BORDERFILL>");
                    bf++;
                } else if (!b.hasBorder) {
                    buf.write("<FILLBRUSH><WINDOWBRUSH FaceColor=\"" + OZ.asString(Integer.valueOf(b.rowSpan)) + "\" HatchColor=\"0\" /></FILLBRUSH></BORDERFILL>");
                } else {
                    buf.write("</BORDERFILL>");
                }
            }
        }
        buf.write("</BORDERFILLLIST>");
    }
}
