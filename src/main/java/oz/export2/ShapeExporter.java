/*
 * Turns the visible, exportable shapes of one report page into drawing objects built through a
 * PoiShapeFactory sink, adds each to the given parent and stores picture bytes in the given
 * container. Building a ShapeExporter runs the whole export at once: exportShapes filters the
 * page's shapes, then handles each kept shape by its type code. Shapes whose type classifies as 7
 * become text boxes or pictures; types 23, 24, 25 and 49 become auto shapes or lines tuned with
 * Escher properties; most other types are rendered to image bytes and placed as pictures. Text
 * boxes get their content from writeTextBody or writeTextRuns, which set fill and margins through
 * writeBounds and the font through writeTextLine, and writeBorders then adds an outline or one
 * line per side. Image bytes read from files or loaded through the report's resource resolver are
 * shared across shapes through a caller-supplied ByteCache keyed by path.
 */
package oz.export2;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import oz.ByteCache;
import oz.OZ;
import oz.OZByteArray;
import oz.ObjectList;
import oz.StringHolder;
import oz.base.ImageEncoder;
import oz.Bounds;
import oz.client.FontInfo;
import oz.client.Picture2;
import oz.client.font.ColorHex;
import oz.client.font.ExportContext;
import oz.client.shape.CircleShape;
import oz.client.shape.CheckBox;
import oz.client.shape.ClipShape;
import oz.client.shape.Field;
import oz.client.shape.FormInputShape;
import oz.client.shape.LineShape;
import oz.client.shape.RoundedBox;
import oz.client.shape.ShapeBounds;
import oz.client.shape.ShapeCodes;
import oz.client.shape.ShapePage;
import oz.client.shape.Shape2;
import oz.client.shape.TextShape;
import app.hml.export.HeaderXmlWriter;
import app.hml.export.ImagePlacement;
import oz.viewer.core.ViewerContext;
import oz.viewer.export.ExportMode;

public class ShapeExporter {
    /**
     * Obtained once in the constructor before any shape is written; every create, set, add and
     * close call below goes through it.
     */
    private PoiShapeFactory sink;
    /**
     * The export mode; the first pass of exportShapes filters shapes with it, and encodeShape and
     * writeFallbackShape take their render options from it.
     */
    private ExportMode document;
    /**
     * Reset to zero at the start of the second pass and raised once for every shape in the
     * filtered list, before any check that can skip the shape, so skipped shapes are counted too.
     */
    private long shapeCount;
    private ViewerContext tagSink;

    /**
     * Stores the mode and takes the factory, then exports the page at once, so the instance is
     * done with its work when construction returns. The cache is owned by the caller and may carry
     * bytes over from earlier exports.
     */
    public ShapeExporter(ExportMode mode, ShapePage page, Object parent, Object container, ViewerContext tagSink, ByteCache cache) {
        this.tagSink = tagSink;
        document = mode;
        sink = PoiShapeFactory.getInstance();
        // Must come after the sink and document fields are set, because exportShapes uses both for
        // every shape.
        exportShapes(page, parent, container, cache);
    }

    /**
     * Works in two passes over the page's shapes: the first builds the list to export, and the
     * second writes each entry in list order. Coordinates are the shape's values times 1000,
     * truncated to int.
     */
    void exportShapes(ShapePage page, Object parent, Object container, ByteCache cache) {
        // Built from the report's font mapper, view, mode and format options; getDisplayText and
        // getTextFlow take it to produce the text that is written.
        ExportContext context = new ExportContext(null, page.report.fontMapper, false, page.report.getViewOptions(), page.report.viewMode, page.report.getFormatOptions());
        Object spare = null;
        // Only visible shapes that HeaderXmlWriter.isExportable accepts for this mode are kept;
        // text shapes with and without an image source are both added, in page order.
        ObjectList exported = new ObjectList(Shape2.class);
        ObjectList all = page.getShapes();
        // A fresh ByteCache for HeaderXmlWriter.setSource, separate from the cache parameter that
        // holds image bytes.
        ByteCache seen = new ByteCache();
        int allCount = all.size();
        for (int idx = 0; idx < allCount; idx++) {
            Shape2 shape = (Shape2) all.get(idx);
            if (shape.isVisible() && HeaderXmlWriter.isExportable(shape, document)) {
                if (ShapeCodes.classify(shape.getType()) == 7) {
                    if (((TextShape) shape).getImageSource() != null) {
                    }
                    exported.add(shape);
                } else {
                    exported.add(shape);
                }
            }
        }
        // Called once with the full filtered list before the first shape is written.
        HeaderXmlWriter.setSource(seen, exported);
        shapeCount = 0L;
        int count = exported.size();
        for (int idx = 0; idx < count; idx++) {
            Shape2 shape = (Shape2) exported.get(idx);
            shapeCount += 1L;
            int marker = -1;
            int kind = shape.getType();
            // The names do not follow the axes: scaledX holds the top, scaledY the width, scaledZ
            // the height and scaledW the left, each times 1000 and truncated. A shape at left 12.5
            // and 40 wide gives scaledW 12500 and scaledY 40000. Every Bounds below sets x from
            // scaledW, y from scaledX, width from scaledY and height from scaledZ.
            int scaledX = (int) (shape.getTop() * 1000.0);
            int scaledY = (int) (shape.getWidth() * 1000.0);
            int scaledZ = (int) (shape.getHeight() * 1000.0);
            int scaledW = (int) (shape.getLeft() * 1000.0);
            // Classify code 7 is the only case that casts the shape to TextShape; all other codes
            // are handled by type number further down.
            if (ShapeCodes.classify(kind) == 7) {
                TextShape textShape = (TextShape) shape;
                // hasText becomes 1 only for kind 82 with a non-empty style name, and the cast to
                // FormInputShape happens only after the kind check passes. A 1 here sends the
                // shape to the resource-image branch and later stops the fill colour being set on
                // the picture.
                int hasText = 0;
                if (kind == 82 && ((FormInputShape) textShape).getStyleName().length() != 0) {
                    hasText = 1;
                }
                // Control types 1, 21, 22, 23, 24, 25 and 26, and type 20 with an empty style
                // name, go to the plain text-box branch at the bottom. Everything else, including
                // type 20 with a style name, is handled here. The style name is read for type 20
                // only, because || stops evaluating as soon as the type differs.
                if (((TextShape) shape).getControlType() != 1 && ((TextShape) shape).getControlType() != 21 && ((TextShape) shape).getControlType() != 22 && ((TextShape) shape).getControlType() != 23 && ((TextShape) shape).getControlType() != 24 && (((TextShape) shape).getControlType() != 20 || ((FormInputShape) textShape).getStyleName().length() != 0) && ((TextShape) shape).getControlType() != 25 && ((TextShape) shape).getControlType() != 26) {
                    // Control type 8 becomes a text box filled from the rich text runs. Bounds and
                    // runs are set before the box is added to the parent, the borders are drawn
                    // after it, and the box is closed last.
                    if (((TextShape) shape).getControlType() == 8) {
                        Object obj = this.sink.createTextBox();
                        Bounds box = new Bounds();
                        box.x = scaledW;
                        box.y = scaledX;
                        box.width = scaledY;
                        box.height = scaledZ;
                        this.sink.setTextBounds(obj, box);
                        writeTextRuns(textShape, obj, context);
                        this.sink.addShape2(parent, obj);
                        writeBorders(obj, parent, textShape);
                        this.sink.closeTextBox(obj);
                    } else if (((TextShape) shape).getControlType() != 2 && hasText == 0 || !(((TextShape) shape).getImageOffset() >= 0.0) && ((TextShape) shape).getImageFitMode() == 3) {
                        // A null or empty result writes nothing for this shape, and the loop goes
                        // on to the next one.
                        byte[] bytes = encodeShape(shape);
                        if (bytes != null && bytes.length > 0) {
                            try {
                                int id = this.sink.addPicture2(container, bytes);
                                Object obj = this.sink.createPicture(id);
                                Bounds box = new Bounds();
                                box.x = scaledW;
                                box.y = scaledX;
                                box.width = scaledY;
                                box.height = scaledZ;
                                this.sink.setPictureBounds(obj, box);
                                this.sink.addShape2(parent, obj);
                                // Transparency is set from the shape's fill colour only after the
                                // picture is in the parent.
                                if (shape.isTransparent()) {
                                    this.sink.setPictureTransparency(obj, shape.getFillColor());
                                }
                                this.sink.closePicture(obj);
                            } catch (Throwable ex) {
                                // A failure here drops only this shape, and the loop goes on.
                                continue;
                            }
                        }
                    } else {
                        // The image source is the shape's text, or for kind 82 its style name. It
                        // is normalised and trimmed first, and a shape whose source ends up empty
                        // writes nothing.
                        String name = textShape.getText();
                        StringHolder holder = new StringHolder(name);
                        if (kind == 82) {
                            holder.value = ((FormInputShape) textShape).getStyleName();
                        }
                        holder.value = OZ.normalizePath((String) holder.value);
                        holder.value = OZ.trimPath((String) holder.value);
                        if (OZ.isEmpty((String) holder.value)) {
                            continue;
                        }
                        // With no resolver on the report nothing is written for this shape, since
                        // every later step sits inside this check.
                        oz.client.resource.ResourceResolver locator = shape.report.getResourceResolver();
                        if (locator != null) {
                            oz.client.resource.ResourceInfo info = new oz.client.resource.ResourceInfo();
                            // resolve fills info and returns a kind. Kinds 2 and 5 read the file
                            // at info.localPath, and any other kind, including the 3 forced below
                            // for remote sources, loads through the resolver.
                            int resolveKind = locator.resolve(holder, info);
                            String fileName = info.fileName;
                            String ext = "";
                            String extLower;
                            // The first five characters are compared without case, so a data:
                            // source gets the extension "tmp". Otherwise the text after the last
                            // '.' (character 46) of info.fileName is taken and lowercased, so
                            // "logo.EMF" gives "emf"; a name with no dot gives an empty extension.
                            if (OZ.compareIgnoreCase((String) holder.value, "data:", 5) == 0) {
                                extLower = "tmp";
                            } else {
                                int lastIndexOf = fileName.lastIndexOf(46);
                                if (lastIndexOf > -1) {
                                    ext = OZ.right(fileName, fileName.length() - lastIndexOf - 1);
                                }
                                extLower = ext.toLowerCase();
                            }
                            int counter = 0;
                            // A remote source is always sent to the loader, whatever kind resolve
                            // returned.
                            if (locator.isRemote((String) holder.value)) {
                                resolveKind = 3;
                            }
                            byte[] bytes = null;
                            // A local file that does not exist clears the source, so the shape is
                            // skipped at the empty check below. An existing file is taken from the
                            // cache, or read and then cached under its path. A read error is
                            // swallowed and leaves bytes null.
                            if (resolveKind == 2) {
                                holder.value = info.localPath;
                                if (!new common.io.file.FileHandle((String) holder.value).exists()) {
                                    holder.value = "";
                                } else if (cache.containsKey(holder.value)) {
                                    bytes = (byte[]) cache.get(holder.value);
                                } else {
                                    try {
                                        bytes = OZ.readFile((String) holder.value);
                                        cache.put(holder.value, bytes);
                                    } catch (Exception ex) {
                                    }
                                }
                            } else if (resolveKind == 5) {
                                holder.value = info.localPath;
                                if (!new common.io.file.FileHandle((String) holder.value).exists()) {
                                    holder.value = "";
                                } else if (cache.containsKey(holder.value)) {
                                    bytes = (byte[]) cache.get(holder.value);
                                } else {
                                    try {
                                        bytes = OZ.readFile((String) holder.value);
                                        cache.put(holder.value, bytes);
                                    } catch (Exception ex) {
                                    }
                                }
                            } else if (cache.containsKey(holder.value)) {
                                bytes = (byte[]) cache.get(holder.value);
                            } else {
                                // The loader fills outHolder with an OZByteArray, and any error it
                                // throws is swallowed. On success the bytes are copied out and the
                                // buffer cleared. If nothing was returned, the source is cleared
                                // so the shape is skipped.
                                StringHolder sourceHolder = new StringHolder(holder.value);
                                StringHolder outHolder = new StringHolder(null);
                                try {
                                    locator.load(sourceHolder, outHolder, false);
                                } catch (Throwable ex) {
                                }
                                if (outHolder.value != null) {
                                    bytes = ((OZByteArray) outHolder.value).toArray();
                                    ((OZByteArray) outHolder.value).clear();
                                    outHolder.value = null;
                                    Object obj = null;
                                } else {
                                    holder.value = "";
                                }
                                // The entry is stored under holder.value as it stands now: the
                                // source name after a load, or the cleared value when nothing was
                                // loaded.
                                cache.put(holder.value, bytes);
                            }
                            // One empty check covers every branch above that cleared the source,
                            // so a missing file or failed load writes nothing for this shape.
                            if (OZ.isEmpty((String) holder.value)) {
                                continue;
                            }
                            // For an EMF source the shape's decoded Picture2 is drawn on an opaque
                            // canvas of the picture's size, run through ImageEncoder, and the
                            // result replaces both bytes and the cache entry, so later shapes with
                            // the same path reuse it. If the shape has no picture or encoding
                            // fails, the original bytes stay.
                            if (extLower.equals("emf")) {
                                Picture2 picture = textShape.getPicture();
                                if (picture != null) {
                                    int width = picture.getWidth();
                                    int height = picture.getHeight();
                                    // Type 1 is BufferedImage.TYPE_INT_RGB, which has no alpha, so
                                    // the canvas is filled white first; without this, transparent
                                    // areas of the picture would come out as the canvas's default
                                    // black.
                                    BufferedImage image = new BufferedImage(width, height, 1);
                                    Graphics2D graphics = image.createGraphics();
                                    graphics.setColor(new Color(255, 255, 255));
                                    graphics.fillRect(0, 0, width, height);
                                    graphics.drawImage(picture.getImage(), 0, 0, width, height, null);
                                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                                    try {
                                        ImageEncoder.encode(stream, image, 100);
                                        bytes = stream.toByteArray();
                                        cache.put(holder.value, bytes);
                                    } catch (Throwable ex) {
                                    }
                                }
                            }
                            // Any failure from here to closePicture drops this shape without
                            // output, and the loop goes on to the next shape.
                            try {
                                int pictureId = this.sink.addPicture2(container, bytes);
                                Object obj = this.sink.createPicture(pictureId);
                                Bounds box2 = new Bounds();
                                box2.x = scaledW;
                                box2.y = scaledX;
                                box2.width = scaledY;
                                box2.height = scaledZ;
                                this.sink.setPictureBounds(obj, box2);
                                this.sink.addShape2(parent, obj);
                                // Borders are drawn right after the picture is added, so the
                                // border lines follow the picture in the parent.
                                writeBorders(obj, parent, textShape);
                                // A transparent shape gets picture transparency keyed to its fill
                                // colour. Otherwise the fill colour is set, but only when hasText
                                // is 0, so a kind 82 shape with a style name gets neither.
                                if (shape.isTransparent()) {
                                    this.sink.setPictureTransparency(obj, shape.getFillColor());
                                } else if (hasText == 0) {
                                    this.sink.setFillColor2(obj, textShape.getFillColor());
                                }
                                // Cropping is skipped only when the image offset is negative and
                                // the fit mode is 2; in every other case the crop values below are
                                // worked out.
                                if (((TextShape) shape).getImageOffset() >= 0.0 || ((TextShape) shape).getImageFitMode() != 2) {
                                    // The shape's cached image is tried first, then the bytes are
                                    // decoded. A decode failure leaves image null, and the size
                                    // check below then skips cropping.
                                    BufferedImage image = ((TextShape) shape).getCachedImage();
                                    if (image == null) {
                                        try {
                                            image = Picture2.decode(bytes);
                                        } catch (Throwable ex) {
                                        }
                                    }
                                    // The pixel size is scaled by 72/96, truncated, then
                                    // multiplied by 1000 to match the scaled box: a 960-pixel-wide
                                    // image gives 720 and then 720000. A missing image gives -1 so
                                    // the next check fails.
                                    float imgW = image != null ? (int) (image.getWidth() * 72 / 96.0) * 1000 : -1.0F;
                                    float imgH = image != null ? (int) (image.getHeight() * 72 / 96.0) * 1000 : -1.0F;
                                    // Both sizes must be positive, because the formulas below
                                    // divide by the image size and by the box size.
                                    if (imgW > 0.0F && imgH > 0.0F && scaledY > 0 && scaledZ > 0) {
                                        double cg = ((TextShape) shape).getImageOffset();
                                        int cropMode = ((TextShape) shape).getImageFitMode();
                                        // A non-negative offset forces mode 0 and is used as a
                                        // downward shift; a negative offset is set to 0 and the
                                        // shape's fit mode decides.
                                        if (cg >= 0.0) {
                                            cropMode = 0;
                                        } else {
                                            cg = 0.0;
                                        }
                                        // crop values are fractions of the image size in 16.16 fixed point
                                        if (cropMode == 0) {
                                            // Mode 0 crops right and bottom so the top-left of the
                                            // image stays. With imgW 720000 and a box 360000 wide
                                            // the right crop is 65536 times 360000/720000, which
                                            // is 32768. With imgH 540000, a box 200000 high and
                                            // offset 50, the top crop is 6068 and the bottom crop
                                            // is 35195. When the box is larger than the image, the
                                            // values come out negative.
                                            this.sink.setPictureCropRight(obj, (int) (65536.0F * (imgW - scaledY) / imgW));
                                            this.sink.setPictureCropTop(obj, (int) (65536.0 * (cg * 1000.0) / imgH));
                                            this.sink.setPictureCropBottom(obj, (int) (65536.0 * (imgH - scaledZ - cg * 1000.0) / imgH));
                                        } else if (cropMode == 1) {
                                            // Mode 1 splits the excess evenly between both sides
                                            // on both axes: with imgW 720000 and a box 360000
                                            // wide, left and right each get 16384.
                                            this.sink.setPictureCropLeft(obj, (int) (65536.0F * (imgW - scaledY) / 2.0F / imgW));
                                            this.sink.setPictureCropRight(obj, (int) (65536.0F * (imgW - scaledY) / 2.0F / imgW));
                                            this.sink.setPictureCropTop(obj, (int) (65536.0F * (imgH - scaledZ) / 2.0F / imgH));
                                            this.sink.setPictureCropBottom(obj, (int) (65536.0F * (imgH - scaledZ) / 2.0F / imgH));
                                        } else if (cropMode == 5) {
                                            // Mode 5 scales the image to the box width and crops
                                            // only the bottom by the height that then overflows,
                                            // mapped back to image size. With image 720000 by
                                            // 540000 and box 360000 by 200000 the scaled height is
                                            // 270000 and the excess is 70000, which doubles to
                                            // 140000 and gives about 16990.
                                            this.sink.setPictureCropBottom(obj, (int) (65536.0F * (imgH * scaledY / imgW - scaledZ) * imgW / scaledY / imgH));
                                        } else if (cropMode == 15) {
                                            // Mode 15 computes the same excess as mode 5 but
                                            // halves it between top and bottom, about 8495 each in
                                            // the example above.
                                            int cropOffset = (int) (65536.0F * ((imgH * scaledY / imgW - scaledZ) * imgW / scaledY / 2.0F) / imgH);
                                            this.sink.setPictureCropTop(obj, cropOffset);
                                            this.sink.setPictureCropBottom(obj, cropOffset);
                                        } else if (cropMode == 6) {
                                            // Mode 6 is the mirror of mode 5: it scales the image
                                            // to the box height and crops only the right by the
                                            // width that then overflows.
                                            this.sink.setPictureCropRight(obj, (int) (65536.0F * (imgW * scaledZ / imgH - scaledY) * imgH / scaledZ / imgW));
                                        } else if (cropMode == 16) {
                                            // Mode 16 halves the mode 6 excess between left and
                                            // right.
                                            int cropOffset = (int) (65536.0F * ((imgW * scaledZ / imgH - scaledY) * imgH / scaledZ / 2.0F) / imgW);
                                            this.sink.setPictureCropLeft(obj, cropOffset);
                                            this.sink.setPictureCropRight(obj, cropOffset);
                                        } else if (cropMode == 7) {
                                            // Mode 7 compares box-to-image ratios on both axes. If
                                            // the width ratio is smaller, the image scaled to the
                                            // box width is shorter than the box and the bottom
                                            // value is zero or negative; otherwise the right value
                                            // is. With 360000/720000 against 200000/540000 the
                                            // second branch runs and the right value is about
                                            // -22937.
                                            if (scaledY / imgW < scaledZ / imgH) {
                                                this.sink.setPictureCropBottom(obj, (int) (65536.0F * (imgH * scaledY / imgW - scaledZ) * imgW / scaledY / imgH));
                                            } else {
                                                this.sink.setPictureCropRight(obj, (int) (65536.0F * (imgW * scaledZ / imgH - scaledY) * imgH / scaledZ / imgW));
                                            }
                                        } else if (cropMode == 17) {
                                            // Mode 17 chooses its axis as mode 7 does, then halves
                                            // the value between the two opposite sides.
                                            if (scaledY / imgW < scaledZ / imgH) {
                                                int cropOffset = (int) (65536.0F * ((imgH * scaledY / imgW - scaledZ) * imgW / scaledY / 2.0F) / imgH);
                                                this.sink.setPictureCropTop(obj, cropOffset);
                                                this.sink.setPictureCropBottom(obj, cropOffset);
                                            } else {
                                                int cropOffset = (int) (65536.0F * ((imgW * scaledZ / imgH - scaledY) * imgH / scaledZ / 2.0F) / imgW);
                                                this.sink.setPictureCropLeft(obj, cropOffset);
                                                this.sink.setPictureCropRight(obj, cropOffset);
                                            }
                                        } else if (cropMode == 8) {
                                            this.sink.setPictureCropLeft(obj, (int) (65536.0F * (imgW - scaledY) / 2.0F / imgW));
                                            this.sink.setPictureCropRight(obj, (int) (65536.0F * (imgW - scaledY) / 2.0F / imgW));
                                            this.sink.setPictureCropBottom(obj, (int) (65536.0F * (imgH - scaledZ) / imgH));
                                        } else if (cropMode == 9) {
                                            this.sink.setPictureCropLeft(obj, (int) (65536.0F * (imgW - scaledY) / imgW));
                                            this.sink.setPictureCropBottom(obj, (int) (65536.0F * (imgH - scaledZ) / imgH));
                                        } else if (cropMode == 10) {
                                            this.sink.setPictureCropTop(obj, (int) (65536.0F * (imgH - scaledZ) / 2.0F / imgH));
                                            this.sink.setPictureCropBottom(obj, (int) (65536.0F * (imgH - scaledZ) / 2.0F / imgH));
                                            this.sink.setPictureCropRight(obj, (int) (65536.0F * (imgW - scaledY) / imgW));
                                        } else if (cropMode == 11) {
                                            this.sink.setPictureCropLeft(obj, (int) (65536.0F * (imgW - scaledY) / imgW));
                                            this.sink.setPictureCropTop(obj, (int) (65536.0F * (imgH - scaledZ) / 2.0F / imgH));
                                            this.sink.setPictureCropBottom(obj, (int) (65536.0F * (imgH - scaledZ) / 2.0F / imgH));
                                        } else if (cropMode == 12) {
                                            this.sink.setPictureCropTop(obj, (int) (65536.0F * (imgH - scaledZ) / imgH));
                                            this.sink.setPictureCropRight(obj, (int) (65536.0F * (imgW - scaledY) / imgW));
                                        } else if (cropMode == 13) {
                                            this.sink.setPictureCropLeft(obj, (int) (65536.0F * (imgW - scaledY) / 2.0F / imgW));
                                            this.sink.setPictureCropRight(obj, (int) (65536.0F * (imgW - scaledY) / 2.0F / imgW));
                                            this.sink.setPictureCropTop(obj, (int) (65536.0F * (imgH - scaledZ) / imgH));
                                        } else if (cropMode == 14) {
                                            this.sink.setPictureCropLeft(obj, (int) (65536.0F * (imgW - scaledY) / imgW));
                                            this.sink.setPictureCropTop(obj, (int) (65536.0F * (imgH - scaledZ) / imgH));
                                        }
                                    }
                                }
                                // The picture is closed only after all crop values are set; a
                                // failure before this point drops the shape.
                                this.sink.closePicture(obj);
                            } catch (Throwable ex) {
                            }
                        }
                    }
                } else {
                    // Form controls become plain text boxes whose content comes from
                    // writeTextBody. savedHeight is read only for control type 24.
                    double savedHeight = 0.0;
                    // A choice control is written with its item text, which getDisplayText gives (its
                    // text set to the item would be split again as an item list). When bit 0 of
                    // layoutFlags is clear, its height becomes the font size plus 4, times 1000: font
                    // 10 gives 14000. The original height is saved so it can be restored below.
                    if (((TextShape) shape).getControlType() == 24) {
                        savedHeight = ((TextShape) shape).getHeight();
                        if ((shape.report.layoutFlags & 1) == 0) {
                            scaledZ = ((int) ((TextShape) shape).getFontSize() + 4) * 1000;
                            ((TextShape) shape).setHeight(scaledZ);
                        }
                    }
                    // The bounds use scaledZ, which for a choice control may hold the font-based
                    // height set just above.
                    Object obj = this.sink.createTextBox();
                    Bounds box = new Bounds();
                    box.x = scaledW;
                    box.y = scaledX;
                    box.width = scaledY;
                    box.height = scaledZ;
                    this.sink.setTextBounds(obj, box);
                    writeTextBody(textShape, obj, context);
                    this.sink.addShape2(parent, obj);
                    // Control types 21, 22, 24, 25 and 26 also get a 12 by 12 rendered cell image
                    // placed at the shape's top-left, added to the parent after the text box.
                    if (((TextShape) shape).getControlType() == 22 || ((TextShape) shape).getControlType() == 21 || ((TextShape) shape).getControlType() == 24 || ((TextShape) shape).getControlType() == 25 || ((TextShape) shape).getControlType() == 26) {
                        // The choice's height is restored before the fallback image and the borders
                        // are drawn, so both use the original value.
                        if (((TextShape) shape).getControlType() == 24) {
                            ((TextShape) shape).setHeight(savedHeight);
                        }
                        writeFallbackShape(shape, parent, container);
                    }
                    // writeBorders reads the height again from the shape, so for a choice control
                    // it uses the restored value, not the font-based one.
                    writeBorders(obj, parent, textShape);
                    this.sink.closeTextBox(obj);
                }
            } else if (kind != 23 && kind != 24 && kind != 25 && kind != 49) {
                // Kind 56 goes to writeEmptyShape instead of being rendered, with the context as
                // its first argument and the parent as its last.
                if (kind == 56) {
                    writeEmptyShape(context, (ShapeBounds) shape, parent);
                } else {
                    // Any other kind is rendered whole to image bytes and placed at the shape's
                    // bounds; a null or empty result writes nothing.
                    byte[] bytes = encodeShape(shape);
                    if (bytes != null && bytes.length > 0) {
                        try {
                            int id = this.sink.addPicture2(container, bytes);
                            Object obj = this.sink.createPicture(id);
                            Bounds box = new Bounds();
                            box.x = scaledW;
                            box.y = scaledX;
                            box.width = scaledY;
                            box.height = scaledZ;
                            this.sink.setPictureBounds(obj, box);
                            this.sink.addShape2(parent, obj);
                            if (shape.isTransparent()) {
                                this.sink.setPictureTransparency(obj, shape.getFillColor());
                            }
                            this.sink.closePicture(obj);
                        } catch (Throwable ex) {
                            // As in the picture branch above, a failure here drops only this
                            // shape.
                            continue;
                        }
                    }
                }
            } else {
                switch (kind) {
                    case 23: {
                        // A zero corner radius gives auto shape 1. Otherwise auto shape 2 is used
                        // and Escher property 327 is set to the radius times 10000000 over the
                        // shorter scaled side: radius 5 on a box 100000 wide and 50000 high gives
                        // 1000.
                        RoundedBox rounded = (RoundedBox) shape;
                        Bounds box = new Bounds();
                        Object obj;
                        if (rounded.getCornerRadius() == 0.0) {
                            obj = this.sink.createAutoShape(1);
                            box.x = scaledW;
                            box.y = scaledX;
                            box.width = scaledY;
                            box.height = scaledZ;
                            this.sink.setAutoShapeBounds(obj, box);
                        } else {
                            long cornerEmu;
                            if (scaledY <= scaledZ) {
                                cornerEmu = (long) (rounded.getCornerRadius() * 10000.0 * 1000.0 / scaledY);
                            } else {
                                cornerEmu = (long) (rounded.getCornerRadius() * 10000.0 * 1000.0 / scaledZ);
                            }
                            obj = this.sink.createAutoShape(2);
                            box.x = scaledW;
                            box.y = scaledX;
                            box.width = scaledY;
                            box.height = scaledZ;
                            this.sink.setAutoShapeBounds(obj, box);
                            this.sink.setEscherProperty(obj, 327, cornerEmu);
                        }
                        // A zero line width sets Escher property 449 to 1 and writes no line
                        // colour; any other width writes both the width and the colour split into
                        // red, green and blue.
                        if (rounded.getLineWidth() == 0.0) {
                            this.sink.setEscherProperty(obj, 449, 1L);
                        } else {
                            this.sink.setLineWidth2(obj, rounded.getLineWidth());
                            int colorRaw = rounded.getLineColor();
                            this.sink.setLineColor2(obj, OZ.red(colorRaw), OZ.green(colorRaw), OZ.blue(colorRaw));
                        }
                        // A transparent box sets Escher property 386 to 1, but the fill colour is
                        // still written right after.
                        if (rounded.isTransparent()) {
                            this.sink.setEscherProperty(obj, 386, 1L);
                        }
                        int fillRaw = rounded.getFillColor();
                        this.sink.setAutoShapeFill(obj, OZ.red(fillRaw), OZ.green(fillRaw), OZ.blue(fillRaw));
                        // As for every native shape here, the shape is fully set up before it is
                        // added to the parent, and closed last.
                        this.sink.addShape2(parent, obj);
                        this.sink.closeAutoShape(obj);
                        break;
                    }
                    case 24: {
                        // Type 24 becomes auto shape 3 with the same line, transparency and fill
                        // rules as type 23, without a corner radius.
                        CircleShape button = (CircleShape) shape;
                        Object obj = this.sink.createAutoShape(3);
                        Bounds box = new Bounds();
                        box.x = scaledW;
                        box.y = scaledX;
                        box.width = scaledY;
                        box.height = scaledZ;
                        this.sink.setAutoShapeBounds(obj, box);
                        if (button.getLineWidth() == 0.0) {
                            this.sink.setEscherProperty(obj, 449, 1L);
                        } else {
                            this.sink.setLineWidth2(obj, button.getLineWidth());
                            int colorRaw = button.getLineColor();
                            this.sink.setLineColor2(obj, OZ.red(colorRaw), OZ.green(colorRaw), OZ.blue(colorRaw));
                        }
                        if (button.isTransparent()) {
                            this.sink.setEscherProperty(obj, 386, 1L);
                        }
                        int fillRaw = button.getFillColor();
                        this.sink.setAutoShapeFill(obj, OZ.red(fillRaw), OZ.green(fillRaw), OZ.blue(fillRaw));
                        this.sink.addShape2(parent, obj);
                        this.sink.closeAutoShape(obj);
                        break;
                    }
                    case 25: {
                        // The box starts at zero, so a direction other than 1 to 4 leaves a
                        // zero-size line at the origin.
                        LineShape line = (LineShape) shape;
                        Object obj = this.sink.createLine();
                        Bounds box = new Bounds();
                        box.x = 0;
                        box.width = 0;
                        box.y = 0;
                        box.height = 0;
                        // Direction 1 is a horizontal line across the top, shifted down by half
                        // the line width times 1000 (width 2 moves it 1000). Direction 2 is a
                        // vertical line at the left, shifted right the same way. Direction 3 runs
                        // from the bottom-left corner up to the top-right through a negative
                        // height. Direction 4 runs from top-left to bottom-right.
                        switch (line.getDirection()) {
                            case 1:
                                box.x = scaledW;
                                box.y += scaledX + line.getLineWidth() * 500.0;
                                box.width = scaledY;
                                box.height = 0;
                                break;
                            case 2:
                                box.x += scaledW + line.getLineWidth() * 500.0;
                                box.y = scaledX;
                                box.width = 0;
                                box.height = scaledZ;
                                break;
                            case 3:
                                box.x = scaledW;
                                box.y = scaledX + scaledZ;
                                box.width = scaledY;
                                box.height = -scaledZ;
                                break;
                            case 4:
                                box.x = scaledW;
                                box.y = scaledX;
                                box.width = scaledY;
                                box.height = scaledZ;
                                break;
                        }
                        this.sink.setLineBounds(obj, box);
                        this.sink.setLineWidth2(obj, line.getLineWidth());
                        // Line style 1 sets Escher property 462 to 5 and 471 to 0. Otherwise
                        // property 462 becomes 6 only when both dash and gap lengths are positive,
                        // and a solid line sets neither.
                        if (line.getLineStyle() == 1) {
                            this.sink.setEscherProperty(obj, 462, 5L);
                            this.sink.setEscherProperty(obj, 471, 0L);
                        } else if (line.getDashLength() > 0.0 && line.getGapLength() > 0.0) {
                            this.sink.setEscherProperty(obj, 462, 6L);
                        }
                        int colorRaw = line.getLineColor();
                        this.sink.setLineColor2(obj, OZ.red(colorRaw), OZ.green(colorRaw), OZ.blue(colorRaw));
                        this.sink.addShape2(parent, obj);
                        this.sink.closeLine(obj);
                        break;
                    }
                    case 49: {
                        ClipShape clip = (ClipShape) shape;
                        // Type 49 is drawn as auto shape 20, with the same box geometry and dash
                        // rule as a line but no line-style check.
                        Object obj = this.sink.createAutoShape(20);
                        Bounds box = new Bounds();
                        box.x = 0;
                        box.width = 0;
                        box.y = 0;
                        box.height = 0;
                        switch (clip.getDirection()) {
                            case 1:
                                box.x = scaledW;
                                box.y += scaledX + clip.getLineWidth() * 500.0;
                                box.width = scaledY;
                                box.height = 0;
                                break;
                            case 2:
                                box.x += scaledW + clip.getLineWidth() * 500.0;
                                box.y = scaledX;
                                box.width = 0;
                                box.height = scaledZ;
                                break;
                            case 3:
                                box.x = scaledW;
                                box.y = scaledX + scaledZ;
                                box.width = scaledY;
                                box.height = -scaledZ;
                                break;
                            case 4:
                                box.x = scaledW;
                                box.y = scaledX;
                                box.width = scaledY;
                                box.height = scaledZ;
                                break;
                        }
                        this.sink.setLineBounds(obj, box);
                        this.sink.setLineWidth2(obj, clip.getLineWidth());
                        if (clip.getDashLength() > 0.0 && clip.getGapLength() > 0.0) {
                            this.sink.setEscherProperty(obj, 462, 6L);
                        }
                        // arrowheads: 464/466/467 for the start, 465/468/469 for the end
                        if (clip.getArrowPosition() == 1) {
                            // Arrow sizes above 10 map to 2, above 6 to 1, and anything else to 0,
                            // so a size of 8 gives 1 and a size of exactly 10 also gives 1.
                            if (clip.getArrowSize() > 10.0) {
                                this.sink.setEscherProperty(obj, 468, 2L);
                                this.sink.setEscherProperty(obj, 469, 2L);
                            } else if (clip.getArrowSize() > 6.0) {
                                this.sink.setEscherProperty(obj, 468, 1L);
                                this.sink.setEscherProperty(obj, 469, 1L);
                            } else {
                                this.sink.setEscherProperty(obj, 468, 0L);
                                this.sink.setEscherProperty(obj, 469, 0L);
                            }
                            // Styles 1 to 6 map to 1, 2, 5, 3, 4 and 4; any other style sets no
                            // arrowhead type, only the size.
                            switch (clip.getArrowStyle()) {
                                case 1:
                                    this.sink.setEscherProperty(obj, 465, 1L);
                                    break;
                                case 2:
                                    this.sink.setEscherProperty(obj, 465, 2L);
                                    break;
                                case 3:
                                    this.sink.setEscherProperty(obj, 465, 5L);
                                    break;
                                case 4:
                                    this.sink.setEscherProperty(obj, 465, 3L);
                                    break;
                                case 5:
                                    this.sink.setEscherProperty(obj, 465, 4L);
                                    break;
                                case 6:
                                    this.sink.setEscherProperty(obj, 465, 4L);
                                    break;
                            }
                        } else if (clip.getArrowPosition() == 2) {
                            if (clip.getArrowSize() > 10.0) {
                                this.sink.setEscherProperty(obj, 466, 2L);
                                this.sink.setEscherProperty(obj, 467, 2L);
                            } else if (clip.getArrowSize() > 6.0) {
                                this.sink.setEscherProperty(obj, 466, 1L);
                                this.sink.setEscherProperty(obj, 467, 1L);
                            } else {
                                this.sink.setEscherProperty(obj, 466, 0L);
                                this.sink.setEscherProperty(obj, 467, 0L);
                            }
                            switch (clip.getArrowStyle()) {
                                case 1:
                                    this.sink.setEscherProperty(obj, 464, 1L);
                                    break;
                                case 2:
                                    this.sink.setEscherProperty(obj, 464, 2L);
                                    break;
                                case 3:
                                    this.sink.setEscherProperty(obj, 464, 5L);
                                    break;
                                case 4:
                                    this.sink.setEscherProperty(obj, 464, 3L);
                                    break;
                                case 5:
                                    this.sink.setEscherProperty(obj, 464, 4L);
                                    break;
                                case 6:
                                    this.sink.setEscherProperty(obj, 464, 4L);
                                    break;
                            }
                        } else {
                            if (clip.getArrowSize() > 10.0) {
                                this.sink.setEscherProperty(obj, 466, 2L);
                                this.sink.setEscherProperty(obj, 467, 2L);
                                this.sink.setEscherProperty(obj, 468, 2L);
                                this.sink.setEscherProperty(obj, 469, 2L);
                            } else if (clip.getArrowSize() > 6.0) {
                                this.sink.setEscherProperty(obj, 466, 1L);
                                this.sink.setEscherProperty(obj, 467, 1L);
                                this.sink.setEscherProperty(obj, 468, 1L);
                                this.sink.setEscherProperty(obj, 469, 1L);
                            } else {
                                this.sink.setEscherProperty(obj, 466, 0L);
                                this.sink.setEscherProperty(obj, 467, 0L);
                                this.sink.setEscherProperty(obj, 468, 0L);
                                this.sink.setEscherProperty(obj, 469, 0L);
                            }
                            switch (clip.getArrowStyle()) {
                                case 1:
                                    this.sink.setEscherProperty(obj, 464, 1L);
                                    this.sink.setEscherProperty(obj, 465, 1L);
                                    break;
                                case 2:
                                    this.sink.setEscherProperty(obj, 464, 2L);
                                    this.sink.setEscherProperty(obj, 465, 2L);
                                    break;
                                case 3:
                                    this.sink.setEscherProperty(obj, 464, 5L);
                                    this.sink.setEscherProperty(obj, 465, 5L);
                                    break;
                                case 4:
                                    this.sink.setEscherProperty(obj, 464, 3L);
                                    this.sink.setEscherProperty(obj, 465, 3L);
                                    break;
                                case 5:
                                    this.sink.setEscherProperty(obj, 464, 4L);
                                    this.sink.setEscherProperty(obj, 465, 4L);
                                    break;
                                case 6:
                                    this.sink.setEscherProperty(obj, 464, 4L);
                                    this.sink.setEscherProperty(obj, 465, 4L);
                                    break;
                            }
                        }
                        // The line colour is written after all arrow settings, as for a plain
                        // line.
                        int colorRaw = clip.getLineColor();
                        this.sink.setLineColor2(obj, OZ.red(colorRaw), OZ.green(colorRaw), OZ.blue(colorRaw));
                        this.sink.addShape2(parent, obj);
                        this.sink.closeAutoShape(obj);
                        break;
                    }
                }
            }
        }
    }

    // Reverses the order of the segments of str that are separated by sep.
    public static String reverseSegments(String str, String sep) {
        String empty = "";
        // Each call moves the part before the first separator to the end and recurses on the rest,
        // so "a\rb\rc" becomes "c\rb\ra". Only one character after the match is skipped, so the
        // separator is taken as one character long; every call in this class passes "\r". A string
        // with no separator, including an empty one, is returned unchanged.
        int indexOf = str.indexOf(sep);
        if (indexOf > -1) {
            str = reverseSegments(str.substring(indexOf + 1, str.length()), sep) + sep + str.substring(0, indexOf);
        }
        return str;
    }

    byte[] encodeShape(Shape2 shape) {
        // Renders the whole shape with the export mode's render options; callers treat a null or
        // empty result as nothing to place.
        return HeaderXmlWriter.renderToJpeg(shape, document.getRenderOptions());
    }

    void writeFallbackShape(Shape2 shape, Object parent, Object container) {
        // The placement starts at offset 0,0 with size 12 by 12 and is passed to renderCellToJpeg
        // with the shape.
        ImagePlacement area = new ImagePlacement(0.0, 0.0, 12, 12);
        byte[] bytes = HeaderXmlWriter.renderCellToJpeg(shape, area, document.getRenderOptions());
        // Position is the shape's left and top plus the placement offsets, times 1000; a width of
        // 12 gives 12000.
        int left = (int) ((shape.getLeft() + area.x) * 1000.0);
        int top = (int) ((shape.getTop() + area.y) * 1000.0);
        int width = area.width * 1000;
        int height = area.height * 1000;
        // Empty or null bytes write nothing, and a failure while placing the picture returns
        // without adding it.
        if (bytes != null && bytes.length > 0) {
            try {
                int id = this.sink.addPicture2(container, bytes);
                Object pic = this.sink.createPicture(id);
                Bounds box = new Bounds();
                box.x = left;
                box.y = top;
                box.width = width;
                box.height = height;
                this.sink.setPictureBounds(pic, box);
                this.sink.addShape2(parent, pic);
                this.sink.closePicture(pic);
            } catch (Throwable ex) {
                return;
            }
        }
    }

    /**
     * Sets the font size, then the font name, then the colour. Callers pass the font name as text,
     * so the report's font mapper, if there is one, maps the name before FontInfo.resolveName
     * combines it with the shape's charset.
     */
    void writeTextLine(Object obj, int fontSize, String text, int color, TextShape textShape) {
        this.sink.setFontSize2(obj, fontSize);
        FontInfo fontInfo = textShape.getFontInfo();
        if (textShape.report.fontMapper != null) {
            text = textShape.report.fontMapper.map(text);
        }
        String fontName = FontInfo.resolveName(text, fontInfo.getCharset());
        this.sink.setFontName2(obj, fontName);
        this.sink.setFontColor2(obj, color);
    }

    void writeBorders(Object obj, Object parent, TextShape textShape) {
        // Bounds are recomputed from the shape itself rather than passed in, so any height change
        // made on the shape before this call is picked up.
        int scaledX = (int) (textShape.getTop() * 1000.0);
        int scaledY = (int) (textShape.getWidth() * 1000.0);
        int scaledZ = (int) (textShape.getHeight() * 1000.0);
        int scaledW = (int) (textShape.getLeft() * 1000.0);
        // A shape whose border is hidden gets no outline and no side lines.
        if (!textShape.isBorderHidden()) {
            // all four sides present: one outline, otherwise a separate line per side
            if (textShape.getTopBorder().getWidth() > 0.0 && textShape.getRightBorder().getWidth() > 0.0 && textShape.getBottomBorder().getWidth() > 0.0 && textShape.getLeftBorder().getWidth() > 0.0) {
                // The outline uses the widest of the four sides: widths 1, 2, 1 and 0.5 give 2.
                // Its colour comes from HeaderXmlWriter.selectBorderColor, not from the per-side
                // colours.
                float borderWidth = (float) OZ.max((float) OZ.max((float) OZ.max((float) textShape.getTopBorder().getWidth(), textShape.getRightBorder().getWidth()), textShape.getBottomBorder().getWidth()), textShape.getLeftBorder().getWidth());
                this.sink.setLineWidth2(obj, borderWidth);
                int borderColor = HeaderXmlWriter.selectBorderColor(textShape);
                this.sink.setLineColor2(obj, OZ.red(borderColor), OZ.green(borderColor), OZ.blue(borderColor));
            } else {
                // When any side has zero width, obj gets no outline; each side with a positive
                // width becomes its own line, added to the parent with its own width and colour.
                if (textShape.getTopBorder().getWidth() > 0.0) {
                    Object side = this.sink.createLine();
                    Bounds box = new Bounds();
                    box.x = scaledW;
                    box.y = scaledX;
                    box.width = scaledY;
                    box.height = 0;
                    this.sink.setLineBounds(side, box);
                    this.sink.setLineWidth2(side, textShape.getTopBorder().getWidth());
                    int sideColor = textShape.getTopBorderColor();
                    this.sink.setLineColor2(side, OZ.red(sideColor), OZ.green(sideColor), OZ.blue(sideColor));
                    this.sink.addShape2(parent, side);
                    this.sink.closeLine(side);
                }
                if (textShape.getRightBorder().getWidth() > 0.0) {
                    Object side = this.sink.createLine();
                    Bounds box = new Bounds();
                    // The right side sits at left plus width; the bottom side below sits at top
                    // plus height.
                    box.x = scaledW + scaledY;
                    box.y = scaledX;
                    box.width = 0;
                    box.height = scaledZ;
                    this.sink.setLineBounds(side, box);
                    this.sink.setLineWidth2(side, textShape.getRightBorder().getWidth());
                    int sideColor = textShape.getRightBorderColor();
                    this.sink.setLineColor2(side, OZ.red(sideColor), OZ.green(sideColor), OZ.blue(sideColor));
                    this.sink.addShape2(parent, side);
                    this.sink.closeLine(side);
                }
                if (textShape.getBottomBorder().getWidth() > 0.0) {
                    Object side = this.sink.createLine();
                    Bounds box = new Bounds();
                    box.x = scaledW;
                    box.y = scaledX + scaledZ;
                    box.width = scaledY;
                    box.height = 0;
                    this.sink.setLineBounds(side, box);
                    this.sink.setLineWidth2(side, textShape.getBottomBorder().getWidth());
                    int sideColor = textShape.getBottomBorderColor();
                    this.sink.setLineColor2(side, OZ.red(sideColor), OZ.green(sideColor), OZ.blue(sideColor));
                    this.sink.addShape2(parent, side);
                    this.sink.closeLine(side);
                }
                if (textShape.getLeftBorder().getWidth() > 0.0) {
                    Object side = this.sink.createLine();
                    Bounds box = new Bounds();
                    box.x = scaledW;
                    box.y = scaledX;
                    box.width = 0;
                    box.height = scaledZ;
                    this.sink.setLineBounds(side, box);
                    this.sink.setLineWidth2(side, textShape.getLeftBorder().getWidth());
                    int sideColor = textShape.getLeftBorderColor();
                    this.sink.setLineColor2(side, OZ.red(sideColor), OZ.green(sideColor), OZ.blue(sideColor));
                    this.sink.addShape2(parent, side);
                    this.sink.closeLine(side);
                }
            }
        }
    }

    /**
     * Sets the fill or transparency, then the margins, each rounded to an int. Left and bottom
     * come first and top last; the right margin depends on the control type.
     */
    void writeBounds(Object obj, TextShape textShape) {
        float yFloat = (float) textShape.getWidth();
        float zFloat = (float) textShape.getHeight();
        // Transparency sets Escher property 386 to 1 in place of a fill colour.
        if (textShape.isTransparent()) {
            this.sink.setEscherProperty(obj, 386, 1L);
        } else {
            this.sink.setFillColor2(obj, textShape.getFillColor());
        }
        this.sink.setMarginBottom2(obj, OZ.roundToInt(textShape.getBottomMargin()));
        this.sink.setMarginLeft2(obj, OZ.roundToInt(textShape.getLeftMargin()));
        // Control type 26 right-aligned (alignment 2) gets a fixed right margin of 13. Type 26
        // with any other alignment goes to the last branch.
        if (textShape.getControlType() == 26 && textShape.getHorizontalAlignment() == 2) {
            this.sink.setMarginRight2(obj, 13);
        } else if (textShape.getControlType() == 22) {
            // A check box adds its border width plus 2 to the margin on its alignment side: left
            // margin 3 with border width 10 gives 15. For control types 22 and 21 the right margin
            // is set only when the alignment is 2.
            if (((CheckBox) textShape).getAlignment() == 0) {
                this.sink.setMarginLeft2(obj, OZ.roundToInt(textShape.getLeftMargin() + ((CheckBox) textShape).getBorderWidth() + 2.0));
            }
            if (((CheckBox) textShape).getAlignment() == 2) {
                this.sink.setMarginRight2(obj, OZ.roundToInt(textShape.getRightMargin() + ((CheckBox) textShape).getBorderWidth() + 2.0));
            }
        } else if (textShape.getControlType() == 21) {
            // A field adds its font size plus 2 instead of a border width, on the side given by
            // its alignment.
            if (((Field) textShape).getAlignment() == 0) {
                this.sink.setMarginLeft2(obj, OZ.roundToInt(textShape.getLeftMargin() + ((Field) textShape).getFontSize() + 2.0));
            }
            if (((Field) textShape).getAlignment() == 2) {
                this.sink.setMarginRight2(obj, OZ.roundToInt(textShape.getRightMargin() + ((Field) textShape).getFontSize() + 2.0));
            }
        } else {
            this.sink.setMarginRight2(obj, OZ.roundToInt(textShape.getRightMargin()));
        }
        this.sink.setMarginTop2(obj, OZ.roundToInt(textShape.getTopMargin()));
    }

    private void writeTextBody(TextShape textShape, Object obj, ExportContext context) {
        String empty = "";
        // The text comes from the display text for this context, not from getText, so item lists
        // and formats are already applied.
        String raw = textShape.getDisplayText(context);
        // Horizontal alignment 4 outside directions 1 and 3 removes every newline ("ab\ncd"
        // becomes "abcd") and turns word wrap off, so the text stays on one line.
        if (textShape.getTextDirection() != 1 && textShape.getTextDirection() != 3 && textShape.getHorizontalAlignment() == 4) {
            raw = raw.replace("\n", "");
            this.sink.setWordWrap2(obj, 0);
        }
        // Line breaks become single \r characters: "a\r\nb\nc" gives "a\rb\rc", which
        // reverseSegments then splits on.
        String text = raw.replace("\r\n", "\r").replace("\n", "\r");
        int forced = 0;
        // Each direction group uses the same two transforms with different flag tests: OZ.reverse
        // over reverseSegments, and the same with OZ.reverse applied to the text first. Direction
        // 5 uses the first when top-to-bottom and the second when not left-to-right. Directions 2
        // and 6 test the flags the other way round, and all others use the first when not
        // top-to-bottom and the second when left-to-right.
        if (textShape.getTextDirection() == 5) {
            if (textShape.isTopToBottom()) {
                text = OZ.reverse(reverseSegments(text, "\r"));
            }
            if (!textShape.isLeftToRight()) {
                text = OZ.reverse(reverseSegments(OZ.reverse(text), "\r"));
            }
        } else if (textShape.getTextDirection() != 2 && textShape.getTextDirection() != 6) {
            if (!textShape.isTopToBottom()) {
                text = OZ.reverse(reverseSegments(text, "\r"));
            }
            if (textShape.isLeftToRight()) {
                text = OZ.reverse(reverseSegments(OZ.reverse(text), "\r"));
            }
        } else {
            if (!textShape.isLeftToRight()) {
                text = OZ.reverse(reverseSegments(text, "\r"));
            }
            if (!textShape.isTopToBottom()) {
                text = OZ.reverse(reverseSegments(OZ.reverse(text), "\r"));
            }
        }
        // Directions 1 and 3 set alignment 0 and Escher property 137 to 1; directions 4 and 5
        // rotate the box. All three set forced. Directions 2 and 6 only set alignment 0.
        if (textShape.getTextDirection() != 1 && textShape.getTextDirection() != 3) {
            if (textShape.getTextDirection() == 2) {
                this.sink.setAlignment2(obj, 0);
            } else if (textShape.getTextDirection() == 4) {
                // rotate the text box by 90 degrees
                this.sink.setAlignment2(obj, 2);
                this.sink.setEscherProperty(obj, 4, 5900000L);
                forced = 1;
            } else if (textShape.getTextDirection() == 5) {
                // rotate the text box by 270 degrees
                this.sink.setAlignment2(obj, 2);
                this.sink.setEscherProperty(obj, 4, 17700000L);
                forced = 1;
            } else if (textShape.getTextDirection() == 6) {
                this.sink.setAlignment2(obj, 0);
            }
        } else {
            this.sink.setAlignment2(obj, 0);
            this.sink.setEscherProperty(obj, 137, 1L);
            forced = 1;
        }
        String finalText = text.replace("\n", "\r\n");
        // Fill and margins are written before the alignment, text and font.
        writeBounds(obj, textShape);
        // rotated text swaps horizontal and vertical alignment
        if (forced != 0) {
            if (textShape.getHorizontalAlignment() == 0) {
                this.sink.setVerticalAlignment2(obj, 1);
            } else if (textShape.getHorizontalAlignment() == 1) {
                this.sink.setVerticalAlignment2(obj, 0);
            } else if (textShape.getHorizontalAlignment() == 2) {
                this.sink.setVerticalAlignment2(obj, 2);
            } else if (textShape.isLeftToRight()) {
                this.sink.setVerticalAlignment2(obj, 0);
            } else {
                this.sink.setVerticalAlignment2(obj, 2);
            }
        } else if (textShape.getVerticalAlignment() == 0) {
            this.sink.setVerticalAlignment2(obj, 1);
        } else if (textShape.getVerticalAlignment() == 1) {
            this.sink.setVerticalAlignment2(obj, 0);
        } else if (textShape.getVerticalAlignment() == 2) {
            this.sink.setVerticalAlignment2(obj, 2);
        } else if (textShape.isTopToBottom()) {
            this.sink.setVerticalAlignment2(obj, 0);
        } else {
            this.sink.setVerticalAlignment2(obj, 2);
        }
        // The horizontal alignment then maps 0, 1, 2, 3 and 4 to 1, 0, 2, 4 and 3, from the
        // vertical setting when forced and from the horizontal setting otherwise. A value outside
        // 0 to 4 keeps whatever alignment was set above.
        if (forced != 0) {
            if (textShape.getVerticalAlignment() == 0) {
                this.sink.setAlignment2(obj, 1);
            } else if (textShape.getVerticalAlignment() == 1) {
                this.sink.setAlignment2(obj, 0);
            } else if (textShape.getVerticalAlignment() == 2) {
                this.sink.setAlignment2(obj, 2);
            } else if (textShape.getVerticalAlignment() == 3) {
                this.sink.setAlignment2(obj, 4);
            } else if (textShape.getVerticalAlignment() == 4) {
                this.sink.setAlignment2(obj, 3);
            }
        } else if (textShape.getHorizontalAlignment() == 0) {
            this.sink.setAlignment2(obj, 1);
        } else if (textShape.getHorizontalAlignment() == 1) {
            this.sink.setAlignment2(obj, 0);
        } else if (textShape.getHorizontalAlignment() == 2) {
            this.sink.setAlignment2(obj, 2);
        } else if (textShape.getHorizontalAlignment() == 3) {
            this.sink.setAlignment2(obj, 4);
        } else if (textShape.getHorizontalAlignment() == 4) {
            this.sink.setAlignment2(obj, 3);
        }
        // The text is set before the font, and the font is passed as the shape's own font name,
        // size and colour.
        this.sink.setText2(obj, finalText);
        writeTextLine(obj, (int) textShape.getFontSize(), textShape.getFontName(), textShape.getFontColor(), textShape);
        // Bold, italic and underline are all written only when at least one is on; otherwise none
        // of the three calls is made.
        if (textShape.isBold() || textShape.isItalic() || textShape.isUnderline()) {
            this.sink.setBold2(obj, textShape.isBold());
            this.sink.setItalic2(obj, textShape.isItalic());
            this.sink.setUnderlined2(obj, textShape.isUnderline());
        }
    }

    private void writeTextRuns(TextShape textShape, Object obj, ExportContext context) {
        // Alignment 0 is set before writeBounds and set again further down, before the shape's own
        // alignment is mapped.
        this.sink.setAlignment2(obj, 0);
        writeBounds(obj, textShape);
        int styled = 1;
        // A null text flow leaves the buffer empty, so the box gets empty text and no font is set.
        oz.text.rich.document.model.TextFlow doc = textShape.getTextFlow(context);
        StringBuffer buffer = new StringBuffer();
        if (doc != null) {
            doc.appendText(buffer);
        }
        // Newlines become \r as in writeTextBody, but no reordering by direction is done here.
        String text = buffer.toString().replace("\n", "\r");
        if (doc != null) {
            // the font of the first run is used for the whole text box
            int found = 0;
            // Only Paragraph elements are searched, and the first text run found stops both loops.
            // A flow with no text run sets no font size, name or colour on the box.
            for (int index = 0; index < doc.getElementCount(); index++) {
                if (doc.getElement(index) instanceof oz.text.rich.document.model.Paragraph) {
                    oz.text.rich.document.model.Paragraph paragraph = (oz.text.rich.document.model.Paragraph) doc.getElement(index);
                    int runCount = paragraph.getRunCount();
                    for (int runIndex = 0; runIndex < runCount; runIndex++) {
                        if (paragraph.getRun(runIndex).isText()) {
                            oz.text.rich.document.model.TextRun run = (oz.text.rich.document.model.TextRun) paragraph.getRun(runIndex);
                            // The run's size is truncated to an int, and its font name goes
                            // through the same mapping in writeTextLine as a plain text box.
                            this.writeTextLine(obj, (int) run.getStyle().getSize(), run.getStyle().getFontName(), run.getStyle().getColor(), textShape);
                            found = 1;
                            break;
                        }
                    }
                    if (found != 0) {
                        break;
                    }
                }
            }
        }
        if (textShape.isBold() || textShape.isItalic() || textShape.isUnderline()) {
            this.sink.setBold2(obj, textShape.isBold());
            this.sink.setItalic2(obj, textShape.isItalic());
            this.sink.setUnderlined2(obj, textShape.isUnderline());
        }
        // Vertical alignment maps 0 to 1, 1 to 0 and 2 to 2, and any other value to 0, unlike
        // writeTextBody, which checks isTopToBottom there.
        this.sink.setAlignment2(obj, 0);
        if (textShape.getVerticalAlignment() == 0) {
            this.sink.setVerticalAlignment2(obj, 1);
        } else if (textShape.getVerticalAlignment() == 1) {
            this.sink.setVerticalAlignment2(obj, 0);
        } else if (textShape.getVerticalAlignment() == 2) {
            this.sink.setVerticalAlignment2(obj, 2);
        } else {
            this.sink.setVerticalAlignment2(obj, 0);
        }
        // Horizontal alignment 0 to 4 maps to 1, 0, 2, 4 and 3 as in writeTextBody; any other
        // value keeps the 0 set just above.
        if (textShape.getHorizontalAlignment() == 0) {
            this.sink.setAlignment2(obj, 1);
        } else if (textShape.getHorizontalAlignment() == 1) {
            this.sink.setAlignment2(obj, 0);
        } else if (textShape.getHorizontalAlignment() == 2) {
            this.sink.setAlignment2(obj, 2);
        } else if (textShape.getHorizontalAlignment() == 3) {
            this.sink.setAlignment2(obj, 4);
        } else if (textShape.getHorizontalAlignment() == 4) {
            this.sink.setAlignment2(obj, 3);
        }
        // The text is set last, after the font and all alignment settings.
        this.sink.setText2(obj, text);
    }

    private void writeEmptyShape(ColorHex colorHex, ShapeBounds shapeBounds, Object obj) {
    }
}
