/*
 * Holds one aggregate cell of a grouped or pivot table: its text, its pivot labels and border
 * options, and its bindings to a data accessor and a row or data source. The two compute methods
 * narrow rows by building a ColumnConstraint from key values, one column at a time. They then ask
 * the accessor for SUM, AVG, MAX or MIN of aggregateColumn. getCellValue and getOffsetValue read
 * grouped values through the index list of whichever source is bound. Settings kept in properties
 * are written after the superclass data. They are read back with version checks or, under a
 * Context, filled with defaults.
 */
package oz.client.shape;

import common.io.CJDataInputStream;
import common.io.CJDataOutputStream;

import oz.Context;
import oz.IntList;
import oz.OZ;
import oz.ObjectList;
import oz.client.font.ColorHex;
import oz.client.util.ColumnConstraint;
import oz.client.util.DataAccessor;
import oz.client.util.DataSource;
import oz.client.util.RowSource;

public class AggregateCell extends TextShape
{
  /**
   * Displayed text returned by getText; set by setText and setTextNoRefresh and carried over by
   * the copy constructor.
   */
  private String value = "";

  /**
   * Cached result of getPivotType; -1 means not yet derived, and both in-memory constructors start
   * it there.
   */
  private int pivotType;

  private DataSource dataSource;

  private RowSource rowSource;

  private DataAccessor dataAccessor;

  /**
   * Column index passed to the accessor's sum, average, max and min calls.
   */
  private int aggregateColumn;

  /**
   * Sizes each ColumnConstraint and caps computeAggregate at this many key values after the
   * function name.
   */
  private int columnCount;

  /**
   * Shared by setRowSource and setDataSource, so whichever is called last decides it. Index
   * positions below offset are read by getCellValue, and positions from offset on are read by
   * getOffsetValue.
   */
  private int offset;

  /**
   * Neighbour cells, shared by reference with copies and cleared by reset.
   */
  public Cell leftCell;

  public Cell rightCell;

  /**
   * Depth value reached only through getLevel and setLevel and carried over by the copy
   * constructor.
   */
  protected int level;

  /**
   * Starts unbound with no neighbours and border type 5. Pivot labels are empty, so getPivotType
   * yields 0 until they are set. Repeat header is off, which keeps drawPage on the superclass
   * path.
   */
  public AggregateCell(Document parent)
  {
    super(parent);

    setShapeType(64);

    this.pivotType = -1;
    this.offset = 0;
    this.dataSource = null;
    this.rowSource = null;
    this.dataAccessor = null;
    this.aggregateColumn = 0;
    this.columnCount = 0;

    setVisibleFlag(true);
    setRowPivotLabel("");
    setColPivotLabel("");
    setSummaryLabel("");

    this.leftCell = null;
    this.rightCell = null;

    setCellStyle(5);
    setRepeatHeader(false);
    setBorderType(5);
    setSpanMode(0);

    this.level = 0;
  }

  /**
   * Assigns field references, so the new cell shares the other's sources, accessor and left and
   * right cells. pivotType is reset, so getPivotType derives it again on first call.
   */
  public AggregateCell(AggregateCell other, Document parent)
  {
    super(other, parent);

    this.pivotType = -1;
    this.value = other.value;
    this.offset = other.offset;
    this.dataSource = other.dataSource;
    this.rowSource = other.rowSource;
    this.dataAccessor = other.dataAccessor;
    this.aggregateColumn = other.aggregateColumn;
    this.columnCount = other.columnCount;

    this.leftCell = other.leftCell;
    this.rightCell = other.rightCell;

    this.level = other.level;
  }

  @Override
  public ShapeNode copy(Document parent)
  {
    // Runs before the copy constructor reads this cell's state.
    prepareCopy();

    return new AggregateCell(this, parent);
  }

  @Override
  public void reset()
  {
    // After the superclass reset, drops the neighbour links and every data binding.
    // computeAggregate and the value getters then need setDataAccessor and a source again before
    // use.
    super.reset();

    this.leftCell = null;
    this.rightCell = null;

    this.dataAccessor = null;
    this.dataSource = null;
    this.rowSource = null;
  }

  public void setAggregateColumn(int columnIndex)
  {
    this.aggregateColumn = columnIndex;
  }

  public void setColumnCount(int count)
  {
    this.columnCount = count;
  }

  public void setDataAccessor(DataAccessor dataAccessor)
  {
    this.dataAccessor = dataAccessor;
  }

  @Override
  public String getText()
  {
    return this.value;
  }

  @Override
  public boolean setText(String text)
  {
    setFormulaText(text);
    this.value = text;

    // A lone dash is stored but skips updateLayout; every path returns true.
    if (text.equals("-")) {
      return true;
    }
    updateLayout();

    return true;
  }

  public boolean setTextNoRefresh(String text)
  {
    setFormulaText(text);
    this.value = text;

    // Stores text the same way setText does, for every text including a dash. It refreshes the
    // form through the superclass instead of running updateLayout.
    super.refreshForm();

    return true;
  }

  public boolean applyText(String text, boolean updateForm)
  {
    // Unlike setText, leaves value untouched, so getText keeps its previous result; the text only
    // goes through setFormulaText and evaluateText.
    setFormulaText(text);

    evaluateText();

    // Multi-line cells keep line breaks as plain LF, so a stored "a\r\nb" becomes "a\nb".
    if (isMultiLine()) {
      setFormulaText(OZ.replace(getStoredText(), "\r\n", "\n"));
    }

    if (updateForm) {
      updateLayout();
    }
    return true;
  }

  // first element is the aggregate function, the rest are values of the leading columns
  public double computeAggregate(String[] selectedColumnValues)
  {
    // Returns 0.0 for an empty array, for more keys than columnCount, and for a function name
    // other than SUM, AVG, MAX or MIN. Example with columnCount 2 and {"SUM", "A", "X"}: column 0
    // values are collected, and "A" is found and constrained. Column 1 values are then collected
    // under that constraint, and "X" is added if present. The result is the accessor's sum of
    // aggregateColumn over the constrained rows.
    double result = 0.0D;
    if ((selectedColumnValues.length < 1) || (selectedColumnValues.length > this.columnCount + 1)) {
      return result;
    }
    ColumnConstraint columnConstraint = new ColumnConstraint(this.columnCount);

    int index = 0;
    int filterColumn = 0;
    ObjectList columnValues = null;
    boolean found = false;

    String targetValue = "";

    for (int i = 1; i < selectedColumnValues.length; 
      i++)
    {
      targetValue = selectedColumnValues[i];
      columnValues = ObjectList.create(String.class);
      // Values come filtered by the keys accepted so far, so each key is looked up only among rows
      // that match the earlier ones; setDataAccessor must have been called first.
      this.dataAccessor.collectFilteredValues(filterColumn, columnValues, columnConstraint);
      found = false;
      for (index = 0; index < columnValues.size(); 
        index++) {
        if (OZ.compare((String)columnValues.get(index), targetValue) == 0) {
          found = true;
          break;
        }

      }

      // A key missing from its column adds no constraint, yet filterColumn still advances. Later
      // keys therefore stay aligned with their own columns, and that level is left unfiltered.
      if (found) {
        columnConstraint.add(targetValue, filterColumn);
      }
      filterColumn++;
    }

    String aggregateType = selectedColumnValues[0];

    // When SUM matches, every following check fails, so the SUM result is the one returned.
    if (OZ.compare(aggregateType, "SUM") == 0)
      result = OZ.toDouble(this.dataAccessor.sum(this.aggregateColumn, columnConstraint));
    if (OZ.compare(aggregateType, "AVG") == 0)
      result = OZ.toDouble(this.dataAccessor.average(this.aggregateColumn, columnConstraint));
    else if (OZ.compare(aggregateType, "MAX") == 0)
      result = OZ.toDouble(this.dataAccessor.max(this.aggregateColumn, columnConstraint));
    else if (OZ.compare(aggregateType, "MIN") == 0) {
      result = OZ.toDouble(this.dataAccessor.min(this.aggregateColumn, columnConstraint));
    }
    return result;
  }

  public double computePivotAggregate(String aggregateType, String[] rowKeys, String[] columnKeys) {
    double result = 0.0D;
    // Returns 0.0 only when both key arrays are empty; either array alone is enough to aggregate.
    if ((rowKeys.length < 1) && (columnKeys.length < 1)) {
      return result;
    }
    ColumnConstraint columnConstraint = new ColumnConstraint(this.columnCount);

    int index = 0;
    int rowValueCount = 0;

    Object columnValues = null;
    boolean found = false;

    String targetValue = "";

    for (int i = 0; i < rowKeys.length; 
      i++)
    {
      targetValue = rowKeys[i];
      columnValues = new ObjectList(String.class);
      // Unlike computeAggregate, candidates come from collectValues with no constraint, so each
      // row key is checked against every value of column i.
      this.dataAccessor.collectValues(i, (ObjectList)columnValues);
      found = false;
      for (index = 0; index < ((ObjectList)columnValues).count(); 
        index++) {
        if (OZ.compare((String)((ObjectList)columnValues).itemAt(index), targetValue) == 0) {
          found = true;
          break;
        }

      }

      if (found) {
        columnConstraint.add(targetValue, i);
      }
      columnValues = null;
    }

    // column keys follow the row dimensions
    rowValueCount = this.dataAccessor.getRowDimensionCount();

    // Column key i maps to data column rowValueCount + i; with two row dimensions, columnKeys[0]
    // filters column 2.
    for (int i = 0; i < columnKeys.length; 
      i++)
    {
      targetValue = columnKeys[i];
      columnValues = new ObjectList(String.class);
      this.dataAccessor.collectValues(rowValueCount + i, (ObjectList)columnValues);
      found = false;
      for (index = 0; index < ((ObjectList)columnValues).count(); 
        index++) {
        if (OZ.compare((String)((ObjectList)columnValues).itemAt(index), targetValue) == 0) {
          found = true;
          break;
        }

      }

      if (found) {
        columnConstraint.add(targetValue, rowValueCount + i);
      }
      columnValues = null;
    }

    String aggregateFunc = "";

    if (OZ.compare(aggregateType, "SUM") == 0)
      result = OZ.toDouble(this.dataAccessor.sum(this.aggregateColumn, columnConstraint));
    if (OZ.compare(aggregateType, "AVG") == 0)
      result = OZ.toDouble(this.dataAccessor.average(this.aggregateColumn, columnConstraint));
    else if (OZ.compare(aggregateType, "MAX") == 0)
      result = OZ.toDouble(this.dataAccessor.max(this.aggregateColumn, columnConstraint));
    else if (OZ.compare(aggregateType, "MIN") == 0) {
      result = OZ.toDouble(this.dataAccessor.min(this.aggregateColumn, columnConstraint));
    }
    return result;
  }

  public void setRowSource(RowSource source, int offset)
  {
    this.rowSource = source;
    this.offset = offset;
  }

  public void setDataSource(DataSource source, int offset)
  {
    this.dataSource = source;
    this.offset = offset;
  }

  public String getCellValue(int level) {
    String result = "";
    Object groupRef = null;

    // Prefers the data source's indices when both sources are set and returns "" when neither is.
    // Only levels from 0 up to below both the index count and offset are read. With offset 2 and
    // five indices, levels 0 and 1 return values and level 2 returns "".
    if (this.dataSource != null) {
      groupRef = this.dataSource.getIndices();
    } else {
      if (this.rowSource != null)
        groupRef = this.rowSource.getRowIndices();
      else
        return result;
    }
    if ((level < ((IntList)groupRef).getCount()) && (level < this.offset) && (level >= 0)) {
      result = this.dataAccessor.getValue(level, (IntList)groupRef);
    }
    return result;
  }

  public String getOffsetValue(int level) {
    String result = "";
    Object groupRef = null;

    if (this.dataSource != null) {
      groupRef = this.dataSource.getIndices();
    } else {
      if (this.rowSource != null)
        groupRef = this.rowSource.getRowIndices();
      else
        return result;
    }
    // Reads position offset + level. With offset 2 and five indices, levels 0 to 2 map to
    // positions 2 to 4, and level 3 or a negative level returns "".
    if ((level + this.offset < ((IntList)groupRef).getCount()) && (level >= 0)) {
      result = this.dataAccessor.getValue(this.offset + level, (IntList)groupRef);
    }
    return result;
  }

  // derived once from the row and column pivot labels
  public int getPivotType() {
    // Group _1 labels rank 0, summary _1 or group _0 labels rank 1, and summary _0 labels rank 2.
    // With only one label set, the type is 100 plus that label's rank. With both set, it is row
    // rank times 3 plus column rank. So OZCTSummaryPivot_ROW_1 with OZCTSummaryPivot_COL_0 gives 3
    // + 2 = 5.
    if (this.pivotType < 0) {
      String rowPivotLabel = getRowPivotLabel();
      String colPivotLabel = getColPivotLabel();
      if (rowPivotLabel.equals("")) {
        if (colPivotLabel.equals("OZCTGroupPivot_COL_1")) {
          this.pivotType = 100;
        }
        else if ((colPivotLabel.equals("OZCTSummaryPivot_COL_1")) || (colPivotLabel.equals("OZCTGroupPivot_COL_0"))) {
          this.pivotType = 101;
        }
        else if (colPivotLabel.equals("OZCTSummaryPivot_COL_0")) {
          this.pivotType = 102;
        }
      }
      else if (colPivotLabel.equals("")) {
        if (rowPivotLabel.equals("OZCTGroupPivot_ROW_1")) {
          this.pivotType = 100;
        }
        else if ((rowPivotLabel.equals("OZCTSummaryPivot_ROW_1")) || (rowPivotLabel.equals("OZCTGroupPivot_ROW_0"))) {
          this.pivotType = 101;
        }
        else if (rowPivotLabel.equals("OZCTSummaryPivot_ROW_0")) {
          this.pivotType = 102;
        }
      }
      else if ((rowPivotLabel.equals("OZCTGroupPivot_ROW_1"))) {
        if (colPivotLabel.equals("OZCTGroupPivot_COL_1")) {
          this.pivotType = 0;
        }
        else if ((colPivotLabel.equals("OZCTSummaryPivot_COL_1")) || (colPivotLabel.equals("OZCTGroupPivot_COL_0"))) {
          this.pivotType = 1;
        }
        else if (colPivotLabel.equals("OZCTSummaryPivot_COL_0")) {
          this.pivotType = 2;
        }
      }
      else if ((rowPivotLabel.equals("OZCTSummaryPivot_ROW_1")) || (rowPivotLabel.equals("OZCTGroupPivot_ROW_0"))) {
        if (colPivotLabel.equals("OZCTGroupPivot_COL_1")) {
          this.pivotType = 3;
        }
        else if ((colPivotLabel.equals("OZCTSummaryPivot_COL_1")) || (colPivotLabel.equals("OZCTGroupPivot_COL_0"))) {
          this.pivotType = 4;
        }
        else if (colPivotLabel.equals("OZCTSummaryPivot_COL_0")) {
          this.pivotType = 5;
        }
      }
      else if (rowPivotLabel.equals("OZCTSummaryPivot_ROW_0")) {
        if (colPivotLabel.equals("OZCTGroupPivot_COL_1")) {
          this.pivotType = 6;
        }
        else if ((colPivotLabel.equals("OZCTSummaryPivot_COL_1")) || (colPivotLabel.equals("OZCTGroupPivot_COL_0"))) {
          this.pivotType = 7;
        }
        else if (colPivotLabel.equals("OZCTSummaryPivot_COL_0")) {
          this.pivotType = 8;
        }
      }
    }
    // Labels matching no case leave the -1 sentinel, so 0 is returned and the derivation runs
    // again on the next call. Once a type is set, later label changes do not alter it.
    if (this.pivotType < 0) {
      return 0;
    }
    return this.pivotType;
  }

  @Override
  public void drawPage(ColorHex chcontext, double canvasOffsetX, double canvasOffsetY, double pageOffsetX, double pageOffsetY, double pageWidth, double pageHeight, int pageNum)
  {
    // an empty cell only draws its diagonal lines
    if ((getStoredText().length() == 0) && isRepeatHeader() && (getBorderType() != 6) && isRepeatHeader() && (getBorderType() != 7)) {
      // Reached only for empty stored text with repeat header on and a border type other than 6 or
      // 7. Type 2 draws the bottom-left to top-right diagonal, 3 the top-left to bottom-right one
      // and 4 both, each 0.125 wide in the top border colour. Any other type draws nothing.
      if (getBorderType() == 2)
      {
        chcontext.drawLine(canvasOffsetX, canvasOffsetY + height, canvasOffsetX + width, canvasOffsetY, 0.125D, 0.0D, 0.0D, getBorderTop());
      }
      else if (getBorderType() == 3)
        chcontext.drawLine(canvasOffsetX, canvasOffsetY, canvasOffsetX + width, canvasOffsetY + height, 0.125D, 0.0D, 0.0D, getBorderTop());
      else if (getBorderType() == 4) {
        chcontext.drawLine(canvasOffsetX, canvasOffsetY + height, canvasOffsetX + width, canvasOffsetY, 0.125D, 0.0D, 0.0D, getBorderTop());

        chcontext.drawLine(canvasOffsetX, canvasOffsetY, canvasOffsetX + width, canvasOffsetY + height, 0.125D, 0.0D, 0.0D, getBorderTop());
      }
      else if (getBorderType() == 5) {
        return;
      }
      // Returning here skips the superclass drawing, so no text, fill or border is painted for
      // such a cell.
      return;
    }

    super.drawPage(chcontext, canvasOffsetX, canvasOffsetY, pageOffsetX, pageOffsetY, pageWidth, pageHeight, pageNum);
  }

  @Override
  public void write(CJDataOutputStream paramCJDataOutputStream, int paramInt)
  {
    try
    {
      // Field order after the superclass data must match the stream constructor: repeat header,
      // border type, then span mode.
      super.write(paramCJDataOutputStream, paramInt);
      paramCJDataOutputStream.writeBoolean(isRepeatHeader());
      paramCJDataOutputStream.writeInt(getBorderType());
      paramCJDataOutputStream.writeInt(getSpanMode());
    }
    catch (Throwable localThrowable)
    {
      // Checked stream failures leave through sneakyThrow unchanged and undeclared.
      throw sneakyThrow(localThrowable);
    } }

  public AggregateCell(Document paramDocument, CJDataInputStream paramCJDataInputStream, int paramInt) { this(paramDocument, paramCJDataInputStream, paramInt, null); } 
  /**
   * With a null Context, reads the fields that write appends, gated by version. Repeat header and
   * border type are read from 6045, and span mode from 6085; older streams get false, 5 and 0
   * instead. With a Context, keys already present in properties are kept and only missing ones get
   * those defaults.
   */
  public AggregateCell(Document paramDocument, CJDataInputStream paramCJDataInputStream, int paramInt, Context paramContext) { super(paramDocument, paramCJDataInputStream, paramInt, paramContext);
    try
    {
      if (paramContext == null)
      {
        if (paramInt >= 6045)
        {
          setRepeatHeader(paramCJDataInputStream.readBoolean());
          setBorderType(paramCJDataInputStream.readInt());
        }
        else {
          setRepeatHeader(false);
          setBorderType(5);
        }
        if (paramInt >= 6085)
          setSpanMode(paramCJDataInputStream.readInt());
        else
          setSpanMode(0);
      }
      else {
        if (!this.properties.contains(2229621))
          setRepeatHeader(false);
        if (!this.properties.contains(2229622))
          setBorderType(5);
        if (!this.properties.contains(2229623))
          setSpanMode(0);
      }
    }
    catch (Throwable localThrowable) {
      throw sneakyThrow(localThrowable);
    }
  }

  public void setRepeatHeader(boolean rpt)
  {
    // Each setter stores its value under its own property key by reassigning properties, and the
    // matching getter reads that same key.
    this.properties = this.properties.withBoolean(2229621, rpt);
  }

  public boolean isRepeatHeader()
  {
    return this.properties.getBoolean(2229621);
  }

  public int getBorderType()
  {
    return this.properties.getInt(2229622);
  }

  public void setBorderType(int type)
  {
    this.properties = this.properties.withInt(2229622, type);
  }

  public int getSpanMode() {
    return this.properties.getInt(2229623);
  }

  public void setSpanMode(int type)
  {
    this.properties = this.properties.withInt(2229623, type);
  }

  public void setRowPivotLabel(String label)
  {
    this.properties = this.properties.withString(2229617, label);
  }

  public String getRowPivotLabel()
  {
    return this.properties.getString(2229617);
  }

  public void setColPivotLabel(String label) {
    this.properties = this.properties.withString(2229618, label);
  }

  public String getColPivotLabel()
  {
    return this.properties.getString(2229618);
  }

  public void setSummaryLabel(String summaryLabel)
  {
    this.properties = this.properties.withString(2229619, summaryLabel);
  }

  public void setVisibleFlag(boolean visibleFlag)
  {
    this.properties = this.properties.withBoolean(2229620, visibleFlag);
  }

  public boolean isVisibleFlag()
  {
    return this.properties.getBoolean(2229620);
  }

  public int getLevel() {
    return this.level;
  }

  public void setLevel(int level) {
    this.level = level;
  }

  /**
   * The cast to T is erased at runtime, so the original throwable propagates unchanged. T is
   * inferred as an unchecked type at call sites, and the return type lets callers write throw
   * sneakyThrow(...).
   */
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
  {
    throw (T) thrown;
  }
}
