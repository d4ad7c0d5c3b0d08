package app.hml.export;

import common.io.ByteArrayOutput;
import common.io.WrappedIOException;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.Iterator;
import java.util.Map;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;

import oz.ByteCache;
import oz.IntTreeMap;
import oz.OZ;
import oz.ObjectList;
import oz.StringHolder;
import oz.cframework.cp.io.Environment;
import oz.client.Bounds;
import oz.client.data.BinItem;
import oz.client.data.BinItemManager;
import oz.client.font.ExportContext;
import oz.client.shape.CellInfo;
import oz.client.shape.CheckBox;
import oz.client.shape.ChoiceShape;
import oz.client.shape.ClipShape;
import oz.client.shape.ContainerShape;
import oz.client.shape.Document;
import oz.client.shape.FormInputShape;
import oz.client.shape.MaskedTextField;
import oz.client.shape.RadioButton;
import oz.client.shape.ShapeCodes;
import oz.client.shape.ShapeNode;
import oz.client.shape.TableShape;
import oz.client.shape.TextShape;
import oz.client.util.ShapePainter;
import oz.text.TextBuffer;
import oz.viewer.app.ViewerContext;
import oz.viewer.format.NumberParser;
import oz.viewer.layout.PageLayout;
import oz.viewer.option.ExportOptions;

public class HeaderXmlWriter {

	private  PageLayout viewer;

	private  ExportOptions					options;

	private  ExportState	caretInfo;

	private  ObjectList						cellGrid;

	private  ByteCache					blockItems;

	private  TextBuffer					out;
	private TextBuffer out2 = new TextBuffer();

	private ViewerContext			viewerContext;
	private ByteCache				fieldCache;
	private ByteCache				charShapes;
	private ObjectList				shapeList;
	private LayoutState				fontState;
	private boolean					dirty;
	private double					x;
	private double					y;
	private boolean complete;

	public void writeDocument (TextBuffer buffer, int nSects){

		String xmlDeclare = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n";
		buffer.append(xmlDeclare);
		final String entityDef = "<!DOCTYPE HWPML [\n" +
			"   <!ENTITY nbsp\t\"&#160;\">\n]>\n";
		buffer.append(entityDef);

		String hwpMLOpen = "<HWPML Version=\"2.1\"><HEAD SecCnt=\"";
		buffer.append(hwpMLOpen);
		buffer.append(NumberParser.format(nSects));
		buffer.append("\">\n");

		String docSetting =
			"<DOCSETTING><BEGINNUMBER Page=\"1\" Footnote=\"1\" Endnote=\"1\" Picture=\"1\" Table=\"1\" Equation=\"1\"/>\n";
		buffer.append(docSetting);

		String caretPosDef = "<CARETPOS List=\"";
		caretPosDef += NumberParser.format(caretInfo.caretList);
		buffer.append(caretPosDef );
		buffer.append("\" Para=\"0\" Pos=\"0\"/>\n");

		buffer.append("</DOCSETTING>\n");

		buffer.append("<MAPPINGTABLE>");


		int nBinds = fontState.binCount;

		if(nBinds > 0) {
			nBinds = fontState.binCount;
			String binDataList =
				"<BINDATALIST Count=\"" + NumberParser.format(nBinds);
			buffer.append(binDataList + "\">\n");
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

				// A data URI such as "data:image/png;base64,..." yields "png" from the text
				// between index 11 and the first ';' after it. The name must be at least 11
				// characters long and have a ';' after the media type, or substring throws.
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
					// A data URI whose media type is not in imageExtensions is written with Format
					// "tmp". A file name with an unknown or missing extension keeps an empty
					// Format instead.
					if(OZ.isEmpty(ext)) {
						ext = "tmp";
					}
				} else {
					int idx = nm.lastIndexOf('.');
					if(idx > -1) {
						// The text after the last dot, e.g. "a/b.png": length 7, idx 3, 7 - 3 - 1
						// = 3 characters, giving "png".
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

			BinItemManager binMgr = viewerContext.getSession().getBinItemManager();
			iter = fontState.binItems.entrySet().iterator();
			while(iter.hasNext()) {
				entry = (Map.Entry)iter.next();

				ext = "";
				nm = (String)entry.getKey();
				id = ((Integer)entry.getValue()).intValue();

				BinItem item = new BinItem();
				StringHolder str = new StringHolder(nm);
				// resolve rewrites str.value and fills item. The data-URI test uses the resolved
				// path, but a file extension is read from item.fullPath.
				binMgr.resolve( str, item );
				String path = (String)str.value;
				String fullpath = item.fullPath;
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

			// Image refs are put last and carry their url as the Format value rather than a
			// checked extension.
			for ( int i=0; i < fontState.imageRefs.size(); i++ ){
				ImageRef imgRef = (ImageRef) fontState.imageRefs.get(i);
				String img = "<BINITEM Type=\"Embedding\" " + "BinData=\"";
				img += OZ.stringOf(Integer.valueOf(imgRef.index));
				img += "\" Format=\"";
				img += imgRef.url;
				img += "\"/>\n";
				tmap.put( imgRef.index, img );
			}

			// Entries from all three sources are written in the iteration order of tmap, keyed by
			// bin id.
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

		// fieldCache maps face name to index. The values must be distinct and run 0..size-1, or
		// the array store throws or leaves null names.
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
		// The same face list, with the same ids, is repeated under each of the seven language
		// groups.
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
				buffer.append(buildTypeInfo());
			} // finished building the FONT item
			// End FONTFACE
			buffer.append("</FONTFACE>\n");
		}

		// End FACELIST
		buffer.append("</FACENAMELIST>\n");

		// Border/fill list
		String xmlDecl = "";
		// The border/fill list is written only when dirty is set.
		if(dirty) {
			writeBorderFills(buffer);
		}

		xmlDecl = "<CHARSHAPELIST Count=\"" + NumberParser.format(charShapes.size());
		buffer.append(xmlDecl + "\">\n");
		writeCharShapes(buffer);

		buffer.append("</CHARSHAPELIST>\n");

		// Tab, numbering, paragraph shape and style lists follow the char shapes in this fixed
		// order.
		buffer.append(buildTabDefs());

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
        // A masked field keeps its length: "abc" becomes "***". Other types return their text
        // unchanged.
        String visibleText = visibleObject.getText();
        if (visibleObject.getType() == 23) {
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

private static final String[] imageExtensions = {
	"emf", "wmf", "jpg", "jpeg", "jfif", "jpe", "png",
	"bmp", "dib", "gif", "emz", "pcz", "tif", "tiff",
	"cdr", "cgm", "eps", "pct", "pict", "wpg"
};

    public static byte[] renderToJpeg(ShapeNode shape,
                                      int dpi)
    {

        return renderToJpeg(shape, dpi, false, false);
    }

    public static byte[] encodeJpeg(BufferedImage image, float quality )
    {
        // Ensure there are no transparent pixels.
        if (image.getColorModel().hasAlpha() || image.getType() != BufferedImage.TYPE_INT_RGB) {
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

        ByteArrayOutput bos = new ByteArrayOutput();
        try {

            Iterator iter = ImageIO.getImageWritersByFormatName("jpg");
            // Throws NoSuchElementException if no JPEG writer is registered.
            ImageWriter writer = (ImageWriter)iter.next();

            ImageWriteParam iwParam = writer.getDefaultWriteParam();

            // Set JPEG compression.
            iwParam.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
            iwParam.setCompressionQuality(quality);

            // Write and clean up.
            ImageIO.setUseCache(false); // avoid temp files
            writer.setOutput(ImageIO.createImageOutputStream(bos));
            writer.write(null, new IIOImage(image, null, null), iwParam);
            return bos.toByteArray();

        } catch (IOException e) {
            throw new WrappedIOException(e);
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

        // Quality 1.0 is the highest JPEG quality setting.
        return encodeJpeg(image, 1.0F);

    }

    public static BufferedImage renderImage(ShapeNode shape,
        final int dpi, boolean isForm, boolean isForEdit)
    {
        // The extra pixel keeps the right and bottom edges of a 0-origin shape inside the image.
        // Edit rendering adds none.
        int widthAdjust = 1;
        int heightAdjust = 1;
        if (isForEdit) {
            // don't adjust
            widthAdjust = 0;
            heightAdjust = 0;

        }

        // The DPI is clamped to [10, 1000] so a bad value cannot produce an empty or huge image.
        int deployDpi = dpi;
        if (deployDpi < 10) {
            deployDpi = 10;
        }
        if (deployDpi > 1000) {
            deployDpi = 1000;
        }

        // Points to pixels: 144 dpi gives 2.0, so a 100 x 50 shape becomes 201 x 101 with the
        // adjust.
        double imageScaleFactor = (float) deployDpi / (float) 72.0;

        Bounds rect = new Bounds( 0.0, 0.0, shape.getWidth(), shape.getHeight() );

        if(shape instanceof ClipShape) {
        	// A clipped shape is rendered at its clip bounds. The paint offset below moves the
        	// clip origin to 0,0.
        	rect = ((ClipShape)shape).getClipBounds();
        }

        int iwidth, iheight;

        // At about 72 dpi the size is used unscaled to avoid rounding drift.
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
        g2d.fillRect(0, 0, iwidth, iheight);

        // Form rendering returns the blank white image without painting the shape.
        if (!isForm) {
            ExportContext ec = new ExportContext(g2d, shape.owner.graphicsEnv, shape.owner
                    .getFontMap(), shape.owner.getLocale(), shape.owner.options, shape.owner.getImageLoader(),
                                   deployDpi, 1.0, null,
                                   3);
            ec.setExport(true);
            if (isForEdit) {
                // Category 3 shapes are cast to ContainerShape and painted border first. Any other
                // subtype must be a TextShape, and its border is painted over the content.
                if (ShapeCodes.category(shape.getSubType()) == 3 ) {
                    ((ContainerShape)shape).paintBorder(ec, 0.0, 0.0);
                    ((ContainerShape)shape).paintContent(ec, 0.0, 0.0);
                } else {
                    ((TextShape)shape).paintContent(ec, 0.0, 0.0);
                    ((TextShape)shape).paintBorder(ec, 0.0, 0.0);
                }

            } else {
                shape.paint(ec, -rect.x, -rect.y);
            }
        }

        return bufImage;
    }

    public static byte[] renderCellToJpeg(ShapeNode shape,
        ImagePlacement size, int dpi)
    {

        BufferedImage image = layoutCellImage(shape, size, dpi);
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
        int type = ((TextShape) shape).getType();
        // In form image mode the combo and list types get no control image, and renderCellToJpeg
        // then returns null.
        if (Environment.s_beForm && shape.owner.renderAsImage
                && (type == 24 || type == 25 || type == 26)) {
            return null;
        }
        // The default 12 x 12 control applies to any type not handled below.
        placement.x = 0.0;
        placement.y = 0.0;
        placement.width = 12;
        placement.height = 12;
        if (type == 24) {
            placement.width = 14;
            // With owner flag bit 1, the control spans the content height plus 3. Otherwise it is
            // one pixel taller than the text, 2 down from the top.
            if ((shape.owner.flags & 1) != 0) {
                if (((TextShape) shape).getBorder() != null) {
                    placement.height = (int) (((TextShape) shape).getHeight()
                            - ((FormInputShape) shape).getTopBorder().getThickness() / 2.0
                            - ((FormInputShape) shape).getBottomBorder().getThickness() / 2.0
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
            // The box size plus one, truncated: 10.4 becomes 11. The control is square.
            placement.width = (int) (((CheckBox) shape).getBoxSize() + 1.0);
            placement.height = placement.width;
        } else if (type == 21) {
            placement.width = (int) (((RadioButton) shape).getBoxSize() + 1.0);
            placement.height = placement.width;
        } else if (type == 25 || type == 26) {
            placement.width = 14;
            if (((TextShape) shape).getBorder() != null) {
                placement.height = (int) (((TextShape) shape).getHeight()
                        - ((FormInputShape) shape).getTopBorder().getThickness() / 2.0
                        - ((FormInputShape) shape).getBottomBorder().getThickness() / 2.0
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
        // Unlike renderImage, no extra pixel is added. At 144 dpi a 14 x 20 control becomes 28 x
        // 40.
        if ((imageScaleFactor < 1.01) && (imageScaleFactor > 0.99)) {
            iwidth = placement.width;
            iheight = placement.height;
        } else {
            iwidth = (int) OZ.round(placement.width * imageScaleFactor);
            iheight = (int) OZ.round(placement.height * imageScaleFactor);
        }

        BufferedImage bufImage = new BufferedImage(iwidth, iheight, BufferedImage.TYPE_INT_RGB);
        Graphics2D g2d = (Graphics2D) bufImage.getGraphics();
        ExportContext ec = new ExportContext(g2d, shape.owner.graphicsEnv, shape.owner
                .getFontMap(), shape.owner.getLocale(), shape.owner.options, shape.owner.getImageLoader(),
                               deployDpi, 1.0, null,
                               3);
        ec.fillRect(0.0, 0.0, iwidth, iheight, shape.getBackground());

        // content area of the field, inside borders and padding
        double left = 0.0;
        double top = 0.0;
        double width = shape.getWidth();
        double height = shape.getHeight();
        // Borders straddle the edge, so only half of each thickness plus the padding is inside.
        // For example, height 30, borders 2, padding 1 gives 30 - 1 - 1 - 1 - 1 = 26.
        if (((TextShape) shape).getBorder() != null) {
            FormInputShape input = (FormInputShape) shape;
            left = left + input.getLeftBorder().getThickness() / 2.0 + input.getPaddingLeft();
            top = top + input.getTopBorder().getThickness() / 2.0 + input.getPaddingTop();
            width = width - input.getLeftBorder().getThickness() / 2.0
                    - input.getRightBorder().getThickness() / 2.0
                    - input.getPaddingLeft() - input.getPaddingRight();
            height = height - input.getTopBorder().getThickness() / 2.0
                    - input.getBottomBorder().getThickness() / 2.0
                    - input.getPaddingTop() - input.getPaddingBottom();
        }

        if (type == 22) {
            CheckBox box = (CheckBox) shape;
            if (box.getStyle() == 1) {
                // The mark drawers return the vertical offset of the mark, which is shifted by the
                // top inset.
                placement.y = ShapePainter.drawStyledMark(box, ec, 0.0, 0.0, height, true, true);
            } else {
                placement.y = ShapePainter.drawDefaultMark(box, ec, 0.0, 0.0, height, true, true);
            }
            placement.y += top;
            // Alignment 0 is left, 1 centred, 2 right with one pixel kept free. Other values leave
            // x at 0.
            switch (box.getAlignment()) {
                case 0:
                    placement.x = left;
                    break;
                case 1:
                    placement.x = left + (width - box.getBoxSize()) / 2.0;
                    break;
                case 2:
                    placement.x = left + (width - box.getBoxSize()) - 1.0;
                    break;
                default:
                    break;
            }
        } else if (type == 21) {
            RadioButton radio = (RadioButton) shape;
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
                    placement.x = left + (width - radio.getBoxSize()) / 2.0;
                    break;
                case 2:
                    placement.x = left + (width - radio.getBoxSize()) - 1.0;
                    break;
                default:
                    break;
            }
        } else if (type == 24 || type == 25) {
            // With a border, the button area grows 3 pixels in height and starts 1.5 higher and
            // 1.5 further right.
            if (((TextShape) shape).getBorder() != null) {
                left += 1.5;
                top -= 1.5;
                height += 3.0;
            }
            ShapePainter.drawComboButton((FormInputShape) shape, ec, 0.0, 0.0, width, height, true);
            if (type == 24) {
                // A choice button with alignment 1 sits at the left. Every other combo or list
                // button sits at the right edge of the content area.
                if (((ChoiceShape) shape).getButtonAlignment() == 1) {
                    placement.x = left;
                } else {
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
            placement.x = left + width - placement.width;
            placement.y = top;
        }

        return bufImage;
    }

    public static int selectBorderColor(TextShape shape) {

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

            simColor[i] = red+green+blue;
        }

        //determine most likely line color
        int position = 0;
        int darkIndex = simColor[0];
        // Fully equal colours keep the earliest side in the order left, right, top, bottom.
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
            final CellInfo cell, final TextShape cellObj) {
        // Cells are grouped by groupId under its string form. The table shape is created and added
        // to shapeList only for the first cell of a group.
        TableShape cellLayout = (TableShape)sourceMap.get(String.valueOf(cell.groupId));
        if(cellLayout == null) {
            cellLayout = new TableShape(doc);
            cellLayout.setShapeType( 56 );
            cellLayout.groupId = cell.groupId;
            cellLayout.setPage( cellObj.getPage() );
            shapeList.add( cellLayout );
        }

        cellLayout.addCell(cellObj);
        cellLayout.cellMap.put( cellObj, cell );
        // The counts hold the largest end index: a cell at column 2 with colSpan 3 makes the
        // column count at least 5.
        cellLayout.columnCount = OZ.maxInt(cellLayout.columnCount,
                cell.column+cell.colSpan);
        cellLayout.rowCount = OZ.maxInt(cellLayout.rowCount,
                cell.row+cell.rowSpan);
        sourceMap.put(String.valueOf(cell.groupId), cellLayout);

        // Row positions come from the cell Y and column positions from the cell X, as ints.
        cellLayout.cellValues.put(cell.row, (int)cellObj.getY());
        cellLayout.cellLabels.put(cell.column, (int)cellObj.getX());
        // The width bounds track half the vertical extent and the height bounds half the
        // horizontal one. Y 40 with height 20 gives 20 and 30.
        cellLayout.minWidth = (int)OZ.min(cellLayout.minWidth,
                OZ.round(cellObj.getY()/2.0));
        cellLayout.maxWidth = (int)OZ.max(
                cellLayout.maxWidth,
                OZ.round( (cellObj.getY() + cellObj.getHeight()) / 2.0) );
        cellLayout.minHeight = (int)OZ.min(cellLayout.minHeight,OZ.round(cellObj.getX()/2.0));
        cellLayout.maxHeight = (int)OZ.max(cellLayout.maxHeight, OZ.round( (cellObj.getX() + cellObj.getWidth()) / 2.0 ));

        // totalWidth follows row ends and totalHeight follows column ends.
        cellLayout.totalWidth = OZ.maxInt(
                cellLayout.totalWidth, cell.row+cell.rowSpan);
        cellLayout.totalHeight = OZ.maxInt(cellLayout.totalHeight,
                cell.column+cell.colSpan);
    }

    public static boolean needsRendering(TextShape shape) {
        switch(shape.getType()) {
        case 1:
        case 8:
        case 23:
            return true;
        case 20:
            // Type 20 renders unless the subtype is 82 or 57 and the value is non-empty. An empty
            // value always renders.
            if(shape.getSubType() != 82 && shape.getSubType() != 57
            		|| ((FormInputShape)shape).getValue().length() == 0) {
            	return true;
            }
            return false;
        // Check boxes and radio buttons are never rendered here.
        case 21:
        case 22:
            return false;
        case 24:
        case 25:
        case 26:
            // Combo and list types render only in form image mode, the same case in which
            // layoutCellImage returns null.
            if(Environment.s_beForm && shape.owner.renderAsImage) {
                return true;
            }
            return false;
        default:
            return false;
        }
    }

    public static void setSource(ByteCache cellImage, ObjectList layout) {
        // Vertical merging runs before horizontal merging.
        mergeVertical(cellImage, layout);
        mergeHorizontal(cellImage, layout);
    }

}
