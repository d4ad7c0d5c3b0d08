/*
 * Stores the layout flags of one report band and converts them to and from upper-case attribute
 * names through applyAttribute and getAttribute. The header dummy, footer dummy and data subband
 * values are kept as lists, split on one fixed separator string and joined back with it by their
 * getters. printBand binds the children to the band and then binds the band itself, using
 * resolveEvent, which can climb through the parent bands named by getParentName. Cell values and
 * formats are collected by the put methods and applied in commitCellValues.
 */
package oz.client.shape;

import oz.DebugLog;

import oz.Bounds;
import oz.CaretPosition;
import oz.Context;
import oz.IndexSet;
import oz.IntDoubleMap;
import oz.OZ;
import oz.ObjectList;
import oz.ReportException;
import oz.client.event.Event;
import oz.script.value.NumberValue;
import oz.text.StringSplitter;

public class Band extends Document
{

protected boolean forceNewPage;
protected boolean topDown;
protected boolean firstPageSkip;
protected boolean lastPageSkip;
protected boolean ignoreNewPage;
protected boolean pageFit;
protected boolean autoSize;
protected boolean visible;
protected boolean pageEndStop;
protected int repeatNum;
protected String parent = "";
protected boolean keepWithNext;
protected boolean keepTogether;
/**
 * Null until the matching setter is first called; the string getters treat null the same as an
 * empty list.
 */
protected ObjectList headerDummy;
protected ObjectList footerDummy;
protected ObjectList dataSubband;
private static final TextShape defaultShape = null;
public ObjectList objectTypes = new ObjectList(Object.class);
public ObjectList classTypes = new ObjectList(ObjectList.class);
/**
 * Keyed by column or row index; the getters return 0 for an index with no entry.
 */
public IntDoubleMap columnWidths = new IntDoubleMap();
public IntDoubleMap rowHeights = new IntDoubleMap();
public IndexSet cellValues;
public Context cellFormats;

/**
 * topDown, pageFit and visible start true, the other flags start false and repeatNum starts at 0.
 */
public Band(Document doc)
{
    super(doc);
    forceNewPage = false;
    topDown = true;
    firstPageSkip = false;
    lastPageSkip = false;
    ignoreNewPage = false;
    pageFit = true;
    autoSize = false;
    visible = true;
    pageEndStop = false;
    repeatNum = 0;
    keepWithNext = false;
    keepTogether = false;
    cellValues = new IndexSet();
    cellFormats = new Context();
}

/**
 * Fields are copied by reference, so the copy shares cellValues, cellFormats and the three lists
 * with the source. Each list setter first empties the existing list in place, so calling one on
 * either band clears the shared list for both.
 */
public Band(Band band, Document doc)
{
    super(band, doc);
    cellValues = band.cellValues;
    cellFormats = band.cellFormats;
    parent = band.parent;
    forceNewPage = band.forceNewPage;
    topDown = band.topDown;
    firstPageSkip = band.firstPageSkip;
    lastPageSkip = band.lastPageSkip;
    ignoreNewPage = band.ignoreNewPage;
    pageFit = band.pageFit;
    autoSize = band.autoSize;
    visible = band.visible;
    pageEndStop = band.pageEndStop;
    repeatNum = band.repeatNum;
    keepWithNext = band.keepWithNext;
    keepTogether = band.keepTogether;
    headerDummy = band.headerDummy;
    footerDummy = band.footerDummy;
    dataSubband = band.dataSubband;
}

@Override
public ShapeNode copy(Document doc)
{
    return new Band(this, doc);
}

public Band duplicate()
{
	// Records TextShape.current() on the report before cloning; the clone is cast to Band, so
	// cloneNode must return a Band here.
	report.current = TextShape.current();
    return (Band)cloneNode();
}

public void setHeaderDummy(String s)
{
    // An empty string leaves the list empty, and getHeaderDummy then returns an empty string. A
    // null string throws NullPointerException at s.length(), after the list has already been
    // cleared.
    if(headerDummy != null) headerDummy.setLength(0);
    else headerDummy = new ObjectList(java.lang.String.class);
    if(s.length() < 1)
        return;
    // Appends the pieces that StringSplitter.split makes from s, using the same separator that
    // getHeaderDummy joins with.
    headerDummy.addAll(StringSplitter.split("#%$oz*&^", s));
}

public String getHeaderDummy()
{
    if(headerDummy == null || headerDummy.length() == 0) return "";
    ObjectList objectlist = new ObjectList(java.lang.String.class);
    // The result has one slot per stored piece. Blank pieces are not copied, so their slots keep
    // whatever setSize put there.
    objectlist.setSize(headerDummy.length());
    int i = 0;
	for(int j = headerDummy.length(); i < j;)
	{
        String s = (String)headerDummy.get(i);
        if(!OZ.isBlank(s))
            objectlist.set(i, s);
		++i;
	}
	return StringSplitter.join("#%$oz*&^", objectlist);
}

public void setFooterDummy(String s)
{
    if(footerDummy != null) footerDummy.setLength(0);
    else footerDummy = new ObjectList(java.lang.String.class);
    if(s.length() < 1)
        return;
    // Unlike the header and subband setters, this one replaces the emptied list with a new list
    // built from the split pieces.
    footerDummy = new ObjectList(java.lang.String.class, StringSplitter.split("#%$oz*&^", s));
}

public String getFooterDummy()
{
    // Same rules as getHeaderDummy: null or empty gives an empty string, and blank pieces are left
    // out before joining.
    if(footerDummy == null || footerDummy.length() == 0) return "";
    ObjectList objectlist = new ObjectList(java.lang.String.class);
    objectlist.setSize(footerDummy.length());
    int i = 0;
	for(int j = footerDummy.length(); i < j;)
	{
        String s = (String)footerDummy.get(i);
        if(!OZ.isBlank(s))
            objectlist.set(i, s);
		++i;
	}
	return StringSplitter.join("#%$oz*&^", objectlist);
}

public void setDataSubband(String s)
{
    if(dataSubband != null) dataSubband.setLength(0);
    else dataSubband = new ObjectList(java.lang.String.class);
    if(s.length() < 1)
        return;
    dataSubband.addAll(StringSplitter.split("#%$oz*&^", s));
}

public String getDataSubband()
{
    if(dataSubband == null || dataSubband.length() == 0) return "";
    ObjectList objectlist = new ObjectList(java.lang.String.class);
    objectlist.setSize(dataSubband.length());
    int i = 0;
	for(int j = dataSubband.length(); i < j;)
	{
        String s = (String)dataSubband.get(i);
        if(!OZ.isBlank(s))
            objectlist.set(i, s);
		++i;
	}
	return StringSplitter.join("#%$oz*&^", objectlist);
}

/**
 * Returns the stored list itself, or null if setHeaderDummy was never called.
 */
public ObjectList getHeaderDummyList()
{
    return headerDummy;
}

public ObjectList getFooterDummyList()
{
    return footerDummy;
}

public ObjectList getDataSubbandList()
{
    return dataSubband;
}

@Override
public String getParentName()
{
    return parent;
}

public void setParent(String s)
{
    parent = s;
}

public int getRepeatNum()
{
    return repeatNum;
}

public void setRepeatNum(int i)
{
    repeatNum = i;
}

public boolean getPageEndStop()
{
    return pageEndStop;
}

public void setPageEndStop(boolean flag)
{
    pageEndStop = flag;
}

public boolean getForceNewPage()
{
    return forceNewPage;
}

public void setForceNewPage(boolean flag)
{
    forceNewPage = flag;
}

public boolean getTopDown()
{
    return topDown;
}

public boolean getFirstPageSkip()
{
    return firstPageSkip;
}

public boolean getLastPageSkip()
{
    return lastPageSkip;
}

public boolean getIgnoreNewPage()
{
    return ignoreNewPage;
}

@Override
public boolean isAutoSize()
{
    return autoSize;
}

public void setAutoSize(boolean flag)
{
    autoSize = flag;
}

public void setTopDown(boolean flag)
{
    topDown = flag;
}

public void setFirstPageSkip(boolean flag)
{
    firstPageSkip = flag;
}

public void setLastPageSkip(boolean flag)
{
    lastPageSkip = flag;
}

public void setIgnoreNewPage(boolean flag)
{
    ignoreNewPage = flag;
}

public boolean getPageFit()
{
    return pageFit;
}

public void setPageFit(boolean flag)
{
    pageFit = flag;
}

public boolean getVisible()
{
    return visible;
}

public void setVisible(boolean flag)
{
    visible = flag;
}

@Override
public boolean applyAttribute(String s, String value)
{
    if(super.applyAttribute(s, value)) return true;
    // A boolean attribute becomes true only when OZ.compareIgnoreCase finds the value equal to
    // true; any other text, such as yes or 1, sets it false.
    if(s.equals("AUTOSIZE")) setAutoSize(OZ.compareIgnoreCase(value, "true") == 0);
	else if(s.equals("BANDTYPE"))
        setShapeType(OZ.parseInt(value));
    else if(s.equals("PARENT"))
        setParent(value);
    else if(s.equals("FORCENEWPAGE"))
        setForceNewPage(OZ.compareIgnoreCase(value, "true") == 0);
    else if(s.equals("TOPDOWN"))
        setTopDown(OZ.compareIgnoreCase(value, "true") == 0);
    else if(s.equals("FIRSTPAGESKIP"))
        setFirstPageSkip(OZ.compareIgnoreCase(value, "true") == 0);
    else if(s.equals("LASTPAGESKIP"))
        setLastPageSkip(OZ.compareIgnoreCase(value, "true") == 0);
    else if(s.equals("IGNORENEWPAGE"))
        setIgnoreNewPage(OZ.compareIgnoreCase(value, "true") == 0);
    else if(s.equals("COUNT"))
        ;
    else if(s.equals("VISIBLE"))
        setVisible(OZ.compareIgnoreCase(value, "true") == 0);
	else if(s.equals("REPEATNUM"))
        setRepeatNum(OZ.parseInt(value));
    else if(s.equals("PAGEENDSTOP"))
        setPageEndStop(OZ.compareIgnoreCase(value, "true") == 0);
	else if(s.equals("HEADERDUMMY"))
        setHeaderDummy(value);
	else if(s.equals("FOOTERDUMMY"))
        setFooterDummy(value);
	else {
		// Reached only when no earlier name matched. Every listed name returns true, including
		// COUNT, which stores nothing; any other name returns false.
		if(!s.equals("DATASUBBAND"))
			return false;
		setDataSubband(value);
	}
    return true;
}

public void printBand()
{
    try
    {
        // The try wraps the whole loop, so a ReportException from one child skips binding and
        // handlers for all later children. The error is logged and the band is still bound below.
        for(int i = 0; i < children.length(); i++)
        {
            ShapeNode oznode = (ShapeNode)children.get(i);
            oznode.bindTo(this);
            if(oznode.eventHandlers.has(2229762))
                oznode.applyProperty(2229762);
        }

    }
    catch(ReportException ex)
    {
		DebugLog.printStackTrace_Debug(ex);
        OZ.SEND_DEBUG(": " + ex.GetErrorMessageSuper());
    }
    String s = null;
    Event event = null;
    CaretPosition caretposition = new CaretPosition(0);
	// An event is resolved only when the binding is active, has no target, and has a name that is
	// non-empty and not null in its first four characters. Otherwise bindData gets a null event
	// and offset 0.
	if(bindInfo != null && bindInfo.active && bindInfo.target == null)
	{
        s = getBindingName();
		if(s.length() != 0 && OZ.compareRegion(s, "null", 4) != 0)
            event = resolveEvent(caretposition);
	}
    bindData(getBindingName(), event, caretposition.value);
}

@Override
public Object getAttribute(String s)
{
	Object obj = super.getAttribute(s);
	// A superclass value wins; OZ.NO_VALUE means the superclass did not recognise the name.
	if(obj != OZ.NO_VALUE) {
        return obj;
    } if(s.equals("AUTOSIZE")) {
        return isAutoSize();
    } if(s.equals("BANDTYPE")) {
        return new NumberValue(getShapeType());
    } if(s.equals("PARENT")) {
        return getParentName();
    } if(s.equals("FORCENEWPAGE")) {
        return getForceNewPage();
    } if(s.equals("TOPDOWN")) {
        return getTopDown();
    } if(s.equals("FIRSTPAGESKIP")) {
        return getFirstPageSkip();
    } if(s.equals("LASTPAGESKIP")) {
        return getLastPageSkip();
    } if(s.equals("IGNORENEWPAGE")) {
        return getIgnoreNewPage();
    } if(s.equals("COUNT")) {
		// COUNT gives OZ.NO_VALUE, the same as an unknown name, because applyAttribute stores
		// nothing for it.
		return OZ.NO_VALUE;
	} if(s.equals("VISIBLE")) {
        return getVisible();
    } if(s.equals("REPEATNUM")) {
        return new NumberValue(getRepeatNum());
    } if(s.equals("PAGEENDSTOP")) {
        return getPageEndStop();
    } if(s.equals("HEADERDUMMY")) {
        return getHeaderDummy();
    } if(s.equals("FOOTERDUMMY")) {
        return getFooterDummy();
    } if(s.equals("DATASUBBAND")) {
        return getDataSubband();
    } else {
        return OZ.NO_VALUE;
    }
}

public void setKeepWithNext(boolean flag)
{
    keepWithNext = flag;
}

public boolean getKeepWithNext()
{
    return keepWithNext;
}

public void setKeepTogether(boolean flag)
{
    keepTogether = flag;
}

public boolean getKeepTogether()
{
    return keepTogether;
}

public double getColumnWidth(int i)
{
    if(columnWidths.containsKey(i)) return columnWidths.get(i);
	else return 0D;
}

public double getRowHeight(int i)
{
    if(rowHeights.containsKey(i)) return rowHeights.get(i);
	else return 0D;
}

@Override
public void commitCellValues()
{
    // Passes every value gathered by putCellValue to applyCellValues; the set is not cleared here.
    applyCellValues(cellValues);
}

@Override
public void putCellValue(int i, int j)
{
    cellValues.put(i, j);
}

@Override
public void putCellFormat(int i, Bounds bounds)
{
    cellFormats.put(i, bounds);
}

@Override
public Event resolveEvent(CaretPosition caretposition)
{
    Event event = null;
    // The offset is reset first, so every path that finds no event leaves 0 for the caller.
    caretposition.value = 0;
    // The band's shape type decides where the event comes from. Types 4 and 75 supply it
    // themselves, types 5, 7 and 76 ask their parent band, type 21 asks its parent or a detail
    // band of that name, and every other type returns null.
    switch(getShapeType())
    {
    case 4:
    case 75:
    {
        event = ((DataBoundShape)this).getEvent();
        caretposition.value = ((DataBoundShape)this).getEventPosition();
        break;
    }
	
    case 5:
    case 7:
    case 76:
    {
        try
        {
            // Recurses into the parent band, so lookup continues up the chain until it reaches a
            // type that supplies an event or a name with no band. A ReportException is logged and
            // the event stays null.
            Band band = getContainer().findBand(getParentName());
            if(band != null) event = band.resolveEvent(caretposition);
        }
        catch(ReportException ex1)
        {
            ReportException.printStackTrace_Debug(ex1);
        }
        break;
    }
	
    case 21:
    {
        try
        {
            Band band1 = getContainer().findBand(getParentName());
            // When no band has the parent name, a detail band with that name is tried instead.
            // Failures here are dropped silently and leave the event null.
            if(band1 == null) band1 = getContainer().findDetailBand(getParentName());
            if(band1 != null) event = band1.resolveEvent(caretposition);
        }
        catch(ReportException eozshape) { }
        break;
    }
	
    default:
    {
        break;
    }
    }
    return event;
}

}
