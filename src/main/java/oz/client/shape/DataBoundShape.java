/*
 * Binds a band shape to a named data set and walks the shapes that share it. Attributes parsed by
 * applyAttribute set the data source name, odiName, master field and sub-data list, and
 * bindDataSource turns the names into a live data source. findShape searches the sub-data shapes
 * collected from the container, recursing into each one, and then falls back to related type-42
 * containers. shiftRows moves this shape's row range in its data source and passes the new first
 * and last rows down to every collected child. computeVisible decides visible2 from whether this
 * band, or the band shapes tied to it, use the bound data set.
 */
package oz.client.shape;

import oz.OZ;
import oz.ObjectList;
import oz.client.event.DataSet;
import oz.client.event.Event;
import oz.text.StringSplitter;

public class DataBoundShape
extends Band
implements DataShape {
    /**
     * Key passed to the data source in shiftRows to pick this shape's row range; set through
     * setIndex.
     */
    protected int index;
    protected boolean fixedTitle;
    protected boolean fixedMaster;
    /**
     * Changed only together with fixedMaster by setFixedMasterState, and reported for FIXEDMASTER,
     * so setFixedMaster alone leaves it as it was.
     */
    protected boolean fixedMasterState;
    protected boolean fixedGroupHeader;
    protected boolean checkInMaster;
    /**
     * setMaster writes the same string to masterField and masterValue, while setMasterField
     * changes only the field; getAttribute reports MASTER from masterValue.
     */
    protected String masterField;
    protected String masterValue;
    protected String dataSourceName;
    protected String odiName;
    /**
     * Null until bindDataSource runs; shiftRows and computeVisible treat null as unbound and
     * return early.
     */
    protected Event dataSource;
    /**
     * Null until setSubDataList or setSubDataValue is called, so getSubDataList can return null.
     */
    protected ObjectList subDataList;
    protected ObjectList umdFieldList;
    /**
     * Result of computeVisible, refreshed on each updateVisible call and false before the first
     * one.
     */
    public boolean visible2 = false;

    /**
     * Strings start as empty values, not null; dataSource and both lists stay null until set.
     */
    public DataBoundShape(Document document) {
        super(document);
        this.index = 0;
        this.fixedTitle = false;
        this.fixedMaster = false;
        this.fixedMasterState = false;
        this.fixedGroupHeader = false;
        this.checkInMaster = false;
        this.masterField = "";
        this.masterValue = "";
        this.dataSourceName = "";
        this.odiName = "";
    }

    /**
     * Every field is copied by plain assignment, so the copy shares the source's Event and
     * ObjectList objects.
     */
    public DataBoundShape(DataBoundShape dataBoundShape, Document document) {
        super(dataBoundShape, document);
        this.index = dataBoundShape.index;
        this.fixedTitle = dataBoundShape.fixedTitle;
        this.fixedMaster = dataBoundShape.fixedMaster;
        this.fixedMasterState = dataBoundShape.fixedMasterState;
        this.fixedGroupHeader = dataBoundShape.fixedGroupHeader;
        this.checkInMaster = dataBoundShape.checkInMaster;
        this.masterField = dataBoundShape.masterField;
        this.masterValue = dataBoundShape.masterValue;
        this.dataSourceName = dataBoundShape.dataSourceName;
        this.odiName = dataBoundShape.odiName;
        this.dataSource = dataBoundShape.dataSource;
        this.subDataList = dataBoundShape.subDataList;
        this.umdFieldList = dataBoundShape.umdFieldList;
        this.visible2 = dataBoundShape.visible2;
    }

    public String getOdiName() {
        return this.odiName;
    }

    public void setOdiName(String odiName) {
        this.odiName = odiName;
    }

    @Override
    public ShapeNode copy(Document parent) {
        return new DataBoundShape(this, parent);
    }

    /**
     * Always installs a new list, so an empty sl leaves an empty list rather than null; a null sl
     * throws. With qualify set the text is split with splitQualified, otherwise with plain split,
     * both on the same fixed separator string.
     */
    public void setSubDataList(String sl, boolean qualify) {
        this.subDataList = new ObjectList(String.class);
        if (sl.length() < 1) {
            return;
        }
        if (qualify) {
            this.subDataList.addAll(StringSplitter.splitQualified("#%$oz*&^", sl));
        } else {
            this.subDataList.addAll(StringSplitter.split("#%$oz*&^", sl));
        }
    }

    /**
     * Puts sl in front of any entries already parsed, creating the list on first use.
     */
    public void setSubDataValue(String sl) {
        if (this.subDataList == null) {
            this.subDataList = new ObjectList(String.class);
        }
        this.subDataList.insert(0, sl);
    }

    public ObjectList getSubDataList() {
        return this.subDataList;
    }

    /**
     * Joins entries back with the separator setSubDataList splits on. Null or empty entries are
     * not copied into the list handed to join, and a null or empty list gives the empty string.
     */
    public String encodeSubDataList() {
        if (this.subDataList == null || this.subDataList.length() == 0) {
            return "";
        }
        ObjectList copy = new ObjectList(String.class, this.subDataList.length());
        for (int i = 0; i < this.subDataList.length(); ++i) {
            String val = (String)this.subDataList.get(i);
            if (OZ.isEmpty(val)) continue;
            copy.set(i, val);
        }
        return StringSplitter.join("#%$oz*&^", copy);
    }

    public void setFixedTitle(boolean value) {
        this.fixedTitle = value;
    }

    public boolean isFixedTitle() {
        return this.fixedTitle;
    }

    public void setFixedMaster(boolean fm) {
        this.fixedMaster = fm;
    }

    /**
     * Sets both flags; this is how the FIXEDMASTER attribute is applied, while setFixedMaster
     * changes only the first.
     */
    public void setFixedMasterState(boolean fm) {
        this.fixedMaster = fm;
        this.fixedMasterState = fm;
    }

    public boolean isFixedMaster() {
        return this.fixedMaster;
    }

    public boolean isFixedMasterState() {
        return this.fixedMasterState;
    }

    public boolean isFixedGroupHeader() {
        return this.fixedGroupHeader;
    }

    public void setFixedGroupHeader(boolean value) {
        this.fixedGroupHeader = value;
    }

    public void setCheckInMaster(boolean b) {
        this.checkInMaster = b;
    }

    public boolean isCheckInMaster() {
        return this.checkInMaster;
    }

    public void setDataSourceName(String dataSourceName) {
        this.dataSourceName = dataSourceName;
    }

    public String getDataSourceName() {
        return this.dataSourceName;
    }

    public Event getDataSource() {
        return this.dataSource;
    }

    public void setMasterField(String mf) {
        this.masterField = mf;
    }

    public void setMaster(String mf) {
        this.masterField = mf;
        this.masterValue = mf;
    }

    public String getMasterField() {
        return this.masterField;
    }

    public String getMasterValue() {
        return this.masterValue;
    }

    /**
     * The data set is looked up by odiName and data source name and stored before the base binding
     * runs.
     */
    @Override
    public void bindDataSource() {
        this.dataSource = Flags.getDataSet(this.odiName, this.dataSourceName);
        super.bindDataSource();
    }

    /**
     * visible2 is recomputed after the base update, from the current data source and related
     * bands.
     */
    @Override
    public void updateVisible() {
        super.updateVisible();
        this.visible2 = this.computeVisible();
    }

    /**
     * Unlike setSubDataList this reuses an existing list and truncates it in place, so a shape
     * built by the copy constructor sees the same truncation and new entries. An empty sl leaves
     * the list empty; splitting is unqualified.
     */
    public void setUmdFieldList(String sl) {
        if (this.umdFieldList != null) {
            this.umdFieldList.setLength(0);
        } else {
            this.umdFieldList = new ObjectList(String.class);
        }
        if (sl.length() < 1) {
            return;
        }
        this.umdFieldList.addAll(StringSplitter.split("#%$oz*&^", sl));
    }

    public ObjectList getUmdFieldList() {
        return this.umdFieldList;
    }

    /**
     * Same encoding as encodeSubDataList: null or empty entries are skipped, and a null or empty
     * list gives the empty string.
     */
    public String encodeUmdFieldList() {
        if (this.umdFieldList == null || this.umdFieldList.length() == 0) {
            return "";
        }
        ObjectList copy = new ObjectList(String.class, this.umdFieldList.length());
        for (int i = 0; i < this.umdFieldList.length(); ++i) {
            String val = (String)this.umdFieldList.get(i);
            if (OZ.isEmpty(val)) continue;
            copy.set(i, val);
        }
        return StringSplitter.join("#%$oz*&^", copy);
    }

    /**
     * The base class gets each key first, and true there means the key is consumed. Flag
     * attributes become true only when OZ.compare reports the value equal to "true"; any other
     * value clears them. Returns false for keys neither level knows.
     */
    @Override
    public boolean applyAttribute(String key, String value) {
        if (super.applyAttribute(key, value)) {
            return true;
        }
        if (key.equals("MASTER")) {
            this.setMaster(value);
        } else if (key.equals("DATASOURCENAME")) {
            this.setDataSourceName(value);
        } else if (key.equals("ODINAME")) {
            this.setOdiName(value);
        } else if (key.equals("SUBDATALIST")) {
            this.setSubDataList(value, true);
        } else if (key.equals("FIXEDTITLE")) {
            this.setFixedTitle(OZ.compare(value, "true") == 0);
        } else if (key.equals("FIXEDMASTER")) {
            this.setFixedMasterState(OZ.compare(value, "true") == 0);
        } else if (key.equals("FIXEDGROUPHEADER")) {
            this.setFixedGroupHeader(OZ.compare(value, "true") == 0);
        } else if (key.equals("UMDFIELDLIST")) {
            this.setUmdFieldList(value);
        } else if (key.equals("CHECKINMASTER")) {
            this.setCheckInMaster(OZ.compare(value, "true") == 0);
        } else {
            return false;
        }
        return true;
    }

    /**
     * Mirror of applyAttribute: keys the base answers with OZ.UNDEFINED are served here, lists are
     * re-encoded with the separator, and FIXEDMASTER reports fixedMasterState. Unknown keys return
     * OZ.UNDEFINED so a subclass can continue the chain.
     */
    @Override
    public Object getAttribute(String key) {
        Object result = super.getAttribute(key);
        if (result != OZ.UNDEFINED) {
            return result;
        }
        if (key.equals("MASTER")) {
            return this.getMasterValue();
        }
        if (key.equals("DATASOURCENAME")) {
            return this.getDataSourceName();
        }
        if (key.equals("ODINAME")) {
            return this.getOdiName();
        }
        if (key.equals("SUBDATALIST")) {
            return this.encodeSubDataList();
        }
        if (key.equals("FIXEDTITLE")) {
            return this.isFixedTitle();
        }
        if (key.equals("FIXEDMASTER")) {
            return this.isFixedMasterState();
        }
        if (key.equals("FIXEDGROUPHEADER")) {
            return this.isFixedGroupHeader();
        }
        if (key.equals("UMDFIELDLIST")) {
            return this.encodeUmdFieldList();
        }
        if (key.equals("CHECKINMASTER")) {
            return this.isCheckInMaster();
        }
        return OZ.UNDEFINED;
    }

    public int getIndex() {
        return this.index;
    }

    public void setIndex(int idx) {
        this.index = idx;
    }

    /**
     * Depth-first search for a data shape bound to the data set named dataSource, returning the
     * first match or null. subDataValue and masterValue must be non-null, since their lengths are
     * read.
     */
    public DataShape findShape(String subDataValue, String dataSource, String masterValue) {
        ObjectList boundShapes = new ObjectList(Band.class);
        // Without a container nothing is collected, and only related shapes are searched.
        if (this.getContainer() != null) {
            this.getContainer().collectSubDataShapes(this.getSubDataList(), boundShapes);
        }
        for (int i = 0; i < boundShapes.size(); ++i) {
            ShapeNode thisShape = (ShapeNode)boundShapes.get(i);
            // Type 77 nodes are searched through DataSeriesShape.findShape and are never matched
            // themselves.
            if (thisShape.getType() == 77) {
                DataShape found = ((DataSeriesShape)thisShape).findShape(subDataValue, dataSource, masterValue);
                if (found == null) continue;
                return found;
            }
            DataShape thisDataShape = thisShape.getDataShape();
            if (thisDataShape == null) continue;
            DataSet ds = thisDataShape.getDataSource();
            // A match needs the data set name to equal dataSource and, when subDataValue is
            // non-empty, its odiName to equal subDataValue.
            if (ds != null && ds.getDataSetName().equals(dataSource) && (subDataValue.length() == 0 || ds.getOdiName().equals(subDataValue))) {
                // With a sub-data value, or with no master value, the match is returned as it is.
                // Only a match by data set name alone, with a master value, gets that value
                // applied first.
                if (subDataValue.length() != 0 || masterValue.length() == 0) {
                    return thisDataShape;
                }
                // Any Throwable from setMasterValue is swallowed, and the shape is then not
                // returned.
                try {
                    ds.setMasterValue(masterValue);
                    return thisDataShape;
                } catch (Throwable throwable) {
                    // the nested shapes are searched next
                }
            }
            // Reached for children that did not match and for matches rejected above; searches the
            // child's own sub-data shapes.
            DataShape foundShape = thisDataShape.findShape(subDataValue, dataSource, masterValue);
            if (foundShape == null) continue;
            return foundShape;
        }
        // Related shapes of type 42 are searched as containers only after every collected sub-data
        // shape has failed.
        int count = relatedShapes.size();
        for (int i = 0; i < count; ++i) {
            ShapeNode temp = (ShapeNode)relatedShapes.get(i);
            if (temp.getType() != 42) continue;
            DataShape foundShape = ((ShapeContainer)temp).findShape(subDataValue, dataSource, masterValue);
            if (foundShape == null) continue;
            return foundShape;
        }
        return null;
    }

    /**
     * Shifts this shape's rows by delta up to endRow in its data source, then cascades to sub-data
     * children. Does nothing when unbound, and stops after the shift when the data source reports
     * no row changes for this index.
     */
    public void shiftRows(int delta, int endRow) {
        Event ds = this.getDataSource();
        int dih = this.getIndex();
        if (ds == null) {
            return;
        }
        ds.shiftRows(dih, delta, endRow);
        if (!ds.hasRowChanges(dih)) {
            return;
        }
        ObjectList childs = new ObjectList(Band.class);
        ShapeContainer fDoc = this.getContainer();
        if (fDoc != null) {
            fDoc.collectSubDataShapes(this.getSubDataList(), childs);
        }
        // First and last rows are read after the shift, so children receive the moved range.
        int firstRow = ds.getFirstRow(dih);
        int lastRow = ds.getLastRow(dih);
        if (childs.size() > 0) {
            for (int c = 0; c < childs.size(); ++c) {
                ShapeNode shapeNode = (ShapeNode)childs.get(c);
                // Chart series children get this data source's names and the new range, and are
                // not recursed into here.
                if (shapeNode.getType() == 77) {
                    DataSeriesShape chartSerie = (DataSeriesShape)shapeNode;
                    chartSerie.shiftRows(ds.getOdiName(), ds.getDataSetName(), delta, endRow, firstRow, lastRow);
                    continue;
                }
                // Every other child is cast to DataBoundShape, so collected children must be that
                // or type 77. Each child first adjusts its bound rows under this shape's name,
                // then shifts its own data source, which carries the cascade down the tree.
                DataBoundShape dbs = (DataBoundShape)shapeNode;
                dbs.shiftBoundRows(ds.getOdiName(), ds.getDataSetName(), delta, endRow, firstRow, lastRow, this.getName());
                dbs.shiftRows(delta, endRow);
            }
        }
    }

    /**
     * True when the bound data set, matched by odiName and data set name, is used by this band or
     * by any band shape collected under this band key. For type 75 shapes it also counts the band
     * found under this shape's name and that band's shapes. False when unbound or when nothing
     * uses it.
     */
    public boolean computeVisible() {
        Event ds = this.getDataSource();
        if (ds == null) {
            return false;
        }
        if (super.usesDataSet(ds.getOdiName(), ds.getDataSetName())) {
            return true;
        }
        ObjectList boundShapes = new ObjectList(Band.class);
        ShapeContainer fDoc = this.getContainer();
        if (fDoc != null) {
            fDoc.collectBandShapes(this.getBandKey(), boundShapes);
        }
        for (int c = 0; c < boundShapes.size(); ++c) {
            Document bs = (Document)boundShapes.get(c);
            if (!bs.usesDataSet(ds.getOdiName(), ds.getDataSetName())) continue;
            return true;
        }
        // The extra lookup by name runs only for type 75 and only when there is a container.
        if (fDoc != null && this.getType() == 75) {
            Band gb = fDoc.findBand(this.getName());
            if (gb != null) {
                if (gb.usesDataSet(ds.getOdiName(), ds.getDataSetName())) {
                    return true;
                }
                ObjectList boundShapes2 = new ObjectList(Band.class);
                if (fDoc != null) {
                    fDoc.collectBandShapes(gb.getBandKey(), boundShapes2);
                }
                for (int c = 0; c < boundShapes2.size(); ++c) {
                    Document bs = (Document)boundShapes2.get(c);
                    if (!bs.usesDataSet(ds.getOdiName(), ds.getDataSetName())) continue;
                    return true;
                }
            }
        }
        return false;
    }
}
