/*
 * Holds one report page's shapes and moves them between memory and a per-page file. initPage fixes
 * the file path; savePage and writeToFile serialize the shapes, either plain or gzip and
 * optionally with a shared property table, and then drop them from memory; loadFromFile and
 * loadFromPath read the header and rebuild the shapes through readPage or readPageContext. Bits in
 * stateFlags track whether the page is unloaded, modified, needs an update and so on, and moves or
 * orientation changes requested while unloaded are queued until loading finishes. drawElements
 * filters shapes by output mode, can gather merged table cells into groups painted together, and
 * then overlays an optional form tree. mergeAndPrepare joins table cells that name a neighbour as
 * their merge key before every shape is prepared, and page number fields are kept in a content
 * list so their text can be refreshed once the total page count is known.
 */
package oz.client.shape;

import common.io.BlockInflateInputStream;
import common.io.CJDataInputStream;
import common.io.CJDataOutputStream;
import common.io.OZByteArrayInputStream;
import common.io.WrappedIOException;
import common.io.file.FileHandle;
import common.io.file.RandomAccessFileHandle;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.swing.tree.TreeNode;

import oz.ByteCache;
import oz.CaretPosition;
import oz.Context;
import oz.DebugLog;
import oz.EntryIterator;
import oz.FileUtils;
import oz.IndexSet;
import oz.IntEntry;
import oz.IntTreeMap;
import oz.OZ;
import oz.OZByteArray;
import oz.ObjectList;
import oz.PropertySet;
import oz.StringHolder;
import oz.api.OZReportAPI;
import oz.cframework.cp.io.Environment;
import oz.Bounds;
import oz.client.event.Event;
import oz.client.event.PageEvent;
import oz.client.font.ColorHex;
import oz.client.graphics.Renderable;
import oz.util.Base64Codec;
import oz.text.TextBuffer;
import oz.codec.xml.FormNode;
import oz.codec.xml.FormPainter;
import oz.codec.xml.FormParser;
import oz.codec.xml.InkSerializer;
import oz.codec.xml.SerializerFactory;
import oz.runtime.script.ScriptEngine;
import oz.DebugLog;
import oz.viewer.layout.PageLayout;
import oz.viewer.pane.ViewContext;

import pagefile.format.header.FileHeader;
import pagefile.format.header.HeaderVersion;

import org.mozilla.javascript.Scriptable;

/**
 * Builds on Document, whose shapes list this class fills, reorders and empties; group and the
 * inherited project field are set to the same report object in the constructor, and most methods
 * reach the report through project.
 */
public class ShapePage extends Document implements Renderable, ShapeHandler
{
	/** The pen strokes drawn on the page; null until the first. */
	public oz.graphics.pen.PenPath penPath;

	private int		pageNumber;
	/**
	 * Offsets requested by moveElements while the page is unloaded; they are summed and applied in
	 * one pass when the page becomes loaded again.
	 */
	private double	pendingDx, pendingDy;
	public FormNode		formTree;
	private int		pageRevision;
	/**
	 * Base path of the page file without extension; ".opg" or ".opz" is appended when reading or
	 * writing. It stays empty until initPage sets it.
	 */
	private String	filePath;
	/**
	 * One bit per page state, read and toggled by the accessor pairs below; bits 0 to 9 and 11 are
	 * used.
	 */
	private int		stateFlags;
	private double	xOffset, yOffset;
	private String	sectionName="", sectionLabel="";
	private int		leftMargin, topMargin, rightMargin, bottomMargin, marginExtra;
	private PageLayout		viewer;
	public ObjectList		cachedList;
	public int		selectedIndex=-1;
	private int		pageGroup;
	private boolean			dirtyFlag;
	/**
	 * Shape count recorded by markContentCount and compared against the current count by
	 * hasNewContent.
	 */
	private int		contentCountMark;
	/**
	 * Page number shown in page number fields; initPage sets it to at least 1, and setMarginValues
	 * or refreshPageNumbers can replace it.
	 */
	private int		displayPage;
	private String	titleText="";
	private String	namePrefix="";
	private String	labelPrefix="";
	private String	labelSuffix="";
	private String	labelStep="";
	private int		pageSlot;
	private String	footerText="";
	private String	headerText="";
	private int		headerFooterMask;
	/**
	 * Orientation requested while unloaded, -1 meaning none is pending; only the latest request is
	 * kept.
	 */
	private int		pendingScale;
	public Bounds		pageBuffer;
	/** The report the page belongs to, with its view. */
	public Project		group;
	/**
	 * Shapes whose text shows page numbers; null until addContent first runs, and reset to null by
	 * unload.
	 */
	private ObjectList		contentList=null;
	private TreeNode	treeNode;

	/**
	 * Slot, page number and revision start at -1 until initPage or setMarginValues supply them.
	 * The page begins with bit 0 clear, so it counts as loaded, and is marked modified and needing
	 * an update, so the first savePage writes a file and the first prepareRender refreshes the
	 * shapes.
	 */
	public ShapePage(Document doc, Project proj, PageLayout panel){
		super(doc);
		group=project=proj;
		pageSlot=-1;
		pageNumber=-1;
		pageRevision=-1;
		filePath="";
		stateFlags=0;
		setModified(true);
		setNeedsUpdate(true);
		pendingDx=0.0;
		pendingDy=0.0;
		pendingScale=-1;
		viewer=panel;
		contentCountMark=0;
		headerFooterMask=0;
		selectedIndex=-1;
		leftMargin=0;
		topMargin=0;
		rightMargin=0;
		bottomMargin=0;
		marginExtra=0;
		xOffset=0;
		yOffset=0;
		pageGroup=0;
		pageBuffer=null;
		formTree=null;
		dirtyFlag=false;
	}

	/**
	 * Rebuilds the shapes from a page stream, but only into a page that is currently unloaded; a
	 * loaded page just closes the stream and returns. When gzipzEntry is true the caller keeps the
	 * stream and it is not closed here. Above version 5000, a last-three-digit value of at most
	 * 100 means a shared property table followed by context-encoded shapes; a larger value is
	 * lowered by 100 and read in the plain format, as are all versions up to 5000. Errors are
	 * logged and reported, and the page is still marked loaded.
	 */
	public void readPage(int viewOption, CJDataInputStream dis, int fileVersion, boolean gzipzEntry){
		if(dis==null) return;
		if(!isUnloaded()){
			if(!gzipzEntry&&dis!=null){
				try{
					dis.close();
				}
				catch(Throwable t){ DebugLog.printStackTrace_Debug(t); }
			}
			return;
		}
		try{
			if(fileVersion>5000){
				// Example: 6093 % 1000 = 93, so the property table path is taken; 6193 % 1000 =
				// 193, so fileVersion becomes 6093 and the plain loop below reads the shapes.
				int oVer=fileVersion%1000;
				boolean newVerSave=false;
				if(oVer<=100){
					newVerSave=true;
				}
				else{
					fileVersion-=100;
				}
				if(newVerSave){
					Context mapList=new Context();
					IndexSet mapList2=new IndexSet();
					int count2=0;
					PropertySet owner=null;
					// The two leading ints written by writeToFile for an HTML export are skipped;
					// the third is the number of property sets in the table.
					dis.readInt();
					dis.readInt();
					count2=dis.readInt();
					for(int i=0;i<count2;i++){
						// readProperties returns each set and passes its parent's id back through
						// pos. Parents are linked in a separate pass because a parent may appear
						// later in the table than its child.
						CaretPosition pos=new CaretPosition(0);
						owner=ShapeNode.readProperties(dis,fileVersion,pos,true);
						int id=pos.value;
						mapList.put(owner.getId(),owner);
						mapList2.put(owner.getId(),id);
					}
					// Link each property set to its parent
					EntryIterator alias=mapList.entries().iterator();
					while(alias.hasNext()){
						owner=(PropertySet)alias.next().getValue();
						count2=-1;
						// A set whose id has no recorded parent id, or whose parent id matches no
						// set in the table, is left without a parent.
						if(mapList2.containsKey(owner.getId())) count2=mapList2.get(owner.getId());
						PropertySet parent=null;
						if(count2!=-1) parent=(PropertySet)mapList.get(count2);
						if(parent!=null) owner.setParent(parent);
					}
					// The page is still unloaded at this point, so readPageContext clears it and
					// reads the shape records, resolving their property references through
					// mapList.
					readPageContext(viewOption,dis,fileVersion,mapList);
					if(!gzipzEntry&&dis!=null){
						try{
							dis.close();
						}
						catch(Throwable t){ DebugLog.printStackTrace_Debug(t); }
					}
					return;
				}
			}
			// Clears any shapes left from earlier so the list is rebuilt from the stream alone.
			unload();
			int count=dis.readInt();
			// A negative count from a damaged stream is treated as zero shapes.
			if(count<0) count=0;
			for(int i=0;i<count;i++){        // Prepare the shape(s)
				ShapeNode newShape=null;
				int shapeType=dis.readInt();
				// Each record starts with an int code that selects the class whose constructor
				// reads the rest of that shape; any code not listed here is read as a plain
				// TextShape.
				switch(shapeType){
					case 23:
						newShape=new RoundedBox(this,dis,fileVersion);
						break;
					case 24:
						newShape=new CircleShape(this,dis,fileVersion);
						break;
					case 25:
						newShape=new LineShape(this,dis,fileVersion);
						break;
					case 34:
						newShape=new CurveShape(this,dis,fileVersion);
						break;
					case 49:
						newShape=new ImageShape(this,dis,fileVersion);
						break;
					case 51:
						newShape=new TextShape2(this,dis,fileVersion);
						break;
					case 52:
						newShape=new AggregateCell(this,dis,fileVersion);
						break;
					case 53:
						newShape=new PivotShape(this,dis,fileVersion);
						break;
					case 54:
						newShape=new ChartLabelShape(this,dis,fileVersion);
						break;
					case 55:
						newShape=new ClipShape(this,dis,fileVersion);
						break;
					case 57:
						newShape=new Field(this,dis,fileVersion);
						break;
					case 58:
						newShape=new MaskedTextField(this,dis,fileVersion);
						break;
					case 59:
						newShape=new CheckBox(this,dis,fileVersion);
						break;
					case 60:
						newShape=new ChoiceShape(this,dis,fileVersion);
						break;
					case 61:
						newShape=new DateField(this,dis,fileVersion);
						break;
					case 62:
						newShape=new ButtonShape(this,dis,fileVersion);
						break;
					case 63:
						newShape=new ScriptButton(this,dis,fileVersion);
						break;
					case 64:
						newShape=new TextBox2(this,dis,fileVersion);
						break;
					case 80:
						newShape=new MemoLabelShape(this,dis,fileVersion);
						break;
					case 82:
						newShape=new ControlShape(this,dis,fileVersion);
						break;
					case 83:
						newShape=new MemoTextShape(this,dis,fileVersion);
						break;
					case 84:
						newShape=new MemoCircleShape(this,dis,fileVersion);
						break;
					case 85:
						newShape=new ChartTitleShape(this,dis,fileVersion);
						break;
					case 86:
						newShape=new ChartLegendShape(this,dis,fileVersion);
						break;
					default:
						newShape=new TextShape(this,dis,fileVersion);
						break;
				}
				// The parent is set before the key lookup so the shape is tied to this page even
				// when it is registered with the project.
				newShape.parent=this;
				int type=newShape.getType();
				ShapeNode exShape=null;
				// For these form-control types, a shape already held by the project under the same
				// key takes the place of the one just read, so the page and content list point to
				// the shared object; a key not yet known registers the new shape in the project's
				// form controls.
				switch(type){
					case 51:
					case 52:
					case 53:
					case 54:
					case 55:
					case 57:
					case 58:
					case 59:
					case 60:
					case 82:
						exShape=project.findShape(newShape.getKey());
						if(exShape==null) project.getFormControls().add((FormShape)newShape);
						else newShape=exShape;
						break;
					default:
				}
				// Each record ends with the flag writePage stores for content-list membership, so
				// page number fields are tracked again after loading.
				if(dis.readBoolean()==true) addContent(newShape);
				shapes.add(newShape); 
			}
			if(!gzipzEntry&&dis!=null){
				try{
					dis.close();
				}
				catch(Throwable t){ DebugLog.printStackTrace_Debug(t); }
			}
		}
		catch(Throwable t){
			if(!gzipzEntry&&dis!=null){
				try{
					dis.close();
				}
				catch(Throwable tx){ DebugLog.printStackTrace_Debug(tx); }
			}
			DebugLog.printStackTrace_Debug(t);
			OZ.SEND_ERROR(filePath+" read error!!");
			OZ.SEND_ERROR(t.getMessage());
		}
		// viewOption is passed on as the total page count for page number fields. Marking the page
		// loaded then applies any queued move and orientation.
		refreshPage(viewOption);
		setUnloaded(false);
	}

	/**
	 * Counterpart of the plain loop in readPage for context-encoded pages: same record layout and
	 * the same form-control sharing, but most constructors receive readContext, the property table
	 * built by readPage. Codes 83 to 86 use the constructors without the context. The stream is
	 * never closed here, and after an error the page is still refreshed and marked loaded.
	 */
	public void readPageContext(int viewOption, CJDataInputStream dis, int fileVersion, Context readContext){
		if(dis==null||readContext==null) return;
		if(!isUnloaded()) return;
		try{
			unload();
			int count=dis.readInt();
			if(count<0) count=0;
			for(int i=0;i<count;i++){        // Prepare the shape(s)
				ShapeNode newShape=null;
				int shapeType=dis.readInt();
				switch(shapeType){
					case 23:
						newShape=new RoundedBox(this,dis,fileVersion,readContext);
						break;
					case 24:
						newShape=new CircleShape(this,dis,fileVersion,readContext);
						break;
					case 25:
						newShape=new LineShape(this,dis,fileVersion,readContext);
						break;
					case 34:
						newShape=new CurveShape(this,dis,fileVersion,readContext);
						break;
					case 49:
						newShape=new ImageShape(this,dis,fileVersion,readContext);
						break;
					case 51:
						newShape=new TextShape2(this,dis,fileVersion,readContext);
						break;
					case 52:
						newShape=new AggregateCell(this,dis,fileVersion,readContext);
						break;
					case 53:
						newShape=new PivotShape(this,dis,fileVersion,readContext);
						break;
					case 54:
						newShape=new ChartLabelShape(this,dis,fileVersion,readContext);
						break;
					case 55:
						newShape=new ClipShape(this,dis,fileVersion,readContext);
						break;
					case 57:
						newShape=new Field(this,dis,fileVersion,readContext);
						break;
					case 58:
						newShape=new MaskedTextField(this,dis,fileVersion,readContext);
						break;
					case 59:
						newShape=new CheckBox(this,dis,fileVersion,readContext);
						break;
					case 60:
						newShape=new ChoiceShape(this,dis,fileVersion,readContext);
						break;
					case 61:
						newShape=new DateField(this,dis,fileVersion,readContext);
						break;
					case 62:
						newShape=new ButtonShape(this,dis,fileVersion,readContext);
						break;
					case 63:
						newShape=new ScriptButton(this,dis,fileVersion,readContext);
						break;
					case 64:
						newShape=new TextBox2(this,dis,fileVersion,readContext);
						break;
					case 80:
						newShape=new MemoLabelShape(this,dis,fileVersion,readContext);
						break;
					case 82:
						newShape=new ControlShape(this,dis,fileVersion,readContext);
						break;
					case 83:
						newShape=new MemoTextShape(this,dis,fileVersion);
						break;
					case 84:
						newShape=new MemoCircleShape(this,dis,fileVersion);
						break;
					case 85:
						newShape=new ChartTitleShape(this,dis,fileVersion);
						break;
					case 86:
						newShape=new ChartLegendShape(this,dis,fileVersion);
						break;
					default:
						newShape=new TextShape(this,dis,fileVersion,readContext);
						break;
				}
				newShape.parent=this;
				int type=newShape.getType();
				ShapeNode exShape=null;
				switch(type){
					case 51:
					case 52:
					case 53:
					case 54:
					case 55:
					case 57:
					case 58:
					case 59:
					case 60:
					case 82:
						exShape=project.findShape(newShape.getKey());
						if(exShape==null) project.getFormControls().add((FormShape)newShape);
						else newShape=exShape;
						break;
					default:
				}
				if(dis.readBoolean()==true) addContent(newShape);
				shapes.add(newShape);
			}
		}
		catch(Throwable t){
			DebugLog.printStackTrace_Debug(t);
			OZ.SEND_ERROR(filePath+" read error!!");
			OZ.SEND_ERROR(t.getMessage());
		}
		refreshPage(viewOption);
		setUnloaded(false);
	}

	/**
	 * Drops the shapes and content list and marks the page unloaded and unmodified, so a later
	 * load is allowed. Turning the unloaded bit on applies nothing; queued moves wait for the
	 * opposite change.
	 */
	public void unload(){
		contentList=null;
		shapes.clear();
		cachedList=null;
		setUnloaded(true);
		setModified(false);
	}

	public int getPageSlot(){
		return pageSlot;
	}

	public int getPageNumber(){
		return pageNumber;
	}

	public int getPageRevision(){
		return pageRevision;
	}

	public boolean isUnloaded(){
		// Bit 0 of stateFlags; the accessors that follow read bits 1 to 9 and 11 the same way.
		return((stateFlags>>>0)&1)==1;
	}

	public boolean isPropertiesMapped(){
		return((stateFlags>>>1)&1)==1;
	}

	public boolean isReleasable(){
		return((stateFlags>>>2)&1)==1;
	}

	public boolean isModified(){
		return((stateFlags>>>3)&1)==1;
	}

	public boolean isMarked(){
		return((stateFlags>>>4)&1)==1;
	}

	public boolean needsUpdate(){
		return((stateFlags>>>5)&1)==1;
	}

	public boolean isLocked(){
		return((stateFlags>>>6)&1)==1;
	}

	public boolean hasVerticalMerge(){
		return((stateFlags>>>7)&1)==1;
	}

	public boolean hasHorizontalMerge(){
		return((stateFlags>>>8)&1)==1;
	}

	public boolean hasFormControls(){
		return((stateFlags>>>9)&1)==1;
	}

	public boolean hasAccessKeys(){
		return((stateFlags>>>11)&1)==1;
	}

	public void setUnloaded(boolean b){
		// The early return makes the XOR below act as a plain set or clear. When leaving the
		// unloaded state the bit is cleared first, so moveElements and rotateElements work on the
		// shapes instead of queueing again.
		if(isUnloaded()==b) return;
		stateFlags^=(1<<0);
		if(!b){
			moveElements(pendingDx,pendingDy);
			rotateElements(pendingScale);
		}
	}

	public void setPropertiesMapped(boolean b){
		if(isPropertiesMapped()==b) return;
		stateFlags^=(1<<1);
	}

	public void setReleasable(boolean b){
		if(isReleasable()==b) return;
		stateFlags^=(1<<2);
	}

	public void setModified(boolean b){
		if(isModified()==b) return;
		stateFlags^=(1<<3);
	}

	public void setMarked(boolean b){
		if(isMarked()==b) return;
		stateFlags^=(1<<4);
	}

	public void setNeedsUpdate(boolean b){
		if(needsUpdate()==b) return;
		stateFlags^=(1<<5);
	}

	public void setLocked(boolean b){
		if(isLocked()==b) return;
		stateFlags^=(1<<6);
	}

	public void setHasVerticalMerge(boolean b){
		if(hasVerticalMerge()==b) return;
		stateFlags^=(1<<7);
	}

	public void setHasHorizontalMerge(boolean b){
		if(hasHorizontalMerge()==b) return;
		stateFlags^=(1<<8);
	}

	public void setHasFormControls(boolean b){
		if(hasFormControls()==b) return;
		stateFlags^=(1<<9);
	}

	public void setHasAccessKeys(boolean b){
		if(hasAccessKeys()==b) return;
		stateFlags^=(1<<11);
	}

	/**
	 * Example: rootStr "/tmp/r", pageNum 437 and revision 2 give the folder "/tmp/r/400_600/" and
	 * the filePath "/tmp/r/400_600/ozpage_437_2", with the extension added later. When flag is
	 * true the folder is not created, and a failed creation is only traced. The orientation
	 * argument becomes displayPage, raised to at least 1, and margin sets both the top and the
	 * left margin.
	 */
	public void initPage(String rootStr, int group, int pageNum, int pageRevision, int margin, int orientation, boolean flag){
		pageGroup=group;
		pageNumber=pageNum;
		pageSlot=pageNum;
		this.pageRevision=pageRevision;
		topMargin=leftMargin=margin;
		displayPage=OZ.maxInt(1,orientation);
		// Page files are grouped into folders of 200 pages
		filePath=String.format("%s/%d_%d/",rootStr,Integer.valueOf(pageNumber/200*200),Integer.valueOf((pageNumber/200+1)*200));
		if(!flag&&!FileUtils.makeDirectories(filePath)) OZ.trace("error in temporary saving of page file");
		filePath+="ozpage_"+pageNumber+"_"+this.pageRevision;
	}

	public void addContent(Object in){
		// The list is created on first use, so hasContent and refreshPageNumbers must allow for
		// null.
		if(contentList==null) contentList=new ObjectList(Object.class);
		contentList.add(in);
	}

	public boolean hasContent(){
		return(contentList==null?false:(contentList.size()>0));
	}

	public void refreshPage(int totalPages){
		refreshPageNumbers(totalPages,-1);
	}

	/**
	 * Rewrites the text of page number fields (value type 3) held in contentList; other shapes in
	 * the list are left alone. A displayPageNum of -1 keeps the current displayPage. Example:
	 * displayPage 3, separator "/" and totalPages 10 give "10", "3/10" and "3" for Total_Page,
	 * Page_Of_Total and Page_Number; a total of 0 or less blanks the first two, and a displayPage
	 * of 0 or less blanks the last two.
	 */
	public void refreshPageNumbers(int totalPages, int displayPageNum){
		if(contentList==null) return;
		if(displayPageNum!=-1) displayPage=displayPageNum;
		for(int i=0;i<contentList.size();i++){
			Object obj=contentList.get(i);
			if(obj instanceof TextShape){
				if(((TextShape)obj).getValueType()==3){
					if(((TextShape)obj).getFieldName().equals("Total_Page")){
						if(totalPages>0) ((TextShape)obj).setText(OZ.stringOf(totalPages));
						else ((TextShape)obj).setText("");
					}
					else if(((TextShape)obj).getFieldName().equals("Page_Of_Total")){
						if(totalPages>0&&displayPage>0) ((TextShape)obj).setText(displayPage+((TextShape)obj).getSeparator()+totalPages);
						else ((TextShape)obj).setText("");
					}
					else if(((TextShape)obj).getFieldName().equals("Page_Number")){
						if(displayPage>0) ((TextShape)obj).setText(OZ.stringOf(displayPage));
						else ((TextShape)obj).setText("");
					}
				}
			}
		}
	}

	/**
	 * Returns the list itself, which is null while no page number field has been added.
	 */
	public ObjectList getContentList(){
		return contentList;
	}

	public void addAllContent(ObjectList items){
		if(items==null) return;
		for(int i=0;i<items.size();i++)addContent(items.get(i));
	}

	/**
	 * Records what the page will need for the shape before handing it to Document.addElement. Page
	 * number text fields join contentList, merge keys set the flags that mergeAndPrepare reads,
	 * and form-control types are registered with the project and attached to the report view's
	 * data context and script scope, with attach failures ignored. A non-empty property 2229773
	 * sets the flag read by removeLinkedShapes. Shapes whose code marks them processed are treated
	 * as TextShape.
	 */
	@Override
	public void addElement(ShapeNode afInShape){
		afInShape.parent=this;
		boolean processed=false;
		int type=afInShape.getType();
		switch(type){
			case 44:
			case 47:
			case 61:
			case 63:
			case 64:
				processed=true;
				break;
			// Code 52 sets the form-control flag and then shares the registration of the cases
			// below.
			case 52:
				setHasFormControls(true);
				// falls through
			case 51:
			case 53:
			case 54:
			case 59:
			case 60:
				project.getFormControls().add((FormShape)afInShape);
				processed=true;
				setHasFormControls(true);
				try{
					((FormShape)afInShape).attach(project.getReportView().dataContext,project.getReportView().scriptScope);
				}
				catch(Exception e){}
				break;
			// These codes are registered and attached but not marked processed, so their merge
			// keys and page number fields are not inspected.
			case 55:
			case 57:
			case 58:
			case 82:
				project.getFormControls().add((FormShape)afInShape);
				setHasFormControls(true);
				try{
					((FormShape)afInShape).attach(project.getReportView().dataContext,project.getReportView().scriptScope);
				}
				catch(Exception e1){}
				break;
			default:
		}
		if(processed){
			if(((TextShape)afInShape).getValueType()==3){
				if(((TextShape)afInShape).getFieldName().equals("Total_Page")||((TextShape)afInShape).getFieldName().equals("Page_Of_Total")||((TextShape)afInShape).getFieldName().equals("Page_Number")) addContent(afInShape);
			}
			if(hasVerticalMerge()==false){
				if(!OZ.isEmpty(((TextShape)afInShape).getVerticalMergeKey())) setHasVerticalMerge(true);
			}
			if(hasHorizontalMerge()==false){
				if(!OZ.isEmpty(((TextShape)afInShape).getHorizontalMergeKey())) setHasHorizontalMerge(true);
			}
		}
		if(afInShape.properties.containsKey(2229773))
			if(afInShape.properties.getString(2229773).length()!=0) setHasAccessKeys(true);
		super.addElement(afInShape);
	}

	/**
	 * With a page store on the project, nothing is written and the shapes are dropped only when
	 * the page is releasable. Otherwise a modified page is always written, while an unmodified
	 * page is written only when its file is missing; if the file exists the shapes are dropped and
	 * the next load reads that file. Writing through writePage also unloads the page. forceExport
	 * picks the gzip ".opz" file over ".opg".
	 */
	public void savePage(boolean forceExport, boolean isExportHtml){
		if(isUnloaded()) return;
		if(project.pageStore!=null){
			if(isReleasable())
				unload();
			return;
		}
		CaretPosition p=new CaretPosition(0);
		String path=null;
		if(forceExport) path=filePath+".opz";
		else path=filePath+".opg";
		if(isModified()){
			writeToFile(path,forceExport,false,isExportHtml,p,-1);
			setModified(false);
		}
		else{
			if(new FileHandle(path).exists()) unload();
			else{
				writeToFile(path,forceExport,false,isExportHtml,p,-1);
				setModified(false);
			}
		}
	}

	public void writeToFile(String path, boolean forceExport, boolean isInsideContainer, boolean exportHtml, CaretPosition pagePosition, int renderingType){  
		if(isUnloaded()){
			pagePosition.value=-1;
			return;
		}
		RandomAccessFile raf=null;
		try{
			new FileHandle(path).createNewFile();
			raf=new RandomAccessFileHandle(path,"rw");
			FileHeader header=null;
			if(forceExport==true||exportHtml==true)
				header=new FileHeader("OPZ");
			else
				header=new FileHeader("OPG");
			HeaderVersion h=new HeaderVersion();
			h.major=6;
			h.revision=9;
			if(exportHtml){
				h.minor=0;
				if(isInsideContainer) h.build=4;
				else h.build=3;
			}
			else{
				h.minor=1;
				h.build=3;
			}
			header.setVersion(h);
			header.write(raf);
		}
		catch(Exception e){
			OZ.SEND_ERROR(filePath+" write error!!");
			OZ.SEND_ERROR(e.getMessage());
			unload();
			try{
				raf.close();
			}
			catch(Throwable t){}
			pagePosition.value=-1;
			return;
		}
		catch(Throwable t){
			OZ.SEND_ERROR(filePath+" write error!!");
			unload();
			try{
				raf.close();
			}
			catch(Throwable t1){}
			pagePosition.value=-1;
			return;
		}
		try{
			ByteArrayOutputStream bao=new ByteArrayOutputStream();
			CJDataOutputStream dos=null;
			// Only a plain save stays uncompressed; forced and HTML exports go through gzip, which
			// loadFromPath undoes for OPZ files from version 3014 up.
			if(forceExport==false&&exportHtml==false){
				dos=new CJDataOutputStream(bao);
				writePage(dos,isInsideContainer,renderingType);
			}
			else{
				dos=new CJDataOutputStream(new BufferedOutputStream(new GZIPOutputStream(bao)));
				// HTML export layout: ints 0 and 1, the number of property sets in ExportContext,
				// each set, then the shape records from g2. The records go to a side buffer first
				// because writeWithContext fills ExportContext, whose size and entries have to
				// come ahead of the records.
				if(exportHtml){
					ObjectList objFMap=null;
					// Inside a container, buildPageMap swaps shape property sets for shared ones
					// for this write; the loop below restores each shape's original set, skipping
					// the shapes the map skipped.
					if(isInsideContainer) objFMap=buildPageMap(renderingType);
					int fileVersion=6093;
					if(isInsideContainer) fileVersion++;
					ByteArrayOutputStream g2=new ByteArrayOutputStream(4096);
					CJDataOutputStream g3=new CJDataOutputStream(g2);
					Context ExportContext=new Context();
					writePageWithContext(g3,fileVersion,ExportContext,isInsideContainer,renderingType);
					if(objFMap!=null){
						int count=(shapes==null)? -1:shapes.size();
						ShapeNode currShape=null;
						for(int i=0;i<count;i++){
							currShape=(ShapeNode)shapes.get(i);
							if(renderingType<=-1||!(currShape.getX()<renderingType)) currShape.properties=(PropertySet)objFMap.elementAt(i);
						}
						objFMap=null;
					}
					dos.writeInt(0);
					dos.writeInt(1);
					dos.writeInt(ExportContext.size());
					EntryIterator g4=ExportContext.entries().iterator();
					while(g4.hasNext()){
						ShapeNode.writeProperties((PropertySet)g4.next().getValue(),dos,fileVersion);
					}
					g3.flush();
					g2.writeTo(dos);
					g2=null;
					g3=null;
				}
				else{
					writePage(dos,isInsideContainer,renderingType);
				}
			}
			dos.close();
			dos=null;
			byte[] bByte=bao.toByteArray();
			raf.write(bByte,0,bByte.length);
			// After the append the file length equals header plus body, which is what callers
			// receive as the page position.
			pagePosition.value=(int)raf.length();
		}
		catch(IOException e){
			throw new WrappedIOException(e);
		}
		finally{
			try{
				raf.close();
			}
			catch(IOException e){}
		}
	}

	/**
	 * Runs once per page, since later calls return null, and makes shapes whose properties
	 * serialize identically share one set. The serialized bytes, Base64-encoded, form the lookup
	 * key. The first shape with a key walks up from its own set until it reaches one holding at
	 * least one value or one with no parent, and later shapes with that key reuse the result. The
	 * returned list holds each shape's original set at its index, and shapes skipped by
	 * renderingType leave their entry unset.
	 */
	public ObjectList buildPageMap(int renderingType){
		if(isPropertiesMapped()==false){
			setPropertiesMapped(true);
			int fileVersion=6093;
			int count=(shapes==null)? -1:shapes.size();
			ShapeNode currShape=null;
			PropertySet owner=null;
			ObjectList okList=new ObjectList(PropertySet.class);
			okList.setSize(count);
			ByteArrayOutputStream bao=new ByteArrayOutputStream(4096);
			CJDataOutputStream tos=new CJDataOutputStream(bao);
			ByteCache StrList=new ByteCache();
			String str="";
			for(int i=0;i<count;i++){
				currShape=(ShapeNode)shapes.get(i);
				if(renderingType>-1&&(currShape.getX()<renderingType)) continue;
				owner=currShape.properties;
				okList.set(i,owner);
				bao.reset();
				ShapeNode.serializeProperties(owner,tos,fileVersion);
				str=Base64Codec.encode(bao.toByteArray());
				if(str.length()>0){
					if(StrList.containsKey(str)) owner=(PropertySet)StrList.get(str);
					else{
						while(owner.getParent()!=null){
							if(owner.values!=null){
								if(owner.values.size()>=1) break;
							}
							owner=owner.getParent();
						}
						StrList.put(str,owner);
					}
				}
				else{
					while(owner.getParent()!=null){
						if(owner.values!=null){
							if(owner.values.size()>=1) break;
						}
						owner=owner.getParent();
					}
				}
				currShape.properties=owner;
			}
			StrList=null;
			return okList;
		}
		return null;
	}

	/**
	 * Plain page format: project state from writeState, the shape count, then for each shape its
	 * file code, its record at version 6093 and a flag for content-list membership. With
	 * renderingType above -1, shapes whose x is below it are left out and counted out first so the
	 * count matches the records. The state saved by saveState is restored after the stream is
	 * closed, on success or failure. Unless isInsideContainer is true the page is unloaded
	 * afterwards; an unloaded page only closes the stream.
	 */
	public void writePage(CJDataOutputStream os, boolean isInsideContainer, int renderingType){
		if(os==null) return;
		if(isUnloaded()){
			try{
				os.close();
			}
			catch(IOException e){
				DebugLog.printStackTrace_Debug(e);
			}
			return;
		}
		int fileVersion=6093;
		int mode=project.saveState();
		try{
			project.writeState(mode,os);
			int tmpCount=(shapes==null)? -1:shapes.size();
			if(renderingType!=-1){
				int count=0;
				ShapeNode currShape=null;
				for(int i=0;i<tmpCount;i++){
					currShape=(ShapeNode)shapes.get(i);
					if(renderingType>-1&&(currShape.getX()<renderingType)) continue;
					count++;
				}
				os.writeInt(count);
			}
			else os.writeInt(tmpCount);
			ShapeNode currShape=null;
			for(int i=0;i<tmpCount;i++){
				currShape=(ShapeNode)shapes.get(i);
				if(renderingType!=-1&&(currShape.getX()<renderingType)) continue;
				os.writeInt(ShapeTypes.pageFileCode(currShape));
				currShape.write(os,fileVersion);
				// Membership is tested by identity, so a shared form control found through the
				// project counts only when that same object was added.
				if(contentList!=null){
					boolean found=false;
					for(int j=0;j<contentList.size();j++){
						if((ShapeNode)contentList.get(j)==currShape) found=true;
					}
					os.writeBoolean(found);
				}
				else os.writeBoolean(false);
				currShape=null;
			}
			os.flush();
			if(os!=null){
				try{
					os.close();
					project.restoreState(mode);
				}
				catch(Throwable t){ DebugLog.printStackTrace_Debug(t); }
			}
		}
		catch(Exception ex){
			if(os!=null){
				try{
					os.close();
					project.restoreState(mode);
				}
				catch(Throwable tx){}
			}
			DebugLog.printStackTrace_Debug(ex);
			OZ.SEND_ERROR(filePath+" write error!!");
			OZ.SEND_ERROR(ex.getMessage());
		}
		catch(Throwable t){
			if(os!=null){
				try{
					os.close();
					project.restoreState(mode);
				}
				catch(Throwable tx){}
			}
			OZ.SEND_ERROR(filePath+" write error!!");
		}
		if(isInsideContainer==false) unload();
	}

	/**
	 * Same record order as writePage without the project state: the count, then for each shape its
	 * file code, the record from writeWithContext and a flag. writeContext is passed to every
	 * shape, and the caller writes its entries as the property table. Inside a container every
	 * flag is false, so page number fields are not restored to contentList when such a page is
	 * read. Errors are only reported, and the page is unloaded afterwards unless it is inside a
	 * container.
	 */
	public void writePageWithContext(CJDataOutputStream os, int fileVersion, Context writeContext, boolean isInsideContainer, int renderingType){  
		if(os==null||writeContext==null) return;
		if(isUnloaded()) return;
		
		try{
			int tmpCount=(shapes==null)? -1:shapes.size();
			if(renderingType!=-1){
				int count=0;
				ShapeNode currShape=null;
				for(int i=0;i<tmpCount;i++){
					currShape=(ShapeNode)shapes.get(i);
					if(renderingType>-1&&(currShape.getX()<renderingType)) continue;
					count++;
				}
				os.writeInt(count);
			}
			else os.writeInt(tmpCount);

			ShapeNode currShape=null;
			for(int i=0;i<tmpCount;i++){
				currShape=(ShapeNode)shapes.get(i);
				if(renderingType>-1&&(currShape.getX()<renderingType)) continue;
				os.writeInt(ShapeTypes.pageFileCode(currShape));
				currShape.writeWithContext(os,writeContext,fileVersion);
				if(isInsideContainer==false&&contentList!=null){
					boolean found=false;
					for(int j=0;j<contentList.size();j++){
						if((ShapeNode)contentList.get(j)==currShape) found=true;
					}
					os.writeBoolean(found);
				}
				else os.writeBoolean(false);
				currShape=null;
			}
		}
		catch(Exception ex){
			OZ.SEND_ERROR(filePath+" write error!!");
			OZ.SEND_ERROR(ex.getMessage());
		}
		catch(Throwable t){
			OZ.SEND_ERROR(filePath+" write error!!");
		}
		if(isInsideContainer==false) unload();
	}

	/**
	 * needOz picks the ".opz" file over ".opg"; a page that is already loaded is left as it is.
	 */
	public void loadFromFile(int viewOption, boolean needOz){
		if(!isUnloaded()) return;
		loadFromPath(viewOption,(needOz)?filePath+".opz":filePath+".opg");
	}

	public void loadFromPath(int viewOption, String path){
		if(!isUnloaded()) return;
		OZByteArray byteArr=new OZByteArray();
		boolean needOz=false;
		int fileVersion=0;
		try{
			try{
				{ byte[] fileBytes=OZ.readFile(path); byteArr.writeBytes(fileBytes,0,fileBytes.length); byteArr.position(0); }
			}
			catch(IOException ex){
				DebugLog.printStackTrace_Debug(ex);
				OZ.SEND_ERROR(filePath+" read error!!");
				refreshPage(viewOption);
				setUnloaded(false);
				return;
			}
			FileHeader header=new FileHeader("");
			if(header.read(byteArr)==0){
				OZ.SEND_ERROR(filePath+" read error!!");
				refreshPage(viewOption);
				setUnloaded(false);
				return;
			}
			else{
				needOz=(OZ.compare(header.getSignature(),"OPZ")==0)? true:false;
				fileVersion=header.getVersion().major*1000+header.getVersion().minor*100+header.getVersion().revision*10+header.getVersion().build;
			}
		}
		catch(Exception ex){
			DebugLog.printStackTrace_Debug(ex);
			OZ.SEND_ERROR(filePath+" read error!!");
			OZ.SEND_ERROR(ex.getMessage());
			refreshPage(viewOption);
			setUnloaded(false);
			return;
		}
		catch(Throwable t){
			DebugLog.printStackTrace_Debug(t);
			OZ.SEND_ERROR(filePath+" read error!!");
			refreshPage(viewOption);
			setUnloaded(false);
			return;
		}
		if(needOz){
			CJDataInputStream dis=null;
			try{
				if(fileVersion>3013){
					try{
						dis=new CJDataInputStream(new BufferedInputStream(new GZIPInputStream(new OZByteArrayInputStream(byteArr))));
					}
					catch(IOException e){
						throw new WrappedIOException(e);
					}
				}
				else {
					dis=new CJDataInputStream(new BlockInflateInputStream(new OZByteArrayInputStream(byteArr)));
				}
				readPage(viewOption,dis,fileVersion,false);
			}
			finally{
				if(dis!=null){
					try
					{dis.close();}catch(IOException e){}
				}
			}
		}
		else{
			CJDataInputStream dis=null;
			try{
				dis=new CJDataInputStream(new OZByteArrayInputStream(byteArr));
				readPage(viewOption,dis,fileVersion,false);
			}
			finally{
				if(dis!=null) try
				{dis.close();}catch(IOException e){}
			}
		}
	}

	public String getFilePathOpg(){
		return filePath+".opg";
	}

	/**
	 * Writes the export only when the file does not exist yet, as an HTML export inside a
	 * container, which carries an OPZ signature and leaves the page loaded; otherwise l1 receives
	 * the existing file's length. exportType picks ".opz" over ".opg".
	 */
	public String exportFile(boolean exportType, CaretPosition l1, int renderingType){
		String path="";
		if(exportType)
			path=filePath+".opz";
		else
			path=filePath+".opg";
		File f=new FileHandle(path);
		if(f.exists()==false) writeToFile(path,exportType,true,true,l1,renderingType);
		else l1.value=(int)f.length();
		return path;
	}

	public String getFilePath(){
		return filePath;
	}

	/**
	 * Sets every margin except the top one, which only initPage sets.
	 */
	public void setMarginValues(int pageSlot, int pageRevision, int displayPageNum, int marginLeft, int marginRight, int marginBottom, int extra){
		this.pageSlot=pageSlot;
		this.pageRevision=pageRevision;
		this.displayPage=displayPageNum;
		leftMargin=marginLeft;
		rightMargin=marginRight;
		bottomMargin=marginBottom;
		marginExtra=extra;
	}

	/**
	 * Draws shapes in list order until upperRef is reached, which is not drawn, and returns how
	 * many were drawn. Shapes outside preRect, hidden shapes and shapes lying entirely left of or
	 * above the origin are skipped; if upperRef is not in the list, every qualifying shape is
	 * drawn.
	 */
	public int drawMatching(ColorHex g, Bounds preRect, Object upperRef){
		int count=shapes.size();
		int result=0;
		for(int i=0;i<count;i++){
			Object testShape=shapes.get(i);
			if(upperRef==testShape){
				return result;
			}
			ShapeNode shape=(ShapeNode)testShape;
			if(shape.intersects(preRect)&&!shape.isHidden()&&!(shape.getX()+shape.getWidth()<0)&&!(shape.getY()+shape.getHeight()<0)){
				shape.drawShape(g);
				result++;
			}
		}
		return result;
	}

	/**
	 * The key joins data set and field with a comma: a shape bound to data set Orders and field
	 * Total looks up "Orders,Total". Only text shapes with value type 4 are filled, and each match
	 * marks the page modified.
	 */
	public void applyStoredValues(ByteCache idList){
		int count=shapes.size();
		ShapeNode currAf;
		TextShape currAa;
		for(int i=0;i<count;i++){
			currAf=(ShapeNode)shapes.get(i);
			if(ShapeTypes.isTextShape(currAf.getType())){
				currAa=(TextShape)currAf;
				if(currAa.getValueType()==4){
					String id=currAa.getDataSetName()+","+currAa.getFieldName();
					if(idList.containsKey(id)){
						currAa.setText(String.valueOf(idList.get(id)));
						currAa.updateText();
						setModified(true);
					}
				}
			}
		}
	}

	/**
	 * While unloaded, offsets add up: moves of (5,0) and then (3,2) queue (8,2), applied when
	 * setUnloaded(false) runs. When loaded, a zero move does nothing; otherwise every shape
	 * shifts, the page is marked modified and the queue is cleared.
	 */
	public void moveElements(double dx, double dy){
		if(isUnloaded()){
			pendingDx+=dx;
			pendingDy+=dy;
		}
		else{
			if(dx==0&&dy==0) return;
			int count=shapes.size();
			ShapeNode newShape;
			for(int i=0;i<count;i++){
				newShape=(ShapeNode)shapes.get(i);
				newShape.setX(newShape.getX()+dx);
				newShape.setY(newShape.getY()+dy);
			}
			setModified(true);
			pendingDx=0.0;
			pendingDy=0.0;
		}
	}

	/**
	 * Orientation is not accumulated: while unloaded, the latest value replaces any earlier one.
	 * When loaded, -1 does nothing; otherwise only shapes of type 34 receive the orientation, and
	 * the page is marked modified whether or not any exist.
	 */
	public void rotateElements(int orientation){
		if(isUnloaded()){
			pendingScale=orientation;
			return;
		}
		else{
			if(orientation==-1) return;
			int count=shapes.size();
			ShapeNode newShape;
			for(int i=0;i<count;i++){
				newShape=(ShapeNode)shapes.get(i);
				if(newShape.getType()==34){
					((CurveShape)newShape).setOrientation(orientation);
				}
			}
			pendingScale=-1;
			setModified(true);
		}
	}

	public PageLayout getViewer(){ return viewer; }

	public ObjectList getShapes(){ return shapes; }

	/** What an export of the page shows: all layers, images and stamps, in colour. */
	public static class DisplayOptions {
		public int visibleLayers = -1;
		public boolean showsStamp = true;
		public boolean showsImages() { return true; }
		public int getColorMode() { return 0; }
	}
	public final DisplayOptions displayOptions = new DisplayOptions();

	/** The page's box: its paper size. */
	public Bounds getFrame(){
		// The frame always starts at 0,0 and takes its size from the viewer's page size.
		oz.client.PageDimensions d=viewer.getPageSize();
		return new Bounds(0,0,d.width,d.height);
	}

	public boolean isStub(){ return isUnloaded(); }

	public void markContentCount(){
		contentCountMark=shapes.size();
	}

	/**
	 * Example: markContentCount at 12 shapes and then 3 more added gives true; removing shapes
	 * below the mark gives false.
	 */
	public boolean hasNewContent(){
		return(contentCountMark<shapes.size());
	}

	/**
	 * Runs once per needsUpdate cycle and only while the page is loaded. Before refreshing shapes
	 * it fills the project's page event with displayPage, preRenderType and both joined by a
	 * slash, such as "2/7". This page is made the project's current page for the refresh and
	 * cleared afterwards, and each shape has its owner cleared before it refreshes.
	 */
	public void prepareRender(int preRenderType){
		if(!needsUpdate()) return;
		if(isUnloaded()) return;
		setNeedsUpdate(false);
		Event f=project.getPageEvent();
		if(f!=null){
			PageEvent pF=(PageEvent)f;
			pF.setValue(OZ.stringOf(displayPage),3);
			pF.setValue(OZ.stringOf(preRenderType),4);
			pF.setValue(OZ.stringOf(displayPage)+"/"+OZ.stringOf(preRenderType),5);
		}
		project.setCurrentPage(this);
		int count=shapes==null? -1:shapes.size();
		for(int i=0;i<count;i++){
			ShapeNode newShape=(ShapeNode)shapes.get(i);
			newShape.setOwner((Document)null);
			newShape.refresh();
		}
		project.setCurrentPage((ShapePage)null);
	}

	public void setTreeNode(TreeNode treeNode){
		// Only the first node given is kept; later calls are ignored.
		if(this.treeNode==null) this.treeNode=treeNode;
	}

	public TreeNode getTreeNode(){
		return treeNode;
	}

	/**
	 * Does nothing unless addElement saw a shape with a non-empty property 2229773; otherwise it
	 * applies that property on every shape while this page is the project's current page.
	 */
	public void removeLinkedShapes(){
		if(hasAccessKeys()==false) return;
		int count=shapes==null? -1:shapes.size();
		project.setCurrentPage(this);
		for(int i=0;i<count;i++){
			((ShapeNode)shapes.get(i)).applyProperty(2229773);
		}
		project.setCurrentPage((ShapePage)null);
	}

	@Override
	public void draw(ColorHex g){
		// Mode 5 skips only shapes marked excluded.
		drawElements(g,this,5,null);
	}
	
	public void drawWithBounds(ColorHex g, Bounds preRect){
		drawElements(g,this,5,preRect);
	}

	// Returns true when the shape is to be skipped in the given mode
	private boolean matchesFilter(ShapeNode shape, int filterMode){
		// Modes 0 and 5 skip hidden or excluded shapes, modes 1, 2, 3, 4, 6 and 7 skip shapes that
		// are not visible in view, design, screen, export, print and output, and any other mode
		// skips every shape.
		switch(filterMode){
			case 0:
				if(!shape.isHidden()) return false;
				break;
			case 1:
				if(shape.isVisibleOnView()) return false;
				break;
			case 2:
				if(shape.isVisibleOnDesign()) return false;
				break;
			case 3:
				if(shape.isVisibleOnScreen()) return false;
				break;
			case 4:
				if(shape.isVisibleOnExport()) return false;
				break;
			case 5:
				if(!shape.isExcluded()) return false;
				break;
			case 6:
				if(shape.isVisibleOnPrint()) return false;
				break;
			case 7:
				if(shape.isVisibleOnOutput()) return false;
			default:
				break;
		}
		return true;
	}

	/**
	 * The text path paints background and then foreground at the shape's own position; drawGroup
	 * uses it so it can draw the group's border lines itself afterwards.
	 */
	public void drawElement(ColorHex g, ShapeNode shape, boolean isText){
		if(isText){
			((TextShape)shape).paintBackground(g,shape.getX(),shape.getY());
			((TextShape)shape).paintForeground(g,shape.getX(),shape.getY());
		}
		else shape.drawShape(g);
	}

	public void drawElements(ColorHex g, ShapeHandler target, int mode){
		drawElements(g,target,mode,null);
	}

	/**
	 * Each shape is drawn through target, so another ShapeHandler can change how shapes are
	 * painted. With drawRect, shapes not intersecting it are skipped; without it, shapes lying
	 * entirely left of or above the origin are skipped. In cell group mode, table cells whose
	 * group id has a bit set in its top byte are gathered into one ShapeBounds per id, placed in
	 * the drawing list where the group's first cell appeared and painted by drawGroup, while other
	 * shapes keep their order.
	 */
	public void drawElements(ColorHex g, ShapeHandler target, int mode, Bounds drawRect){
		ShapeNode currShape=null;
		ShapeBounds group=null;
		int count=-1;
		count=shapes.count();
		
		if(!project.cellGroupMode){
			for(int i=0;i<count;i++){
				currShape=(ShapeNode)shapes.get(i);
				if(matchesFilter(currShape,mode)){
					continue;
				}
				if(drawRect!=null){
					if(currShape.intersects(drawRect)==false){
						continue;
					}
				}
				else{
					if(currShape.getX()+currShape.getWidth()<0.0){
						continue;
					}
					if(currShape.getY()+currShape.getHeight()<0.0){
						continue;
					}
				}
				target.drawElement(g,currShape,false);
			}
		}
		else{                                 // Cells of merged groups are drawn together
			ObjectList drawingList=new ObjectList(ShapeNode.class); // Drawing list
			Context gMap=new Context();                       // Group map
			for(int i=0;i<count;i++){
				currShape=(ShapeNode)shapes.get(i);
				if(matchesFilter(currShape,mode)){
					continue;
				}
				if(drawRect!=null){
					if(currShape.intersects(drawRect)==false){     // If shape is out of the rectangle, ignore it
						continue;
					}
				}
				else{
					if(currShape.getX()+currShape.getWidth()<0){
						continue;
					}
					if(currShape.getY()+currShape.getHeight()<0){
						continue;
					}
				}
				if(currShape.getType()==44||ShapeTypes.isTableCell(currShape.getType())){
					ShapeBounds2 tGroup=((TextShape)currShape).getCellArea();
					if(tGroup!=null){
						if((tGroup.groupId&0xff000000)!=0){
							if(!gMap.containsKey(tGroup.groupId)){
								group=new ShapeBounds(this);               // Create a group
								group.setType(56);
								group.groupId=tGroup.groupId;
								drawingList.append(group);                // Add group to drawing list
								gMap.put(tGroup.groupId,group);            // Add group to group map
							}
							else group=(ShapeBounds)gMap.get(tGroup.groupId);                     // Group found in group map, use that one
							group.addElement(currShape);                           // Add shape to group
							// maxColumn and maxRow are exclusive ends: a cell at column 1 with
							// span 2 raises maxColumn to at least 3.
							group.minColumn=OZ.minInt(group.minColumn,tGroup.column);    // Grow group boundaries to encapsulate more shape(s)
							group.minRow=OZ.minInt(group.minRow,tGroup.row);
							group.maxColumn=OZ.maxInt(group.maxColumn,tGroup.column+tGroup.columnSpan);
							group.maxRow=OZ.maxInt(group.maxRow,tGroup.row+tGroup.rowSpan);
						}
						else drawingList.append(currShape);     // Shape not in a group, add to drawing list
					}
					else drawingList.append(currShape);      // Shape has no group, add instead
				}
				else drawingList.append(currShape);
			}
			int count2=drawingList.count();
			for(int i=0;i<count2;i++){                         // Loop thru drawing list
				currShape=(ShapeNode)drawingList.get(i);
				if(currShape.getType()==56) drawGroup(g,target,(ShapeBounds)currShape);// If it is a group, call drawGroup
				else target.drawElement(g,currShape,false);
			}
		}
		// The form overlay is drawn after the shapes, only when the environment flag is on and
		// setFormXml left a form tree. The mode chooses which of the report view's form options
		// applies, and mode 0 always uses 17. Option values 17, 16 and 1 set page modes 0, 1 and
		// -1; another positive value paints with the painter's own default, and 0 or less paints
		// nothing.
		if(Environment.s_beForm){
			if(formTree!=null){
				int opt=0;
				final int FormOpt_NoPage=17;
				final int FormOpt_EachPage=16;
				final int FormOpt_FirstPageOnly=1;
				switch(mode){
					case 0:
						opt=FormOpt_NoPage;
						break;
					case 1:
						opt=project.getReportView().getFormOptions().getViewOption().getMode();
						break;
					case 3:
						opt=project.getReportView().getFormOptions().getScreenOption().getMode();
						break;
					case 4:
						opt=project.getReportView().getFormOptions().getExportOption().getMode();
						break;
					case 6:
						opt=project.getReportView().getFormOptions().getPrintOption().getMode();
						break;
					case 7:
						opt=project.getReportView().getFormOptions().getOutputOption().getMode();
						break;
					default:
				}
				if(opt>0){
					FormPainter painter=new FormPainter(formTree);
					if(opt==FormOpt_NoPage) painter.setPageMode(0);
					else if(opt==FormOpt_EachPage) painter.setPageMode(1);
					else if(opt==FormOpt_FirstPageOnly) painter.setPageMode(-1);
					painter.paint(g);
					painter.dispose();
				}
			}
		}
	}

	private void drawGroup(ColorHex g, ShapeHandler target, ShapeBounds drawList){
		if(drawList.maxColumn<=drawList.minColumn){
			return;                        // Make sure the square bounding
		}
		if(drawList.maxRow<=drawList.minRow){
			return;                        // rectangle is valid
		}
		// Each member's text is drawn first, and then every grid slot it covers is stored in
		// itemList column by column: with minColumn 0, minRow 0 and 2 rows, a cell at column 1,
		// row 1 fills slot 1*2+1 = 3. maxTX and maxTY become the largest x among first-column
		// cells and the largest y among first-row cells, or 0 when none exist. Members then add
		// their border lines, which are sorted and drawn unless marked merged, kinds 1 and 2 with
		// maxTY and the others with maxTX.
		ObjectList subList=drawList.getMembers();                 // Member list
		int count=subList.size();                        //   count
		ObjectList itemList=new ObjectList(TextShape.class,(drawList.maxColumn-drawList.minColumn)*(drawList.maxRow-drawList.minRow));            // Item list
		TextShape currShape;                                // Shape
		ShapeBounds2 currArea;                                 // Shape area
		double maxTX=-Double.MAX_VALUE;
		double maxTY=-Double.MAX_VALUE;
		for(int i=0;i<count;i++){                          // Iterate over member list
			currShape=(TextShape)subList.get(i);              // Shape
			target.drawElement(g,currShape,true); // (draw shape)
			currArea=currShape.getCellArea(); // Get area
			for(int j=0;j<currArea.columnSpan;j++){
				for(int k=0;k<currArea.rowSpan;k++){
					itemList.put((currArea.column-drawList.minColumn+j)*(drawList.maxRow-drawList.minRow)+currArea.row-drawList.minRow+k,currShape);
				}
			}
			if(currArea.column==drawList.minColumn) maxTX=OZ.maxDouble(maxTX,currShape.getX());
			if(currArea.row==drawList.minRow) maxTY=OZ.maxDouble(maxTY,currShape.getY());
		}
		if(maxTX==-Double.MAX_VALUE) maxTX=0.0;
		if(maxTY==-Double.MAX_VALUE) maxTY=0.0;
		ObjectList LStack=new ObjectList(BorderLine.class);
		for(int i=0;i<count;i++){
			currShape=(TextShape)subList.get(i);
			currShape.collectBorderLines(itemList,drawList.minColumn,drawList.minRow,drawList.maxColumn,drawList.maxRow,LStack,i);
		}
		itemList=null;
		BorderLine.sort(LStack,0,LStack.count()-1);
		int ls_size=LStack.length();
		BorderLine cLine;
		for(int i=0;i<ls_size;i++){
			cLine=(BorderLine)LStack.elementAt(i);
			if(!cLine.merged){
				double z2=-1.0;
				if(cLine.kind==1||cLine.kind==2){
					z2=maxTY;
				}
				else{
					z2=maxTX;
				}
				g.drawBorderLine(cLine.kind,cLine.x1,cLine.y1,cLine.x2,cLine.y2,cLine.width,cLine.style,cLine.color,cLine.startOffset,cLine.endOffset,z2,cLine.option);
			}
		}
	}

	/**
	 * Only the first call that brings a non-empty header or footer counts; calls made while both
	 * texts are still empty replace the mask and texts.
	 */
	public void setHeaderFooter(int mask, String head, String tail){
		if(headerText.length()>0||footerText.length()>0) return;
		headerFooterMask=mask;
		headerText=head;
		footerText=tail;
	}

	/**
	 * Example: with "A" mapped to 0, the counter for "A" becomes 1, "A_1" is stored with 0 and
	 * returned; a second call with "A" returns "A_2". A name seen for the first time is stored and
	 * returned unchanged.
	 */
	public String uniqueName(String name, ByteCache names){
		int index=0;
		if(names.containsKey(name)){
			index=(Integer)names.get(name);
			index++;
			names.put(name,index);
			name+="_"+OZ.stringOf(index);
			names.put(name,0);
		}
		else names.put(name,0);
		return name;
	}

	/**
	 * When the mask does not match, the server API disallows split pages or both texts are empty,
	 * fileName is returned only if lastShapeHeaderFooter is empty, and "" otherwise. Otherwise
	 * header, fileName and footer are joined, "" is returned when that equals the last value, and
	 * each of \ / : * ? " < > | and space becomes an underscore: header "A", file "x y" and no
	 * footer give "Ax_y".
	 */
	public String buildHeaderFooter(int targetMask, String fileName, String lastShapeHeaderFooter){
		if((headerFooterMask&targetMask)==0
				||(OZReportAPI.isServerAPI()==true
				&&OZReportAPI.isServerExportAllowSpiltPage()==false)
				||(headerText.length()==0&&footerText.length()==0)){
			if(lastShapeHeaderFooter.length()==0){
				return fileName;
			}
			else{
				return "";
			}
		}
		else{
			fileName=headerText+fileName+footerText;
			if(lastShapeHeaderFooter.equals(fileName)){
				return "";
			}
			else{
				String rep="\\/:*?\"<>| ";
				for(int i=rep.length()-1;i>=0;i--)fileName=OZ.replaceChar(fileName,rep.charAt(i),'_');
				return fileName;
			}
		}
	}

	@Override
	public Scriptable getScriptable(boolean common){
		ScriptEngine engine=project.getScriptEngine();
		// The cached script object is rebuilt when the project's script engine has changed since
		// it was made.
		if(scriptObject!=null){
			if(scriptEngine!=engine) scriptObject=null;
		}
		if(scriptObject==null){
			scriptEngine=engine;
			scriptObject=engine.context.newObject(engine.scope,"OZCPageCmd",new Object[]{this});
		}
		return scriptObject;
	}

	public void resetTextShapes(){
		for(int i=0;i<shapes.size();i++){
			ShapeNode itShape=(ShapeNode)shapes.get(i);
			if(itShape instanceof TextShape){
				((TextShape)itShape).resetState();
			}
		}
	}

	public int getLeftMargin(){
		return leftMargin;
	}

	public int getTopMargin(){
		return topMargin;
	}

	public int getRightMargin(){
		return rightMargin;
	}

	public int getBottomMargin(){
		return bottomMargin;
	}

	public int getMarginExtra(){
		return marginExtra;
	}

	public int getPageGroup(){
		return pageGroup;
	}

	public String getLabelPrefix(){
		return labelPrefix;
	}

	public String getLabelSuffix(){
		return labelSuffix;
	}

	public String getLabelStep(){
		return labelStep;
	}

	public void setTitleText(String title){
		// The first non-empty title is kept; later calls are ignored.
		if(titleText.length()!=0) return;
		this.titleText=title;
	}

	public String getTitleText(){
		return titleText;
	}

	public void setSection(String name, String label){
		// Keyed on the name: once a non-empty name is set, later calls change neither name nor
		// label.
		if(sectionName.length()!=0) return;
		this.sectionName=name;
		this.sectionLabel=label;
	}

	public String getSectionName(){
		return sectionName;
	}

	public String getSectionLabel(){
		return sectionLabel.length()!=0? sectionLabel:"noname";
	}

	/**
	 * The first call with a non-empty namePrefix fixes all four values. Calls with an empty prefix
	 * set the three label values only while all three are still empty.
	 */
	public void setLabelValues(String namePrefix, String labelPrefix, String labelSuffix, String labelStep){
		if(this.namePrefix.length()==0){
			if(namePrefix.length()!=0){
				this.namePrefix=namePrefix;
				this.labelPrefix=labelPrefix;
				this.labelSuffix=labelSuffix;
				this.labelStep=labelStep;
			}
			else{
				if(this.labelPrefix.length()==0&&this.labelSuffix.length()==0&&this.labelStep.length()==0){
					this.labelPrefix=labelPrefix;
					this.labelSuffix=labelSuffix;
					this.labelStep=labelStep;
				}
			}
		}
	}

	public String uniqueLabel(ByteCache names, String namePrefix2){
		return uniqueLabel(names,namePrefix2,null);
	}
	
	/**
	 * The counter is kept under the page's own prefix when it has one, otherwise under
	 * namePrefix2, stepping as in uniqueName; appliedNamePrefix receives the key used. The
	 * numbered name is returned only when the page has its own prefix; otherwise the page's empty
	 * prefix is returned while the counter still advances.
	 */
	public String uniqueLabel(ByteCache names, String namePrefix2, StringHolder appliedNamePrefix){
		String keyName=namePrefix.length()==0?namePrefix2:namePrefix;
		if(appliedNamePrefix!=null) appliedNamePrefix.value=keyName;
		int index=0;
		if(names.containsKey(keyName)){
			index=(Integer)names.get(keyName);
			index++;
			names.put(keyName,index);
			keyName+="_"+OZ.stringOf(index);
			names.put(keyName,0);
		}
		else names.put(keyName,0);
		return namePrefix.length()==0?namePrefix:keyName;
	}

	/**
	 * True when the given prefix is empty and the page has one, or both are non-empty and differ;
	 * any other case, including a page without a prefix, gives false.
	 */
	public boolean differsFromPrefix(String namePrefix2){
		if(namePrefix2.length()==0){
			if(namePrefix.length()!=0) return true;
		}
		else if(namePrefix.length()!=0&&!(namePrefix2.equals(namePrefix))){
			return true;
		}
		return false;
	}

	public double getXOffset(){return xOffset;};

	public double getYOffset(){return yOffset;};

	public void setXOffset(double x){xOffset=x;};

	public void setYOffset(double y){yOffset=y;};

	@Override
	public void prepare(ColorHex g){
		int count=shapes.size();
		ShapeNode currShape;
		for(int i=0;i<count;i++){
			currShape=(ShapeNode)shapes.get(i);
			currShape.prepareShape(g);
		}
	}

	/**
	 * Plain prepare when no shape brought a merge key. Otherwise cell groups are indexed first,
	 * with rowCount and columnCount as exclusive row and column ends per group id. Horizontal
	 * merges run before vertical ones, and each joins a cell into the neighbour named by its merge
	 * key through mergeCells. Every remaining shape is prepared at the end.
	 */
	public void mergeAndPrepare(ColorHex g){
		if(!hasHorizontalMerge()&&!hasVerticalMerge()){
			prepare(g);
			return;
		}
		int count=shapes.size();
		ShapeNode currShape;
		ShapeBounds group;
		Context gMap=new Context();
		for(int i=0;i<count;i++){
			currShape=(ShapeNode)shapes.get(i);
			if(currShape.getType()==44||ShapeTypes.isTableCell(currShape.getType())){
				ShapeBounds2 tGroup=((TextShape)currShape).getCellArea();
				if(tGroup!=null){
					if((tGroup.groupId&0xff000000)!=0){
						if(!gMap.containsKey(tGroup.groupId)){
							group=new ShapeBounds(this);
							group.setType(56);
							group.groupId=tGroup.groupId;
							gMap.put(tGroup.groupId,group);
						}
						else group=(ShapeBounds)gMap.get(tGroup.groupId);
						group.addElement(currShape);
						group.rowCount=OZ.maxInt(group.rowCount,tGroup.row+tGroup.rowSpan);
						group.columnCount=OZ.maxInt(group.columnCount,tGroup.column+tGroup.columnSpan);
					}
				}
			}
		}
		TextShape itShape=null;
		if(hasHorizontalMerge()){
			int keyNo=0;
			TextShape sho;
			String keyName;
			int i2,i3,i4,key2;
			// Walking backwards lets absorbCell remove the cell at index i without shifting the
			// indices still to be visited.
			for(int i=count-1;i>=0;i--){
				currShape=(ShapeNode)shapes.get(i);
				if(currShape.getType()==44||ShapeTypes.isTableCell(currShape.getType())){
					sho=(TextShape)currShape;
					keyName=sho.getHorizontalMergeKey();
					if(OZ.isEmpty(keyName)) continue;
					i3=(int)OZ.round(sho.getX());
					i2=(int)OZ.round(sho.getY());
					i4=(int)OZ.round(sho.getY()+sho.getHeight());
					key2=0;
					ShapeBounds2 cti=sho.getCellArea();
					if(cti!=null){
						key2=cti.groupId;
					}
					// A horizontal match shares the same rounded top and bottom, and its right
					// edge meets this cell's left edge: a cell at x 100 spanning y 20 to 40
					// matches one named by the key at x 40, width 60, over the same rows. The
					// search walks back from i-1 and then forward from i+1.
					itShape=null;
					// Look for the cell on the left with the same name, first backwards then forwards
					for(int j=i-1;j>=0;j--){
						ShapeNode other=(ShapeNode)shapes.get(j);
						if((other.getType()==44||ShapeTypes.isTableCell(other.getType()))&&other.getName().equals(keyName)){
							itShape=(TextShape)other;
							if(i2==(int)OZ.round(itShape.getY())&&i4==(int)OZ.round(itShape.getY()+itShape.getHeight())&&i3==(int)OZ.round(itShape.getX()+itShape.getWidth())) break;
							itShape=null;
						}
					}
					if(itShape==null){
						int len=shapes.size();
						for(int j=i+1;j<len;j++){
							ShapeNode other=(ShapeNode)shapes.get(j);
							if((other.getType()==44||ShapeTypes.isTableCell(other.getType()))&&other.getName().equals(keyName)){
								itShape=(TextShape)other;
								if(i2==(int)OZ.round(itShape.getY())&&i4==(int)OZ.round(itShape.getY()+itShape.getHeight())&&i3==(int)OZ.round(itShape.getX()+itShape.getWidth())) break;
								itShape=null;
							}
						}
					}
					if(itShape!=null){
						mergeCells(i,false,sho,itShape,gMap);
					}
				}
			}
		}
		if(hasVerticalMerge()){
			int keyNo=0;
			TextShape sho;
			String keyName;
			int i2,i3,i4,key2;
			ShapeBounds2 cti=null;
			for(int i=shapes.size()-1;i>=0;i--){
				currShape=(ShapeNode)shapes.get(i);
				if(currShape.getType()==44||ShapeTypes.isTableCell(currShape.getType())){
					sho=(TextShape)currShape;
					keyName=sho.getVerticalMergeKey();
					if(OZ.isEmpty(keyName)) continue;
					i3=(int)OZ.round(sho.getY());
					i2=(int)OZ.round(sho.getX());
					i4=(int)OZ.round(sho.getX()+sho.getWidth());
					key2=0;
					cti=sho.getCellArea();
					if(cti!=null){
						key2=cti.groupId;
					}
					// A vertical match shares the same rounded left and right, and its bottom edge
					// meets this cell's top edge.
					itShape=null;
					// Look for the cell above with the same name, first backwards then forwards
					for(int j=i-1;j>=0;j--){
						ShapeNode other=(ShapeNode)shapes.get(j);
						if((other.getType()==44||ShapeTypes.isTableCell(other.getType()))&&other.getName().equals(keyName)){
							itShape=(TextShape)other;
							if(i2==(int)OZ.round(itShape.getX())&&i4==(int)OZ.round(itShape.getX()+itShape.getWidth())&&i3==(int)OZ.round(itShape.getY()+itShape.getHeight())) break;
							itShape=null;
						}
					}
					if(itShape==null){
						int len=shapes.size();
						for(int j=i+1;j<len;j++){
							ShapeNode other=(ShapeNode)shapes.get(j);
							if((other.getType()==44||ShapeTypes.isTableCell(other.getType()))&&other.getName().equals(keyName)){
								itShape=(TextShape)other;
								if(i2==(int)OZ.round(itShape.getX())&&i4==(int)OZ.round(itShape.getX()+itShape.getWidth())&&i3==(int)OZ.round(itShape.getY()+itShape.getHeight())) break;
								itShape=null;
							}
						}
					}
					if(itShape!=null) mergeCells(i,true,sho,itShape,gMap);
				}
			}
		}
		prepare(g);
	}

	/**
	 * from is the cell at idx carrying the merge key, and to is the neighbour it joins. Cells
	 * without a group area, or with group 0, are absorbed directly unless to belongs to a group.
	 * Cells in the same group are joined by mergeIntoGroup. For different groups, from must sit in
	 * its group's first row or column and to must end at its group's last one; from's group then
	 * moves into to's group, with rows or columns shifted by to's row or column count, and every
	 * member's position is rebuilt from its pixel edges.
	 */
	private boolean mergeCells(int idx, boolean isRowMerge, TextShape from, TextShape to, Context gMap){
		ShapeBounds g=null,g2=null;
		ShapeBounds2 cthi=from.getCellArea(),
		ctv=to.getCellArea();
		if(cthi!=null&&cthi.groupId!=0){
			if(ctv!=null){
				if(ctv.groupId!=0){
					if(cthi.groupId==ctv.groupId){
						if(gMap.containsKey(cthi.groupId)){
							return mergeIntoGroup(idx,isRowMerge,from,to,(ShapeBounds)gMap.get(cthi.groupId));
						}
						return false;
					}
					if(isRowMerge){
						if(cthi.row!=0) return false;
					}
					else{
						if(cthi.column!=0) return false;
					}
					//find group of the target cell
					if(gMap.containsKey(ctv.groupId)==false) return false;
					g2=(ShapeBounds)gMap.get(ctv.groupId);
					if(isRowMerge){
						if(ctv.row+ctv.rowSpan!=g2.rowCount) return false;
					}
					else{
						if(ctv.column+ctv.columnSpan!=g2.columnCount) return false;
					}
					//find group of the merged cell
					if(gMap.containsKey(cthi.groupId)==false) return false;
					g=(ShapeBounds)gMap.get(cthi.groupId);
					ObjectList subList=g.getMembers(); // Member list
					ObjectList subList2=g2.getMembers();
					int count=subList.size(),//   count
					i;
					//move all other cells into the target group and shift their area
					ShapeNode sho;
					ShapeBounds2 ha;
					for(i=0;i<count;i++){                          // Iterate over member list
						sho=(ShapeNode)subList.get(i);
						if(sho!=from){
							subList2.add(sho);
							ha=((TextShape)sho).getCellArea();
							ha.groupId=g2.groupId;
							if(isRowMerge)
								ha.row+=g2.rowCount;
							else
								ha.column+=g2.columnCount;
						}
					}
					absorbCell(idx,isRowMerge,from,to);
					gMap.remove(cthi.groupId);
					// The maps collect rounded pixel edges as keys; alignEdges turns them into row
					// and column indices, from which each member's index and span are reset and
					// the group's counts recomputed. A member whose edges give a span of 0 or less
					// keeps its old position.
					IntTreeMap colLines=new IntTreeMap();
					IntTreeMap rowLines=new IntTreeMap();
					IntTreeMap rowEnds=new IntTreeMap();
					IntTreeMap colEnds=new IntTreeMap();
					count=subList2.size();
					//collect all row and column edges
					for(i=0;i<count;i++){
						sho=(ShapeNode)subList2.get(i);
						rowLines.put((int)OZ.round(sho.getY()),0);
						rowLines.put((int)OZ.round(sho.getY()+sho.getHeight()),0);
						rowEnds.put((int)OZ.round(sho.getY()+sho.getHeight()),0);
						colLines.put((int)OZ.round(sho.getX()),0);
						colLines.put((int)OZ.round(sho.getX()+sho.getWidth()),0);
						colEnds.put((int)OZ.round(sho.getX()+sho.getWidth()),0);
					}
					alignEdges(colLines,rowLines,rowEnds,colEnds);
					g2.columnCount=0;
					g2.rowCount=0;
					IntEntry ike;
					int x11,y11,x22,y22;
					TextShape sho2;
					for(i=0;i<count;i++){
						sho2=(TextShape)subList2.get(i);
						ike=rowLines.getEntry((int)OZ.round(sho2.getY()));
						if(ike==null) continue;
						y11=(Integer)ike.getValue();
						ike=rowLines.getEntry((int)OZ.round(sho2.getY()+sho2.getHeight()));
						if(ike==null) continue;
						y22=((Integer)ike.getValue()).intValue()-y11;
						ike=colLines.getEntry((int)OZ.round(sho2.getX()));
						if(ike==null) continue;
						x11=(Integer)ike.getValue();
						ike=colLines.getEntry((int)OZ.round(sho2.getX()+sho2.getWidth()));
						if(ike==null) continue;
						x22=((Integer)ike.getValue()).intValue()-x11;
						if(y22<=0||x22<=0) continue;
						sho2.setCellPosition(g2.groupId,x11,y11,x22,y22);
						g2.rowCount=OZ.maxInt(g2.rowCount,y11+y22);
						g2.columnCount=OZ.maxInt(g2.columnCount,x11+x22);
					}
					return true;
				}
				return false;
			}
			return false;
		}
		if(ctv!=null){
			if(ctv.groupId!=0) return false;
		}
		//singles
		absorbCell(idx,isRowMerge,from,to);
		return true;
	}

	// Replaces each edge position by its cell index, treating edges one apart as the same line
	public static void alignEdges(IntTreeMap colLines, IntTreeMap rowLines, IntTreeMap rowEnds, IntTreeMap colEnds){
		// Example: rows 0 to 10 and 11 to 20 give edges 0, 10, 11 and 20 with ends 10 and 20; they
		// map to indices 0, 1, 1 and 2, because 11 lies one past an end. When the last end and the
		// edge just before it are both ends, the last end takes that edge's index.
		int ikkk;
		IntEntry ike;
		ikkk=0;
		ike=rowLines.firstEntry();
		int key;
		while(ike!=null){
			key=ike.getKey();
			ike=rowLines.nextEntry(ike);
			if(ikkk>0&&!rowEnds.containsKey(key)){
				if(rowEnds.containsKey(key-1)){
					ikkk--;
					rowLines.put(key,ikkk);
				}
				else{
					rowLines.put(key,ikkk);
					ikkk--;
				}
			}
			else rowLines.put(key,ikkk);
			ikkk++;
		}
		ike=rowEnds.lastEntry();
		if(ike!=null){
			key=ike.getKey();
			if(rowEnds.containsKey(key-1)&&rowLines.containsKey(key-1)) rowLines.put(key,((Integer)rowLines.get(key-1)).intValue());
		}
		ikkk=0;
		ike=colLines.firstEntry();
		while(ike!=null){
			key=ike.getKey();
			ike=colLines.nextEntry(ike);
			if(ikkk>0&&!colEnds.containsKey(key)){
				if(colEnds.containsKey(key-1)){
					ikkk--;
					colLines.put(key,ikkk);
				}
				else{
					colLines.put(key,ikkk);
					ikkk--;
				}
			}
			else colLines.put(key,ikkk);
			ikkk++;
		}
		ike=colEnds.lastEntry();
		if(ike!=null){
			key=ike.getKey();
			if(colEnds.containsKey(key-1)&&colLines.containsKey(key-1)) colLines.put(key,((Integer)colLines.get(key-1)).intValue());
		}
	}

	/**
	 * The cells must touch in index space: for a row merge, to at row 2 with span 1 accepts from
	 * only at row 3, and to's span grows by from's span. from is then removed from the group's
	 * members and absorbed.
	 */
	private boolean mergeIntoGroup(int idx,boolean isRowMerge,TextShape from,TextShape to,ShapeBounds g){
		ShapeBounds2 cthi=from.getCellArea(),
		ctv=to.getCellArea();
		if(isRowMerge){
			if(ctv.row+ctv.rowSpan!=cthi.row) return false;
			ctv.rowSpan+=cthi.rowSpan;
		}
		else{
			if(ctv.column+ctv.columnSpan!=cthi.column) return false;
			ctv.columnSpan+=cthi.columnSpan;
		}
		//remove from from group
		ObjectList subList=g.getMembers(); // Member list
		int count=subList.size(),//   count
		i;
		for(i=0;i<count;i++){
			if((ShapeNode)subList.get(i)==from){
				subList.remove(i);
				break;
			}
		}
		absorbCell(idx,isRowMerge,from,to);
		return true;
	}

	/**
	 * to grows by from's height or width and takes from's bottom or right border, line, colour and
	 * inset. A page number field is also dropped from contentList, and idx must be from's index in
	 * shapes because that entry is removed.
	 */
	private void absorbCell(int idx,boolean isRowMerge,TextShape from,TextShape to){
		if(isRowMerge){
			to.setHeight(to.getHeight()+from.getHeight());
			to.setBottomBorder(from.getBottomBorder());
			to.setBottomLine(from.getBottomLine());
			to.setBottomColor(from.getBottomColor());
			to.setBottomInset(from.getBottomInset());
		}
		else{
			to.setWidth(to.getWidth()+from.getWidth());
			to.setRightBorder(from.getRightBorder());
			to.setRightLine(from.getRightLine());
			to.setRightColor(from.getRightColor());
			to.setRightInset(from.getRightInset());
		}
		if(contentList!=null){
			if(from.getValueType()==3){
				if(from.getFieldName().equals("Total_Page")||from.getFieldName().equals("Page_Of_Total")||from.getFieldName().equals("Page_Number")){
					for(int i=0;i<contentList.size();i++){
						if(contentList.get(i)==from){
							contentList.remove(i);
							break;
						}
					}
				}
			}
		}
		shapes.remove(idx);
	}

	@Override
	public void invalidate(boolean isInHtml, int renderingType){
		// Does nothing without a project, or when the project's update condition shares a bit with
		// 0x1a. Otherwise the page is marked modified, and when the condition shares a bit with
		// 0x1eca0 the current view is repainted, along with the frame's active view when it is a
		// different one.
		if(project!=null){
			int type=project.getUpdateCondition();
			if(type!=0&&(type&0x1a)!=0) return;
			setModified(true);
			if(type!=0&&(type&0x1eca0)!=0){
				ViewContext viewer1=project.getReportView().frame.getActiveView(),viewer2=project.getReportView().getCurrentView();
				viewer2.repaintPage(this);
				if(viewer1!=null){
					if(viewer1!=viewer2) viewer1.repaintPage(this);
				}
			}
		}
	}

	public String getFormXml(){
		// With no form tree the result is an empty string, which setFormXml turns back into no
		// form tree.
		if(formTree==null) return "";
		TextBuffer wrt=new TextBuffer();
		InkSerializer story=SerializerFactory.create(formTree,3);
		story.write(wrt);
		story.close();
		return wrt.toString();
	}

	public void setFormXml(String xml){
		// The cached list is cleared on every call. An empty string or a parse failure leaves no
		// form tree, so drawElements draws no overlay; parsing trims text and is lenient.
		cachedList=null;
		if(xml.length()==0){
			formTree=null;
			return;
		}
		try{
			FormParser parser=new FormParser(xml);
			parser.setTrimming(true);
			parser.setLenient(true);
			formTree=parser.parse();
		}
		catch(Exception e){
			formTree=null;
			return;
		}
	}
	
	public ShapeNode getElementAt(int index){
		if(index<0) return null;
		if(index>=shapes.size()) return null;
		return (ShapeNode)shapes.get(index);
	}
	
	/**
	 * Returns the match at position subindex among shapes with that name: with names a, b, a,
	 * asking for "a" and 1 gives the third shape. Null when there are fewer matches or subindex is
	 * negative.
	 */
	public ShapeNode getElementByName(String name, int subindex){
		if(subindex<0) return null;
		int size=shapes.size();
		int ss=0;
		for(int i=0;i<size;i++){
			if(((ShapeNode)shapes.get(i)).getName().equals(name)){
				if(ss==subindex){
					return (ShapeNode)shapes.get(i);
				}
				ss++;
			}
		}
		return null;
	}
	
	public int countElementsNamed(String name){
		int size=shapes.size();
		int ss=0;
		for(int i=0;i<size;i++){
			if(((ShapeNode)shapes.get(i)).getName().equals(name)){
				ss++;
			}
		}
		return ss;
	}
	
	public int getElementCount(){
		return shapes.size();
	}
	
	/**
	 * The source's cell area is cleared for the copy and then put back, so the clone starts
	 * without a cell position. The clone is renamed and passed to addElement, which registers it
	 * as a form control.
	 */
	public FormShape cloneElementNamed(String src, String target){
		FormShape ss=project.findFormShape(src);
		if(ss==null) return null;
		ShapeBounds2 cti=ss.getCellArea();
		if(cti!=null) ss.setCellArea((ShapeBounds2)null);
		FormShape newAh=(FormShape)ss.cloneShape();
		if(cti!=null) ss.setCellArea(cti);
		newAh.setName(target);
		addElement(newAh);
		return newAh;
	}
}
