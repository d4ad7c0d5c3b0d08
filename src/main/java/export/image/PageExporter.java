/*
 * Renders report pages to raster image files and collects the path of each file written. The
 * constructor splits the target path into a directory prefix and a base name with its extension
 * removed. exportPages picks pages by the options' mode (1 walks every section and page, 2 takes
 * the current page, 3 the used-page list, 4 a clamped page range) and derives a file name for each
 * page. It then hands each page to renderPage, which paints it onto a white RGB image sized from
 * display resolution and scale, writes it, and appends the path to the caller's list.
 */
package export.image;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import oz.ByteCache;
import oz.CellRef;
import oz.OZ;
import oz.ObjectList;
import oz.client.font.ColorHex;
import oz.client.font.ExportContext;
import oz.client.shape.ShapePage;
import oz.util.ImageWriter;
import oz.viewer.core.ViewerContext;
import oz.viewer.layout.PageSettings;
import oz.viewer.error.ErrorDialog;
import oz.ExportException;
import oz.viewer.options.ImageExportOptions;
import oz.viewer.resource.MessageCatalog;

public class PageExporter {

    /**
     * Supplies the mode, the page range for mode 4 and the scale percentage used by renderPage.
     */
    private ImageExportOptions settings;
	private PageSettings document;
    private String basePath;
    private ViewerContext view;
	/**
	 * Caller-owned list that receives one path per image actually written; pages whose write fails
	 * are not added.
	 */
	private ObjectList outputNames;
    /**
     * Either empty or a prefix ending in '/', put before names taken from page headers.
     */
    private String directory = "";
    private String fileName;

	public PageExporter(ImageExportOptions exportSettings, PageSettings doc, String basePath, ViewerContext view, ObjectList outputNames) {
		this.settings = exportSettings;
		this.document = doc;
		this.basePath = basePath;
		
		this.basePath = OZ.normalizePath(this.basePath);
		this.basePath = OZ.resolvePath(this.basePath);
		// Backslashes become '/' so that the lastIndexOf('/') split below works for either
		// separator style.
		this.basePath=this.basePath.replace('\\','/');
		// strip a possible existing file type suffix like ".jpg"
		if(this.basePath.lastIndexOf('.')>0)
			this.basePath=OZ.substring(this.basePath,0,this.basePath.lastIndexOf('.'));
		String filePath = this.basePath;
		// If the path has no '/' after its first character, directory stays empty and fileName is the path.
		int slash = filePath.lastIndexOf('/');
		// Example: "C:/out/report" gives directory "C:/out/" and fileName "report", while basePath
		// keeps the full "C:/out/report" for numbered names.
		if(slash>0) directory=OZ.substring(filePath,0,slash+1);
		fileName = slash>0 ? OZ.substringFrom(filePath,slash+1) : filePath;
		
		this.view = view;
		this.outputNames = outputNames;
	}

	/**
	 * Returns false when there are no sections, when a page list or range cannot be resolved, or
	 * when anything thrown escapes rendering; exportType is used only as the file extension.
	 */
	public boolean exportPages(String exportType) {
		if(document.getSectionCount()<1)
			return false;
		String path = "";
		// One cache for the whole call, passed to each uniqueName call so that header-derived
		// names are checked against the same cache across pages.
		ByteCache byteCache=new ByteCache();
		try {
			String item="";
			if(settings.getMode()==1){
				// loop for each section
				for(int i=0;i<document.getSectionCount();i++){
					// loop for each page inside section
					for(int ii=0;ii<document.getPageCount(i);ii++){
						ShapePage p=document.getPage(i,ii);
						if(p!=null){
							// A header result that is empty or equal to fileName falls back to the
							// numbered basePath naming below.
							item=p.buildHeaderFooter(0x200000,fileName,"");
							if(!OZ.isEmpty(item) && !item.equals(fileName)){
								item=p.uniqueName(item,byteCache);
								path =directory + item + "." + exportType;
							} else {
								if(i==0 && ii==0){
									path = basePath + "." + exportType;
								} else {
									// Example: section 2, page 3 of a base "C:/out/report" with
									// type "png" gives "C:/out/report_2_3.png"; only the very
									// first page gets the unnumbered name.
									path = basePath + "_" + Integer.toString(i+1) + "_" + Integer.toString(ii+1) + "." + exportType;
								}
							}
							renderPage(p,path,exportType,outputNames);
						}
					}
				}
				return true;
			// Current Page
			} else if(settings.getMode()==2){
				ShapePage p=document.getPage(document.getCurrentSection(),document.getCurrentPage());
				if(p!=null){
					item=p.buildHeaderFooter(0x200000,fileName,"");
					if(!OZ.isEmpty(item) && !item.equals(fileName)){
						item=p.uniqueName(item,byteCache);
						path = directory + item + "." + exportType;
					} else {
						path = basePath + "." + exportType;
					}
					renderPage(p,path,exportType,outputNames);
				}
				return true;
			// All Pages
			} else if(settings.getMode()==3){
				ObjectList usedPages=document.getUsedPages();
				if(usedPages==null){
					ErrorDialog.show(1020040000,1020220001);
					return false;
				}
				for(int i=0;i<usedPages.count();i++){
					ShapePage p=document.resolvePage((CellRef)usedPages.get(i));
					if(p!=null){
						item=p.buildHeaderFooter(0x200000,fileName,"");
						if(!OZ.isEmpty(item) && !item.equals(fileName)){
							item=p.uniqueName(item,byteCache);
							path = directory + item + "." + exportType;
						} else {
							if(i==0){
								path = basePath + "." + exportType;
							} else {
								// Numbering uses the position in the used-page list plus a fixed
								// "_1", so the third entry becomes "report_3_1.png".
								path = basePath + "_" + Integer.toString(i+1) + "_" + Integer.toString(1) + "." + exportType;
							}
						}
						renderPage(p,path,exportType,outputNames);
					}
				}
				return true;
            // Range of Page
			} else if(settings.getMode()==4){
				int fromPage=settings.getFromPage();
				int toPage=settings.getToPage();
                // Clamping example: from 0 to 99 on a 10-page document becomes 1 to 10; if from
                // still exceeds to, the range is rejected below.
                if(fromPage<=0) fromPage=1;
                if(toPage>document.getTotalPageCount()) toPage=document.getTotalPageCount();
                if(fromPage<=toPage){
                    ObjectList usedPages=document.getPageRange(fromPage,toPage);
                    if(usedPages!=null){
                        for(int i=0;i<usedPages.count();i++){
                            ShapePage p=document.resolvePage((CellRef)usedPages.get(i));
                            if(p!=null){
                                item=p.buildHeaderFooter(0x200000,fileName,"");
                                if(!OZ.isEmpty(item) && !item.equals(fileName)){
                                    item=p.uniqueName(item,byteCache);
                                    path = directory + item + "." + exportType;
                                } else {
                                    if(i==0){
                                        path = basePath + "." + exportType;
                                    } else {
                                        path = basePath + "_" + Integer.toString(i+1) + "_" + Integer.toString(1) + "." + exportType;
                                    }
                                }
                                renderPage(p,path,exportType,outputNames);
                            }
                        }
                        usedPages.release();
                    } else {
				        ErrorDialog.show(1020040000,1020220001);
						return false;
						
                    }
                } else {
					ErrorDialog.show(1020040000,1020220001);
					return false;                    
                }
			}
			// A mode value other than 1 to 4 exports nothing and still reports success.
			return true;
		} catch(Throwable e) {
			ErrorDialog.show(1020090000,1020090012,MessageCatalog.get("61158"));
			return false;
		}
	}

	private void renderPage(ShapePage p,String filePath,String exportType,ObjectList l) {
		BufferedImage image=null;
		Graphics2D gr=null;
		ImageWriter iowriter=null;
		int resolutionPpi=view.getDisplay().getResolution();
		// The page size is divided by 72 and multiplied by the display resolution, then by the
		// scale ratio below. Example: width 595 at 96 ppi gives 793.33, and scale 150 makes 1190
		// pixels.
		double wPix=p.getViewer().getPageSize().width*resolutionPpi/72.0;
		double hPix=p.getViewer().getPageSize().height*resolutionPpi/72.0;
		float pixelRatio=settings.getScale()/100.0f;
		try{	
			image=new BufferedImage((int)OZ.round(wPix*pixelRatio),(int)OZ.round(hPix*pixelRatio),BufferedImage.TYPE_INT_RGB);
			gr=image.createGraphics();
		} catch(Throwable e){				
			// A failed allocation, for instance for a very large scale, aborts the whole export
			// through exportPages' catch.
			throw new ExportException(ErrorDialog.describe(e));
		}
		// A new TYPE_INT_RGB image starts black, so it is filled white before drawing.
		gr.setColor(Color.white);
		gr.fillRect(0,0,(int)OZ.round(wPix*pixelRatio),(int)OZ.round(hPix*pixelRatio));
		ColorHex dc=null;
		// The context gets the same resolution and pixel ratio as the image size, so drawn
		// elements line up with the buffer.
		dc=new ExportContext(gr,p.document.fontManager,p.document.isTransparentBackground(),
									p.document.isScaleImage(),p.document.printMode,p.document.getColorProfile(),
									resolutionPpi,pixelRatio,null,3);
		p.drawElements(dc,p,7);
		try{
			iowriter=new ImageWriter();
			// The file format comes from the viewer, not from exportType, which only shapes the
			// file name.
			iowriter.open(filePath,view.getImageFormat());
			iowriter.write(image);
			iowriter.close();
		} catch(Throwable e){
			ErrorDialog.show(1020090000,1020090012,ErrorDialog.describe(e));
			// A write failure is reported for this page only; the finally block still disposes the
			// context and graphics, and the path is not recorded.
			return;
		} finally {				
			if(dc!=null) dc.dispose();
			if(gr!=null) gr.dispose();
		}
		l.add(filePath);
	}
}
