package app.hml.export;

import oz.OZ;
import oz.ExportState;
import oz.buffer.TextBuffer;
import oz.client.shape.ClipShape;
import oz.client.shape.LineShape;
import oz.client.shape.RoundedBox;
import oz.client.shape.TextShape;
import oz.ByteCache;
import oz.ObjectList;

/**
 * Writes shapes as XML into output. Coordinates are taken relative to originX/originY and scaled
 * by 75 * 1.33396. Character formats are registered so that equal ones share one index.
 */
public class HeaderXmlWriter {
    private TextBuffer xmlBuffer = new TextBuffer();

    /** Shapes are placed relative to the paper instead of flowing with the text. */
    private boolean absolutePosition;
    /** x-offset of paper rectangle */
    private double originX;
    /** y-offset of paper rectangle */
    private double originY;
    private double pageWidth;
    /** Largest bottom edge of the shapes written so far. */
    private double maxBottom;

    private oz.viewer.layout.PageLayout viewer;
    private oz.viewer.export.ExportOptions canvas;
    private TextBuffer output;
    private ByteCache fieldCache; // font name -> font index
    private ByteCache charShapes; // character shape key -> character shape index
    private ObjectList shapeList; // character shapes to write

    /**
     * Returns the character shape index for this format, adding a new entry only when the key is
     * new, so equal formats share one index. Indices are dense and follow first use, and shapeList
     * is kept in the same order. For example, a first call with font A gives font 0 and shape 0. A
     * call with font A at another size reuses font 0 and gives shape 1. Repeating the first call
     * returns 0 and adds nothing.
     */
    private int registerShape(int size, String shape, int paraUnused, boolean bold, boolean italic, boolean underline, boolean strike, boolean superscript, double position, int effect, TextShape shapeArg) {
        oz.client.FontInfo font = shapeArg.getFontInfo();
        // The mapped name feeds both the font cache and the key, so two names that map to the same
        // font share entries.
        if (shapeArg.report.fontMapper != null) {
            shape = shapeArg.report.fontMapper.map(shape);
        }
        String fontName = oz.client.FontInfo.resolveName(shape, font.getStyle());
        fontName = OZ.normalize(fontName);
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
        // A font not yet cached takes the next font index. Its format is then stored straight
        // away, without a lookup in charShapes.
        if (!fieldCache.containsKey(fontName)) {
            int idx = fieldCache.size();
            fieldCache.put(fontName, idx);
            int valuesSize = charShapes.size();
            charShapes.put(finalKey, valuesSize);
            shapeList.add(new CharFormat(valuesSize, idx, fontName, size, colorValue, bold, italic, underline, strike, superscript, position, effect));
            return valuesSize;
        } else {
            int fontNum = (Integer)fieldCache.get(fontName);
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
        // Kind 0 is neither a table nor protectable.
        return shapeObjectXmlOfKind(x, y, width, height, 0);
    }

    // kind 1001 is a table; kinds 1000 and 1001 may be protected
    private String shapeObjectXmlOfKind(double x, double y, double width, double height, int kind) {
        double originalY = y;
        String result = "";
        // The id comes from the shared ExportState and is bumped at once, so every SHAPEOBJECT
        // written through that state gets its own InstId.
        int ctrlIDValue = ExportState.getInstance().instanceCounter;

        result = result + "<SHAPEOBJECT InstId=\"";
        result = result + oz.viewer.format.NumberParser.formatInt(ctrlIDValue);
        ExportState.getInstance().instanceCounter++;
        // Only a table outside absolute placement is numbered as a table and written with
        // AllowOverlap false. Every other case is a figure.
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

        // VertRelTo is Para only in flow layout without absolute placement. HorzRelTo is always
        // Paper.
        if (!absolutePosition && canvas.isFlowLayout()) {
            // In flow layout a table is placed relative to the paragraph, so its offset is
            // measured from the lowest bottom edge written so far. For example, y 3500 with
            // maxBottom 3000 gives VertOffset 500.
            if (kind == 1001) {
                // VERT
                y = y + 0.00 - this.maxBottom;
            }

            else {

                // Other shapes in flow layout have pageWidth subtracted from y.
                y = y - pageWidth;
            }
            result +="\" VertRelTo=\"Para";
        } else
            result +="\" VertRelTo=\"Paper";

        result +="\" HorzRelTo=\"Paper\" VertAlign=\"Top\" HorzAlign=\"Left\" VertOffset=\"";

        // Only for absolute placement whose origin is the page top. Here y is scaled back by 75 *
        // 1.33396, the origin is added, and the sum is scaled again. For example, originalY
        // 1000.47 and originY 5 give (10 + 5) * 100.047 = 1500.705.
        if (absolutePosition && this.originY == viewer.getPageBounds().top) {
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

    /**
     * The rotation centre is half the size, for example 100, 50 for 200 by 100. All three matrices
     * are written as identity.
     */
    private String shapeComponentXml(double width, double height) {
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

        // Alignments 0 and 3 both give Center. Alignment 4 picks Top or Bottom from isAlignTop.
        if( shape.getVerticalAlign() == 1 )
            result = result + "VertAlign=\"Top\">";
        else if( shape.getVerticalAlign() == 0 )
            result = result + "VertAlign=\"Center\">";
        else if( shape.getVerticalAlign() == 2 )
            result = result + "VertAlign=\"Bottom\">";
        else if( shape.getVerticalAlign() == 3 )
            result = result + "VertAlign=\"Center\">";
        else if( shape.getVerticalAlign() == 4 ) {
            if (shape.isAlignTop())
                result = result + "VertAlign=\"Top\">";
            else
                result = result + "VertAlign=\"Bottom\">";
        }
        return result;
    }

    private String paraShapeXml(TextShape shape, int type, double parent) {
        // Same as paraShapeXmlAt with a line space of 0.0.
        return paraShapeXmlAt(shape, type, parent, 0.0);
    }

    private String paraShapeXmlAt(TextShape shape, int type, double parent,
                                  double lineSpace) {
        String result = "";
        int shapeID = 11;
        // The id from paraShapeId is shifted by 11 before it is written, so id 0 is written as
        // ParaShape "11".
        shapeID = shapeID + HeaderXmlWriter.this.paraShapeId(shape, type, parent, lineSpace);
        result = "<P ParaShape=\"" + OZ.toText(shapeID) +"\">";
        return result;
    }

    private void writeRectangle(RoundedBox shape) {
        String header = "";
        // Positions are taken relative to originX/originY and scaled by 75 * 1.33396 = 100.047,
        // then rounded. For example, an x 2 past originX gives round(200.094) = 200.
        int l = (int) OZ.round((shape.getX() - originX) * 75 * 1.33396);
        int t = (int) OZ.round((shape.getY() - originY) * 75 * 1.33396);
        double w = shape.getWidth();
        double h = shape.getHeight();
        int shapeWidth = (int) OZ.round(w * 75 * 1.33396);
        int shapeHeight = (int) OZ.round(h * 75 * 1.33396);
        // curvature as a percentage; hwp is capped at 50
            double ratio =  OZ.min(w, h);
            // Corner curvature is a percentage of the shorter side, scaled to 50. For example, w
            // 4, h 2 and radius 1 give 50 * 1 / 2 = 25. Results above 50 are cut to 50.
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
        // A zero border width writes Style None. Otherwise the width is scaled like the
        // coordinates.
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
        // A transparent box writes no FILLBRUSH at all.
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
        switch (shape.getDirection()) {
            case 1: // -
                header = "<LINE StartX=\"0\" StartY=\"0\" EndX=\"";
                header = header + oz.viewer.format.NumberParser.formatInt(shapeWidth) + "\" EndY=\"0\"" + " ";
                header = header + "IsReverseHY=\"false\">";
                output.append(header);
                // A horizontal line gets height 0 in its SHAPEOBJECT, while SHAPECOMPONENT still
                // gets the scaled height.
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
                // The "/" direction runs from the bottom-left corner (0, height) to the top-right
                // corner (width, 0).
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
        // Line style 1 writes Circle whatever the dash settings are. A dotted style needs both
        // dash and gap lengths above zero.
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
        // The LINESHAPE start tag is left open here. writeArrowEnds must follow at once, because
        // it appends the remaining attributes and closes LINESHAPE, DRAWINGOBJECT and LINE.
        output.append(header);
        writeArrowEnds(shape);
    }

    private void writeArrowEnds(ClipShape shape) {
        String header = "";
        String arrowSize = "";
        // Arrow sizes below 10 are small, 10 up to below 15 are medium, and 15 or more are large.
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
        // Arrow end 1 puts the arrow on the tail only and keeps a Normal head at medium size. End
        // 2 mirrors this. Any other value puts the arrow on both ends.
        if (shape.getArrowEnd() == 1) {
            valueHead = "Normal";
            headSize = "MediumMedium";
            tailSize = arrowSize;
            // Types 2 and 3 both map to ConcaveArrow, and types 5 and 6 both map to FilledCircle.
            // Any other type leaves the style string empty.
            switch (shape.getArrowType()) {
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
        else if (shape.getArrowEnd() == 2) {
            valueTail = "Normal";
            headSize = arrowSize;
            tailSize = "MediumMedium";
            switch (shape.getArrowType()) {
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
            switch (shape.getArrowType()) {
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

}
