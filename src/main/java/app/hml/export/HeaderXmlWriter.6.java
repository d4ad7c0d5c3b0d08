package app.hml.export;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import common.io.file.FileSource;
import oz.ByteCache;
import oz.FileUtils;
import oz.OZ;
import oz.OZByteArray;
import oz.ObjectList;
import oz.StringHolder;
import oz.client.PageDimensions;
import oz.client.Picture2;
import oz.client.resource.ResourceInfo;
import oz.client.resource.ResourceResolver;
import oz.client.shape.ButtonShape2;
import oz.client.shape.FormInputShape;
import oz.client.shape.Shape2;
import oz.client.shape.TextShape;
import oz.text.TextBuffer;
import oz.viewer.context.ViewerContext;
import oz.viewer.format.NumberParser;
import oz.viewer.layout.PageLayout;
import oz.viewer.options.ExportOptions;

/**
 * Appends XML elements for ellipses and pictures to output, placing each shape relative to
 * originX/originY and counting each written picture in pictureCount.
 */
public class HeaderXmlWriter
{

    private TextBuffer output;

    private void writeEllipse(ButtonShape2 shape)
    {
        // Every coordinate uses the same factor 75 × 1.33396 ≈ 100.047 and is taken relative to
        // originX/originY; e.g. a width of 10 becomes round(1000.47) = 1000.
        int left = (int)OZ.round((shape.getX() - originX) * 75D * 1.33396D);
        int top = (int)OZ.round((shape.getY() - originY) * 75D * 1.33396D);
        int width = (int)OZ.round(shape.getWidth() * 75D * 1.33396D);
        int height = (int)OZ.round(shape.getHeight() * 75D * 1.33396D);
        // The ellipse is described inside its own box: centre (w/2, h/2), first axis end (w, h/2),
        // second axis end (w/2, 0). Integer halving drops the odd unit, so a width of 1001 puts
        // the centre at 500.
        output.append("<ELLIPSE IntervalDirty=\"false\" HasArcProperty=\"false\" ArcType=\"Normal\" CenterX=\"" + NumberParser.format(width / 2));
        output.append("\" CenterY=\"" + NumberParser.format(height / 2));
        output.append("\" Axis1X=\"" + NumberParser.format(width));
        output.append("\" Axis1Y=\"" + NumberParser.format(height / 2));
        output.append("\" Axis2X=\"" + NumberParser.format(width / 2));
        output.append("\" ");
        output.append("Axis2Y=\"0\" Start1X=\"0\" Start1Y=\"0\" End1X=\"0\" End1Y=\"0\" Start2X=\"0\" Start2Y=\"0\" End2X=\"0\" End2Y=\"0\">\n");
        output.append(shapeObjectXml(left, top, width, height));
        output.append("<DRAWINGOBJECT>\n");
        output.append((shapeComponentXml(width, height)));
        double lineWidth = shape.getLineWidth() * 75D * 1.33396D;
        int lineColor = toRgb(shape.getLineColor());
        output.append((new StringBuilder()).append("<LINESHAPE Color=\"").append(NumberParser.format(lineColor)).append("\" Width=\"").append(NumberParser.format(lineWidth)).append("\" Style=\"Solid\" EndCap=\"Flat\"/>\n").toString());
        // A transparent shape gets no FILLBRUSH, leaving only the outline.
        if (!shape.isTransparent())
        {
            int fillColor = toRgb(shape.getFillColor());
            output.append((new StringBuilder()).append("<FILLBRUSH><WINDOWBRUSH FaceColor=\"").append(NumberParser.format(fillColor)).append("\" HatchColor=\"0\"/></FILLBRUSH>\n").toString());
        }
        output.append("</DRAWINGOBJECT>\n</ELLIPSE>\n");
    }

    /**
     * Writes an image-bearing text shape as a picture. The image path is the shape text, or the
     * style name for type 82 shapes. Where the image is found decides the BinItem passed on; when
     * it cannot be found or read, the id from encodePictureId is used instead. An empty path
     * writes nothing.
     */
    private void writeBitmap(Shape2 shape)
    {
        TextShape textShape = (TextShape)shape;
        String path = textShape.getText();
        if (textShape.getType() == 82)
        {
            path = ((FormInputShape)textShape).getStyleName();
        }
        path = OZ.normalize(path);
        double imageWidth = 0.0D;
        double imageHeight = 0.0D;
        // With a negative offset and layout 3, writeImageShape needs no image size, so the source
        // is never resolved and the encodePictureId id is used directly.
        if (textShape.getImageOffset() >= 0.0D || textShape.getImageLayout() != 3)
        {
            if (!OZ.isEmpty(path))
            {
                ResourceResolver resolver = context.getSession().getResourceResolver();
                if (resolver != null)
                {
                    // Resolve the image source: kinds 2, 4, 5 and 6 are read from a file, the rest from memory
                    ResourceInfo info = new ResourceInfo();
                    StringHolder pathHolder = new StringHolder(path);
                    int kind = resolver.resolve(pathHolder, info);
                    String resolvedPath = (String)pathHolder.value;
                    // An in-memory resource is forced to kind 3 so it takes the load branch below,
                    // whatever kind the resolver reported.
                    if (resolver.isInMemory(resolvedPath))
                    {
                        kind = 3;
                    }
                    if (kind == 6)
                    {
                        resolvedPath = info.basePath + info.getFileName();
                    } else
                    if (kind == 2 || kind == 5)
                    {
                        resolvedPath = info.localPath;
                        // A missing local file does not stop the export here; the path is cleared,
                        // and any failure to open it below falls back to encodePictureId through
                        // the catch.
                        if (!FileUtils.exists(resolvedPath))
                        {
                            resolvedPath = "";
                        }
                    } else
                    if (kind != 4)
                    {
                        OZByteArray data = null;
                        StringHolder dataHolder = new StringHolder(null);
                        StringHolder keyHolder = new StringHolder(resolvedPath);
                        try
                        {
                            // A load failure is ignored; data stays null and the shape falls back
                            // to encodePictureId.
                            resolver.load(keyHolder, dataHolder, false);
                            resolvedPath = (String)keyHolder.value;
                            data = (OZByteArray)dataHolder.value;
                        }
                        catch (IOException exception) { }
                        if (data != null)
                        {
                            BufferedImage image = null;
                            // Size is measured only when writeImageShape will use it; with a
                            // negative offset and layout 2 it stays 0.
                            if (textShape != null && (textShape.getImageOffset() >= 0.0D || textShape.getImageLayout() != 2))
                            {
                                // Sizes are cached by resolved path, so an image shared by several
                                // shapes is decoded once; the cached size is already converted.
                                if (imageSizeCache.containsKey(resolvedPath))
                                {
                                    PageDimensions cachedSize = (PageDimensions)imageSizeCache.get(resolvedPath);
                                    imageWidth = cachedSize.width;
                                    imageHeight = cachedSize.height;
                                } else
                                {
                                    // An image already held by the shape is reused; releaseImage
                                    // is called only after a fresh decode.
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
                                        textShape.releaseImage();
                                        image = decoded;
                                    }
                                    // An undecodable in-memory image writes nothing at all and
                                    // caches nothing, so later shapes with the same path try
                                    // again.
                                    if (image == null)
                                    {
                                        return;
                                    }
                                    // Pixels are scaled by 72/96 and truncated, e.g. 200 px gives
                                    // 150 and 201 px also gives 150.
                                    imageWidth = image == null ? -1D : (int)((double)(image.getWidth() * 72) / 96D);
                                    imageHeight = image == null ? -1D : (int)((double)(image.getHeight() * 72) / 96D);
                                    imageSizeCache.put(resolvedPath, new PageDimensions(imageWidth, imageHeight));
                                }
                            }
                            writeImageShape(textShape, TextBuffer.registerData(resolvedPath), imageWidth, imageHeight);
                        } else
                        {
                            writeImageShape(textShape, encodePictureId(shape), imageWidth, imageHeight);
                        }
                        return;
                    }
                    FileSource source = new FileSource();
                    try
                    {
                        source.open(resolvedPath);
                        BufferedImage image = null;
                        if (textShape != null && (textShape.getImageOffset() >= 0.0D || textShape.getImageLayout() != 2))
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
                                    textShape.releaseImage();
                                }
                                // A null decode result caches -1 by -1, so later shapes with this
                                // path are also dropped by writeImageShape's size check; an
                                // exception from decoding instead reaches the catch below.
                                imageWidth = image == null ? -1D : (int)((double)(image.getWidth() * 72) / 96D);
                                imageHeight = image == null ? -1D : (int)((double)(image.getHeight() * 72) / 96D);
                                imageSizeCache.put(resolvedPath, new PageDimensions(imageWidth, imageHeight));
                            }
                        }
                        writeImageShape(textShape, TextBuffer.registerFile(resolvedPath), imageWidth, imageHeight);
                    }
                    catch (Exception exception)
                    {
                        writeImageShape(textShape, encodePictureId(shape), imageWidth, imageHeight);
                    }
                    finally
                    {
                        // The source is closed on every path, including the fallback after an
                        // exception.
                        source.close();
                    }
                    return;
                } else
                {
                    writeImageShape(textShape, encodePictureId(shape), imageWidth, imageHeight);
                    return;
                }
            }
        } else
        {
            writeImageShape(textShape, encodePictureId(shape), imageWidth, imageHeight);
        }
    }

    /**
     * Writes a picture scaled to the shape's box with no clip or margins; a negative binItem
     * writes nothing and is not counted.
     */
    private void writePicture(Shape2 shape, int binItem)
    {
        if (binItem < 0)
        {
            return;
        }
        int left = (int)OZ.round((shape.getX() - originX) * 75D * 1.33396D);
        int top = (int)OZ.round((shape.getY() - originY) * 75D * 1.33396D);
        int width = (int)OZ.round(shape.getWidth() * 75D * 1.33396D);
        int height = (int)OZ.round(shape.getHeight() * 75D * 1.33396D);
        output.append((new StringBuilder()).append("<PICTURE>").append(shapeObjectXml(left, top, width, height)).toString());
        output.append(shapeComponentXml(width, height));
        output.append((new StringBuilder()).append("<IMAGERECT X0=\"0\" Y0=\"0\" X1=\"").append(NumberParser.format(width)).append("\" Y1=\"0\" X2=\"").append(NumberParser.format(width)).append("\" Y2=\"").append(NumberParser.format(height)).append("\" X3=\"0\" Y3=\"").append(NumberParser.format(height)).append("\"/>\n").toString());
        output.append("<INSIDEMARGIN Left=\"0\" Right=\"0\" Top=\"0\" Bottom=\"0\"/>\n");
        output.append((new StringBuilder()).append("<IMAGE Bright=\"0\" Contrast=\"0\" Effect=\"RealPic\" BinItem=\"").append(binItem).toString());
        pictureCount++;
        output.append("\"/>\n");
        output.append("</PICTURE>\n");
    }

    /**
     * Writes one PICTURE for a text shape's image. A negative binItem, or a box that scales to
     * zero width or height, writes nothing. imageWidth/imageHeight are the converted image size
     * and matter only for layouts other than 2 and 3.
     */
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
        double offset = textShape.getImageOffset();
        int layout = textShape.getImageLayout();
        // A non-negative image offset overrides the stored layout with layout 0 and becomes a top
        // clip; a negative one is treated as zero.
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
            // Every layout below needs the measured size; zero (never measured) or -1 (decoding
            // failed) writes nothing, not even the frame.
            if (imageWidth <= 0.0D || imageHeight <= 0.0D)
            {
                return;
            }
            // Positive overhang means the scaled image is cropped; negative means it is smaller
            // and the gap becomes an inside margin. Example: box width 1000, image width 8 gives
            // round(800.38 - 1000) = -200, so layout 0 writes marginRight 200 and clipRight 800.
            int extraWidth = (int)OZ.round(imageWidth * 75D * 1.33396D - (double)width);
            int extraHeight = (int)OZ.round(imageHeight * 75D * 1.33396D - (double)height);
            // Layout 0 keeps the image at the left and top edges, with the clip shifted down by
            // the scaled offset.
            if (layout == 0)
            {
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
                // Layout 1 centres on both axes: overhang is cropped half from each side, a gap is
                // split into equal margins. Halving drops the odd unit, e.g. extra -201 gives
                // margins of 100 each.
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
                // Layout 5 scales the image to the box width; the clip is in unscaled image units,
                // i.e. box divided by scale. Example: box 1000 by 800, image 20 by 10 gives scale
                // ≈ 0.4998 and clipRight 2001; the scaled height 500 fits, so the object becomes
                // 500 high with marginBottom 300.
                double scale = (double)width / (imageWidth * 75D * 1.33396D);
                clipRight = (int)OZ.round((double)width / scale);
                clipBottom = (int)OZ.round((double)height / scale);
                // If the scaled height overflows, the object keeps the box height and height is
                // rescaled for IMAGERECT; otherwise the object shrinks to the image height and the
                // rest goes to the bottom margin.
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
            if (layout == 15)
            {
                // Layout 15 is layout 5 with the image centred vertically: overhang or gap is
                // split between top and bottom.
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
            if (layout == 6)
            {
                // Layout 6 mirrors layout 5 on the other axis: scale to the box height, with spare
                // width going to the right margin.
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
                // Layout 16 mirrors layout 15: scale to the box height and centre horizontally.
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
                // Layout 7 picks the axis with the smaller box-to-image ratio so the whole image
                // fits, then follows layout 5 or layout 6.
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
                // Layout 17 chooses the axis as layout 7 does, then follows layout 15 or layout
                // 16.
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
                // Layouts 8 to 14 keep the image unscaled at a fixed anchor: 8 centred at the top,
                // 9 right at the top, 10 left in the middle, 11 right in the middle, 12 left at
                // the bottom, 13 centred at the bottom, 14 right at the bottom. Cropping comes
                // from the side away from the anchor.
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
                    clipBottom = height + marginBottom;
                }
            } else
            if (layout == 9)
            {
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
                    clipBottom = height + marginBottom;
                }
            } else
            if (layout == 10)
            {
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
        // The frame uses objectWidth/objectHeight while the component and IMAGERECT use
        // width/height, which the fit layouts may have rescaled; for the other layouts the two
        // pairs are equal.
        output.append((new StringBuilder()).append("<PICTURE>").append(shapeObjectXml(left, top, objectWidth, objectHeight)).toString());
        output.append(shapeComponentXml(width, height));
        boolean borderDrawn = true;
        // Layout 3 writes no LINESHAPE at all. Otherwise a single outline is written only when all
        // four sides have a positive width, using the widest side; any zero-width side turns the
        // outline off and the sides are drawn separately afterwards.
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
        output.append(String.format("<IMAGECLIP Left=\"%d\" Top=\"%d\" Right=\"%d\" Bottom=\"%d\"/>\n", new Object[] {
            Integer.valueOf(clipLeft), Integer.valueOf(clipTop), Integer.valueOf(clipRight), Integer.valueOf(clipBottom)
        }));
        output.append(String.format("<INSIDEMARGIN Left=\"%d\" Right=\"%d\" Top=\"%d\" Bottom=\"%d\"/>\n", new Object[] {
            Integer.valueOf(marginLeft), Integer.valueOf(marginRight), Integer.valueOf(marginTop), Integer.valueOf(marginBottom)
        }));
        output.append((new StringBuilder()).append("<IMAGE Bright=\"0\" Contrast=\"0\" Effect=\"RealPic\" BinItem=\"").append(binItem).toString());
        // Counted only once the IMAGE element is written; every early return above leaves the
        // count unchanged.
        pictureCount++;
        output.append("\"/>\n");
        output.append("</PICTURE>\n");
        // Only when the combined outline was turned off above; a hidden border gets neither the
        // outline nor separate lines.
        if (!borderDrawn)
        {
            writeBorderLines(textShape);
        }
    }

    private PageLayout viewer;
    private ExportOptions canvas;
    private ObjectList cellGrid;
    private TextBuffer buffer = new TextBuffer();
    private ViewerContext context;
    private LayoutState fontState;
    /**
     * Subtracted from every shape position, so output coordinates are relative to this origin.
     */
    private double originX;
    private double originY;
    private boolean enabled;
    /**
     * Maps a resolved image path to its converted PageDimensions, or to -1 by -1 when the decode
     * returned nothing.
     */
    private ByteCache imageSizeCache;
    private int pictureCount;
}
