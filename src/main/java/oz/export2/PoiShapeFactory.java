/*
 * Wraps Apache POI HSLF calls behind methods that take and return plain Object, so callers can
 * build slide shows without POI types. A slide show from createSlideShow is sized with
 * setPageSize2, gets slides from createSlide2, and is saved with writeSlideShow. Shapes from the
 * create methods are styled through the setters and placed on a slide with addShape2. Every bounds
 * setter funnels through toRectangle and applyBounds, which scale coordinates by 0.008 into an
 * Escher anchor record. The factory keeps no state and each method casts its Object arguments, so
 * a wrong kind of object throws ClassCastException.
 */
package oz.export2;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.util.Hashtable;

import common.io.file.FileOutput;
import org.apache.poi.ddf.EscherChildAnchorRecord;
import org.apache.poi.ddf.EscherClientAnchorRecord;
import org.apache.poi.ddf.EscherContainerRecord;
import org.apache.poi.ddf.EscherOptRecord;
import org.apache.poi.ddf.EscherSpRecord;
import org.apache.poi.hslf.model.AutoShape;
import org.apache.poi.hslf.model.Line;
import org.apache.poi.hslf.model.Picture;
import org.apache.poi.hslf.model.Shape;
import org.apache.poi.hslf.model.SimpleShape;
import org.apache.poi.hslf.model.Slide;
import org.apache.poi.hslf.model.TextBox;
import org.apache.poi.hslf.model.TextRun;
import org.apache.poi.hslf.usermodel.RichTextRun;
import org.apache.poi.hslf.usermodel.SlideShow;

import oz.PageSize;
import oz.Bounds;
import oz.ExportException;

public class PoiShapeFactory {

    /**
     * Created eagerly; the class has no instance fields, so one shared instance serves every
     * caller.
     */
    private static final PoiShapeFactory INSTANCE = new PoiShapeFactory();

    public static final PoiShapeFactory getInstance(){
        return INSTANCE;
    }

    private PoiShapeFactory(){
    }

    /**
     * Copies the four Bounds fields unchanged, in the caller's units; scaling into anchor units
     * happens only in applyBounds.
     */
    public Rectangle2D.Double toRectangle(Bounds bounds){
        return new Rectangle2D.Double(
            bounds.x, 
            bounds.y,
            bounds.width, 
            bounds.height);
    }

    /**
     * Returns a new, empty POI SlideShow typed as Object; any exception while constructing it is
     * rethrown wrapped in ExportException.
     */
    public Object createSlideShow(){
        Object o = null;
        try {
            o = null;
            o = new SlideShow();
        } catch(Exception e){
            throw new ExportException(e);
        }
        return o;
    }

    public void closeSlideShow(Object o){
    }

    /**
     * Copies the width and height of ps into an AWT Dimension, the type POI's setPageSize takes.
     */
    public void setPageSize2(Object o, PageSize ps){
        Dimension size = new Dimension();
        size.setSize(ps.width, ps.height);
        ((SlideShow)o).setPageSize(size);
    }

    public int addPicture2(Object o, byte[] bytes){
        try {
            // Adds the bytes to the show's picture collection with picture type 5 and returns the
            // index POI assigns, which createPicture later takes; an IOException becomes
            // ExportException.
            return ((SlideShow)o).addPicture(bytes, 5);

        } catch(IOException e){
            throw new ExportException(e);
        }
    }

    public Object createSlide2(Object o){
        try {
            // Appends a new slide to the show; the returned Object is the Slide that addShape2
            // expects as its first argument.
            return ((SlideShow)o).createSlide();
        } catch(Exception e){
            throw new ExportException(e);
        }
    }

    /**
     * The first argument must be a Slide and the second a POI Shape made by this factory.
     */
    public void addShape2(Object o, Object shape){
        ((Slide)o).addShape((Shape)shape);
    }

    public void setLineWidth2(Object shape, double w){
        ((SimpleShape)shape).setLineWidth(w);
    }

    /**
     * Each component must lie in 0 to 255, as java.awt.Color requires, or an
     * IllegalArgumentException is thrown.
     */
    public void setLineColor2(Object shape, int r, int g, int b){
        ((SimpleShape)shape).setLineColor(new Color(r, g, b));
    }

    /**
     * i is read as packed 0xRRGGBB with full opacity and bits above the low 24 ignored, so
     * 0x00FF00 gives green.
     */
    public void setFillColor2(Object shape, int i){
        ((SimpleShape)shape).setFillColor(new Color(i));
    }

    /**
     * Looks up the shape's option record and sets property stage to value; stage is narrowed to
     * short and value to int, so a value beyond int range keeps only its low 32 bits.
     */
    public void setEscherProperty(Object shape, int stage, long value){
        EscherOptRecord opt = (EscherOptRecord) Shape.getEscherChild(((SimpleShape)shape).getSpContainer(), EscherOptRecord.RECORD_ID);
        Shape.setEscherProperty(opt, (short)stage, (int) value);
    }

    public Object createTextBox(){
        Object o = null;
        TextBox box = null;
        box = new TextBox();
        EscherOptRecord opt = (EscherOptRecord) Shape.getEscherChild(box.getSpContainer(), EscherOptRecord.RECORD_ID);
        // Done at creation, so every text box this factory returns already carries this property
        // in its option record.
        Shape.setEscherProperty(opt, (short)0xBF, 0x00020000);
        o = box;
        return o;
    }
    
    public void closeTextBox(Object o){
    }

    public void setText2(Object textBox, String str){
        TextBox t1 = (TextBox)textBox;
        TextRun tr = t1.getTextRun();
        tr.setText(str);
    }

    public void setTextBounds(Object shape, Bounds bounds){
        applyBounds((Shape)shape, toRectangle(bounds));
    }

    /**
     * Like every font setter below, this changes only the first rich text run of the box; an empty
     * run array makes trs[0] throw ArrayIndexOutOfBoundsException.
     */
    public void setFontSize2(Object o, int size){
        TextBox t1 = (TextBox)o;
        TextRun tr = t1.getTextRun();
        RichTextRun[] trs = tr.getRichTextRuns();
        RichTextRun r1 = trs[0];
        r1.setFontSize(size);
    }

    public void setFontName2(Object o, String name){
        TextBox t1 = (TextBox)o;
        TextRun tr = t1.getTextRun();
        RichTextRun[] trs = tr.getRichTextRuns();
        RichTextRun r1 = trs[0];
        r1.setFontName(name);
    }

    public void setBold2(Object o, boolean bold){
        TextBox t1 = (TextBox)o;
        TextRun tr = t1.getTextRun();
        RichTextRun[] trs = tr.getRichTextRuns();
        RichTextRun r1 = trs[0];
        r1.setBold(bold);
    }

    public void setItalic2(Object o, boolean italic){
        TextBox t1 = (TextBox)o;
        TextRun tr = t1.getTextRun();
        RichTextRun[] trs = tr.getRichTextRuns();
        RichTextRun r1 = trs[0];
        r1.setItalic(italic);
    }

    public void setUnderlined2(Object o, boolean underlined){
        TextBox t1 = (TextBox)o;
        TextRun tr = t1.getTextRun();
        RichTextRun[] trs = tr.getRichTextRuns();
        RichTextRun r1 = trs[0];
        r1.setUnderlined(underlined);
    }

    /**
     * color is packed 0xRRGGBB, read the same way as in setFillColor2.
     */
    public void setFontColor2(Object o, int color){
        TextBox t1 = (TextBox)o;
        TextRun tr = t1.getTextRun();
        RichTextRun[] trs = tr.getRichTextRuns();
        RichTextRun r1 = trs[0];
        r1.setFontColor(new Color(color));
    }
    
    public void setAlignment2(Object o, int alignment){
        TextBox t1 = (TextBox)o;
        TextRun tr = t1.getTextRun();
        RichTextRun[] trs = tr.getRichTextRuns();
        RichTextRun r1 = trs[0];
        r1.setAlignment(alignment);
    }

    /**
     * Vertical alignment, the four margins and word wrap below act on the whole box, not on its
     * first run.
     */
    public void setVerticalAlignment2(Object o, int alignment){
        ((TextBox)o).setVerticalAlignment(alignment);
    }

    public void setMarginBottom2(Object o, int i){
        ((TextBox)o).setMarginBottom(i);
    }

    public void setMarginLeft2(Object o, int i){
        ((TextBox)o).setMarginLeft(i);
    }

    public void setMarginRight2(Object o, int i){
        ((TextBox)o).setMarginRight(i);
    }

    public void setMarginTop2(Object o, int i){
        ((TextBox)o).setMarginTop(i);
    }

    public void setWordWrap2(Object o, int i){
        ((TextBox)o).setWordWrap(i);
    }

    /**
     * i is passed straight to AutoShape as its shape type.
     */
    public Object createAutoShape(int i){
        Object o = null;
        o = new AutoShape(i);
        return o;
    }
    
    public void closeAutoShape(Object o){
    }

    public void setAutoShapeBounds(Object o, Bounds bounds){
        applyBounds((Shape)o, toRectangle(bounds));
    }

    public void setAutoShapeFill(Object o, int r, int g, int b){
        ((AutoShape)o).setFillColor(new Color(r, g, b));
    }

    /**
     * i is a picture index as returned by addPicture2.
     */
    public Object createPicture(int i){
        return new Picture(i);
    }

    public void closePicture(Object o){
    }

    public void setPictureBounds(Object o, Bounds bounds){
        applyBounds((Shape)o, toRectangle(bounds));
    }

    /**
     * This setter and the four crop setters below each write one numbered property into the
     * picture's option record, storing n or i as given with no scaling.
     */
    public void setPictureTransparency(Object o, int i){
        EscherOptRecord opt = (EscherOptRecord) Shape.getEscherChild(((Picture)o).getSpContainer(), EscherOptRecord.RECORD_ID);
        Shape.setEscherProperty(opt, (short)0x107, i);
    }

    public void setPictureCropLeft(Object o, int n){
        EscherOptRecord opt = (EscherOptRecord) Shape.getEscherChild(((Picture)o).getSpContainer(), EscherOptRecord.RECORD_ID);
        Shape.setEscherProperty(opt, (short)0x102, n);
    }

    public void setPictureCropTop(Object o, int n){
        EscherOptRecord opt = (EscherOptRecord) Shape.getEscherChild(((Picture)o).getSpContainer(), EscherOptRecord.RECORD_ID);
        Shape.setEscherProperty(opt, (short)0x100, n);
    }

    public void setPictureCropRight(Object o, int n){
        EscherOptRecord opt = (EscherOptRecord) Shape.getEscherChild(((Picture)o).getSpContainer(), EscherOptRecord.RECORD_ID);
        Shape.setEscherProperty(opt, (short)0x103, n);
    }

    public void setPictureCropBottom(Object o, int n){
        EscherOptRecord opt = (EscherOptRecord) Shape.getEscherChild(((Picture)o).getSpContainer(), EscherOptRecord.RECORD_ID);
        Shape.setEscherProperty(opt, (short)0x101, n);
    }

    public Object createLine(){
        Object o = null;
        o = new Line();
        return o;
    }
    
    public void closeLine(Object o){
    }

    public void setLineBounds(Object o, Bounds bounds){
        applyBounds((Shape)o, toRectangle(bounds));
    }

    /**
     * Writes bounds into the shape's anchor record, chosen by the value-2 bit of the sp record
     * flags: set selects the child anchor with int fields, clear selects the client anchor with
     * short fields. Every coordinate is multiplied by 576 / 72 / 1000, which is 0.008, then
     * truncated toward zero.
     */
    private void applyBounds(Shape sh, Rectangle2D.Double bounds) {
        EscherContainerRecord spcon = sh.getSpContainer();
        EscherSpRecord spElem = (EscherSpRecord)sh.getSpContainer().getChildById(EscherSpRecord.RECORD_ID);
        if ((spElem.getFlags() & 2) != 0) {
            EscherChildAnchorRecord anchor = (EscherChildAnchorRecord)Shape.getEscherChild(spcon, EscherChildAnchorRecord.RECORD_ID);
            // The second corner is x + width and y + height, not a size: x 2500 and width 10000
            // give Dx1 20 and Dx2 100.
            anchor.setDx1((int)(bounds.x * 576.0 / 72.0 / 1000.0));
            anchor.setDy1((int)(bounds.y * 576.0 / 72.0 / 1000.0));
            anchor.setDx2((int)((bounds.width + bounds.x) * 576.0 / 72.0 / 1000.0));
            anchor.setDy2((int)((bounds.height + bounds.y) * 576.0 / 72.0 / 1000.0));
        } else {
            EscherClientAnchorRecord anchor = (EscherClientAnchorRecord)Shape.getEscherChild(spcon, EscherClientAnchorRecord.RECORD_ID);
            // The client anchor receives, in order, scaled y, x, x + width and y + height; the
            // short cast keeps 16 bits, so a scaled value above 32767 wraps to a negative number.
            anchor.setFlag((short)(int)(bounds.y * 576.0 / 72.0 / 1000.0));
            anchor.setCol1((short)(int)(bounds.x * 576.0 / 72.0 / 1000.0));
            anchor.setDx1((short)(int)((bounds.width + bounds.x) * 576.0 / 72.0 / 1000.0));
            anchor.setRow1((short)(int)((bounds.height + bounds.y) * 576.0 / 72.0 / 1000.0));
        }
    }

    /**
     * Opens the target file with the given options and streams the whole show into it; any
     * Throwable, errors included, is rethrown as ExportException.
     */
    public void writeSlideShow(Object o, String outputPath, Hashtable options){
          FileOutput out = null;
        try {
            out = new FileOutput(outputPath,options);
            ((SlideShow)o).write(out);
       } catch(Throwable t){
            throw new ExportException(t);
       } finally{
            // An IOException from close is swallowed, so it never replaces an exception already
            // thrown by the write.
            try {
                if (out != null) out.close();
                out = null;
            } catch(IOException e){}
       }
    }
}
