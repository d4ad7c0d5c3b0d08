package app.hml.export;
import java.io.IOException;

import common.io.font.FontTable;
import oz.ByteCache;
import oz.DebugLog;
import oz.FileUtils;
import oz.OZ;
import oz.OZByteArray;
import oz.ObjectList;
import oz.StringHolder;
import oz.client.shape.ChoiceShape;
import oz.client.shape.Shape2;
import oz.client.shape.ShapePage;
import oz.client.shape.TextShape;
import oz.client.typeface.FontInfo;
import oz.client.typeface.FontManager;
import oz.io.ByteEncoder;
import oz.io.TextBuffer;
import oz.viewer.core.ViewerContext;
import oz.viewer.layout.PageLayout;
import oz.viewer.option.ExportOptions;
import oz.viewer.util.NumberParser;

/**
 * Builds HML markup for fonts, character shapes, tab definitions and pictures, appending to output
 * or returning strings. Character shape ids 0 to 4 are fixed by initShapes and writeCharShapes,
 * and both must agree.
 */
public class HeaderXmlWriter
{
    private PageLayout viewer;

    private ViewerContext context;

    private ExportOptions canvas;

    private TextBuffer buffer = new TextBuffer();

    private LayoutState fontState;

    private ObjectList cellGrid;

    private ByteCache charShapes; // 글자모양

    private ByteCache blockItems;

    private ByteCache fieldCache;

    private ObjectList shapeList;

    private ByteCache pageItems;

    private double originX;

    private double originY;

    private int pictureCount;

    private ExportState caretInfo;

    private ObjectList borderFills;

    private boolean flagA;

    private TextBuffer output;

    

    /**
     * Returns the id from fontState for the text shape's font, or -1 when the font is not
     * registered. That happens when the font manager is absent, the font data cannot be read, or
     * kinds 5, 6, 7, 15, 16 and 17 have a negative extent value.
     */
    private int resolveFontId(TextShape textShape)
    {
        // 글꼴 아이디 구하기
        int iFontId = -1;
        {
            // Trimmed so that surrounding blanks do not defeat the font lookup. A name that is
            // blank after trimming registers nothing and yields -1.
            String sBak3 = textShape.getFontName().trim();

            float fBalloonSize = 0;
            float fCaptionSize = 0;

            if ( textShape.getExtentValue() < 0
                    && (textShape.getKind() == 5 || textShape.getKind() == 6
                            || textShape.getKind() == 7 || 
                            textShape.getKind() == 15 || textShape.getKind() == 16 || textShape.getKind() == 17) )
                  {

                  }
            else if (sBak3.length() != 0)
            {
                FontManager fontHandler = context.getClient().getFontManager();
                if (fontHandler == null)
                    return iFontId;

                FontInfo fontFile = new FontInfo();
                int iFont = fontHandler.findFont( new StringHolder(sBak3), fontFile );
                boolean bHwpFont = fontHandler.isHwpFont( sBak3 );
                if ( bHwpFont )
                {
                    // A name the manager reports through isHwpFont is forced into the final
                    // branch, which reads the font data rather than a font file path.
                    iFont = 3;
                }
                
                if (iFont == 6)
                {
                    // Code 6 resolves to folder plus file name. Code 4 keeps the name as given.
                    // Both then go through the FontTable load below.
                    sBak3 = fontFile.folder + fontFile.getFileName();
                }
                else if (iFont == 4)
                {
                }
                else if (iFont == 2 || iFont == 5)
                {
                    // Codes 2 and 5 use the file path. A path that does not exist is cleared
                    // before the load below, so the id depends on whether that load succeeds.
                    sBak3 = fontFile.filePath;
                    if ( FileUtils.exists( sBak3 ) == false)
                        sBak3 = "";
                }
                else
                {
                    // 그 밖의 글꼴은 글꼴 데이터를 읽을 수 있을 때만 등록
                    StringHolder sResult = new StringHolder(null);
                    // loadFontData may replace the holder's value. The replaced name, not the
                    // original, is the key passed to getFontId.
                    StringHolder fontObj2 = new StringHolder(sBak3);
                    OZByteArray ttfResult = null;
                    try
                    {
                        fontHandler.loadFontData( fontObj2, sResult, false );
                        sBak3 = (String)fontObj2.value;
                        ttfResult = (OZByteArray)sResult.value;
                    }
                    catch (IOException e)
                    {
                        ttfResult = null;
                    }
                    // Registered only when font data was actually returned. A null result or an
                    // IOException leaves -1.
                    if ( ttfResult != null )
                    {
                        iFontId = fontState.getFontId(sBak3);
                    }
                    // Returns early, so this branch never reaches the FontTable load below.
                    return iFontId;
                }

                FontTable fTable = new FontTable();

                try
                {
                    // getFontId runs only when load did not throw. Any exception leaves the id at
                    // -1. close runs in every case.
                    fTable.load(sBak3);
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

    /**
     * Renders the shape to JPEG, encodes the bytes and registers them as a bin item. Returns the
     * bin item id, or -1 when anything in that chain throws, including Errors, since Throwable is
     * caught.
     */
    private int encodePictureId(Shape2 shape2)
    {
        int iTmp;

        String sName = "";
        String local = context.settings.getWorkDir() + "/hml/";

        // Each call advances caretInfo.pageCount by one. writePictureRect advances the same
        // counter.
        sName = local + OZ.asString(Integer.valueOf(++caretInfo.pageCount));

        sName += ".jpg";
        {
            try
            {
                byte[] byImage = renderToJpeg( shape2, canvas.getResolution() );
                String sImage = new ByteEncoder().encode(byImage);

                iTmp = fontState.addBinItem(sImage, "jpg");
            }
            catch (Throwable ex)
            {
                iTmp = -1;
            }
        }
        return iTmp;
    }

    private void writePicture(Shape2 shape2)
    {
        int id = encodePictureId( shape2 );
        writePictureItem( shape2, id );
    }

    /**
     * pTextObj must be a ChoiceShape, or the cast below throws ClassCastException.
     */
    private void writeTextShape(oz.client.font.ColorHex colorHex, Shape2 pTextObj, ShapePage pShape)
    {
        TextShape pTextObj2 = (TextShape)pTextObj;
        String sText = pTextObj2.getFontName();
        double fTextRight = pTextObj2.getFontSize();
        String sLastData = ((ChoiceShape)pTextObj).getMarkFontName();
        // The font name and size are swapped to the mark font only for writeTextFrame. They are
        // restored before writePictureRect, so the picture sees the shape's own font values.
        pTextObj2.setFontName(sLastData);

        // With bit 0 of the flags clear, the size becomes the mark size plus 4. For example, a
        // mark size of 8 gives 12. With the bit set, the shape keeps its own size.
        if ( (pTextObj2.attributes.flags & 0x01) == 0 )
        {
            double fHeight = ( pTextObj2.getMarkSize() + 4 );
            pTextObj2.setFontSize( fHeight );
        }
        writeTextFrame(colorHex, pTextObj2, pShape);

        pTextObj2.setFontName(sText);
        pTextObj2.setFontSize(fTextRight);

        writePictureRect(pTextObj2);
    }

    /**
     * Writes a PICTURE element holding a 12 by 12 rendering placed at the shape's position
     * relative to originX and originY. Errors are logged and swallowed, so output may hold nothing
     * for this shape.
     */
    private void writePictureRect(Shape2 pPictShape)
    {
        String sName = "";
        String sOrigPath = context.settings.getWorkDir() + "/hml/";

        sName = sOrigPath + OZ.asString(Integer.valueOf(++caretInfo.pageCount));

        sName += ".jpg";
        {
            try
            {
                Bounds rcText = new Bounds(0.0, 0.0, 12, 12);
                byte[] byImg = renderCellToJpeg(pPictShape, rcText,
                        canvas.getResolution());
                String sImage = new ByteEncoder().encode(byImg);

                int iTmp = fontState.addBinItem(sImage, "jpg");

                // Each unit is scaled by 75 * 1.33396 = 100.047. The 12-unit rectangle therefore
                // becomes 1200.564 in width and height.
                double sx = (pPictShape.getX() - originX + rcText.x) * 75 * 1.33396;
                double sy = (pPictShape.getY() - originY + rcText.y) * 75 * 1.33396;
                double sw = (rcText.width) * 75 * 1.33396;
                double sh = (rcText.height) * 75 * 1.33396;

                // The markup and the pictureCount increment happen only when rendering returned
                // bytes.
                if (byImg != null)
                {
                    String pData = "<PICTURE>"
                            + shapeObjectXml( sx, sy, sw,
                                    sh );
                    pData += shapeComponentXml( sw, sh );

                    output.append(pData);

                    // The four corners are given clockwise from the top left: (0,0), (sw,0),
                    // (sw,sh), (0,sh).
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

                    // BinItem refers to the id returned by addBinItem above.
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
                DebugLog.printStackTrace_Debug(ex);
            }
        }
    }

    /**
     * Reorders the colour components so that blue is the high byte and red the low byte, as
     * 0x00BBGGRR. For example, pure red gives 255 and pure blue gives 16711680.
     */
    private int toRgb(int color)
    {
        return 0 | (OZ.getBlue(color) & 0xFF) << 16 | (OZ.getGreen(color) & 0xFF) << 8 | (OZ.getRed(color) & 0xFF) << 0;
    }

    /**
     * Rounds the scale up to the next listed step; for example, 0.33 gives "0.4" and 1.2 gives
     * "1.5". Values above 5 are capped at "5.0". Zero, negative values and NaN fall through every
     * range test and give "0.1".
     */
    private String toScaleString(double scale)
    {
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

    /**
     * Seeds the fixed font ids and character shapes 0 to 4. These must match the five CHARSHAPE
     * elements that writeCharShapes writes first.
     */
    private void initShapes()
    {
        String tmpBak;

        // charShapes is cleared here, but fieldCache and shapeList are only added to.
        charShapes.clear();

        // fieldCache maps a font name to its font id, 0 or 1. That id is the FONTID written for
        // shapes using that name.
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

        // charShapes keys have the form "name,size,color,bold,italic". For black, toRgb gives 0,
        // so the size 10 key ends ",10,0,0,0".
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

        // The first argument is the shape id from charShapes. The second argument matches the
        // fieldCache id for the same name and the FONTID written for that id in writeCharShapes.
        shapeList.add(new CharFormat(0, 1, "\ubc14" + "\ud0d5", baseSize, baseColor));
        shapeList.add(new CharFormat(1, 0, "\uad74" + "\ub9bc", baseSize, baseColor));
        shapeList.add(new CharFormat(2, 1, "\ubc14" + "\ud0d5", baseSize2, baseColor));
        shapeList.add(new CharFormat(3, 0, "\uad74" + "\ub9bc", baseSize2, baseColor));
        shapeList.add(new CharFormat(4, 1, "\ubc14" + "\ud0d5", baseSize3, baseColor));
    }

    private String buildTypeInfo()
    {
        // This ends with a closing FONT tag, so it must be appended after the caller opens the
        // FONT element.
        String pData = "<TYPEINFO FamilyType=\"2\" SerifStyle=\"11\" Weight=\"6\"" +
                " Proportion=\"0\" Contrast=\"0\" StrokeVariation=\"1\" ArmStyle=\"1\"" +
                " Letterform=\"1\" Midline=\"1\" XHeight=\"1\"/>\n";
        pData += "</FONT>\n";
        return pData;
    }

    private String buildTabDefs()
    {
        String pData = "";

        // Count must stay equal to the number of TABDEF elements, which are ids 0 to 3.
        pData += "<TABDEFLIST Count=\"4\">" + "<TABDEF Id=\"0\" AutoTabLeft=\"false\" AutoTabRight=\"false\"/>\n";
        pData += "<TABDEF Id=\"1\" AutoTabLeft=\"true\" AutoTabRight=\"false\"/>\n";
        pData += "<TABDEF Id=\"2\" AutoTabLeft=\"false\" AutoTabRight=\"true\"/>\n";
        pData += "<TABDEF Id=\"3\" AutoTabLeft=\"false\" AutoTabRight=\"false\">"
                + "<TABITEM Pos=\"0\" Type=\"Left\"/>\n";
        pData += "</TABDEF>\n";
        pData += "</TABDEFLIST>\n";
        return pData;
    }

    /**
     * Writes the five fixed shapes 0 to 4 first, then every shapeList entry with id 5 or above.
     * The fixed entries already in shapeList are skipped by the loop, so they are not written
     * twice.
     */
    private void writeCharShapes(TextBuffer output)
    {
        String pData;
        int iCount = 0;

        pData = "<CHARSHAPE Id=\"" + iCount /* id */;
        // Height is in hundredths of a point, so 10 pt is written as 1000.
        pData += "\" Height=\"" + 10 * 100;
        pData += "\" TextColor=\"" + 0;
        // ShadeColor 4294967295 is 0xFFFFFFFF, which has all 32 bits set.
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
        // Shape 1 uses font id 0 and shape 0 uses font id 1, matching the fieldCache ids given to
        // the two names in initShapes.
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
        // Shapes 2 and 3 use ratios 95 and 98 rather than 100. They differ from shapes 0 and 1 in
        // ratio as well as in height.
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

        for (int i = 0; i < shapeList.size(); ++i)
        {
            CharFormat obj3 = (CharFormat)shapeList.get( i );

            // Ids below 5 were written above from fixed values.
            if (obj3.left >= 5)
            {
                pData = "<CHARSHAPE Id=\"" + NumberParser.formatInt(obj3.left /*id*/);
                // The width field holds the point size here. For example, 12 pt gives a Height of
                // 1200.
                pData += "\" Height=\"" + NumberParser.formatInt(obj3.width * 100 /* pt */);
                pData += "\" TextColor=\"" + NumberParser.formatInt(obj3.height /*color*/);
                pData += "\" ShadeColor=\"4294967295\" UseFontSpace=\"true\" UseKerning=\"false\" SymMark=\"0\">";
                pData += "<FONTID Hangul=\"" + NumberParser.formatInt(obj3.top /* font_id */);

                pData += "\" Latin=\"" + NumberParser.formatInt(obj3.top );
                pData += "\" Hanja=\"" + NumberParser.formatInt(obj3.top );
                pData += "\" Japanese=\"" + NumberParser.formatInt(obj3.top );
                pData += "\" Other=\"" + NumberParser.formatInt(obj3.top );
                pData += "\" Symbol=\"" + NumberParser.formatInt(obj3.top );
                pData += "\" User=\"" + NumberParser.formatInt(obj3.top );
                pData += "\"/>\n";

                int iPercent = clampScale( obj3.scale );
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

                double scale = obj3.spacing;
                // A spacing of exactly zero writes the same -5 default as the fixed shapes.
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
                    if (obj3.width > 0)
                    {
                        // Spacing is converted to hundredths and shifted by the same -5 default,
                        // then clamped to the range -50 to 50. For example, 0.2 gives 15 and 0.6
                        // gives 55, which is clamped to 50.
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

                // The child elements keep the same order as in the fixed shapes above. The
                // optional style elements come after CHAROFFSET.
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

                if (obj3.superscript)
                {
                    pData += "<SUBSCRIPT/>\n";
                }

                pData += "</CHARSHAPE>\n";

                output.append(pData);

            }
        }
    }

}
