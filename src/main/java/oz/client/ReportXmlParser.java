/*
 * Builds a report object tree from a report-definition XML document by handling SAX events. parse2
 * removes an optional outer header with optional decryption and a length check, then feeds the XML
 * to a SAX parser with this handler attached. startElement maps each element name to a numeric
 * type and creates the matching shape, data-source record, script or setting. It also keeps a
 * stack of open containers and a set of "current" fields that later elements attach to, so element
 * order in the XML matters. characters collects element text into one shared buffer, and
 * endElement applies that text, closes containers and finishes table grids.
 */
package oz.client;

import java.io.ByteArrayInputStream;
import java.util.Date;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import common.io.DecryptInputStream;
import base.exception.WrappedException;
import core.base.file.MCommon;
import lombok.SneakyThrows;
import oz.Bounds;
import oz.IdCounter;
import oz.MapEntry;
import oz.OZ;
import oz.OZException;
import oz.ObjectList;
import oz.ParserOptions;
import oz.Rect;
import oz.StringHolder;
import oz.data.DateFormatParser;
import oz.data.DateValue;
import oz.text.StringSplitter;
import oz.cframework.cp.client.OZCSVDataInfo;
import oz.cframework.cp.client.OZDataManager;
import oz.cframework.cp.client.OZDataSet;
import oz.cframework.cp.client.OZField;
import oz.cframework.cp.client.OZJNIEnable;
import oz.cframework.cp.client.OZJSONDataInfo;
import oz.cframework.cp.client.OZServiceDataInfo;
import oz.cframework.cp.client.OZXMLDataInfo;
import oz.client.param.FormParam;
import oz.client.resource.ResourceLoader;
import oz.client.shape.AggregateCell;
import oz.client.shape.Band;
import oz.client.shape.ButtonShape;
import oz.client.shape.ChartLabelShape;
import oz.client.shape.ChartShape;
import oz.client.shape.CheckBox;
import oz.client.shape.ChoiceShape;
import oz.client.shape.ClipShape;
import oz.client.shape.CrosstabAxis;
import oz.client.shape.CrosstabFieldShape;
import oz.client.shape.CrosstabShape;
import oz.client.shape.DataBoundShape;
import oz.client.shape.DataListRowShape;
import oz.client.shape.DataListShape;
import oz.client.shape.DataSetInfo;
import oz.client.shape.DateField;
import oz.client.shape.DetailBandShape;
import oz.client.shape.Document;
import oz.client.shape.ExtendedData;
import oz.client.shape.Field;
import oz.client.shape.FormInputShape;
import oz.client.shape.FrameShape;
import oz.client.shape.ShapePage;
import oz.client.shape.GroupBoxShape;
import oz.client.shape.ImageShape;
import oz.client.shape.JoinDataSetInfo;
import oz.client.shape.JoinTableInfo;
import oz.client.shape.LayoutShape;
import oz.client.shape.LineShape;
import oz.client.shape.MaskedTextField;
import oz.client.shape.NestedCrosstabShape;
import oz.client.shape.OvalShape;
import oz.client.shape.PageShape;
import oz.client.shape.PanelShape;
import oz.client.shape.PivotShape;
import oz.client.shape.PlotSeries;
import oz.client.shape.PlotShape;
import oz.client.shape.RectShape;
import oz.client.shape.RegionShape;
import oz.client.shape.RichTextShape;
import oz.client.shape.ScriptButton;
import oz.client.shape.Shape2;
import oz.client.shape.ShapeOwner;
import oz.client.shape.ShapeSelection;
import oz.client.shape.StyledShape;
import oz.client.shape.TableBuilder;
import oz.client.shape.TextBox2;
import oz.client.shape.TextShape;
import oz.client.shape.TextShape2;
import oz.client.shape.ToolbarParameter;
import oz.client.shape.Variable;
import oz.client.shape.VariableGroup;
import oz.client.shape.overlay.OverlayLayer;
import oz.client.shape.overlay.OverlayPanel;
import oz.client.shape.overlay.OverlayShape;
import oz.locale.LocaleInfo;
import oz.viewer.canvas.CanvasView;
import oz.viewer.layout.PageLayout;

/**
 * All parse state lives in instance fields, and parse2 does not reset them. A second parse on the
 * same instance therefore starts with whatever the previous parse left in the current-object
 * fields, the language index and the shape stack.
 */
public class ReportXmlParser extends DefaultHandler
{
    private int pageCount;
    private String dataSource, locale;
    private ResourceLoader resourceLoader;
    private ShapeOwner reportDocument;
    private OZDataManager dataManager;
    /**
     * ignoreErrors is only handed to the ShapeOwner constructor. inNestedBlock chooses where
     * crosstab parts attach: it becomes true after a nested crosstab (406) or a frame (515) and
     * false after a plain crosstab (401).
     */
    private boolean ignoreErrors, inNestedBlock;
    /**
     * lastElementType is the type of the most recent non-script element, and characters uses it to
     * decide whether text is collected. groupDepth counts open layout elements (705); while it is
     * positive, owner types get the 0x10000000 bit.
     */
    private int lastElementType, groupDepth;
    /**
     * Starts at 4 and is set to 6 when a group box (514) is created and to 7 when a plot (801) is
     * created. Styled shapes (512) use it to pick the owner they are added to.
     */
    private int containerType;
    /**
     * Holds the enclosing containers. Each container element pushes the previous currentContainer
     * before it replaces it, and its end pops it back. The document element's end clears the whole
     * stack.
     */
    private ObjectList shapeStack;
    private Date reportDate;
    private String version, attrName, attrValue;
    /**
     * textBuffer collects the text of the current text-bearing element across characters calls.
     * startElement resets it for those element types, and endElement reads it.
     */
    private String textBuffer, templateName, baseScriptName;
    private long dataTimestamp;
    /**
     * depth is the shape type of currentContainer and becomes the low part of each new shape's
     * owner type. langIndex is the chosen column in multi-language values, or -1 until a language
     * element (941) picks one.
     */
    private int depth, langIndex;
    private String langSetting;

    private CanvasView viewContext;
    /**
     * The most recent page (101). Script paths and full names use its name as their first segment,
     * unless the shape being named is the page itself.
     */
    private PageShape currentTable;
    /**
     * The last shape created by startElement. Script elements that follow attach their event
     * handlers to it, so a script always belongs to the shape element it is nested in or that came
     * just before it.
     */
    private Shape2 currentShape;
    /**
     * The shape that receives collected text at element end. It is null after a PAINTTYPE 4 cell
     * (390 or 810) skips creation.
     */
    private TextShape currentTextShape;
    private CrosstabFieldShape currentImageShape;
    private PivotShape currentLabelShape, currentLegendShape;
    private CrosstabShape currentGroup;
    private AggregateCell currentBarcode;
    private NestedCrosstabShape currentSubGroup;
    private CrosstabAxis currentSubShape;
    private ChartLabelShape currentSection;
    private GroupBoxShape currentFrame;
    private PlotShape currentChart;
    private PlotSeries currentSeries;
    private ChartShape currentChartArea;
    /**
     * The variable group most recently opened by element 105. Variables (104) created later are
     * constructed with it, or with null if no group has appeared yet.
     */
    private VariableGroup g_varGroup;
    private ExtendedData currentExtendedData;
    private DataSetInfo currentDataSetInfo;
    private OZDataSet currentDataSet;
    private OZServiceDataInfo currentDataInfo;
    private PageLayout pageLayout;
    /**
     * Non-null only between the start and end of a table element (820). While it is set,
     * table-cell shapes register their edges here so the end handler can lay them out as a grid.
     */
    private TableBuilder currentTableBuilder;
    private FormParam currentParam;
    /**
     * The container that new child shapes are added to. Container elements replace it and
     * endElement restores the previous one from shapeStack.
     */
    private Document currentContainer;

    /**
     * Only stores the inputs and sets initial values. The report root is not created until the
     * document element (type 1) arrives, so reportDocument stays null if that element never
     * appears.
     */
    public ReportXmlParser(CanvasView shapeContext, OZDataManager dataManager, ResourceLoader resourceLoader,
                           int nPageCount, String szDataSource, String szLocale, boolean bIgnoreErrors,
                           String szLang, String szTemplateName, long dataTimestamp, String baseScriptName)
    {
        this.resourceLoader = resourceLoader; this.dataManager = dataManager; this.pageCount = nPageCount;
        this.dataSource = szDataSource; this.locale = szLocale; viewContext = shapeContext;
        this.baseScriptName = baseScriptName; this.ignoreErrors = bIgnoreErrors; lastElementType = -1; shapeStack = new ObjectList(Document.class);
        // The version defaults to "2.0" when neither element 0 nor element 1 carries a VERSION
        // attribute.
        containerType = 4; inNestedBlock = false; textBuffer = ""; g_varGroup = null; version = "2.0"; reportDate = null;
        this.depth = 0; this.groupDepth = 0; langSetting = szLang; this.langIndex = -1; templateName = szTemplateName;
        this.dataTimestamp = dataTimestamp;
    }

    /**
     * All parse state is prepared in the constructor, so nothing happens when the document starts.
     */
    public void startDocument()
    {

    }

    public void endDocument()
    {

    }

    /**
     * Each copyAttributes overload walks the SAX attribute list in document order and passes every
     * qualified name and value to the target's own setter. When a name repeats across calls, the
     * target's last setter call wins.
     */
    private void copyAttributes(ExtendedData group, Attributes atts)
    {
        for (int i = 0; i < atts.getLength(); ++i)
            group.setAttribute(atts.getQName(i), atts.getValue(i));
    }

    private void copyAttributes(DataSetInfo group, Attributes atts)
    {
        for (int i = 0; i < atts.getLength(); ++i)
            group.setAttribute(atts.getQName(i), atts.getValue(i));
    }

    private void copyAttributes(FormParam variable, Attributes atts)
    {
        for (int i = 0; i < atts.getLength(); ++i)
            variable.setAttribute(atts.getQName(i), atts.getValue(i));
    }

    /**
     * PAINTTYPE reaches the shape twice: once before the loop and again at its own position in the
     * list. Attributes that come before it in document order are therefore applied with the paint
     * type already set.
     */
    private void copyAttributes(Shape2 shape, Attributes atts)
    {
        // PAINTTYPE is applied before the attributes in document order
        if (atts.getValue("PAINTTYPE") != null)
            shape.setAttribute("PAINTTYPE", atts.getValue("PAINTTYPE"));

        for (int i = 0; i < atts.getLength(); ++i)
            shape.setAttribute(atts.getQName(i), atts.getValue(i));
    }

    private void copyAttributes(VariableGroup group, Attributes atts)
    {
        for (int i = 0; i < atts.getLength(); ++i)
            group.setAttribute(atts.getQName(i), atts.getValue(i));
    }

    private void copyAttributes(Variable variable, Attributes atts)
    {
        for (int i = 0; i < atts.getLength(); ++i)
            variable.setAttribute(atts.getQName(i), atts.getValue(i));
    }

    private void copyAttributes(CrosstabAxis variable, Attributes atts)
    {
        for (int i = 0; i < atts.getLength(); ++i)
            variable.setAttribute(atts.getQName(i), atts.getValue(i));
    }

    /**
     * Sends the attributes to the crosstab's general attribute setter. addAttributes and
     * setAttributes below differ only in the setter: the subtotal setter (element 422) and the
     * total setter (elements 412 and 423 outside nested blocks).
     */
    private void copyAttributes(CrosstabShape group, Attributes atts)
    {
        for (int i = 0; i < atts.getLength(); ++i)
            group.setCrosstabAttribute(atts.getQName(i), atts.getValue(i));
    }

    private void addAttributes(CrosstabShape group, Attributes atts)
    {
        for (int i = 0; i < atts.getLength(); ++i)
            group.setSubtotalAttribute(atts.getQName(i), atts.getValue(i));
    }

    private void setAttributes(CrosstabShape group, Attributes atts)
    {
        for (int i = 0; i < atts.getLength(); ++i)
            group.setTotalAttribute(atts.getQName(i), atts.getValue(i));
    }

    private void copyAttributes(NestedCrosstabShape group, Attributes atts)
    {
        for (int i = 0; i < atts.getLength(); ++i)
            group.setCrosstabAttribute(atts.getQName(i), atts.getValue(i));
    }

    private void copyAttributes(JoinTableInfo table, Attributes atts)
    {
        for (int i = 0; i < atts.getLength(); ++i)
            table.setAttribute(atts.getQName(i), atts.getValue(i));
    }

    /**
     * Uses setAttr instead of setAttribute and is the overload that OZDataSet arguments resolve to
     * in startElement.
     */
    private void copyAttributes(OZJNIEnable info, Attributes atts)
    {
        for (int i = 0; i < atts.getLength(); ++i)
            info.setAttr(atts.getQName(i), atts.getValue(i));
    }

    private void updateTableCellBounds(Shape2 shape)
    {
        if (currentTableBuilder != null)
        {
            currentTableBuilder.addChild(shape);
            currentTableBuilder.rowLines.put((int) OZ.round(shape.getTop()), 0);
            currentTableBuilder.rowLines.put((int) OZ.round(shape.getTop() + shape.getHeight()), 0);
            currentTableBuilder.bottomLines.put((int) OZ.round(shape.getTop() + shape.getHeight()), 0);
            currentTableBuilder.columnLines.put((int) OZ.round(shape.getLeft()), 0);
            currentTableBuilder.columnLines.put((int) OZ.round(shape.getLeft() + shape.getWidth()), 0);
            currentTableBuilder.rightLines.put((int) OZ.round(shape.getLeft() + shape.getWidth()), 0);

            // In the new layout mode, one auto-growing cell switches the whole table to auto size,
            // even when the table element's AUTOSIZE attribute was false.
            if (reportDocument.newLayoutMode && currentTextShape.isAutoGrow())
                currentTableBuilder.autoSize = true;
        }
    }

    /**
     * Set only while a script element (920) is the latest start tag, and cleared at every
     * startElement. characters therefore ignores script body text until the next element begins.
     */
    private boolean inScript = false;
	/**
	 * Creates one node per start tag based on its numeric type. After the switch it gives the new
	 * shape a dotted full name, clears the text buffer for text-bearing types and records the
	 * element type. Shapes link to whatever the current-object fields hold at that moment, so
	 * parent elements must come before their parts.
	 */
	public void startElement(String namespaceURI,
                             String lName, // local name
		                     String qName, // qualified name
		                     Attributes atts)
    {

        inScript = false;
        Shape2 shape = null;
        try
        {
            // Every case below keys on this number rather than on the element name, so two names
            // that map to the same number behave the same way.
            int nType = ElementTypes.getType(qName);

            switch (nType)
            {
                // Header element. It lowers the report's compatibility flags according to the
                // version number, so it must come after the document element that creates
                // reportDocument.
                case 0:
                {
                   String szVer = atts.getValue("VERSION");
                   if (szVer != null)
                       version = szVer;

                   // The comparisons are cumulative. For example, version 5.5 clears bits 4, 2 and
                   // 1, turns on the new layout mode and keeps bit 8. Version 6 or higher also
                   // clears bit 8, and version 4 or lower clears nothing.
                   if (!OZ.isEmpty(version))
                   {
                       if (!(OZ.toDouble(version) < 6))
                           reportDocument.compatFlags &= ~8;
                       if (OZ.toDouble(version) > 5.01)
                           reportDocument.compatFlags &= ~4;
                       if (OZ.toDouble(version) > 5)
                       {
                           reportDocument.newLayoutMode = true;
                           reportDocument.compatFlags &= ~2;
                       }
                       if (OZ.toDouble(version) > 4)
                           reportDocument.compatFlags &= ~1;
                   }

                   // DATE is read as a number of milliseconds, truncated to a long, and passed to
                   // java.util.Date. Any failure while converting is logged and leaves reportDate
                   // null.
                   String szDate = atts.getValue("DATE");
                   if (szDate != null)
                   {
                       try { reportDate = new Date((long) OZ.toDouble(szDate)); }
                       catch (Throwable t) { OZException.printStackTrace_Debug (t); reportDate = null; }
                   }
                }
                break;
                case 1:
                {
                   String szVer = atts.getValue("VERSION");
                   if (szVer != null)
                       version = szVer;
                   // Document element. It creates the report root, and every later element
                   // attaches to this root or to something below it. The shape variable is set
                   // too, so the root gets its full name after the switch.
                   shape = reportDocument = new ShapeOwner(viewContext, dataManager, resourceLoader, pageCount, dataSource, locale, templateName, ignoreErrors);
                   reportDocument.setTimestamp(dataTimestamp);

                   // A layout with zero paper size and zero margins is the starting point. The
                   // loop below overwrites only the fields whose attributes are present.
                   pageLayout = new PageLayout(viewContext, 0, new PageDimensions(0, 0), 0, 0, 0, 0);

                   // Paper width and height are set one at a time, and each keeps the other
                   // dimension from the current layout. So PAPERWIDTH 600 followed by PAPERHEIGHT
                   // 800 gives 600 by 800 in either order.
                   for (int i = 0; i < atts.getLength(); ++i)
                   {
                       String name = atts.getQName(i);
                       String value = atts.getValue(i);
                       if (name.equals("ORIENTATION"))
                           pageLayout.setOrientation(OZ.compareIgnoreCase(value, "true") == 0);
                       else if (name.equals("PAPERSIZE"))
                           pageLayout.setPaperSize(OZ.toInt(value));
                       else if (name.equals("PAPERWIDTH"))
                           pageLayout.setPaperDimensions(new PageDimensions(OZ.toDouble(value), pageLayout.getPaperDimensions().height));
                       else if (name.equals("PAPERHEIGHT"))
                           pageLayout.setPaperDimensions(new PageDimensions(pageLayout.getPaperDimensions().width, OZ.toDouble(value)));
                       else if (name.equals("LEFTMARGIN"))
                       {
                           // Each margin is read, changed on one side and written back. The other
                           // three sides keep their earlier values, and fractional values are
                           // truncated by the int cast.
                           Bounds bounds = pageLayout.getMargins();
                           bounds.left = (int) OZ.toDouble(value);
                           pageLayout.setMargins(bounds);
                       }
                       else if (name.equals("TOPMARGIN"))
                       {
                           Bounds bounds = pageLayout.getMargins();
                           bounds.top = (int) OZ.toDouble(value);
                           pageLayout.setMargins(bounds);
                       }
                       else if (name.equals("BOTTOMMARGIN"))
                       {
                           Bounds bounds = pageLayout.getMargins();
                           bounds.bottom = (int) OZ.toDouble(value);
                           pageLayout.setMargins(bounds);
                       }
                       else if (name.equals("RIGHTMARGIN"))
                       {
                           Bounds bounds = pageLayout.getMargins();
                           bounds.right = (int) OZ.toDouble(value);
                           pageLayout.setMargins(bounds);
                       }
                       else if (name.equals("BOOKBINDMARGIN"))
                           pageLayout.setBindingMargin((double) OZ.toInt(value));
                       else if (name.equals("BOOKBINDING"))
                           pageLayout.setBinding(OZ.toInt(value));
                       else if (name.equals("LEFTFREEZEPANESIZE"))
                           pageLayout.freezePanes.left = OZ.toInt(value);
                       else if (name.equals("TOPFREEZEPANESIZE"))
                           pageLayout.freezePanes.top = OZ.toInt(value);
                       else if (name.equals("RIGHTFREEZEPANESIZE"))
                           pageLayout.freezePanes.right = OZ.toInt(value);
                       else if (name.equals("BOTTOMFREEZEPANESIZE"))
                           pageLayout.freezePanes.bottom = OZ.toInt(value);
                   }

                   // The layout settings above are handled here. All attributes, including those
                   // already used for the layout, are still passed to the report root.
                   copyAttributes(reportDocument, atts);
                   currentContainer = reportDocument;
                   // depth follows the container's shape type so that shapes created directly
                   // under the root get the root's type as their owner type.
                   depth = currentContainer.getShapeType();
                }
                break;
                case 3:
                case 33:
                case 36:
                {
                    // Container elements all follow the same pattern: push the old container,
                    // create the new one as its child, copy attributes, then make it current. The
                    // matching endElement case pops the old container back, so start and end tags
                    // must nest properly.
                    shapeStack.push(currentContainer);
                    shape = new Band(currentContainer);
                    copyAttributes(shape, atts);
                    currentContainer.addChild(shape);
                    currentContainer = (Document) shape;
                    depth = shape.getShapeType();
                }
                break;
                case 4:
                {
                    shapeStack.push(currentContainer);
                    shape = new DataBoundShape(currentContainer);
                    copyAttributes(shape, atts);
                    currentContainer.addChild(shape);
                    currentContainer = (Document) shape;
                    depth = shape.getShapeType();
                }
                break;
                case 5:
                {
                    shapeStack.push(currentContainer);
                    shape = new DataListShape(currentContainer);
                    copyAttributes(shape, atts);
                    currentContainer.addChild(shape);
                    currentContainer = (Document) shape;
                    depth = shape.getShapeType();
                }
                break;
                case 702:
                {
                    shapeStack.push(currentContainer);
                    shape = new DetailBandShape(currentContainer);
                    copyAttributes(shape, atts);
                    currentContainer.addChild(shape);
                    currentContainer = (Document) shape;
                    depth = shape.getShapeType();
                }
                break;
                case 705:
                {
                   shapeStack.push(currentContainer);
                   LayoutShape layout = new LayoutShape(currentContainer);
                   shape = layout;
                   // The layout shares the parser's page layout object instead of getting a copy,
                   // so later changes to pageLayout reach it too.
                   layout.setPageLayout(pageLayout, 0);

                   copyAttributes(shape, atts);
                   currentContainer.addChild(shape);
                   currentContainer = (Document) shape;
                   depth = shape.getShapeType();
                   // Only layouts increase groupDepth, and their end tag decreases it. Shapes
                   // nested at any depth inside one or more layouts get the 0x10000000 owner bit.
                   ++groupDepth;
                }
                break;
                case 701:
                {
                    shapeStack.push(currentContainer);

                    Document temp = currentContainer;
                    shape = new DataListRowShape(currentContainer);
                    copyAttributes(shape, atts);
                    currentContainer.addChild(shape);
                    currentContainer = (Document) shape;
                    ((DataListRowShape) currentContainer).owner = (DataListShape) temp;
                    depth = shape.getShapeType();
                }
                break;
                case 35:
                {
                    shapeStack.push(currentContainer);
                    shape = new RegionShape(currentContainer);
                    copyAttributes(shape, atts);
                    currentContainer.addChild(shape);
                    currentContainer = (Document) shape;
                    depth = shape.getShapeType();
                }
                break;
                case 933:
                case 934:
                {
                    shapeStack.push(currentContainer);
                    shape = new PanelShape(currentContainer);
                    copyAttributes(shape, atts);
                    currentContainer.addChild(shape);
                    currentContainer = (Document) shape;
                    depth = shape.getShapeType();
                }
                break;
                case 935:
                {
                    shapeStack.push(currentContainer);
                    shape = new Band(currentContainer);
                    copyAttributes(shape, atts);
                    currentContainer.addChild(shape);
                    currentContainer = (Document) shape;
                    depth = shape.getShapeType();
                }
                break;
                case 101:
                {
                    // Pages are added straight to the report root and are not pushed on
                    // shapeStack. The page's index is the root's child count before it is added,
                    // so the first page gets 0.
                    currentTable = new PageShape(reportDocument);
                    currentTable.setPageLayout(pageLayout, reportDocument.getChildren().size());
                    copyAttributes(currentTable, atts);
                    reportDocument.addChild((Shape2) currentTable);
                    currentContainer = currentTable;
                    depth = currentContainer.getShapeType();
                    shape = currentTable;
                    // A second page switches the report to page mode 2, unless some page mode was
                    // already set.
                    if (reportDocument.getChildren().size() > 1 && !reportDocument.hasPageMode())
                        reportDocument.setPageMode(2);
                }
                break;
                case 104:
                {
                    // The variable belongs to the most recent variable group. If that is null, it
                    // has no group, because g_varGroup is never cleared after it is first set.
                    Variable variable = new Variable(g_varGroup);
                    copyAttributes(variable, atts);
                    reportDocument.addVariable(variable);
                }
                break;
                case 105:
                {
                    // Opens a new group for the variables that follow. The group is not added to
                    // the report here; the variables hold the link to it.
                    g_varGroup = new VariableGroup();
                    copyAttributes(g_varGroup, atts);
                }
                break;
                case 211:
                {
                     // Each attribute is compared case-insensitively with "true", so any other
                     // text, such as "yes", sets the flag false.
                     String szUseNull = atts.getValue("IGNORENULLDATA");
                     if (szUseNull != null)
                         reportDocument.setIgnoreNullData(OZ.compareIgnoreCase(szUseNull, "true") == 0);
                     String szScriptBCE = atts.getValue("SCRIPTBCE");
                     if (szScriptBCE != null)
                         reportDocument.setScriptBce(OZ.compareIgnoreCase(szScriptBCE, "true") == 0);
                }
                break;
                case 216:
                case 217:
                case 227:
                {
                    // Builds a data set in two forms. A described set is stored by name in the
                    // current extended data, and a set object is appended to the current data
                    // info. Both a data info and an extended data must already be open, and a
                    // repeated name replaces the earlier entry in the map.
                    currentDataSetInfo = new DataSetInfo();
                    copyAttributes(currentDataSetInfo, atts);
                    currentExtendedData.dataSetInfos.put(currentDataSetInfo.getName(), currentDataSetInfo);

                    currentDataSet = new OZDataSet();
                    copyAttributes(currentDataSet, atts);
                    currentDataInfo.m_pSets.add(currentDataSet);
                }
                break;
                case 222:
                case 228:
                case 229:
                {
                    // Creates one field of the current data set. TYPE starts as "12", and a TYPE
                    // attribute overrides it because it is applied later in the loop. NAME and
                    // FIELDNAME, matched case-insensitively, are both stored as NAME.
                    OZField fileInfo = new OZField();
                    fileInfo.setAttr("TYPE", "12");
                    currentDataSet.getFieldList().add(fileInfo);
                    for (int i = 0; i < atts.getLength(); ++i)
                    {
                        String qname = atts.getQName(i);
                        if (OZ.compareIgnoreCase(qname, "NAME") != 0 &&
                            OZ.compareIgnoreCase(qname, "FIELDNAME") != 0)
                            fileInfo.setAttr(qname, atts.getValue(i));
                        else
                            fileInfo.setAttr("NAME", atts.getValue(i));
                    }
                }
                break;
                case 224:
                {
                    // A joined data set is stored by name in the join map, and its name is also
                    // appended to an ordered list. A duplicate name replaces the map entry but
                    // still adds a second list entry.
                    currentDataSetInfo = new JoinDataSetInfo();
                    copyAttributes(currentDataSetInfo, atts);
                    reportDocument.joinData.infos.put(currentDataSetInfo.getName(), currentDataSetInfo);
                    reportDocument.joinData.names.add(currentDataSetInfo.getName());
                }
                break;
                case 225:
                {
                    // Adds a table to the join most recently opened by element 224. Any other kind
                    // of current data set info makes this cast fail.
                    JoinTableInfo table = new JoinTableInfo();
                    copyAttributes(table, atts);
                    ((JoinDataSetInfo) currentDataSetInfo).tables.addElement(table);
                }
                break;
                case 226:
                {
                    // Keys are stored in pairs. A row missing either LEFTKEY or RIGHTKEY is
                    // dropped completely, which keeps the left and right key lists the same
                    // length.
                    String szLeft = atts.getValue("LEFTKEY");
                    String szRight = atts.getValue("RIGHTKEY");
                    if (szLeft != null && szRight != null)
                    {
                        ((JoinDataSetInfo) currentDataSetInfo).leftKeys.addElement(szLeft);
                        ((JoinDataSetInfo) currentDataSetInfo).rightKeys.addElement(szRight);
                    }
                }
                break;
                case 205:
                // Fields are added only between the start and end of a data set element, since
                // endElement sets currentDataSet back to null.
                if (currentDataSet != null)
                {
                    OZField fileInfo = new OZField();
                    fileInfo.setAttr("TYPE", "12");
                    currentDataSet.getFieldList().add(fileInfo);

                    for (int i = 0; i < atts.getLength(); ++i)
                    {
                        String qname = atts.getQName(i);
                        if (OZ.compareIgnoreCase(qname, "NAME") != 0 &&
                            OZ.compareIgnoreCase(qname, "FIELDNAME") != 0)
                            fileInfo.setAttr(qname, atts.getValue(i));
                        else
                            fileInfo.setAttr("NAME", atts.getValue(i));
                    }
                }
                break;
                case 206:
                {
                   if (currentDataSet != null)
                   {
                       OZField fileInfo = new OZField();
                       fileInfo.setAttr("TYPE", "12");
                       currentDataSet.getFieldList().add(fileInfo);

                       for (int i = 0; i < atts.getLength(); ++i)
                       {
                           String qname = atts.getQName(i);
                           if (OZ.compareIgnoreCase(qname, "NAME") != 0 &&
                               OZ.compareIgnoreCase(qname, "FIELDNAME") != 0)
                               fileInfo.setAttr(qname, atts.getValue(i));
                           else
                               fileInfo.setAttr("NAME", atts.getValue(i));
                       }
                   }
                   // Besides any field it adds, this element also stores a value by FIELDNAME in
                   // the current extended data. A missing VALUE stores an empty string, and
                   // without FIELDNAME nothing is stored.
                   String name = atts.getValue("FIELDNAME");
                   String value = atts.getValue("VALUE");
                   if (name != null)
                   {
                       if (value != null)
                       {
                            // The ~OZ#CRLF and ~OZ#TAB markers are turned back into a newline and
                            // a tab, so attribute values can carry those characters.
                            value = OZ.replace(value, "~OZ#CRLF", "\n");
                            value= OZ.replace(value, "~OZ#TAB", "\t");
                            currentExtendedData.values.set(name, value);
                        }
                       else
                            currentExtendedData.values.set(name, "");
                   }
                }
                break;
                case 301:
                {
                    // Simple shapes are added to the current container with their owner type. For
                    // example, at depth 5 inside one layout the owner type is 0x10000005, and
                    // outside any layout it is 5.
                    shape = new LineShape(currentContainer);
                    copyAttributes(shape, atts);
                    shape.setOwnerType((groupDepth > 0? 0x10000000: 0) | depth);
                    currentContainer.addChild(shape);
                }
                break;
                case 302:
                {
                    shape = new RectShape(currentContainer);
                    copyAttributes(shape, atts);
                    shape.setOwnerType((groupDepth > 0? 0x10000000: 0) | depth);
                    currentContainer.addChild(shape);
                }
                break;
                case 303:
                {
                    shape = new OvalShape(currentContainer);
                    copyAttributes(shape, atts);
                    shape.setOwnerType((groupDepth > 0? 0x10000000: 0) | depth);
                    currentContainer.addChild(shape);
                }
                break;
                case 306:
                case 310:
                {
                    // Content type 2 does not take the collected text at element end, since
                    // endElement only copies text for content type 1. Types 306 and 310 therefore
                    // rely on their attributes alone.
                    currentTextShape = new TextShape(currentContainer);
                    shape = currentTextShape;
                    currentTextShape.setContentType(2);
                    copyAttributes(shape, atts);
                    shape.setOwnerType((groupDepth > 0? 0x10000000: 0) | depth);
                    currentContainer.addChild(shape);
                }
                break;
                case 307:
                case 308:
                {
                    currentTextShape = new TextShape(currentContainer);
                    shape = currentTextShape;
                    currentTextShape.setContentType(2);
                    // PAINTTYPE 2 is only a default: a PAINTTYPE attribute replaces it, both in
                    // the early pass and in the loop of copyAttributes.
                    currentTextShape.setAttribute("PAINTTYPE", OZ.toText(Integer.valueOf(2)));
                    copyAttributes(shape, atts);

                    // The borders are reset after the attributes are copied, so these shapes end
                    // up with default borders whatever border attributes were given.
                    currentTextShape.setLeftBorder(Borders.createDefault());
                    currentTextShape.setTopBorder(Borders.createDefault());
                    currentTextShape.setRightBorder(Borders.createDefault());
                    currentTextShape.setBottomBorder(Borders.createDefault());

                    // STYLE is used as IMGSTYLE only when IMGSTYLE itself is missing.
                    String szImgStyle = atts.getValue("IMGSTYLE");
                    if (szImgStyle == null)
                    {
                        if ((szImgStyle = atts.getValue("STYLE")) != null)
                            currentTextShape.setAttribute("IMGSTYLE", szImgStyle);
                    }
                    shape.setOwnerType((groupDepth > 0? 0x10000000: 0) | depth);
                    currentContainer.addChild(shape);
                }
                break;
                case 309:
                {
                    currentTextShape = new TextShape(currentContainer);
                    shape = currentTextShape;
                    currentTextShape.setContentType(2);
                    // As with PAINTTYPE 2 above, PAINTTYPE 3 here is a default that the element's
                    // own attribute can replace.
                    currentTextShape.setAttribute("PAINTTYPE", OZ.toText(Integer.valueOf(3)));
                    copyAttributes(shape, atts);
                    shape.setOwnerType((groupDepth > 0? 0x10000000: 0) | depth);
                    currentContainer.addChild(shape);
                }
                break;
                case 311:
                {
                    currentTextShape = new TextShape(currentContainer);
                    shape = currentTextShape;
                    currentTextShape.setContentType(3);
                    copyAttributes(shape, atts);
                    shape.setOwnerType((groupDepth > 0? 0x10000000: 0) | depth);
                    currentContainer.addChild(shape);
                }
                break;
                case 312:
                {
                    currentTextShape = new TextShape(currentContainer);
                    shape = currentTextShape;

                    currentTextShape.setContentType(1);
                    currentTextShape.setAttribute("PAINTTYPE", OZ.toText(Integer.valueOf(2)));
                    copyAttributes(shape, atts);

                    currentTextShape.setLeftBorder(Borders.createDefault());
                    currentTextShape.setTopBorder(Borders.createDefault());
                    currentTextShape.setRightBorder(Borders.createDefault());
                    currentTextShape.setBottomBorder(Borders.createDefault());

                    String szImgStyle = atts.getValue("IMGSTYLE");
                    if (szImgStyle == null)
                    {
                        if ((szImgStyle = atts.getValue("STYLE")) != null)
                            currentTextShape.setAttribute("IMGSTYLE", szImgStyle);
                    }

                    // The image source is set separately after the general copy, and only when SRC
                    // is present.
                    String szSrc = atts.getValue("SRC");
                    if (szSrc != null)
                       currentTextShape.setImageSource(szSrc);
                    shape.setOwnerType((groupDepth > 0? 0x10000000: 0) | depth);
                    currentContainer.addChild(shape);
                }
                break;
                case 314:
                {
                    currentTextShape = new TextShape(currentContainer);
                    shape = currentTextShape;

                    currentTextShape.setContentType(6);
                    copyAttributes(shape, atts);

                    // Content type 6 is set again after the copy, so it stays 6 whatever the
                    // attributes changed. An empty bind source becomes "Self".
                    currentTextShape.setContentType(6);
                    if (currentTextShape.getBindSource().equals(""))
                      currentTextShape.setBindSource("Self");
                    shape.setOwnerType((groupDepth > 0? 0x10000000: 0) | depth);
                    currentContainer.addChild(shape);
                }
                break;
                case 390:
                {
                    // PAINTTYPE 4 leaves the switch with no shape created, and no text shape to take
                    // its text. A value that cannot be converted is logged, and the shape is still
                    // built.
                    try
                    {
                        String szType = atts.getValue("PAINTTYPE");
                        if (szType != null)
                            if (OZ.toInt(szType) == 4)
                            {
                                currentTextShape = null;
                                break;
                            }
                    }
                    catch (Throwable t) { OZException.printStackTrace_Debug (t); }

                    // Shapes that do get built take no content type here, so whether their text is
                    // applied at element end depends on what the attributes set.
                    currentTextShape = new TextShape(currentContainer);
                    shape = currentTextShape;
                    copyAttributes(shape, atts);
                    shape.setOwnerType((groupDepth > 0? 0x10000000: 0) | depth);
                    currentContainer.addChild(shape);
                }
                break;
                case 316:
                    // Rich text has no explicit content type either. The same end-of-element rule
                    // applies: only content type 1 receives the collected text.
                    currentTextShape = new RichTextShape(currentContainer);
                    shape = currentTextShape;
                    copyAttributes(shape, atts);
                    shape.setOwnerType((groupDepth > 0? 0x10000000: 0) | depth);
                    currentContainer.addChild(shape);
                break;
                case 304:
                {
                    // Content type 1 makes endElement copy the collected element text into this
                    // shape.
                    currentTextShape = new TextShape(currentContainer);
                    shape = currentTextShape;

                    currentTextShape.setContentType(1);
                    copyAttributes(shape, atts);
                    shape.setOwnerType((groupDepth > 0? 0x10000000: 0) | depth);
                    currentContainer.addChild(shape);
                }
                break;
                case 531:
                case 561:
                {
                   // Each control element has a twin type (5xx and 56x/57x) that builds the same
                   // control. Only the twin is also recorded as a cell of the open table element.
                   // Control types range from 20 to 26 by kind, and several kinds share 20.
                   currentTextShape = new ScriptButton(currentContainer);
                   shape = currentTextShape;
                   currentTextShape.setContentType(1);
                   copyAttributes(shape, atts);
                   shape.setOwnerType((groupDepth > 0? 0x10000000: 0) | depth);
                   currentTextShape.setControlType(20);
                   currentContainer.addChild(shape);

                   // Registration happens after addChild, so the shape is a child of the container
                   // and also a cell of the table builder.
                   if (nType == 561)
                       updateTableCellBounds(shape);
                }
                break;
                case 532:
                case 562:
                {
                   currentTextShape = new Field(currentContainer);
                   shape = currentTextShape;
                   currentTextShape.setContentType(1);
                   copyAttributes(shape, atts);
                   ((FormInputShape)currentTextShape).setFlagB(currentTextShape.isEnabled() && ((FormInputShape)currentTextShape).isFlagB());
                   // Input controls turn off word wrap after the attributes are copied, so a
                   // word-wrap attribute has no effect on them.
                   currentTextShape.setWordWrap(false);
                   shape.setOwnerType((groupDepth > 0? 0x10000000: 0) | depth);
                   currentTextShape.setControlType(21);
                   currentContainer.addChild(shape);

                   if (nType == 562)
                       updateTableCellBounds(shape);
                }
                break;
                case 533:
                case 563:
                {
                   currentTextShape = new CheckBox(currentContainer);
                   shape = currentTextShape;
                   currentTextShape.setContentType(1);
                   copyAttributes(shape, atts);
                   ((FormInputShape)currentTextShape).setFlagB(currentTextShape.isEnabled() && ((FormInputShape)currentTextShape).isFlagB());
                   currentTextShape.setWordWrap(false);
                   shape.setOwnerType((groupDepth > 0? 0x10000000: 0) | depth);
                   currentTextShape.setControlType(22);
                   currentContainer.addChild(shape);

                   if (nType == 563)
                       updateTableCellBounds(shape);
                }
                break;
                case 534:
                case 564:
                {
                   currentTextShape = new MaskedTextField(currentContainer);
                   shape = currentTextShape;
                   currentTextShape.setContentType(1);
                   copyAttributes(shape, atts);
                   ((FormInputShape)currentTextShape).setFlagB(currentTextShape.isEnabled() && ((FormInputShape)currentTextShape).isFlagB());
                   currentTextShape.setWordWrap(false);
                   shape.setOwnerType((groupDepth > 0? 0x10000000: 0) | depth);
                   currentTextShape.setControlType(23);
                   currentContainer.addChild(shape);

                   if (nType == 564)
                       updateTableCellBounds(shape);
                }
                break;
                case 535:
                case 565:
                {
                   currentTextShape = new ChoiceShape(currentContainer);
                   shape = currentTextShape;
                   currentTextShape.setContentType(1);
                   // Edit style 2 is set before the copy so the check below can tell whether the
                   // attributes changed it. If it is unchanged, the choice gets list style 2 and
                   // edit style 1. Any other value, for example 1, gives list style 1 and edit
                   // style 2.
                   currentTextShape.setEditStyle(2);
                   copyAttributes(shape, atts);
                   shape.setOwnerType((groupDepth > 0? 0x10000000: 0) | depth);
                   currentTextShape.setControlType(24);

                   if (currentTextShape.getEditStyle() == 2)
                   {
                       ((ChoiceShape)currentTextShape).setListStyle(2);
                       currentTextShape.setEditStyle(1);
                   }
                   else
                   {
                       ((ChoiceShape)currentTextShape).setListStyle(1);
                       currentTextShape.setEditStyle(2);
                   }
                   currentContainer.addChild(shape);

                   if (nType == 565)
                       updateTableCellBounds(shape);
                }
                break;
                case 536:
                case 566:
                {
                   currentTextShape = new ImageShape(currentContainer);
                   shape = currentTextShape;
                   currentTextShape.setContentType(1);
                   copyAttributes(shape, atts);
                   shape.setOwnerType((groupDepth > 0? 0x10000000: 0) | depth);
                   currentTextShape.setControlType(20);
                   currentContainer.addChild(shape);

                   if (nType == 566)
                       updateTableCellBounds(shape);
                }
                break;
                case 537:
                case 567:
                {
                    currentTextShape = new TextShape2(currentContainer);
                    shape = currentTextShape;

                    currentTextShape.setContentType(1);
                    copyAttributes(shape, atts);
                    shape.setOwnerType((groupDepth > 0? 0x10000000: 0) | depth);
                    currentTextShape.setControlType(20);
                    currentContainer.addChild(shape);

                    if (nType == 567)
                        updateTableCellBounds(shape);
                }
                break;
                case 538:
                case 568:
                {
                   currentTextShape = new DateField(currentContainer);
                   shape = currentTextShape;
                   currentTextShape.setContentType(1);
                   copyAttributes(shape, atts);
                   shape.setOwnerType((groupDepth > 0? 0x10000000: 0) | depth);
                   currentTextShape.setControlType(25);
                   currentContainer.addChild(shape);

                   if (nType == 568)
                       updateTableCellBounds(shape);
                }
                break;
                case 539:
                case 569:
                {
                   currentTextShape = new ButtonShape(currentContainer);
                   shape = currentTextShape;
                   currentTextShape.setContentType(1);
                   copyAttributes(shape, atts);
                   shape.setOwnerType((groupDepth > 0? 0x10000000: 0) | depth);
                   currentTextShape.setControlType(26);
                   currentContainer.addChild(shape);

                   if (nType == 569)
                       updateTableCellBounds(shape);
                }
                break;
                case 540:
                {
                    // Selections are attached to the report root's selection list, not to the
                    // current container. They become currentShape and get a full name like other
                    // shapes.
                    shape = new ShapeSelection(reportDocument);
                    copyAttributes(shape, atts);
                    reportDocument.getSelections().add(shape);
                }
                break;
                case 541:
                case 571:
                {
                    currentTextShape = new TextBox2(currentContainer);
                    shape = currentTextShape;
                    currentTextShape.setContentType(1);
                    copyAttributes(shape, atts);
                    shape.setOwnerType((groupDepth > 0? 0x10000000: 0) | depth);
                    currentTextShape.setControlType(20);
                    currentContainer.addChild(shape);

                    if (nType == 571)
                        updateTableCellBounds(shape);
                }
                break;
                case 552:
                {
                    // Overlays also go to the report root, whatever container is open. They get no
                    // owner type.
                    shape = new OverlayLayer(reportDocument);
                    copyAttributes(shape, atts);
                    reportDocument.addOverlay((OverlayShape)shape);
                }
                break;
                case 553:
                {
                    shape = new OverlayPanel(reportDocument);
                    copyAttributes(shape, atts);
                    reportDocument.addOverlay((OverlayShape)shape);
                }
                break;
                case 313:
                {
                    currentTextShape = new TextShape(currentContainer);
                    shape = currentTextShape;
                    currentTextShape.setContentType(5);
                    copyAttributes(shape, atts);
                    shape.setOwnerType((groupDepth > 0? 0x10000000: 0) | depth);
                    currentContainer.addChild(shape);
                }
                break;
                case 320:
                {
                    shape = new ClipShape(currentContainer);
                    copyAttributes(shape, atts);
                    shape.setOwnerType((groupDepth > 0? 0x10000000: 0) | depth);
                    currentContainer.addChild(shape);
                }
                break;
                case 401:
                {
                    // A plain crosstab clears the nested flag, so its dimensions, summaries and
                    // cells (402 to 407) attach to it and not to an earlier nested crosstab or
                    // frame.
                    currentGroup = new CrosstabShape(currentContainer);
                    shape = currentGroup;
                    copyAttributes((Shape2) currentGroup, atts);
                    shape.setOwnerType((groupDepth > 0? 0x10000000: 0) | depth);
                    currentContainer.addChild(shape);
                    inNestedBlock = false;
                }
                break;
                case 402:
                {
                    // The label is parented and stored according to the nested flag. Outside a
                    // nested block it becomes a crosstab dimension at the index from its
                    // attributes. Inside one it becomes a field of the most recent axis (421 or
                    // 423).
                    if (inNestedBlock)
                        currentLabelShape = new PivotShape(currentSubGroup);
                    else
                        currentLabelShape = new PivotShape(currentGroup);
                    currentLabelShape.setContentType(1);
                    copyAttributes(currentLabelShape, atts);
                    if (inNestedBlock)
                        currentSubShape.addField(currentLabelShape);
                    else
                        currentGroup.addDimension(currentLabelShape, currentLabelShape.getIndex());
                    currentTextShape = currentLabelShape;
                    currentTextShape.setOwnerType((groupDepth > 0? 0x10000000: 0) | depth);
                    shape = currentLabelShape;
                }
                break;
                case 403:
                {
                    // Summaries follow the same split: a cell of the nested crosstab, or a summary
                    // of the plain crosstab at its own index.
                    if (inNestedBlock)
                        currentBarcode = new AggregateCell(currentSubGroup);
                    else
                        currentBarcode = new AggregateCell(currentGroup);
                    currentBarcode.setContentType(1);
                    copyAttributes(currentBarcode, atts);
                    if (inNestedBlock)
                        currentSubGroup.addCell(currentBarcode);
                    else
                        currentGroup.addSummary(currentBarcode, currentBarcode.getIndex());
                    currentTextShape = currentBarcode;
                    currentTextShape.setOwnerType((groupDepth > 0? 0x10000000: 0) | depth);
                    shape = currentBarcode;
                }
                break;
                case 404:
                {
                    if (inNestedBlock)
                        currentLegendShape = new PivotShape(currentSubGroup);
                    else
                        currentLegendShape = new PivotShape(currentGroup);
                    currentLegendShape.setContentType(1);
                    copyAttributes(currentLegendShape, atts);
                    // Outside a nested block this shape is created and gets text but is not added
                    // to the crosstab.
                    if (inNestedBlock)
                        currentSubGroup.addCell(currentLegendShape);
                    currentTextShape = currentLegendShape;
                    currentTextShape.setOwnerType((groupDepth > 0? 0x10000000: 0) | depth);
                    shape = currentLegendShape;
                }
                break;
                case 405:
                case 407:
                {
                    if (inNestedBlock)
                        currentImageShape = new CrosstabFieldShape(currentSubGroup);
                    else
                        currentImageShape = new CrosstabFieldShape(currentGroup);
                    currentImageShape.setContentType(1);
                    copyAttributes(currentImageShape, atts);
                    if (inNestedBlock)
                        currentSubGroup.addCell(currentImageShape);
                    else
                        currentGroup.addCell(currentImageShape);
                    currentTextShape = currentImageShape;
                    currentTextShape.setOwnerType((groupDepth > 0? 0x10000000: 0) | depth);
                    shape = currentImageShape;
                }
                break;
                case 406:
                {
                    // The nested crosstab is prepared after its attributes are applied. The flag
                    // set below sends the next crosstab parts to it until a plain crosstab (401)
                    // appears.
                    shape = currentSubGroup = new NestedCrosstabShape(currentContainer);
                    copyAttributes(shape, atts);
                    currentSubGroup.prepare();
                    shape.setOwnerType((groupDepth > 0? 0x10000000: 0) | depth);
                    currentContainer.addChild(shape);
                    inNestedBlock = true;
                }
                break;
                case 411:
                {
                    // Inside a nested block this element is ignored.
                    if (inNestedBlock)
                        break;

                    copyAttributes(currentGroup, atts);
                }
                break;
                case 412:
                {
                    // The same element type sets crosstab attributes on a nested crosstab but
                    // total attributes on a plain one.
                    if (inNestedBlock)
                        copyAttributes(currentSubGroup, atts);
                    else
                        setAttributes(currentGroup, atts);
                }
                break;
                case 421:
                {
                    // Inside a nested block each element adds a new row axis, which later fields
                    // (402) attach to. Outside one the attributes go to the plain crosstab's
                    // general attributes.
                    if (inNestedBlock)
                    {
                        currentSubShape = new CrosstabAxis();
                        copyAttributes(currentSubShape, atts);
                        currentSubGroup.addRowAxis(currentSubShape);
                    }
                    else
                        copyAttributes(currentGroup, atts);
                }
                break;
                case 423:
                {
                    if (inNestedBlock)
                    {
                        currentSubShape = new CrosstabAxis();
                        copyAttributes(currentSubShape, atts);
                        // Column axes work like row axes. Outside a nested block, element 423 sets
                        // total attributes instead.
                        currentSubGroup.addColumnAxis(currentSubShape);
                    }
                    else
                        setAttributes(currentGroup, atts);
                }
                break;
                case 422:
                {
                    // Subtotal attributes apply only to a plain crosstab, and inside a nested
                    // block the element is ignored.
                    if (!inNestedBlock)
                       addAttributes(currentGroup, atts);
                }
                break;
                case 501:
                {
                    currentChartArea = new ChartShape(currentContainer);
                    shape = currentChartArea;
                    currentChartArea.options.set("ANGLE_OPT", "360");
                    currentChartArea.options.set("PIE_REVERSE", "false");
                    // A missing STYLE counts as -1, which never qualifies because Java keeps the
                    // sign in -1 % 10. For example, STYLE 16 gives 16 % 10 = 6 and marks bars
                    // transparent, while 107 is not below 100 and does not.
                    int nStyle = -1;
                    String szStyle = atts.getValue("STYLE");
                    if (szStyle != null)
                        nStyle = OZ.toInt(szStyle);
                    if (nStyle < 100 && (nStyle % 10 == 6 || nStyle % 10 == 7))
                        currentChartArea.options.set("barTransparent", "true");
                    // The two defaults and the transparency option above are written before the
                    // attributes are copied.
                    copyAttributes(currentChartArea, atts);
                    shape.setOwnerType((groupDepth > 0? 0x10000000: 0) | depth);
                    currentContainer.addChild(shape);
                }
                break;
                case 512:
                {
                    // Styled shapes are added only to the most recent group box (containerType 6)
                    // or plot (7). With the initial value 4, the shape is constructed with the
                    // current container but not added to it here.
                    if (containerType == 6)
                        currentTextShape = new StyledShape(currentFrame);
                    else if (containerType == 7)
                        currentTextShape = new StyledShape(currentChart);
                    else
                        currentTextShape = new StyledShape(currentContainer);
                    shape = currentTextShape;
                    currentTextShape.setContentType(2);
                    copyAttributes(shape, atts);
                    shape.setOwnerType((groupDepth > 0? 0x10000000: 0) | depth);
                    if (containerType == 6)
                        currentFrame.addChild(shape);
                    else if (containerType == 7)
                        currentChart.addChild(shape);
                }
                break;
                case 514:
                {
                    // Opening a group box makes later styled shapes (512) and items (520) attach
                    // to it.
                    shape = currentFrame = new GroupBoxShape(currentContainer);
                    copyAttributes((GroupBoxShape)shape, atts);

                    shape.setOwnerType((groupDepth > 0? 0x10000000: 0) | depth);
                    currentContainer.addChild(shape);
                    containerType = 6;
                }
                break;
                case 515:
                {
                    // The frame is kept in the nested-crosstab field, so later crosstab parts
                    // attach to it just as they would to a nested crosstab.
                    shape = currentSubGroup = new FrameShape(currentContainer);
                    copyAttributes(shape, atts);
                    currentSubGroup.prepare();
                    shape.setOwnerType((groupDepth > 0? 0x10000000: 0) | depth);
                    currentContainer.addChild(shape);
                    inNestedBlock = true;
                }
                break;
                case 520:
                {
                    // Items are added to the most recent group box through addItem, not addChild,
                    // and receive their element text at element end.
                    currentTextShape = new TextShape(currentFrame);
                    shape = currentTextShape;
                    currentTextShape.setContentType(1);
                    copyAttributes(shape, atts);
                    shape.setOwnerType((groupDepth > 0? 0x10000000: 0) | depth);
                    currentFrame.addItem((TextShape)shape);
                }
                break;
                case 750:
                {
                    // No new shape is made. One of the chart's existing labels, chosen by
                    // CHARTLABELTYPE (default 0), gets the attributes.
                    int nLabelType = 0;
                    String szLabelType = atts.getValue("CHARTLABELTYPE");
                    if (szLabelType != null)
                        nLabelType = OZ.toInt(szLabelType);
                    ChartLabelShape label = currentChartArea.getLabel(nLabelType);
                    copyAttributes(label, atts);
                    label.setOwnerType((groupDepth > 0? 0x10000000: 0) | depth);
                }
                break;
                case 801:
                {
                   currentChart = new PlotShape(currentContainer);
                   shape = currentChart;
                   copyAttributes(currentChart, atts);
                   shape.setOwnerType((groupDepth > 0? 0x10000000: 0) | depth);
                   currentContainer.addChild(shape);
                   containerType = 7;
                }
                break;
                case 802:
                {
                    // Each series takes the chart's current X and Y axes, so axis settings must
                    // already be on the chart when the series element is read.
                    currentSeries = new PlotSeries(currentChart);
                    copyAttributes(currentSeries, atts);
                    currentSeries.setOwnerType((groupDepth > 0? 0x10000000: 0) | depth);
                    currentSeries.setXAxis(currentChart.getXAxis());
                    currentSeries.setYAxis(currentChart.getYAxis());
                    currentChart.addSeries(currentSeries);
                    shape = currentSeries;
                }
                break;
                case 803:
                {
                    currentTextShape = new TextShape(currentChart);
                    shape = currentTextShape;
                    copyAttributes(shape, atts);
                    shape.setOwnerType((groupDepth > 0? 0x10000000: 0) | depth);
                    // Headers and footers (803 and 804) are text shapes owned by the most recent
                    // plot. Their element text is applied at element end.
                    currentChart.addHeader(shape);
                }
                break;
                case 804:
                {
                   currentTextShape = new TextShape(currentChart);
                   shape = currentTextShape;
                   copyAttributes(shape, atts);
                   shape.setOwnerType((groupDepth > 0? 0x10000000: 0) | depth);
                   currentChart.addFooter(shape);
                }
                break;
                case 805:
                {
                   // Top and bottom labels (805 and 806) share currentSection, which ends up
                   // holding the last one created.
                   currentSection = new ChartLabelShape(currentChart);
                   copyAttributes(currentSection, atts);
                   currentSection.setOwnerType((groupDepth > 0? 0x10000000: 0) | depth);
                   currentChart.addTopLabel(currentSection);
                   shape = currentSection;
                }
                break;
                case 806:
                {
                   currentSection = new ChartLabelShape(currentChart);
                   copyAttributes(currentSection, atts);
                   currentSection.setOwnerType((groupDepth > 0? 0x10000000: 0) | depth);
                   currentChart.addBottomLabel(currentSection);
                   shape = currentSection;
                }
                break;
                case 820:
                {
                   // A table has no shape of its own. The builder only collects the cells (810 and
                   // the 56x/57x twins) until its end tag builds the grid.
                   currentTableBuilder = new TableBuilder(currentContainer);
                   String szAutoSize = atts.getValue("AUTOSIZE");
                   if (szAutoSize != null)
                       currentTableBuilder.autoSize = OZ.compareIgnoreCase(szAutoSize, "true") == 0;
                }
                break;
                case 810:
                {
                   // Cells directly in a page are skipped entirely. The endElement case for 810
                   // checks the same condition so that it does not apply text to a shape that was
                   // never made.
                   if (!(currentContainer instanceof PageShape))
                   {
                       try
                       {
                           String szType = atts.getValue("PAINTTYPE");
                           if (szType != null)
                               if (OZ.toInt(szType) == 4)
                               {
                                   currentTextShape = null;
                                   break;
                               }
                       }
                       catch (Throwable t) { OZException.printStackTrace_Debug (t); }

                       currentTextShape = new TextShape(currentContainer);
                       shape = currentTextShape;
                       currentTextShape.setContentType(1);
                       copyAttributes(shape, atts);
                       shape.setOwnerType((groupDepth > 0? 0x10000000: 0) | depth);
                       currentContainer.addChild(shape);
                       updateTableCellBounds(shape);
                   }
                }
                break;
                case 902:
                {
                   String name = atts.getValue("NAME");
                   String value = atts.getValue("FONTFAMILY");
                   if (name != null && value != null)
                   {
                       // The font map is shared across parses, so each write holds its lock. A
                       // later element with the same NAME replaces the earlier family.
                       synchronized (FontInfo.getFontMap())
                       {
                           FontInfo.getFontMap().put(name, value);
                       }
                   }
                }
                break;
                case 905:
                {
                    // A report field value without TYPE is registered with type 12. A missing
                    // VALUE stores an empty string, and a missing FIELDNAME stores nothing.
                    String name = atts.getValue("FIELDNAME");
                    String value = atts.getValue("VALUE");
                    String szType = atts.getValue("TYPE");
                    if (name != null)
                    {
                        if (value != null)
                        {
                            value = OZ.replace(value, "~OZ#CRLF", "\n");
                            value = OZ.replace(value, "~OZ#TAB", "\t");
                            reportDocument.getFieldValues().set(name, value);
                        }
                        else
                            reportDocument.getFieldValues().set(name, "");
                        if (szType != null)
                            reportDocument.getFieldTypes().put(name, OZ.toInt(szType));
                        else
                            reportDocument.getFieldTypes().put(name, 12);
                    }
                }
                break;
                case 915:
                {
                    OZCSVDataInfo info = new OZCSVDataInfo();
                    currentDataInfo = info;
                    // The viewer's design mode decides which of the paired attributes take effect.
                    // In design mode DESIGNMODE and DESIGNDATA set the type and URL, otherwise
                    // VIEWMODE and VIEWDATA do.
                    boolean design = viewContext.getViewer().getOptions().isDesignMode();
                    for (int i = 0; i < atts.getLength(); ++i)
                    {
                        // Attributes that the data info accepts itself are skipped, and only the
                        // rest go through the mode checks.
                        if (currentDataInfo.setAttr(atts.getQName(i), atts.getValue(i)))
                            continue;
                        if (OZ.compareIgnoreCase(atts.getQName(i), "DESIGNMODE") == 0)
                        {
                            if (design)
                              currentDataInfo.m_nType = OZ.toInt(atts.getValue(i));
                        }
                        else if (OZ.compareIgnoreCase(atts.getQName(i), "VIEWMODE") == 0)
                        {
                            if (!design)
                              currentDataInfo.m_nType = OZ.toInt(atts.getValue(i));
                        }
                        else if (OZ.compareIgnoreCase(atts.getQName(i), "DESIGNDATA") == 0)
                        {
                            if (design)
                                currentDataInfo.m_strURL = atts.getValue(i);
                        }
                        else if (OZ.compareIgnoreCase(atts.getQName(i), "VIEWDATA") == 0)
                        {
                            if (!design)
                                currentDataInfo.m_strURL = atts.getValue(i);
                        }
                    }

                     // In design mode, a CSV source of type 3 gets fixed separators and flags.
                     // These override any values its attributes gave, because they are set after
                     // the loop.
                     if (design && info.m_nType == 3)
                     {
                         info.m_strColSep = "TAB";
                         info.m_strRowSep = "LINEFEED";
                         info.m_strNullMark = "NULL";
                         info.m_strSetSep = "//EOR//";
                         info.m_bFieldNameInclude = true;
                         info.m_bFieldTypeInclude = true;
                         info.m_bQuoteProcess = true;
                         info.m_bIgnoreEmptyRow = false;
                     }
                     // Every data info element needs an open extended data element to be added to.
                     currentExtendedData.dataInfos.add(currentDataInfo);
                }
                break;
                case 918:
                {
                    // JSON and XML sources (918 and 917) use the same mode-dependent attribute
                    // rules as CSV, without the design-mode defaults.
                    currentDataInfo = new OZJSONDataInfo();
                    boolean design = viewContext.getViewer().getOptions().isDesignMode();
                    for (int i = 0; i < atts.getLength(); ++i)
                    {
                        if (currentDataInfo.setAttr(atts.getQName(i), atts.getValue(i)))
                            continue;
                        if (OZ.compareIgnoreCase(atts.getQName(i), "DESIGNMODE") == 0)
                        {
                            if (design)
                              currentDataInfo.m_nType = OZ.toInt(atts.getValue(i));
                        }
                        else if (OZ.compareIgnoreCase(atts.getQName(i), "VIEWMODE") == 0)
                        {
                            if (!design)
                              currentDataInfo.m_nType = OZ.toInt(atts.getValue(i));
                        }
                        else if (OZ.compareIgnoreCase(atts.getQName(i), "DESIGNDATA") == 0)
                        {
                            if (design)
                                currentDataInfo.m_strURL = atts.getValue(i);
                        }
                        else if (OZ.compareIgnoreCase(atts.getQName(i), "VIEWDATA") == 0)
                        {
                            if (!design)
                                currentDataInfo.m_strURL = atts.getValue(i);
                        }
                    }

                    currentExtendedData.dataInfos.add(currentDataInfo);
                }
                break;
                case 917:
                {
                    currentDataInfo = new OZXMLDataInfo();
                    boolean design = viewContext.getViewer().getOptions().isDesignMode();
                    for (int i = 0; i < atts.getLength(); ++i)
                    {
                        if (currentDataInfo.setAttr(atts.getQName(i), atts.getValue(i)))
                            continue;
                        if (OZ.compareIgnoreCase(atts.getQName(i), "DESIGNMODE") == 0)
                        {
                            if (design)
                              currentDataInfo.m_nType = OZ.toInt(atts.getValue(i));
                        }
                        else if (OZ.compareIgnoreCase(atts.getQName(i), "VIEWMODE") == 0)
                        {
                            if (!design)
                              currentDataInfo.m_nType = OZ.toInt(atts.getValue(i));
                        }
                        else if (OZ.compareIgnoreCase(atts.getQName(i), "DESIGNDATA") == 0)
                        {
                            if (design)
                                currentDataInfo.m_strURL = atts.getValue(i);
                        }
                        else if (OZ.compareIgnoreCase(atts.getQName(i), "VIEWDATA") == 0)
                        {
                            if (!design)
                                currentDataInfo.m_strURL = atts.getValue(i);
                        }
                    }

                    currentExtendedData.dataInfos.add(currentDataInfo);
                }
                break;
                case 920:
                {
                    // A buffer holding a single newline is cleared when a script starts. The
                    // script body itself comes from the EVENTVALUE attribute, not from element
                    // text.
                    inScript = true;

                    if ("\n".equals(textBuffer))
                        textBuffer = "";
                    attrName = atts.getValue("NAME");
                    attrValue = atts.getValue("EVENTVALUE");

                    attrValue = OZ.nullToEmpty(attrValue);

                    // An empty or missing EVENTVALUE registers nothing.
                    if (attrValue.length() > 0)
                    {
                        attrValue = OZ.replace(attrValue, "~OZ#CRLF", "\n");
                        attrValue = OZ.replace(attrValue, "~OZ#TAB", "\t");

                        // Report-wide functions are registered twice, as a normal script and as a
                        // bind script. Both copies start by binding This to ReportTemplate.
                        if (attrName.equals("Functions"))
                        {
                            String ptr = String.format ("%s.ReportTemplate.%s", baseScriptName, attrName);
                            ShapeOwner.toScriptName(ptr);
                            String scriptText = "var This = ReportTemplate;\n" + attrValue;
                            reportDocument.addScript(ptr, scriptText);
                            reportDocument.addBindScript(ptr, scriptText);
                            break;
                        }
                        // Script elements never update lastElementType, so the check below still
                        // sees whether the script sits under a data set parameter (910). For
                        // example, parameter P1 of set S1 in data D1 gives path
                        // OZScript.D1.S1.P1.GetFieldData. A report parameter gives an empty first
                        // segment: OZScript..OZFormParam.P1.GetFieldData.
                        if (attrName.equals("GetFieldData"))
                        {
                            String ptr;
                            if (lastElementType == 910)
                            {
                                String dataName;
                                if (currentExtendedData != null)
                                    dataName = currentExtendedData.getName();
                                else
                                    dataName = "ExtendedData";
                                ptr = String.format ("OZScript.%s.%s.%s.%s", dataName, currentDataSetInfo.getName(), currentParam.getName(), attrName);
                            }
                            else
                                ptr = String.format("OZScript.%s.%s.%s.%s", "", "OZFormParam", currentParam.getName(), attrName);
                            // Marking the parameter value "ozjs:" ties it to the generated
                            // function registered below.
                            currentParam.setValue("ozjs:");
                            String varName = ShapeOwner.toScriptName(ptr);
                            String scriptText = String.format("%s = function(This){try{with (This){\n%s\n}}catch(oze){Global._ERROR(\"<<Script Error reporting.>>%s \"+oze.message);}};", varName, attrValue, varName);
                            reportDocument.addParamScript(ptr, varName, scriptText);
                            break;
                        }

                        // script path of the shape that owns the event
                        String ptr;
                        // Other events build a dotted path under baseScriptName. The root (type
                        // 200) and shapes of type 81 live under ReportTemplate, and other shapes
                        // follow page, container, parent and shape names.
                        if (currentShape.getShapeType() == 200)
                            ptr = String.format("%s.ReportTemplate.%s", baseScriptName, attrName);
                        else if (currentShape.getShapeType() == 81)
                            ptr = String.format("%s.ReportTemplate.%s.%s", baseScriptName, currentShape.getName(), attrName);
                        else
                        {
                            String prefix;
                            // Example: with baseScriptName Main, page Page1, container Band1 and
                            // shape Label1 whose parent has none of the listed types, an OnClick
                            // handler gets path Main.Page1.Band1.Label1.OnClick.
                            if (currentTable != currentShape)
                                prefix = String.format("%s.%s", baseScriptName, currentTable.getName());
                            else
                                prefix = baseScriptName;
                            // Containers of types 42, 100 and 200 add no segment, and neither does
                            // the shape when it is its own container.
                            switch (currentContainer.getShapeType())
                            {
                                case 42:
                                case 100:
                                case 200:
                                    break;
                                default:
                                    if (currentContainer != currentShape)
                                        prefix = prefix + "." + currentContainer.getName();
                                    break;
                            }
                            if (currentShape.getParent() != null)
                                switch (currentShape.getParent().getShapeType())
                                {
                                    case 32:
                                    case 33:
                                    case 40:
                                    case 41:
                                    case 46:
                                        prefix = prefix + "." + currentShape.getParent().getName();
                                        break;
                                }
                            ptr = prefix + "." + currentShape.getName() + "." + attrName;
                        }
                        // Each handler is wrapped in a function assigned to this variable name.
                        // The function runs the body inside a with block on its This argument and
                        // reports any error through Global._ERROR together with the variable name.
                        String varName = ShapeOwner.toScriptName(ptr);
                        String scriptText;
                        // The event name decides the argument list and the handler id stored in
                        // the shape's handler map. OnPreDraw and OnPostDraw also wrap the body in
                        // a with block on ctx.
                        if (attrName.equals("OnExternalEvent"))
                        {
                            scriptText = String.format("%s = function(ozarg_4,ozarg_3,ozarg_2,ozarg_1,This){try{with (This){\n%s\n}}catch(oze){Global._ERROR(\"<<Script Error reporting.>>%s \"+oze.message);}};", varName, attrValue, varName);
                            reportDocument.addScript(ptr, scriptText);
                            currentShape.eventHandlers = currentShape.eventHandlers.put(2230017, varName);
                        }
                        else if (attrName.equals("OnResponse"))
                        {
                            scriptText = String.format("%s = function(ozarg_message,ozarg_code,ozarg_result,This){try{with (This){\n%s\n}}catch(oze){Global._ERROR(\"<<Script Error reporting.>>%s \"+oze.message);}};", varName, attrValue, varName);
                            reportDocument.addScript(ptr, scriptText);
                            currentShape.eventHandlers = currentShape.eventHandlers.put(2229786, varName);
                        }
                        else if (attrName.equals("OnPreDraw"))
                        {
                            scriptText = String.format("%s = function(ctx,This){try{with (ctx){with (This){\n%s\n}}}catch(oze){Global._ERROR(\"<<Script Error reporting.>>%s \"+oze.message);}};", varName, attrValue, varName);
                            reportDocument.addScript(ptr, scriptText);
                            currentShape.eventHandlers = currentShape.eventHandlers.put(2229769, varName);
                        }
                        else if (attrName.equals("OnPostDraw"))
                        {
                            scriptText = String.format("%s = function(ctx,This){try{with (ctx){with (This){\n%s\n}}}catch(oze){Global._ERROR(\"<<Script Error reporting.>>%s \"+oze.message);}};", varName, attrValue, varName);
                            reportDocument.addScript(ptr, scriptText);
                            currentShape.eventHandlers = currentShape.eventHandlers.put(2229770, varName);
                        }
                        else if (attrName.equals("OnFocus"))
                        {
                            scriptText = String.format("%s = function(ozarg_mainScreen,This){try{with (This){\n%s\n}}catch(oze){Global._ERROR(\"<<Script Error reporting.>>%s \"+oze.message);}};", varName, attrValue, varName);
                            reportDocument.addScript(ptr, scriptText);
                            currentShape.eventHandlers = currentShape.eventHandlers.put(2229774, varName);
                        }
                        else if (attrName.equals("OnKillFocus"))
                        {
                            scriptText = String.format("%s = function(ozarg_mainScreen,This){try{with (This){\n%s\n}}catch(oze){Global._ERROR(\"<<Script Error reporting.>>%s \"+oze.message);}};", varName, attrValue, varName);
                            reportDocument.addScript(ptr, scriptText);
                            currentShape.eventHandlers = currentShape.eventHandlers.put(2229775, varName);
                        }
                        else if (attrName.equals("OnValueChanged"))
                        {
                            scriptText = String.format("%s = function(ozarg_mainScreen,This){try{with (This){\n%s\n}}catch(oze){Global._ERROR(\"<<Script Error reporting.>>%s \"+oze.message);}};", varName, attrValue, varName);
                            reportDocument.addScript(ptr, scriptText);
                            currentShape.eventHandlers = currentShape.eventHandlers.put(2229766, varName);
                        }
                        else if (attrName.equals("OnClick"))
                        {
                            scriptText = String.format("%s = function(ozarg_mainScreen,This){try{with (This){\n%s\n}}catch(oze){Global._ERROR(\"<<Script Error reporting.>>%s \"+oze.message);}};", varName, attrValue, varName);
                            reportDocument.addScript(ptr, scriptText);
                            currentShape.eventHandlers = currentShape.eventHandlers.put(2229771, varName);
                        }
                        else
                        {
                            // The remaining events take This as their only argument. Event names
                            // not listed here build the text but register nothing.
                            scriptText = String.format("%s = function(This){try{with (This){\n%s\n}}catch(oze){Global._ERROR(\"<<Script Error reporting.>>%s \"+oze.message);}};", varName, attrValue, varName);
                            if (attrName.equals("OnStartUp"))
                            {
                                // OnStartUp is the one handler stored on the report root instead
                                // of the current shape.
                                reportDocument.addScript(ptr, scriptText);
                                reportDocument.eventHandlers = reportDocument.eventHandlers.put(2229763, varName);
                            }
                            else if (attrName.equals("OnEndBind"))
                            {
                                reportDocument.addScript(ptr, scriptText);
                                currentShape.eventHandlers = currentShape.eventHandlers.put(2229764, varName);
                            }
                            else if (attrName.equals("OnPostChartBuild"))
                            {
                                reportDocument.addScript(ptr, scriptText);
                                currentShape.eventHandlers = currentShape.eventHandlers.put(2229765, varName);
                            }
                            else if (attrName.equals("OnBind"))
                            {
                                // OnBind, OnStartBind and OnAddToPage are registered as bind
                                // scripts, and the other events as normal scripts.
                                reportDocument.addBindScript(ptr, scriptText);
                                currentShape.eventHandlers = currentShape.eventHandlers.put(2229762, varName);
                            }
                            else if (attrName.equals("OnStartBind"))
                            {
                                reportDocument.addBindScript(ptr, scriptText);
                                currentShape.eventHandlers = currentShape.eventHandlers.put(2229768, varName);
                            }
                            else if (attrName.equals("OnInitialize"))
                            {
                                reportDocument.addScript(ptr, scriptText);
                                currentShape.eventHandlers = currentShape.eventHandlers.put(2229767, varName);
                            }
                            else if (attrName.equals("OnCheckValidity"))
                            {
                                reportDocument.addScript(ptr, scriptText);
                                currentShape.eventHandlers = currentShape.eventHandlers.put(2229772, varName);
                            }
                            else if (attrName.equals("OnAddToPage"))
                            {
                                reportDocument.addBindScript(ptr, scriptText);
                                currentShape.eventHandlers = currentShape.eventHandlers.put(2229773, varName);
                            }
                        }
                    }
                }
                break;
                case 906:
                {
                    // Report parameters are appended in document order and become current so that
                    // a later GetFieldData script can attach to them.
                    FormParam param = new FormParam();
                    copyAttributes(param, atts);
                    reportDocument.getParams().addElement(param);
                    currentParam = param;

                    String value = atts.getValue("VALUE");
                    if (value != null)
                    {
                        value = OZ.replace(value, "~OZ#CRLF", "\n");
                        value = OZ.replace(value, "~OZ#TAB", "\t");
                        param.setValue(value);
                    }
                    // Type 1 replaces any VALUE with "ozjs:".
                    if (currentParam.getType() == 1)
                        currentParam.setValue("ozjs:");
                }
                break;
                case 909:
                case 913:
                {
                    // Data sets of this kind go into the extended data's own set list, not into a
                    // data info's list as in case 216.
                    currentDataSetInfo = new DataSetInfo();
                    copyAttributes(currentDataSetInfo, atts);
                    currentExtendedData.dataSetInfos.put(currentDataSetInfo.getName(), currentDataSetInfo);

                    currentDataSet = new OZDataSet();
                    copyAttributes(currentDataSet, atts);
                    currentExtendedData.dataSets.add(currentDataSet);
                }
                break;
                case 910:
                {
                    // A data set parameter's element text becomes its value at element end, but
                    // only if no value was set from attributes.
                    FormParam param = new FormParam();
                    copyAttributes(param, atts);
                    currentDataSetInfo.getParams().addElement(param);
                    currentParam = param;
                }
                break;
                case 908:
                {
                    // The three kinds differ in constructor arguments. The kind opened by 914
                    // copies no attributes, and endElement removes it again if no data info ends
                    // up inside it.
                    currentExtendedData = new ExtendedData();
                    copyAttributes(currentExtendedData, atts);
                    reportDocument.getExtendedDatas().add(currentExtendedData);
                }
                break;
                case 912:
                {
                    currentExtendedData = new ExtendedData(1);
                    copyAttributes(currentExtendedData, atts);
                    reportDocument.getExtendedDatas().add(currentExtendedData);
                }
                break;
                case 914:
                {
                    currentExtendedData = new ExtendedData(2, "DataService");
                    reportDocument.getExtendedDatas().add(currentExtendedData);
                }
                break;
                case 930:
                {
                   // A toolbar parameter needs NAME, and other attributes fall back to defaults:
                   // empty texts, action 3, width 100 and mode 0. The ~OZ markers are turned back
                   // into newline and tab in caption, prompt and value.
                   String odiName = atts.getValue("ODINAME");
                   String name = atts.getValue("NAME");
                   String title = atts.getValue("CAPTION");
                   String size = atts.getValue("PARAMTOOLBARWIDTH");
                   String prompt = atts.getValue("TEXT");
                   String defValue = atts.getValue("VALUE");
                   String defAction = atts.getValue("ACTION");
                   String szMode = atts.getValue("MODE");
                   if (name != null)
                   {
                       if (title != null)
                       {
                           title = OZ.replace(title, "~OZ#CRLF", "\n");
                           title = OZ.replace(title, "~OZ#TAB", "\t");
                       }
                       if (prompt != null)
                       {
                           prompt = OZ.replace(prompt, "~OZ#CRLF", "\n");
                           prompt = OZ.replace(prompt, "~OZ#TAB", "\t");
                       }
                       if (defValue != null)
                       {
                           defValue = OZ.replace(defValue, "~OZ#CRLF", "\n");
                           defValue = OZ.replace(defValue, "~OZ#TAB", "\t");
                       }
                       ToolbarParameter p = new ToolbarParameter(odiName, name, 1,
                           title == null? "": title,
                           prompt == null? "": prompt,
                           defValue == null? "": defValue,
                           defAction == null? 3: OZ.toInt(defAction),
                           size == null? 100: OZ.toInt(size),
                           szMode == null? 0: OZ.toInt(szMode));
                       reportDocument.getToolbarParams().addElement(p);
                   }
                }
                break;
                case 931:
                {
                   String odiName = atts.getValue("ODINAME");
                   String name = atts.getValue("NAME");
                   String title = atts.getValue("CAPTION");
                   String size = atts.getValue("PARAMTOOLBARWIDTH");
                   String defAction = atts.getValue("ACTION");
                   String szMode = atts.getValue("MODE");
                   if (name != null)
                   {
                       if (title != null)
                       {
                           title = OZ.replace(title, "~OZ#CRLF", "\n");
                           title = OZ.replace(title, "~OZ#TAB", "\t");
                       }
                       // The second parameter kind has no prompt or value, and its default width
                       // is 60 instead of 100.
                       ToolbarParameter p = new ToolbarParameter(odiName, name, 2,
                            title == null? "": title,
                            "",
                            "",
                            defAction == null? 3: OZ.toInt(defAction),
                            size == null? 60: OZ.toInt(size),
                            szMode == null? 0: OZ.toInt(szMode));
                       reportDocument.getToolbarParams().addElement(p);
                   }
                }
                break;
                case 941:
                {
                    String value = atts.getValue("LANG");
                    if (value != null)
                    {
                       String lang = langSetting;
                       // LANG lists the available languages joined by a fixed separator, and the
                       // matching entry's position becomes langIndex. Language values (942) later
                       // use the same position.
                       String[] langArr = StringSplitter.split("#%$oz*&^", value);

                       // try the requested language first, then the system default
                       for (int i = 0; i < 2; ++i)
                       {
                           // A blank requested language is replaced by the system default for the
                           // second pass. If the first pass used the requested language and
                           // failed, the second pass uses the default as well.
                           if (OZ.isBlank(lang))
                           {
                               lang = LocaleInfo.getDefaultLanguage();
                               continue;
                           }
                           // Underscores become slashes and case is ignored. For example, en_US
                           // becomes en/us, which matches a list entry en_US or EN/us exactly.
                           lang = lang.replace('_', '/');
                           lang = lang.toLowerCase();

                           int n;
                           for (n = 0; n < langArr.length; ++n)
                           {
                               String szTmp = langArr[n].trim();
                               szTmp = szTmp.replace('_', '/');
                               if (OZ.compareIgnoreCase(szTmp, lang) == 0)
                               {
                                   langIndex = n;
                                   reportDocument.setLanguage(szTmp);
                                   break;
                               }
                           }
                           // When no exact match exists, only the language part before the slash
                           // is compared on both sides. For example, en/us against the list ko_KR,
                           // en matches en at position 1, and the report language is set to the
                           // shortened entry.
                           if (langIndex >= 0)
                               break;

                           // fall back to the language part without the region
                           int nSlash = lang.indexOf('/');
                           if (nSlash > 0)
                           {
                               lang = lang.substring(0, nSlash);
                           }
                           for (n = 0; n < langArr.length; ++n)
                           {
                               String szTmp = langArr[n].trim();
                               szTmp = szTmp.replace('_', '/');

                               nSlash = szTmp.indexOf('/');
                               if (nSlash > 0)
                               {
                                   szTmp = szTmp.substring(0, nSlash);
                               }

                               if (OZ.compareIgnoreCase(szTmp, lang) == 0)
                               {
                                   langIndex = n;
                                   reportDocument.setLanguage(szTmp);
                                   break;
                               }
                           }
                           if (langIndex >= 0)
                               break;

                           lang = LocaleInfo.getDefaultLanguage();
                       }
                       // When nothing matches, the first entry is chosen. With an empty list, the
                       // index is 0 and no language is set.
                       if (langIndex < 0)
                       {
                           langIndex = 0;
                           if (langArr.length > 0)
                           {
                               lang = langArr[0].trim();
                               reportDocument.setLanguage(lang);
                           }
                       }
                    }
                }
                break;
                case 942:
                {
                    String name = atts.getValue("FIELDNAME");
                    String value = atts.getValue("VALUE");
                    if (name != null)
                    {
                       if (value != null && langIndex >= 0)
                       {
                            value = OZ.replace(value, "~OZ#CRLF", "\n");
                            value= OZ.replace(value, "~OZ#TAB", "\t");

                           // Each value holds one entry per language, and the entry at langIndex
                           // is stored. For example, with index 1 and a value that splits into two
                           // entries, the second is used. Too few entries, a missing VALUE or no
                           // chosen language store an empty string.
                           String[] szArr = StringSplitter.split("#%$oz*&^", value);
                           if (szArr.length > langIndex)
                               reportDocument.getLanguageValues().set(name, szArr[langIndex]);
                           else
                               reportDocument.getLanguageValues().set(name, "");
                        }
                       else
                            reportDocument.getLanguageValues().set(name, "");
                    }
                }
                break;
            }
            // Every shape created above becomes currentShape and gets a dotted full name. It
            // follows the same rules as script paths but without baseScriptName, so a label in
            // Band1 on Page1 becomes Page1.Band1.Label1, and a page's full name is just its own
            // name.
            if (shape != null)
            {
                currentShape = shape;
                String qualifiedPtr = "";
                if (currentShape.getShapeType() == 200)
                    qualifiedPtr = "ReportTemplate";
                else if (currentShape.getShapeType() == 81)
                    qualifiedPtr = "ReportTemplate." + currentShape.getName();
                else
                {
                    if (currentTable != currentShape)
                        qualifiedPtr = currentTable.getName();

                    // Segments are joined with a dot only when something already precedes them, so
                    // there is never a leading dot.
                    if (currentContainer != null)
                    switch (currentContainer.getShapeType())
                    {
                        case 42:
                        case 100:
                        case 200:
                            break;
                        default:
                        {
                            if (currentContainer != currentShape)
                                if (qualifiedPtr.length() > 0)
                                   qualifiedPtr += '.' + currentContainer.getName();
                                else
                                   qualifiedPtr = currentContainer.getName();
                        }
                    }

                    // The direct parent adds a segment only for the listed parent types. When that
                    // parent is also the current container, its name appears twice.
                    if (currentShape.getParent() != null)
                        switch (currentShape.getParent().getShapeType())
                        {
                            case 32:
                            case 33:
                            case 40:
                            case 41:
                            case 46:
                            {
                                if (qualifiedPtr.length() > 0)
                                   qualifiedPtr += '.' + currentShape.getParent().getName();
                                else
                                   qualifiedPtr = currentShape.getParent().getName();
                                break;
                            }
                        }
                    if (qualifiedPtr.length() > 0)
                       qualifiedPtr += '.' + currentShape.getName();
                    else
                        qualifiedPtr = currentShape.getName();
                }
                currentShape.setFullName(qualifiedPtr);

            }

            // elements whose text content is collected start with an empty buffer
            switch (nType)
            {
                case 304:
                case 316:
                case 390:
                case 402:
                case 403:
                case 404:
                case 405:
                case 407:
                case 520:
                case 531:
                case 532:
                case 533:
                case 534:
                case 535:
                case 536:
                case 537:
                case 538:
                case 539:
                case 541:
                case 561:
                case 562:
                case 563:
                case 564:
                case 565:
                case 566:
                case 567:
                case 568:
                case 569:
                case 571:
                case 803:
                case 804:
                case 810:
                case 910:
                    // Starting a text-bearing element clears the buffer and the chunk position, so
                    // text from an earlier element never leaks into this one.
                    textBuffer = "";
                    lastTextIndex = -1;
                    break;
            }
            // Script elements are left out so that the element they are nested in or follow stays
            // the current text owner and GetFieldData can still see a parameter (910).
            switch (nType)
            {
                case 920:
                    break;
                default:
                    lastElementType = nType;
            }
        }
        catch (OZException ozE)
        {
            // Errors that are already OZException pass through unchanged. Anything else is wrapped
            // with the element name, so one bad element stops the parse.
            throw ozE;
        }
		catch (Throwable t)
		{
			throw new OZException (t, qName + " : xml parsing error (startElement)");
		}
	}

    /**
     * Closes what startElement opened. It restores containers from the stack, applies collected
     * text, turns gathered table edges into grid positions and clears current objects when their
     * element ends.
     */
    public void endElement(String namespaceURI,
                           String sName, // simple name
                           String qName  // qualified name
		                  )
    {
        try
        {
            switch (ElementTypes.getType(qName))
            {
                case 1:
                {
                    // At the end of the document element the stack is emptied and the report root
                    // becomes the container again.
                    shapeStack.clear();
                    currentContainer = reportDocument;
                    depth = currentContainer.getShapeType();
                }
                break;
                case 3:
                case 4:
                case 5:
                case 33:
                case 35:
                case 36:
                case 702:
                case 701:
                case 933:
                case 934:
                case 935:
                {
                    // Pops the container saved by the matching start tag. An unbalanced end tag
                    // would pop the wrong container or fail on an empty stack.
                    currentContainer = (Document) shapeStack.pop();
                    depth = currentContainer.getShapeType();
                }
                break;
                case 216:
                case 217:
                case 227:
                case 909:
                case 913:
                {
                    // Clearing the current set stops field elements (205 and 206) from attaching
                    // to a closed data set.
                    currentDataSet = null;
                }
                break;
                case 810:
                {
                    // Mirrors the start handler: a cell directly in a page created nothing, so no
                    // text is applied.
                    if (currentContainer instanceof PageShape)
                        break;
                }
                // falls through: the element created a text shape
                case 304:
                case 316:
                case 390:
                case 402:
                case 403:
                case 404:
                case 405:
                case 407:
                case 520:
                case 531:
                case 532:
                case 533:
                case 534:
                case 535:
                case 536:
                case 537:
                case 539:
                case 541:
                case 561:
                case 562:
                case 563:
                case 564:
                case 565:
                case 566:
                case 567:
                case 569:
                case 571:
                case 803:
                case 804:
                {
                    // Only content type 1 takes the collected text; other content types keep what
                    // their attributes set. A cell skipped for PAINTTYPE 4 left no text shape.
                    if (currentTextShape == null)
                        break;
                    // For example, a label of content type 1 whose element text is Hello gets the
                    // text Hello. A shape with content type 2 or 3 keeps what its attributes gave.
                    switch (currentTextShape.getContentType())
                    {
                        case 1:
                        {
                            currentTextShape.setText(textBuffer);
                        }
                        break;

                    }
                }
                break;
                case 538:
                case 568:
                {
                    // Date fields turn their element text into a formatted date instead of using
                    // it as-is.
                    switch (currentTextShape.getContentType())
                    {
                        case 1:
                        {
                            StringHolder holder;
                            // Empty text or TODAY, in any case, uses the report's current date.
                            // Other text is parsed with the month/day/year pattern in the field's
                            // locale.
                            if (textBuffer.length() != 0 && OZ.compareIgnoreCase(textBuffer, "TODAY") != 0)
                            {
                                try
                                {
                                    holder = new StringHolder(new DateValue());
                                    DateFormatParser parser = new DateFormatParser();
                                    parser.setLocale(currentTextShape.format.locale);
                                    parser.parse(holder, textBuffer, "MM/dd/yyyy");
                                }
                                catch (Exception t) { holder = null; }

                                // Text that fails to parse leaves an empty date value, and the
                                // field then shows whatever formatDate makes of it.
                                if (holder == null)
                                    holder = new StringHolder(new DateValue());
                            }
                            else
                                holder = new StringHolder(new DateValue(reportDocument.getToday()));

                            currentTextShape.setText(((DateField) currentTextShape).formatDate((DateValue) holder.value));
                        }
                        break;

                    }
                }
                break;
                case 705:
                {
                   // Leaving a layout lowers groupDepth before the container is restored, so later
                   // siblings lose the 0x10000000 owner bit.
                   --groupDepth;
                   currentContainer = (Document) shapeStack.pop();
                   depth = currentContainer.getShapeType();
                }
                break;
                case 820:
                {
                    // map the collected cell edges to grid rows and columns
                    ShapePage.alignEdges(currentTableBuilder.columnLines, currentTableBuilder.rowLines,
                        currentTableBuilder.bottomLines, currentTableBuilder.rightLines);
                    // Cells are read back in the order they were added. The value stored for each
                    // rounded edge is read as a grid line index. For example, a cell spanning rows
                    // whose edges hold 0 and 1 gets row 0 with row span 1.
                    ObjectList cells = currentTableBuilder.getChildren();
                    // right and bottom start at -1, so a table where no cell was placed keeps that
                    // empty range.
                    Rect range = new Rect(0, 0, -1, -1);
                    // Each table gets a new group id from the shared counter, shifted into the top
                    // byte. For example, a counter value of 3 gives 3 << 24 = 50331648.
                    IdCounter.getInstance().value++;
                    int groupId = IdCounter.getInstance().value << 24;
                    for (int i = 0; i < cells.size(); ++i)
                    {
                        TextShape cell = (TextShape) cells.get(i);
                        // A cell is skipped when any of its four edges is missing from the maps,
                        // or when it spans no rows or no columns.
                        MapEntry rowStart = currentTableBuilder.rowLines.find((int) OZ.round(cell.getTop()));
                        if (rowStart == null)
                            continue;
                        int row = (Integer) rowStart.getValue();
                        MapEntry rowEnd = currentTableBuilder.rowLines.find((int) OZ.round(cell.getTop() + cell.getHeight()));
                        if (rowEnd == null)
                            continue;
                        int rowSpan = ((Integer) rowEnd.getValue()).intValue() - row;
                        MapEntry colStart = currentTableBuilder.columnLines.find((int) OZ.round(cell.getLeft()));
                        if (colStart == null)
                            continue;
                        int col = (Integer) colStart.getValue();
                        MapEntry colEnd = currentTableBuilder.columnLines.find((int) OZ.round(cell.getLeft() + cell.getWidth()));
                        if (colEnd == null)
                            continue;
                        int colSpan = ((Integer) colEnd.getValue()).intValue() - col;
                        if (rowSpan > 0 && colSpan > 0)
                        {
                            cell.setGridCell(groupId, col, row, colSpan, rowSpan);
                            // The range grows to the largest end column and end row. For example,
                            // a cell at column 2 with span 1 extends right to at least 3.
                            range.right = OZ.max(range.right, col + colSpan);
                            range.bottom = OZ.max(range.bottom, row + rowSpan);
                        }
                    }
                    // Auto sizing and bounds are set on the container open when the table ends.
                    // The builder is then cleared, so later control twins stop registering as
                    // cells.
                    if (currentTableBuilder.autoSize)
                        currentContainer.setAutoSizeGroup(groupId, groupId);
                    currentContainer.setGroupBounds(groupId, range);
                    currentTableBuilder = null;
                }
                break;
                case 908:
                {
                    currentExtendedData = null;
                }
                break;
                case 910:
                {
                    // A parameter value is taken from element text only when the attributes left
                    // it empty. A value of "ozjs:" set by a GetFieldData script counts as set.
                    if (OZ.isEmpty(currentParam.getValue()))
                    {
                        String value = textBuffer;
                        currentParam.setValue(value);
                    }
                }
                break;
                case 912:
                {
                    currentExtendedData = null;
                }
                break;
                case 914:
                {
                    // The extended data opened by element 914 is added before its contents are
                    // known. It is removed from the end of the list again when no data info was
                    // added inside it.
                    if (currentExtendedData.dataInfos.size() == 0)
                        reportDocument.getExtendedDatas().removeAt(reportDocument.getExtendedDatas().size() - 1);
                    currentExtendedData = null;
                }
                break;
                default:
                break;
            }
        }
		catch (Throwable t)
		{
		    throw new OZException (t, qName + " : xml parsing error (endElement)");
    	}
        // Cleared after each end tag that does not throw, so leftover script name and value do not
        // carry into the next element.
        attrName = "";
        attrValue = "";
   }

    /**
     * End offset of the last appended chunk in the parser's buffer. It is -1 right after a
     * text-bearing element starts.
     */
    private int lastTextIndex = -1;
    /**
     * Appends element text only for the text-bearing types recorded in lastElementType. SAX may
     * deliver one text run in several calls, and these are joined into textBuffer.
     */
    public void characters(char buf [], int offset, int len)
    {
        switch (lastElementType)
        {
            case 304:
            case 316:
            case 390:
            case 402:
            case 403:
            case 404:
            case 405:
            case 407:
            case 520:
            case 531:
            case 532:
            case 533:
            case 534:
            case 535:
            case 536:
            case 537:
            case 538:
            case 539:
            case 541:
            case 561:
            case 562:
            case 563:
            case 564:
            case 565:
            case 566:
            case 567:
            case 568:
            case 569:
            case 571:
            case 803:
            case 804:
            case 810:
            case 910:
            {
                // The check after it looks at the characters just before this chunk in the
                // parser's buffer, and drops chunks that directly follow a self-closing tag.
                String szSrc = new String (buf, offset, len);

                // ignore script text and text that directly follows a self-closing tag
                if (inScript ||
                    offset > 3 && "/>\r".equals(new String (buf, offset - 3, 3)) ||
                    offset > 2 && "/>".equals(new String (buf, offset - 2, 2)))
                {
                }
                else if (lastTextIndex == -1 || lastTextIndex == offset || offset == 0 ||
                    ParserOptions.mergeTextChunks)
                    if (textBuffer.length() > 0 || szSrc.trim().length() > 0)
                        {
                            // A chunk is kept if it is the first one, continues exactly where the
                            // last ended, starts the buffer, or if the mergeTextChunks option is
                            // on. Whitespace-only chunks are dropped until something else arrives.
                            // For example, a chunk of two spaces before any text is ignored, but
                            // the same chunk after Hello is appended.
                            textBuffer += szSrc;
                            // The whole buffer is normalised on every append, so a CR and LF split
                            // across two chunks still becomes a single newline.
                            textBuffer = OZ.replace(textBuffer, "\r\n", "\n");
                            lastTextIndex = offset + len;
                        }
            }
            break;

        }
    }

    /**
     * Returns the report tree, or null when a header, key or length check fails or no document
     * element was parsed. Lombok's SneakyThrows lets checked exceptions from parsing, such as I/O
     * errors, escape without being declared.
     */
    @SneakyThrows
    public ShapeOwner parse2(byte abXML[], int iLen)
    {
        // A null input returns whatever root the instance already holds.
        if (abXML == null)
            return reportDocument;

        // Looks for the first, outer header. A nonzero offset means it was found and the payload
        // starts at that offset.
        MCommon myCommon = new MCommon("ozR");
        int iOffset;

        byte [] abData = abXML;
        if ((iOffset = myCommon.findHeader(abData)) != 0)
        {
           int iRemain;
           try
           {
               // A first flag character of '@' marks the payload as encrypted. Decryption needs
               // key info from the header, and without it the parse fails with null.
               boolean bIsEncrypted = myCommon.getFlags() != null && myCommon.getFlags()[0] == '@';
                if (bIsEncrypted)
                {
                    String szKeyInfo = myCommon.getKeyInfo();
                    if (OZ.isEmpty(szKeyInfo))
                    {
                        reportDocument = null;
                        return reportDocument;
                    }

                    // A null result from decryption is treated as unencrypted, and the bytes after
                    // the header are used as they are.
                    byte [] temp = DecryptInputStream.decryptBytes(true, szKeyInfo, true, abData, iOffset, iLen - iOffset);
                    if (temp == null)
                        iRemain = iLen - iOffset;
                    else
                    {
                        abData = temp;
                        iRemain = temp.length;
                        iOffset = 0;
                    }
                }
                else
                    iRemain = iLen - iOffset;
           }
           catch (WrappedException mozE)
           {
               OZ.SEND_ERROR (mozE.GetErrorMessageSuper());
               reportDocument = null;
               return reportDocument;
           }

           // a 4-byte version is followed by the 4-byte length of the payload
           int version =
               ((((int)abData[iOffset++]) & 0xff) << 24) |
               ((((int)abData[iOffset++]) & 0xff) << 16) |
               ((((int)abData[iOffset++]) & 0xff) << 8) |
               ((int)abData[iOffset++]) & 0xff;
           // Both words are big-endian. For example, the bytes 00 00 01 00 give 256, so the
           // payload must be at least 256 bytes after these eight.
           int iOrigLen =
                ((((int)abData[iOffset++]) & 0xff) << 24) |
                ((((int)abData[iOffset++]) & 0xff) << 16) |
                ((((int)abData[iOffset++]) & 0xff) << 8) |
                ((int)abData[iOffset++]) & 0xff;
           iRemain -= 8;

           // A payload shorter than its declared length fails with null instead of reading past
           // the data.
           if (iRemain < iOrigLen)
           {
               reportDocument = null;
               return reportDocument;
           }

           // Only the declared number of bytes is kept, and iLen becomes that length so that the
           // second header search and XML check see just the payload.
           byte [] abData2 = new byte [iLen = iOrigLen];
           System.arraycopy(abData, iOffset, abData2, 0, iLen);
           abData = abData2;
        }

        ByteArrayInputStream pReader = null;
        // The second, inner header is searched for in the data, which is either the original input
        // or the payload taken from the outer header.
        myCommon.setSignature("OZR");
        if ((iOffset = myCommon.findHeader(abData)) != 0)
        {
            try
            {
                boolean bIsEncrypted = myCommon.getFlags() != null && myCommon.getFlags()[0] == '@';
                // Without encryption the XML starts right after the inner header. With it, the
                // same key and null-result rules apply as for the outer header.
                if (!bIsEncrypted)
                    pReader = OZ.toInputStream(abData, iOffset, iLen - iOffset);
                else
                {
                    String szKeyInfo = myCommon.getKeyInfo();
                    if (OZ.isEmpty(szKeyInfo))
                    {
                        reportDocument = null;
                        return reportDocument;
                    }

                    byte [] temp = DecryptInputStream.decryptBytes(true, szKeyInfo, true, abData, iOffset, iLen - iOffset);
                    if (temp == null)
                        pReader = OZ.toInputStream(abData, iOffset, iLen - iOffset);
                    else
                        pReader = OZ.toInputStream(temp);
                }
            }
            catch (WrappedException mozE)
            {
                OZ.SEND_ERROR (mozE.GetErrorMessageSuper());
                reportDocument = null;
                return reportDocument;
            }
        }
        else
        {
            // Without an inner header the data must be raw XML: longer than five bytes and
            // starting with the XML declaration.
            if (iLen <= 5 ||
                OZ.compareBytes(abData, "<?xml", 5) != 0)
            {
                reportDocument = null;
                return reportDocument;
            }
            pReader = OZ.toInputStream(abData, 0, iLen);
        }

        try
        {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            try
            {
                // Turns off external entity resolution. If the factory rejects either feature, the
                // exception is caught and parsing continues with the factory's defaults.
                factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            }
            catch (Exception e)
            {
                // the parser does not support these features
            }
            SAXParser parser = factory.newSAXParser();
            // The SAX parser calls back into startElement, characters and endElement on this
            // instance, which fill reportDocument.
            parser.parse(pReader, this);
        }
        catch (ParserConfigurationException pce)
        {
            // Configuration and SAX errors are only logged, so the caller gets whatever part of
            // the tree was built before the failure.
            OZException.printStackTrace_Debug(pce);
        }
        catch (SAXException ze)
        {
            OZException.printStackTrace_Debug(ze);
        }
        return reportDocument;
    }
}
