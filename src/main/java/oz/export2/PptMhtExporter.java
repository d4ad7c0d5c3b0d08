/*
 * Exports the pages returned by SlideLoader.collectPages either as PPT slide shows through
 * PoiShapeFactory or as MHT documents built in text buffers, with export() choosing by
 * mode.isMht(). Pages are grouped by the name their buildHeaderFooter returns: a new non-empty
 * name opens a new output file, made unique through slideList, and each finished file's path goes
 * to listener. In single-file mode only the first page can open a file, and the final write is
 * left to dispose, so after setContext a further export() run adds to the same file. MHT content
 * accumulates in the buffer fields and imageMap until writeMhtSlide assembles, writes and clears
 * the buffers.
 */
package oz.export2;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.Set;

import common.io.file.FileHandle;
import common.io.file.FileOutput;
import oz.ByteCache;
import oz.CellRef;
import oz.Exporter;
import oz.ObjectList;
import oz.FlagList;
import oz.PageSize;
import oz.OZ;
import oz.FileUtils;
import oz.text.TextBuffer;
import app.hml.export.LayoutState;
import app.hml.export.SlideLoader;
import oz.client.PageDimensions;
import oz.client.shape.ShapePage;
import oz.viewer.core.ViewerContext;
import oz.viewer.export.ExportMode;
import oz.viewer.error.ErrorDialog;
import oz.viewer.layout.PageSettings;

public class PptMhtExporter implements Exporter {
    private ExportMode mode;
    private PageSettings source;
    /**
     * Rewritten whenever a page opens a new group, so after a run it names the most recent file.
     */
    private String outputPath=""; //output path
    private ViewerContext options;
    /**
     * Receives the output paths reported by the export methods.
     */
    private ObjectList listener;

    /**
     * Directory part of the constructor's output, kept with its trailing '/', prefixed to every
     * generated file name.
     */
    private String outputDir = "";
    private String baseName = ""; //ppt base name
    //mht
    private String filesRoot = "";
    /**
     * filesRoot is the output path up to its last separator; filesDir is the current group's
     * companion folder, emptied when a group opens and rebuilt from filesRoot and the group name.
     */
    private String filesDir = "";

    /**
     * writeMhtSlide joins headerBuffer, htmlBuffer, bodyBuffer and imageBuffer into documentBuffer
     * in that order; exportMht adds one slide part per page to htmlBuffer.
     */
    private TextBuffer documentBuffer = new TextBuffer();
    private TextBuffer headerBuffer = new TextBuffer();
    private TextBuffer htmlBuffer = new TextBuffer();
    private TextBuffer bodyBuffer = new TextBuffer();
    private TextBuffer imageBuffer = new TextBuffer();
    private LayoutState shapeCache;
    private ByteCache imageMap; //key=image name,value=base64 data
    private ByteCache linkMap;
    /**
     * Fixed at construction and consulted by both the PPT and the MHT route.
     */
    private boolean singleFile;

    //ppt
    private PoiShapeFactory shapeFactory;
    private Object slideShow;
    /**
     * Starts at 1 and rises once per exported page across export() runs; in single-file mode a
     * page can open a file only while it is still 1.
     */
    private int slideNumber;
    /**
     * Counts MHT pages; it numbers the slide000N.htm parts and, when called from dispose, sets how
     * many slides the combined document lists.
     */
    private int slideCount;
    /**
     * First MHT page seen in single-file mode; its frame gives the presentation size, and dispose
     * writes the document only when it is set.
     */
    private ShapePage firstShape;

    public PptMhtExporter(ExportMode mode, PageSettings source, String output, ViewerContext options, ObjectList listener)
    {
        this.options = options;
        this.mode = mode;
        this.source = source;
        this.outputPath = output;
        this.listener = listener;

        shapeFactory = null;
        slideShow = null;
        slideNumber = 1;
        slideCount = 0;
        firstShape = null;
        //mht
        imageMap = null;

        // Example: C:\out\report.ppt becomes C:/out/report, giving outputDir C:/out/ and baseName
        // report. The extension is cut only when the first '.' lies past index 0.
        String path=output.replace('\\','/');
        if(path.indexOf('.')>0)
        {
            int sI=path.lastIndexOf('.');
            path=OZ.substring(path,0,sI);

        }
        // sI receives the last '/' index; with no '/' it is -1 and with one at index 0 it is 0, so
        // outputDir and baseName both stay empty.
        int sI=1;
        if((sI=path.lastIndexOf('/'))>0)
        {
            outputDir=OZ.substring(path,0,sI+1);
        }
        if(sI>0)
        {
            baseName=OZ.substringFrom(path,sI+1);
        }
        //create temporary dir for images of DB
        if(!new FileHandle(options.environment.getTempPath()+"/powerpoint/" ).mkdirs())
        {
            // A false result from mkdirs is only logged; construction carries on.
            OZ.logError("error in temporary saving of DB image file");
        }

        singleFile = options.getSettings().getExportSettings().getPptSettings().isSingleFile();//single file option
        shapeCache = new LayoutState();
    }

    public boolean export() {
        if (this.mode.isMht()){
            return this.exportMht();
        } else {
            return this.exportPresentation();
        }
    }

    boolean exportPresentation() {
        // The list holds CellRef entries; a null list shows a dialog and ends the export with
        // nothing written.
        ObjectList slideDocument = SlideLoader.collectPages(mode, source);
        if(slideDocument==null){
            ErrorDialog.show(1020120000,1020220001);
            return false;
        }
        int sn = slideDocument.size();
        shapeFactory = PoiShapeFactory.getInstance();
        PageSize favorite = new PageSize();
        String prevHF = "";
        ByteCache slideList=new ByteCache();
        ByteCache imageCache = new ByteCache();
        for (int i = 0; i < sn; i++) {
            CellRef cellRef = (CellRef)slideDocument.get(i);
            ShapePage slideDocumentElement = source.shapeAt(cellRef);
            // Pages that resolve to null are skipped without advancing slideNumber.
            if (slideDocumentElement != null) {
                // prevHF carries the last group name into buildHeaderFooter, so each page is named
                // in the context of the group before it.
                String name = slideDocumentElement.buildHeaderFooter(16, this.baseName, prevHF);
                // A non-empty name opens a new file, in single-file mode only while slideNumber is
                // 1. The first page must yield a name, since createSlide2 below needs an existing
                // slide show.
                if (!OZ.isEmpty(name) && (!singleFile || slideNumber <=1)) {
                    prevHF = name;
                    // Before switching files, the show built so far is written to the old
                    // outputPath and that path is reported.
                    if (slideShow != null) {
                        shapeFactory.writeSlideShow(slideShow, this.outputPath, options.getFileOptions());
                        shapeFactory.closeSlideShow(slideShow);
                        slideShow = null;
                        listener.add(this.outputPath);
                    }
                    // uniqueName consults slideList, so two groups with the same name get distinct
                    // file names.
                    this.outputPath = this.outputDir + slideDocumentElement.uniqueName(name, slideList) + "";
                    if (slideShow == null) {
                        slideShow = shapeFactory.createSlideShow();
                    }
                    // The show's page size comes from the page that opened the group, truncated to
                    // int.
                    favorite.width = (int)slideDocumentElement.getFrame().getSize().width;
                    favorite.height = (int)slideDocumentElement.getFrame().getSize().height;
                    shapeFactory.setPageSize2(slideShow, favorite);
                }
                Object slide = shapeFactory.createSlide2(slideShow);
                // The ShapeExporter constructor fills the slide; imageCache is shared by all pages
                // of this run.
                new ShapeExporter(mode, slideDocumentElement, slide, slideShow, options, imageCache);
                ++slideNumber;
            }
        }
        slideDocument.clear();
        // This local shadows the field; everything below uses this.slideShow.
        Object slideShow = null;
        // Without single-file mode the last group is written here. An existing file that cannot be
        // deleted gets a dialog and is not overwritten, yet its path is still reported.
        if (!singleFile) {
            try {
                FileHandle outputFile = new FileHandle(outputPath);
                if (outputFile.exists() && !outputFile.delete()) {
                    ErrorDialog.show(1020090000, 1020090003);
                } else {
                    shapeFactory.writeSlideShow(this.slideShow, this.outputPath, options.getFileOptions());
                }
                shapeFactory.closeSlideShow(this.slideShow);
            } catch(Throwable t) {
                ErrorDialog.show(1020090000, 1020090003);
                shapeFactory.closeSlideShow(this.slideShow);
                return false;
            }
            this.listener.add(this.outputPath);
        } else if (this.listener.getCount() == 0) {
            this.listener.add(this.outputPath);
        }
        return true;
    }

    /**
     * Swaps in a new mode and source while every other field, including an open slide show, the
     * counters and the buffers, is kept.
     */
    public void setContext(ExportMode exportMode, PageSettings pageSetting) {
        this.mode = exportMode;
        this.source = pageSetting;
    }

    @Override
    protected void finalize() {
        try {
            this.dispose();
            super.finalize();
        } catch (Throwable t) {
            throw PptMhtExporter.<RuntimeException>sneakyThrow(t);
        }
    }

    protected boolean disposed = false;
    public void dispose() {
        // The flag makes repeated calls, including the one from finalize, return at once.
        if (this.disposed) return;
        this.disposed = true;

        if (this.singleFile) {
            // Nothing is written when the export stopped before its first page.
            if (this.mode.isMht()) {
                // For MHT the companion folder is removed first, then the whole document is
                // written with -1 as the group index so slides 1 to slideCount are all listed.
                FileUtils.deleteDirectory(this.filesDir);
                if (this.firstShape != null)
                    this.writeMhtSlide(HtmlSlideWriter.slideFileName(baseName), this.slideCount, -1, this.firstShape);
            } else if (this.slideShow != null) {
                // Same delete-then-write sequence as exportPresentation; failures only show a
                // dialog, since dispose returns nothing.
                try{
                    FileHandle f = new FileHandle(this.outputPath);
                    if (f.exists() && !f.delete()) {
                        ErrorDialog.show(1020090000, 1020090003);
                    } else {
                        this.shapeFactory.writeSlideShow(this.slideShow, this.outputPath, options.getFileOptions());
                    }
                    this.shapeFactory.closeSlideShow(this.slideShow);
                } catch(Throwable t) {
                    ErrorDialog.show(1020090000, 1020090003);
                    this.shapeFactory.closeSlideShow(this.slideShow);
                }
            }
        }
        // After dispose imageMap is null, so a later exportMht would build fresh maps.
        if (this.shapeCache != null) {
            this.shapeCache = null;
        }
        if (this.imageMap != null) {
            this.imageMap.clear();
            this.imageMap = null;
        }
    }

    boolean exportMht() {
        ObjectList slideDocument = SlideLoader.collectPages(mode, source);
        if(slideDocument == null){
            ErrorDialog.show(1020120000, 1020220001);
            return false;
        }
        int sn = slideDocument.size();
        // An empty page list is reported with a different message code from a null one.
        if(sn < 1){
            ErrorDialog.show(1020120000, 1020120001);
            return false;
        }
        // Both maps are made on the first MHT run and then kept across groups and runs until
        // dispose; writeMhtSlide reads every imageMap entry each time it writes.
        if(this.imageMap == null){
            this.imageMap = new ByteCache();
            this.linkMap = new ByteCache();
        }
        // Example: C:\out\r.mht gives filesRoot C:\out; '\' is searched first and '/' only when
        // none is found.
        int index = this.outputPath.lastIndexOf('\\');
        if(index == -1) index = this.outputPath.lastIndexOf('/');
        if(index != -1) this.filesRoot = OZ.substring(this.outputPath, 0, index);
        int g = 0;
        String prevHF = "";
        // First pass: gm marks each page whose name is non-empty and differs from baseName,
        // meaning it opens a new group. It has sn + 1 slots and the extra one is set false, so
        // gm.get(ci + 1) in the second pass stays in range at the last page.
        FlagList gm = new FlagList();
        gm.setSize(sn + 1);

        int slideGroup = 0;

        int ci;
        for(ci = 0; ci < sn; ++ci) {
            CellRef ref = (CellRef)slideDocument.get(ci);
            ShapePage s = this.source.getShapeStore().peek(ref.row,ref.column);
            if (s != null) {
                // Stub pages are loaded so the header and footer are built from full page content.
                if(s.isStub()){
                    s = this.source.loadShape(ref.row, ref.column);
                }
                String name = s.buildHeaderFooter(16, this.baseName, prevHF);
                if (!OZ.isEmpty(name) && !name.equals(this.baseName)) {
                    prevHF = name;
                    gm.set(ci, true);
                } else {
                    gm.set(ci, false);
                }
            }
        }
        gm.set(ci, false);

        String slideGroupName = "";// last slide name
        int slideIndex = -1;
        ByteCache slideList=new ByteCache();
        for(ci = 0; ci < sn; ++ci)
        {
            // The last page ends its group, except in single-file mode while work is still
            // pending, when dispose finishes the document.
            boolean slideGroupExport=(ci == sn - 1) && (!this.singleFile || options.getPendingCount() <= 0);
            CellRef ref = (CellRef)slideDocument.get(ci);
            ShapePage  slideDocumentElement= this.source.loadShape(ref.row,ref.column);
            if (slideDocumentElement != null) {
                ++this.slideCount;
                if (singleFile && this.firstShape == null) {
                    this.firstShape = slideDocumentElement;
                }
                // If the next page opens a group, this page is the last of the current one, so its
                // document is written once this page is added.
                if (gm.get(ci + 1)) {
                    slideGroupExport=true;
                    this.listener.add(this.outputPath);
                }
                // Same rule as exportPresentation: a name opens a new group, only the first one in
                // single-file mode. slideIndex counts groups whose name differs from baseName and
                // starts at -1, so the first such group is 0.
                String name = slideDocumentElement.buildHeaderFooter(16, this.baseName, slideGroupName);
                if (!OZ.isEmpty(name) && (!this.singleFile || this.slideNumber <=1 )) {
                    slideGroupName = name;
                    if (!this.baseName.equals(name)) {
                        ++slideIndex;
                    }
                    String uniqueOutputPath = this.outputDir + slideDocumentElement.uniqueName(name, slideList) + "";
                    this.outputPath = uniqueOutputPath;
                    // Emptying filesDir makes the block below rebuild it from the new group's
                    // name.
                    this.filesDir = "";
                }

                if(OZ.isEmpty(this.filesDir)) {
                    // Example: filesRoot C:/out and name Sales give C:/out\Sales.files, turned
                    // into C:/out/Sales.files below.
                    this.filesDir = String.format("%s\\%s.files", this.filesRoot, name);
                }
                this.htmlBuffer.append("\n");
                this.htmlBuffer.append("");
                String loc = this.outputPath;
                this.filesDir = this.filesDir.replace('\\', '/');
                this.filesRoot = this.filesRoot.replace('\\', '/');
                loc = loc.replace('\\', '/');
                // The part location is filesDir/slide000N.htm with N = slideCount, made relative
                // by cutting filesRoot: C:/out/Sales.files with N 3 gives
                // /Sales.files/slide0003.htm.
                loc = String.format("%s/slide000%d.htm", new Object[]{this.filesDir, Integer.valueOf(this.slideCount)});
                loc = loc.replace(this.filesRoot, "").replace('\\', '/');
                String  loc1=String.format("Content-Location: file:///%s\n", new Object[]{loc});
                this.htmlBuffer.append(loc1);
                // =3D in the attributes below is the quoted-printable form of '=', matching the
                // declared transfer encoding.
                this.htmlBuffer.append("Content-Transfer-Encoding: quoted-printable\n");
                this.htmlBuffer.append("Content-Type: text/xml; charset=\"utf-8\"\n");
                this.htmlBuffer.append("\n");

                this.htmlBuffer.append("");
                this.htmlBuffer.append("xmlns:o=3D\"urn:schemas-microsoft-com:office:office\"\n");
                this.htmlBuffer.append("xmlns:p=3D\"urn:schemas-microsoft-com:office:powerpoint\"\n");
                this.htmlBuffer.append("xmlns:oa=3D\"urn:schemas-microsoft-com:office:activation\"\n");
                this.htmlBuffer.append("");
                this.htmlBuffer.append("\n");
                this.htmlBuffer.append("<body>\n");
                this.htmlBuffer.append("<div>\n");
                TextBuffer slideDocumentHead = new TextBuffer();
                // The writer renders the page into slideDocumentHead and shares shapeCache,
                // imageMap and linkMap with every other page.
                new HtmlSlideWriter(this.mode, slideDocumentElement, slideDocumentHead, this.source, this.shapeCache, this.options, this.imageMap, this.linkMap);
                this.htmlBuffer.append(slideDocumentHead.toString());
                // loc now holds the group's document name, used as the file name when the group is
                // written.
                loc = HtmlSlideWriter.slideFileName(!OZ.isEmpty(name) ? name : this.baseName);
                slideDocumentHead = null;
                ++this.slideNumber;

                this.htmlBuffer.append("</div>\n");
                this.htmlBuffer.append("</body>\n");
                this.htmlBuffer.append("</html>\n");
                if (!this.singleFile && slideGroupExport) {
                    // Passing slideIndex makes the pres.xml part list a single slide entry; the
                    // slide size comes from the run's first page.
                    this.writeMhtSlide(loc, this.slideCount, slideIndex, this.source.shapeAt((CellRef)slideDocument.get(0)));
                }
            }
        }
        return true;
    }

    boolean writeMhtSlide(String slideFileName, int cg, int gm, ShapePage firstSlideShape) {
        // Used only for the main part's Content-Location; the file itself is written to
        // this.outputPath.
        String outputPath = this.outputDir + slideFileName + "";
        // headerBuffer holds the header for the whole MHT document
        this.headerBuffer.append("MIME-Version: 1.0\n");
        this.headerBuffer.append("Content-Type: multipart/related; boundary=\"----=_NextPart_01C78B1B.AE668280\"\n");
        this.headerBuffer.append("\n");
        this.headerBuffer.append("");
        String loc = outputPath;
        this.filesDir = this.filesDir.replace('\\', '/');
        this.filesRoot = this.filesRoot.replace('\\', '/');
        loc = loc.replace('\\', '/');
        loc=loc.replace(this.filesRoot, "");
        String loc1=String.format("Content-Location: file:///%s\n", new Object[]{loc});
        this.headerBuffer.append(loc1);
        this.headerBuffer.append("Content-Transfer-Encoding: quoted-printable\n");
        this.headerBuffer.append("Content-Type: text/html; charset=\"utf-8\"\n");
        this.headerBuffer.append("\n");
        this.headerBuffer.append("");
        this.headerBuffer.append("xmlns:o=3D\"urn:schemas-microsoft-com:office:office\"\n");
        this.headerBuffer.append("xmlns:p=3D\"urn:schemas-microsoft-com:office:powerpoint\"\n");
        this.headerBuffer.append("xmlns:oa=3D\"urn:schemas-microsoft-com:office:activation\"\n");
        this.headerBuffer.append("");
        this.headerBuffer.append("\n");
        this.headerBuffer.append("<head>\n");
        this.headerBuffer.append("<meta name=3DProgId content=3DPowerPoint.Slide>\n");
        this.headerBuffer.append("<meta name=3DGenerator content=3D\"Microsoft PowerPoint 11\">\n");
        this.headerBuffer.append("");
        this.headerBuffer.append("<o:DocumentProperties>\n");
        this.headerBuffer.append("<o:LastAuthor>author</o:LastAuthor> \n");
        this.headerBuffer.append("<o:Created>2010-05-01T00:10:00Z</o:Created>\n");
        this.headerBuffer.append("</o:DocumentProperties>\n");
        this.headerBuffer.append("</xml><![endif]-->\n");
        // The main HTML part only links to pres.xml inside slideFileName.files; slides are reached
        // through that list.
        String slidesStream = String.format("<link rel=3DPresentation-XML href=3D\"%s.files/pres.xml\">\n", new Object[]{slideFileName});
        this.headerBuffer.append(slidesStream);
        this.headerBuffer.append("</head>\n");
        this.headerBuffer.append("<body>\n");
        this.headerBuffer.append("</body>\n");
        this.headerBuffer.append("</html>\n");
        this.headerBuffer.append("\n");
        // Second part: pres.xml under filesDir, made relative the same way as the slide parts.
        String presXml = String.format("%s/pres.xml", new Object[]{this.filesDir});
        this.headerBuffer.append("");
        presXml = presXml.replace(this.filesRoot, "").replace('\\', '/');
        String presXmlLocation=String.format("Content-Location: file:///%s\n", new Object[]{presXml});
        this.headerBuffer.append(presXmlLocation);
        this.headerBuffer.append("Content-Transfer-Encoding: quoted-printable\n");
        this.headerBuffer.append("Content-Type: text/html; charset=\"utf-8\"\n");
        this.headerBuffer.append("\n");

        this.headerBuffer.append("");
        this.headerBuffer.append("xmlns:o=3D\"urn:schemas-microsoft-com:office:office\"\n");
        this.headerBuffer.append("xmlns:p=3D\"urn:schemas-microsoft-com:office:powerpoint\"\n");
        this.headerBuffer.append("xmlns:oa=3D\"urn:schemas-microsoft-com:office:activation\">\n");
        // Slide size is the page frame size times 8, printed with %f: a 720 by 540 frame gives
        // 5760.000000 by 4320.000000.
        PageDimensions bounds = firstSlideShape.getFrame().getSize();
        bounds.width *= 8.0;
        bounds.height *= 8.0;
        String stringDocumentBounds=String.format("<p:presentation slidesizex=3D\"%f\" slidesizey=3D\"%f\">\n", new Object[]{Double.valueOf(bounds.width), Double.valueOf(bounds.height)});
        this.headerBuffer.append(stringDocumentBounds);
        // cg is the slide count and gm a group index. With gm -1 the loop lists slides 1 to cg;
        // otherwise cg becomes gm + 1 and only slide gm + 1 is listed, e.g. gm 2 gives one entry
        // with id 3 and href slide0003.htm. With cg 0 nothing is listed.
        if (cg > 0) {
            if (gm != -1) {
                cg = gm + 1;
            } else {
                gm = 0;
            }
            for(int cgi = gm; cgi < cg; ++cgi) {
                String slideLocation=String.format("slide000%d.htm", new Object[]{Integer.valueOf(cgi + 1)});
                String stringSlideLocation=String.format("<p:slide id=3D\"%d\" href=3D\"%s\"/>\n", new Object[]{Integer.valueOf(cgi + 1), slideLocation});
                this.headerBuffer.append(stringSlideLocation);
            }
        }
        this.headerBuffer.append("</p:presentation>\n");
        this.headerBuffer.append("</xml>\n");

        // Each imageMap entry becomes a base64 part; the map is not cleared here, so entries
        // gathered for earlier groups appear again.
        for(String key: (Set<String>) imageMap.keySet()){
            String imageRef = String.format("", this.filesDir, key);
            String stringValue = (String)imageMap.get(key);
            this.imageBuffer.append("\r\n");
            this.imageBuffer.append("");
            String StringImagerRef = imageRef.replace(this.filesRoot, "").replace('\\', '/');
            String imageRefContent=String.format("Content-Location: file:///%s\r\n", new Object[]{StringImagerRef});
            this.imageBuffer.append(imageRefContent);
            this.imageBuffer.append("Content-Transfer-Encoding: base64\r\n");

            // The MIME subtype is the key's extension: logo.png gives image/png, and a key with no
            // '.' uses the whole key.
            int spos = key.lastIndexOf('.') + 1;
            String format = OZ.substring(key, spos, key.length());

            String type = String.format("Content-Type: image/%s\r\n",new Object[]{format});
            this.imageBuffer.append(type);
            this.imageBuffer.append("\r\n");
            this.imageBuffer.append(stringValue);
        }

        this.documentBuffer.append(this.headerBuffer.toString());
        this.documentBuffer.append(this.htmlBuffer.toString());
        this.documentBuffer.append(this.bodyBuffer.toString());
        this.documentBuffer.append(this.imageBuffer.toString());
        this.documentBuffer.append("");
        // In single-file mode with no first page nothing is written; the path is reported and the
        // buffers emptied only when listener is still empty.
        if (this.singleFile && this.firstShape == null) {
            if (this.listener.getCount() == 0) {
                this.listener.add(this.outputPath);
                this.headerBuffer.clear();
                this.htmlBuffer.clear();
                this.imageBuffer.clear();
                this.bodyBuffer.clear();
                this.documentBuffer.clear();
            }
        } else {
            OutputStreamWriter fd = null;
            try {
                // Writes the whole document as UTF-8 through FileOutput with the viewer's file
                // options.
                fd = new OutputStreamWriter(new FileOutput(this.outputPath,options.getFileOptions()),"UTF-8");
                fd.write(this.documentBuffer.toString());
                fd.flush();
            } catch (Throwable t) {
                ErrorDialog.show(1020090000, 1020090003);
                // The finally block still runs on this return, so the path is reported and the
                // buffers cleared even after a failed write.
                return true;
            } finally {
                try {
                    if (fd != null) {
                        fd.close();
                    }
                } catch (IOException ex) {
                }
                this.listener.add(this.outputPath);
                // Clearing here lets the next group start from empty buffers; imageMap is left as
                // it is.
                this.headerBuffer.clear();
                this.htmlBuffer.clear();
                this.imageBuffer.clear();
                this.bodyBuffer.clear();
                this.documentBuffer.clear();
            }
        }
        return true;
    }

    // rethrows any throwable unchecked, since finalize declares no exceptions here
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call site and the cast is erased, so a checked
        // throwable passes through unwrapped.
        throw (T) thrown;
    }
}
