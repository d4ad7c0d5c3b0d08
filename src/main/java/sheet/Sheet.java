/*
 * Builds one worksheet and writes its cell, formula-text and merged-range records. Most setters
 * store a cell in a cell table under a key made from row and column, replacing any cell already
 * there. Text goes into the owning workbook's shared strings, and the cell keeps only the returned
 * index. setFormulaValue also keeps the formula and cached texts in dataBlocks for
 * writeObjectRecords. Per-cell fills live in formatTable, keyed by the Row argument of addFormat.
 * The write methods take a BIFF version and map XF indexes through mapXfIndex, and object and
 * merged-range records are skipped below version 32.
 */
package sheet;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Collection;

import oz.Context;
import oz.EntryIterator;
import oz.ExportException;
import oz.IntEntry;
import oz.OZ;
import oz.c.export.StringHash;
import oz.c.export.Workbook;

public class Sheet extends SheetEntry {
    /**
     * Raw sheet name: a flag byte followed by the encoded text. setName stores a leading 1, and
     * setNameBytes prepends 0 to data whose first byte is neither 0 nor 1.
     */
    private byte[] nameBytes;
    private oz.output.export.cell.CellTable cellTable;
    private PreviewPanel rowList;
    private int margin;
    private int pageOrder;
    private MergedCellList mergedCells;
    private int codePage;
    private int languageId;
    private int zoomScale;
    private boolean biff8;
    private double tolerance;
    private int normalZoom;
    private int pageZoom;
    /**
     * These hold 0 until updateBounds copies the cell table's bounds into them.
     */
    private int minRow;
    private int maxRow;
    private int minCol;
    private int maxCol;
    private int sheetIndex;

    public Sheet(EntryList parent) {
        super(parent);

        // The parent must be the Workbook, or this cast throws ClassCastException. Its settings
        // supply the font table's default font and the value holder passed to the NullList.
        oz.output.export.ExportSettings workbookSettings = ((Workbook) parent).getSettings();

        minRow = 0;
        maxRow = 0;
        minCol = 0;
        maxCol = 0;
        sheetIndex = 0;
        leftCol = 0;
        topRow = 0;
        panX = 0;
        panY = 0;

        cellTable = new oz.output.export.cell.CellTable();
        columnFormats = new ColumnFormatList();
        tolerance = 0.001;
        codePage = 131;
        languageId = 1729;
        zoomScale = 100;
        biff8 = true;
        margin = 8;
        pageOrder = 0;
        selectedTab = 1;
        normalZoom = 100;
        pageZoom = 100;
        mergedCells = new MergedCellList(this);
        rowList = new PreviewPanel(this);
        rowFormats = new RowFormatList(this);
        styleList = new StyleList(this);
        fontTable = new FontTable(this, workbookSettings.getDefaultFont());
        reserved = new NullList(this, workbookSettings.getValueHolder(), null);
        layout = new SheetLayout();
        notes = new NoteList(this, null);

        rowBreaks = 0;
        colBreaks = 0;

        // The default name is "Sheet " plus the one-based index, so index 0 gives Sheet 1. It goes
        // through setNameBytes, so it throws if another sheet of the owner already has those raw
        // bytes.
        setName(OZ.normalize(("Sheet " + String.valueOf(this.getIndex() + 1))));
    }

    /**
     * Formula and cached texts per cell key, written by setFormulaValue and read by
     * writeObjectRecords.
     */
    private Context dataBlocks = new Context();
    private FontTable fontTable;
    private RowFormatList rowFormats;
    private StyleList styleList;
    private ColumnFormatList columnFormats;
    private NullList reserved;
    private SheetLayout layout;
    private int rowBreaks;
    private int colBreaks;
    private NoteList notes;
    /**
     * Cell formats keyed by the Row argument of addFormat, which applyCellColor fills with a cell
     * index.
     */
    private Context formatTable = new Context();
    private int selectedTab;
    private int leftCol;
    private int topRow;
    private int panX;
    private int panY;

    /**
     * An existing entry is updated in place with the new color, pattern 64 and pattern color 15.
     * Otherwise a new entry is added with CellIndex as its row key, 255 for column and style, and
     * the same pattern values.
     */
    private void applyCellColor(int CellIndex, int BackgroundColor) {
        oz.output.export.record.CellFormat item = null;

        if (formatTable.containsKey(CellIndex) == true) {
            item = (oz.output.export.record.CellFormat) formatTable.get(CellIndex);
            item.backgroundColor = BackgroundColor;
            item.pattern = 64;
            item.patternColor = 15;
        } else {
            addFormat(CellIndex, 255, 255, BackgroundColor, 64, 15);
        }
    }

    /**
     * For example, bytes 41 42 become 00 41 42, while data from setName, which starts with 1, is
     * kept as it is. An empty array passes unchanged, and a null one throws NullPointerException.
     */
    protected void setNameBytes(byte[] Value) {
        Workbook workbook = (Workbook) getOwner();

        if ((Value.length > 0) &&
                ((int) Value[0] != 0) &&
                ((int) Value[0] != 1)) {
            // This local array shadows the field of the same name, and the field changes only at
            // the end, after the duplicate check passes.
            byte[] nameBytes = new byte[Value.length + 1];
            nameBytes[0] = 0;
            ByteBuffer nameBytesByteBuffer = ByteBuffer.wrap(nameBytes, 1, nameBytes.length - 1);
            nameBytesByteBuffer.put(Value);
            Value = nameBytes;
        }
        // The sheet itself is skipped by identity, so setting a sheet's current name again passes.
        // The comparison is on raw bytes, so the flag byte takes part in it.
        for (int sheetNum=0; sheetNum<getOwner().getCount(); sheetNum++) {
                if (workbook.getSheet(sheetNum) != this && OZ.sameBytes(workbook.getSheet(sheetNum).getRawName(), Value)) {
                    throw new ExportException("Sheet name '" + OZ.decode(Value) + "' allready exists");
                }
        }

        nameBytes = Value;
    }

    protected byte[] getNameBytes() {
        return nameBytes;
    }

    /**
     * Worked values for XfIndex 3 when the settings have default XFs: a BIFF version below 16
     * gives 24, 16 to 31 gives 19, and 32 or more gives 24. Without default XFs the index stays 3.
     * Any negative XfIndex gives 15 in every case.
     */
    protected int mapXfIndex(int BiffVersion, int XfIndex) {
        oz.output.export.ExportSettings settings = ((Workbook) getOwner()).getSettings();

        if (XfIndex < 0) {
            return 15;
        } else if (settings.hasDefaultXfs()) {
            if (BiffVersion < 16) {
                return XfIndex + 20 + 1;
            } else if (BiffVersion < 32) {
                return XfIndex + 16;
            } else {
                return XfIndex + 21;
            }
        } else {
            return XfIndex;
        }
    }

    protected oz.output.export.cell.Cell getCell(int Row, int Col) {
        return cellTable.find(Row, Col);
    }

    public void setName(String Value) {
        ByteArrayOutputStream nameBytes = new ByteArrayOutputStream();
        nameBytes.write(1);
        OZ.writeWide(nameBytes, Value);
        setNameBytes(nameBytes.toByteArray());
    }

    /**
     * Value is used as the cell's XF. An existing type-1 cell only gets its XF changed, and any
     * other cell at the key is replaced by a new BlankCell built from Value.
     */
    public void setIntValue(int Row, int Col, int Value) {
        int id = StringHash.cellKey(Row, Col);
        oz.output.export.cell.Cell cell;
        cell = cellTable.get(id);
        if ((cell != null) && (cell.getType() == 1)) {
            cell.setXf(Value);
        } else {
            cellTable.put(id, new oz.output.export.cell.BlankCell(id, Value));
        }
    }

    /**
     * Replaces whatever cell the key held, of any type.
     */
    public void setDoubleValue(int Row, int Col, int XfIndex, double Value) {
        int id = StringHash.cellKey(Row, Col);
        cellTable.put(id, new oz.output.export.cell.DoubleCell(id, XfIndex, Value));
    }

    /**
     * The bytes are added to the workbook's shared strings, and the cell keeps the returned index,
     * which writeCellRecords later reads.
     */
    public void setBinaryValue(int Row, int Col, int XfIndex, byte[] Value) {
        Workbook workbook = (Workbook) getOwner();

        int id = StringHash.cellKey(Row, Col);
        cellTable.put(id, new oz.output.export.cell.LabelCell(id, XfIndex, workbook.sharedStrings.addBytes(Value)));
    }

    public void setStringValue(int Row, int Col, int XfIndex, String Value) {
        Workbook workbook = (Workbook) getOwner();

        int id = StringHash.cellKey(Row, Col);
        cellTable.put(id, new oz.output.export.cell.LabelCell(id, XfIndex, workbook.sharedStrings.addString(Value)));
    }

    /**
     * The normalized formula text becomes an ordinary label cell, so writeCellRecords writes it as
     * a string. The raw texts are joined as formula, tab byte 9 and cached value, and kept in
     * dataBlocks under the same cell key for writeObjectRecords.
     */
    public void setFormulaValue(
            int Row, int Col, int XfIndex, String Value, String CachedValue) {
        setStringValue(Row, Col, XfIndex, OZ.normalize(Value));

        ByteArrayOutputStream data = new ByteArrayOutputStream();
        OZ.writeText(data, Value);
        data.write(9);
        OZ.writeText(data, CachedValue);
        dataBlocks.put(StringHash.cellKey(Row, Col), data.toByteArray());
    }

    /**
     * Must run after cells change for the min and max getters to reflect them. It recomputes the
     * table's bounds, then copies all four.
     */
    public void updateBounds() {
        cellTable.calculateBounds();

        minRow = cellTable.getMinRow();
        maxRow = cellTable.getMaxRow();
        minCol = cellTable.getMinCol();
        maxCol = cellTable.getMaxCol();
    }

    /**
     * Writes one record per cell, in the order the cell table's map returns its values. Each
     * record starts with key >>> 8 and key & 255 (key 0x0305 gives 3 and 5), then the XF from
     * mapXfIndex. The record objects are created once and refilled for each cell, and types not
     * listed write nothing.
     */
    public void writeCellRecords(int BiffVersion, oz.c.export.RecordWriter writer) {
        oz.convert.export.records.IdTriple smallRecord = new oz.convert.export.records.IdTriple();
        oz.convert.export.records.DoubleRecord doubleRecord = new oz.convert.export.records.DoubleRecord();
        oz.convert.export.records.FlagRecord flagRecord = new oz.convert.export.records.FlagRecord();
        oz.convert.export.records.LengthPrefixed labelRecord = new oz.convert.export.records.LengthPrefixed();
        oz.convert.export.records.QuadRecord2 largeRecord = new oz.convert.export.records.QuadRecord2();
        oz.convert.export.records.WideRecord wideRecord = new oz.convert.export.records.WideRecord();
        Workbook workbook = (Workbook) getOwner();

        for (oz.output.export.cell.Cell cell : (Collection<oz.output.export.cell.Cell>) cellTable.getCells().values()) {
            switch (cell.getType()) {

                // Type 1 cells carry only a position and an XF.
                case 1:
                    smallRecord.id = cell.getKey() >>> 8;
                    smallRecord.kind = cell.getKey() & 255;
                    smallRecord.extra = mapXfIndex(BiffVersion, cell.getXf());
                    writer.beginRecord(0x201, smallRecord.size());
                    smallRecord.write(writer);
                    break;

                // For boolean cells, mode is 1 for true and 0 for false. Extra is 0 here, while
                // error cells use 1 in the same record type.
                case 32:
                    flagRecord.id = cell.getKey() >>> 8;
                    flagRecord.kind = cell.getKey() & 255;
                    flagRecord.flags = mapXfIndex(BiffVersion, cell.getXf());
                    flagRecord.mode = (((oz.output.export.cell.BoolCell) cell).getBool() ? 1 : 0);
                    flagRecord.extra = 0;
                    writer.beginRecord(0x205, flagRecord.size());
                    flagRecord.write(writer);
                    break;

                // Error cells share record 0x205 with booleans but set extra to 1. Error codes 1
                // to 7 map to the mode values below, and code 0 throws ExportException.
                case 64:
                    flagRecord.id = cell.getKey() >>> 8;
                    flagRecord.kind = cell.getKey() & 255;
                    flagRecord.flags = mapXfIndex(BiffVersion, cell.getXf());
                    switch (((oz.output.export.cell.ErrorCell) cell).getErrorCode()) {
                        case 0:
                            throw new ExportException("ersInvalidErrorValueInCell,[RecBool.Row,RecBool.Col]");
                        case 1:
                            flagRecord.mode = 0;
                            break;
                        case 2:
                            flagRecord.mode = 7;
                            break;
                        case 3:
                            flagRecord.mode = 15;
                            break;
                        case 4:
                            flagRecord.mode = 23;
                            break;
                        case 5:
                            flagRecord.mode = 29;
                            break;
                        case 6:
                            flagRecord.mode = 36;
                            break;
                        case 7:
                            flagRecord.mode = 42;
                            break;
                        default:
                            break;
                    }
                    flagRecord.extra = 1;
                    writer.beginRecord(0x205, flagRecord.size());
                    flagRecord.write(writer);
                    break;

                // Types 4 and 8 both write record 0x203 and differ only in the getter read,
                // getNumber or getDouble.
                case 4:
                    doubleRecord.id = cell.getKey() >>> 8;
                    doubleRecord.kind = cell.getKey() & 255;
                    doubleRecord.count = mapXfIndex(BiffVersion, cell.getXf());
                    doubleRecord.value = ((oz.output.export.cell.NumericCell) cell).getNumber();
                    writer.beginRecord(0x203, doubleRecord.size());
                    doubleRecord.write(writer);
                    break;

                case 8:
                    doubleRecord.id = cell.getKey() >>> 8;
                    doubleRecord.kind = cell.getKey() & 255;
                    doubleRecord.count = mapXfIndex(BiffVersion, cell.getXf());
                    doubleRecord.value = ((oz.output.export.cell.DoubleCell) cell).getDouble();
                    writer.beginRecord(0x203, doubleRecord.size());
                    doubleRecord.write(writer);
                    break;

                // From BIFF version 32, a label writes its shared-string index in record 0xFD.
                // Older versions copy the string bytes from the shared strings into record 0x204,
                // together with their length.
                case 16:
                    if (BiffVersion >= 32) {
                        largeRecord.id = cell.getKey() >>> 8;
                        largeRecord.kind = cell.getKey() & 255;
                        largeRecord.flags = mapXfIndex(BiffVersion, cell.getXf());
                        largeRecord.count = ((oz.output.export.cell.LabelCell) cell).getStringIndex();
                        writer.beginRecord(0xFD, largeRecord.size());
                        largeRecord.write(writer);
                    } else {
                        labelRecord.id = cell.getKey() >>> 8;
                        labelRecord.kind = cell.getKey() & 255;
                        labelRecord.flags = mapXfIndex(BiffVersion, cell.getXf());
                        byte[] Value = workbook.sharedStrings.getBytes(
                                ((oz.output.export.cell.LabelCell) cell).getStringIndex());
                        labelRecord.length = Value.length;
                        labelRecord.data = Value;
                        writer.beginRecord(0x204, labelRecord.size());
                        labelRecord.write(writer);
                    }
                    break;

                // All five formula types write record 0x06 with the formula data right after the
                // fixed fields, so the record size is the fixed size plus limit.
                case 128:
                case 256:
                case 512:
                case 1024:
                case 2048:
                    wideRecord.id = cell.getKey() >>> 8;
                    wideRecord.kind = cell.getKey() & 255;
                    wideRecord.flags = mapXfIndex(BiffVersion, cell.getXf());
                    // count follows the biff8 field, which the constructor sets true, rather than
                    // the BiffVersion argument.
                    if (biff8 == true) {
                        wideRecord.count = 3;
                    } else {
                        wideRecord.count = 0;
                    }
                    wideRecord.limit = ((oz.output.export.cell.FormulaCell) cell).getFormulaLength();

                    // The 8-byte buffer starts as the bytes of the previous scale. For types 256,
                    // 512 and 1024 all eight bytes are overwritten and read back into scale as a
                    // little-endian double.
                    ByteBuffer bb = ByteBuffer.allocate(8);
                    bb.order(ByteOrder.LITTLE_ENDIAN);
                    bb.putDouble(wideRecord.scale);
                    byte[] wideRecordBytes = bb.array();

                    switch (cell.getType()) {
                        case 128:
                        case 2048:
                            wideRecord.scale = ((oz.output.export.cell.FormulaNumberCell) cell).getNumberResult();
                            break;

                        // For a true result the bytes are 01 00 01 00 00 00 FF FF, and a false
                        // result changes the third byte to 00.
                        case 512:
                            wideRecordBytes[0] = 1;
                            wideRecordBytes[1] = 0;
                            wideRecordBytes[2] =
                                    (byte) (((oz.output.export.cell.FormulaBoolCell) cell).getBoolResult() == true ? 1 : 0);
                            wideRecordBytes[3] = (byte) 0;
                            wideRecordBytes[4] = (byte) 0;
                            wideRecordBytes[5] = (byte) 0;
                            wideRecordBytes[6] = (byte) 0xFF;
                            wideRecordBytes[7] = (byte) 0xFF;
                            break;

                        // Same layout as the boolean case, with the third byte taken from
                        // StringHash.errorByte.
                        case 1024:
                            wideRecordBytes[0] = 1;
                            wideRecordBytes[1] = 0;
                            wideRecordBytes[2] =
                                    (byte) StringHash.errorByte(((oz.output.export.cell.FormulaErrorCell) cell).getErrorResult());
                            wideRecordBytes[3] = (byte) 0;
                            wideRecordBytes[4] = (byte) 0;
                            wideRecordBytes[5] = (byte) 0;
                            wideRecordBytes[6] = (byte) 0xFF;
                            wideRecordBytes[7] = (byte) 0xFF;
                            break;

                        // A string result leaves bytes 0 to 5 at zero, and its text follows in a
                        // separate 0x0207 record.
                        case 256:
                            wideRecordBytes[0] = 0;
                            wideRecordBytes[1] = 0;
                            wideRecordBytes[2] = 0;
                            wideRecordBytes[3] = (byte) 0;
                            wideRecordBytes[4] = (byte) 0;
                            wideRecordBytes[5] = (byte) 0;
                            wideRecordBytes[6] = (byte) 0xFF;
                            wideRecordBytes[7] = (byte) 0xFF;
                            break;

                        default:
                            break;

                    }

                    // Only these three types take scale from the byte pattern, because 128 and
                    // 2048 already set it from the number result.
                    if (cell.getType() == 256 || cell.getType() == 512 || cell.getType() == 1024) {
                        wideRecord.scale = ByteBuffer.wrap(wideRecordBytes).order(ByteOrder.LITTLE_ENDIAN).getDouble();
                    }

                    writer.beginRecord(0x06, wideRecord.size() + wideRecord.limit);
                    wideRecord.write(writer);

                    // Exactly limit bytes of the formula data are written, matching the size given
                    // to beginRecord.
                    writer.write(((oz.output.export.cell.FormulaCell) cell).getFormulaData(), 0, wideRecord.limit);

                    switch (cell.getType()) {

                        // From BIFF version 32, non-empty text is converted with
                        // StringHash.toWide. The 2-byte count keeps the length before conversion,
                        // while the record size uses the converted length plus 2. An empty result
                        // writes only a count of 0.
                        case 256:
                            byte[] strRecordData = ((oz.output.export.cell.FormulaStringCell) cell).getStringResult();
                            int strRecordLen = strRecordData.length;
                            if (BiffVersion >= 32) {
                                if (strRecordData.length != 0) {
                                    strRecordData = StringHash.toWide(strRecordData);
                                }
                                writer.beginRecord(0x0207, strRecordData.length + 2);
                                writer.writeShort(strRecordLen);
                                if (strRecordLen > 0) {
                                    writer.write(strRecordData, 0, strRecordData.length);
                                }
                            } else {
                                writer.beginRecord(0x0207, strRecordLen + 2);
                                writer.writeShort(strRecordLen);
                                if (strRecordLen > 0) {
                                    writer.write(strRecordData, 0, strRecordData.length);
                                }
                            }
                            break;

                        // Array formulas are followed by record 0x0221, which holds the array data
                        // at its own length.
                        case 2048:
                            oz.output.export.cell.FormulaArrayCell blobRecord = (oz.output.export.cell.FormulaArrayCell) cell;
                            writer.beginRecord(0x0221, blobRecord.getArrayLength());
                            writer.write(
                                blobRecord.getArrayData(), 0, blobRecord.getArrayLength());
                            break;

                        default:
                            break;

                    }
                    break;

                default:
                    break;

            }
        }
    }

    /**
     * Writes one 0x01B8 record for each dataBlocks entry, and only from BIFF version 32. The key
     * is split with the row in the bits above the low 8 and the column in the low 8.
     */
    public void writeObjectRecords(int BiffVersion, oz.c.export.RecordWriter writer) {
        if (BiffVersion < 32) {
            return;
        }

        final byte[] fmlaHeader = {
            (byte) 0xD0, (byte) 0xC9, (byte) 0xEA, (byte)0x79,
            (byte) 0xF9, (byte) 0xBA, (byte) 0xCE, (byte) 0x11,
            (byte) 0x8c, (byte) 0x82, (byte) 0x00, (byte) 0xaa,
            (byte) 0x00, (byte) 0x4b, (byte) 0xa9, (byte) 0x0b,
            (byte) 0x02, (byte) 0x00, (byte) 0x00, (byte) 0x00,
            (byte) 0x17, (byte) 0x00, (byte) 0x00, (byte) 0x00 };

        final byte[] fmlaTrailer = {
            (byte) 0x00, (byte) 0x00, (byte) 0xE0, (byte) 0xC9,
            (byte) 0xEA, (byte) 0x79, (byte) 0xF9, (byte) 0xBA,
            (byte) 0xCE, (byte) 0x11, (byte) 0x8c, (byte) 0x82,
            (byte) 0x00, (byte) 0xaa, (byte) 0x00, (byte) 0x4b,
            (byte) 0xa9, (byte) 0x0b };

        EntryIterator i = dataBlocks.entries().iterator();
        while (i.hasNext() == true) {
            IntEntry e = i.next();
            int id = e.getKey();
            byte[] data = (byte[]) e.getValue();
            int Row = (int) id >>> 8;
            int Col = (int) id & 255;

            // The two texts are separated by a tab byte
            int formulaLen = OZ.indexOf(data, 9);
            // Only a tab at a positive index is used, so an empty formula text skips the entry.
            // With 7 bytes and the tab at index 4, the formula gets 4 bytes and the cached buffer
            // gets 3: the 2 bytes after the tab plus a trailing zero from the extra slot.
            if (formulaLen > 0) {
                ByteBuffer byteBuffer = ByteBuffer.allocate(formulaLen);
                byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
                byteBuffer.put(data, 0, formulaLen);

                ByteBuffer byteBuffer2 = ByteBuffer.allocate((data.length - (formulaLen + 1)) + 1);
                byteBuffer2.order(ByteOrder.LITTLE_ENDIAN);
                byteBuffer2.put(data, formulaLen + 1, data.length - (formulaLen + 1));

                byte[] formulaData = byteBuffer.array();
                byte[] cachedValue = byteBuffer2.array();

                // Both texts are decoded and re-encoded with OZ before their lengths are taken.
                // The record size then adds 32 for the range and header bytes, 4 plus each text
                // for its two length shorts, 18 for the trailer, and 2 for the closing short.
                byte[] uniFormula = OZ.encode(OZ.decode(formulaData));
                byte[] uniCachedValue = OZ.encode(OZ.decode(cachedValue));

                // Record 0x01B8 header:
                writer.beginRecord(
                    0x01B8,
                    32 +
                    4 + uniFormula.length +
                    18 +
                    4 + uniCachedValue.length +
                    2);

                // Cell range:
                writer.writeShort(Row);
                // The range names a single cell: the row is written as both first and last row,
                // and the column likewise.
                writer.writeShort(Row);
                writer.writeShort(Col);
                writer.writeShort(Col);

                // Fixed header bytes:
                writer.write(fmlaHeader, 0, fmlaHeader.length);

                // First text length:
                writer.writeShort(uniFormula.length / 2 + 1);
                // For a 10-byte encoded formula the length short is 10 / 2 + 1 = 6, and a zero
                // short follows it.
                writer.writeShort(0);

                // First text:
                writer.write(uniFormula, 0, uniFormula.length);

                // Fixed trailer bytes:
                writer.write(fmlaTrailer, 0, fmlaTrailer.length);

                // Second text:
                writer.writeShort(uniCachedValue.length + 2);
                // The cached-value length is its byte count plus 2, followed by a zero short.
                writer.writeShort(0);
                writer.write(uniCachedValue, 0, uniCachedValue.length);

                // Closing zero short, counted as the last 2 bytes of the record size.
                writer.writeShort(0);
            }
        }
    }

    /**
     * Packs merged ranges into 0xE5 records, only from BIFF version 32, with at most
     * (getMaxRecordSize() - 2) / 8 entries per record. For example, a limit of 82 gives 10
     * entries, so 25 ranges are written as records of 10, 10 and 5.
     */
    public void writeMergedCells(int BiffVersion, oz.c.export.RecordWriter writer) {
        if (BiffVersion < 32) {
            return;
        }

        int remainingRecs, remainingCells, recCount;

        Workbook workbook = (Workbook) getOwner();
        oz.convert.export.records.RecordTable mergedCellsRecord = new oz.convert.export.records.RecordTable();
        MergedCell cell;

        remainingCells = mergedCells.getCount();

        if (remainingCells > 0) {
            recCount = (workbook.getMaxRecordSize() - 2) / 8;

            if (mergedCells.getCount() < recCount) {
                recCount = mergedCells.getCount();
            }

            // remainingRecs counts the entries buffered for the current record and returns to 0
            // after each write.
            remainingRecs = 0;
            for (int i = 0; i < mergedCells.getCount(); i++) {
                cell = mergedCells.getMergedCell(i);
                // firstCol goes into right, lastCol into bottom, firstRow into left and lastRow
                // into top.
                mergedCellsRecord.entries[remainingRecs].right = cell.getFirstCol();
                mergedCellsRecord.entries[remainingRecs].bottom = cell.getLastCol();
                mergedCellsRecord.entries[remainingRecs].left = cell.getFirstRow();
                mergedCellsRecord.entries[remainingRecs].top = cell.getLastRow();
                remainingRecs += 1;

                if (remainingRecs >= recCount) {
                    mergedCellsRecord.count = remainingRecs;
                    writer.beginRecord(0xE5, mergedCellsRecord.size());
                    mergedCellsRecord.write(writer);
                    remainingRecs = 0;
                }
            }

            // Writes the last, partly filled batch. When the count divides evenly, the loop has
            // already written everything.
            if (remainingRecs > 0) {
                mergedCellsRecord.count = remainingRecs;
                writer.beginRecord(0xE5, mergedCellsRecord.size());
                mergedCellsRecord.write(writer);
            }
        }
    }

    public int getSheetIndex() {
        return sheetIndex;
    }

    public void setSheetIndex(int value) {
        sheetIndex = value;
    }

    /**
     * Same array as getRawName, flag byte included.
     */
    public byte[] getNameData() {
        return nameBytes;
    }

    /**
     * The entry is stored under Row alone, and Col is kept only as a field of the format.
     */
    public void addFormat(int Row, int Col, int Style, int BackgroundColor, int Pattern, int PatternColor) {
        oz.output.export.record.CellFormat newFormat = new oz.output.export.record.CellFormat();
        newFormat.row = Row;
        newFormat.col = Col;
        newFormat.style = Style;
        newFormat.backgroundColor = BackgroundColor;
        newFormat.pattern = Pattern;
        newFormat.patternColor = PatternColor;
        formatTable.put(Row, newFormat);
    }

    /**
     * Copies the entry stored under index into the caller's format and zeroes both reserved
     * fields. index must be a key given to addFormat or setCellColor.
     */
    public void getFormat(int index, oz.output.export.record.CellFormat format) {
        oz.output.export.record.CellFormat item;
        item = (oz.output.export.record.CellFormat) formatTable.get(index);
        format.row = item.row;
        format.col = item.col;
        format.style = item.style;
        format.backgroundColor = item.backgroundColor;
        format.pattern = item.pattern;
        format.patternColor = item.patternColor;
        format.reservedLow = 0;
        format.reservedHigh = 0;
    }

    public int getFormatCount() {
        return formatTable.size();
    }

    public int getSelectedTab() {
        return selectedTab;
    }

    public int getLeftCol() {
        return leftCol;
    }

    public int getTopRow() {
        return topRow;
    }

    public int getPanX() {
        return panX;
    }

    public int getPanY() {
        return panY;
    }

    public int getMinRow() {
        return minRow;
    }

    public int getMaxRow() {
        return maxRow;
    }

    public int getMinCol() {
        return minCol;
    }

    public int getMaxCol() {
        return maxCol;
    }

    public oz.output.export.cell.Cell findCell(int Row, int Col) {
        return getCell(Row, Col);
    }

    public SheetLayout getLayout() {
        return layout;
    }

    public void setCellColor(int CellIndex, int BackgroundColor) {
        applyCellColor(CellIndex, BackgroundColor);
    }

    /**
     * Returns the stored bytes including the flag byte, and setNameBytes compares other sheets'
     * names through this method.
     */
    public byte[] getRawName() {
        return getNameBytes();
    }

    public int getMargin() {
        return margin;
    }

    public int getPageOrder() {
        return pageOrder;
    }

    public PreviewPanel getRowList() {
        return rowList;
    }

    public MergedCellList getMergedCells() {
        return mergedCells;
    }

    public int getCodePage() {
        return codePage;
    }

    public void setCodePage(int Value) {
        codePage = Value;
    }

    public int getLanguageId() {
        return languageId;
    }

    public void setLanguageId(int Value) {
        languageId = Value;
    }

    public int getZoomScale() {
        return zoomScale;
    }

    public double getTolerance() {
        return tolerance;
    }

    public int getNormalZoom() {
        return normalZoom;
    }

    public int getPageZoom() {
        return pageZoom;
    }

    public RowFormatList getRowFormats() {
        return rowFormats;
    }

    public StyleList getStyleList() {
        return styleList;
    }

    public FontTable getFontTable() {
        return fontTable;
    }

    public ColumnFormatList getColumnFormats() {
        return columnFormats;
    }

    public NullList getReserved() {
        return reserved;
    }

    public int getRowBreaks() {
        return rowBreaks;
    }

    public int getColBreaks() {
        return colBreaks;
    }

    public NoteList getNotes() {
        return notes;
    }

}
