/*
 * Implements SheetWriter over a Workbook created by openWorkbook, using the workbook's current
 * sheet, row, style and font indices as cursors for the setters. Calls that create items move a
 * cursor: addSharedString adds a named sheet, getStyleIndex adds a row record, addShape adds a
 * style and addPicture adds a font record. Later setters act on whatever the matching cursor
 * points at. Most methods do nothing, or return -1, unless the writer is open and that cursor is
 * not -1. Nothing reaches output until save delegates to Workbook.save; closeWorkbook only drops
 * the workbook, and dispose or finalize run it once.
 */
package oz.c.export;

import java.util.Hashtable;

import oz.ExportException;
import oz.OZ;
import sheet.ColumnFormat;
import sheet.FontEntry;
import sheet.FontRecord;
import sheet.FormatRange;
import sheet.MergedCell;
import sheet.PaletteEntry;
import sheet.RowRecord;
import sheet.Sheet;
import sheet.Style;

public class SheetWriter2 implements SheetWriter {
	/**
	 * Null before openWorkbook and after closeWorkbook; guarded methods test open first, so they
	 * return before touching it.
	 */
	private Workbook book;
	/**
	 * Set to 1 on open; addFont returns it as a fallback index once 512 font entries exist.
	 */
	private int defaultSheet;
	/**
	 * Upper bound on the row records getStyleIndex will add; set to 4000 on open.
	 */
	private int maxCells;
	/**
	 * Checked by most workbook calls; set by openWorkbook and cleared by closeWorkbook.
	 */
	private boolean open;
	private boolean dirty=false;
	
	/**
	 * The disposed flag makes repeat calls, including the one from finalize, do nothing.
	 */
	public void dispose() {
		if (!disposed) {
			closeWorkbook();
			disposed = true;
		}
	}
	
	/**
	 * Any Throwable from dispose or the superclass is rethrown through sneakyThrow without
	 * wrapping.
	 */
	@Override
	protected void finalize() {
		try {
			dispose();
			super.finalize();
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}
	
	protected boolean disposed=false;
	
	
	/**
	 * Replaces any current workbook without closing it; an empty name becomes "Book1.xls", while a
	 * null name throws NullPointerException at length().
	 */
	public void openWorkbook(String fileName) {
		book = new Workbook();
		open = true;
		defaultSheet = 1;
		maxCells = 4000;
		String file = fileName;
		if (file.length() == 0) {
			file = "Book1.xls";
		}
		book.setFileName(file);
	}
	/**
	 * Discards the workbook without saving, so save must be called first.
	 */
	public void closeWorkbook() {
		if (open) {
			open = false;
		}
		if (book != null) {
			book = null;
		}
	}


	/**
	 * Throws ExportException when the writer is not open; otherwise params pass straight to
	 * Workbook.save.
	 */
	public void save(Hashtable params) {
		if (!open) {
			throw new ExportException("failed save");
		}
		book.save(params); 
	}
	
	/**
	 * Adds a sheet named str, makes it current and returns its index; returns -1 when closed or
	 * once 4096 sheets exist.
	 */
	public int addSharedString(String str) {
		if ( (!open) || ((book.getSheets().itemCount() >= 4096))) {
			return -1;
		}
		Sheet sheet = book.getSheets().addSheet();
		sheet.setName(str);
		book.setCurrentSheet(sheet.getIndex());
	    return book.getCurrentSheetIndex();
	}
	/**
	 * Sets the scale on the current sheet's row list.
	 */
	public void setCellInt(int newvalue) {
		if ( (!open) || (book.getCurrentSheetIndex() == -1)) {
			return;
		}
		book.getCurrentSheet().getRowList().setScale(newvalue);
	}
	/**
	 * Writes the header margin of the current sheet's row list; setCellFormulaValue below sets the
	 * footer margin the same way.
	 */
	public void setCellDouble(double newvalue) {
		if ( (!open) || (book.getCurrentSheetIndex() == -1)) {
			return;
		}
		book.getCurrentSheet().getRowList().setHeaderMargin(newvalue);
	}
	public void setCellFormulaValue(double newvalue) {
		if ( (!open) || (book.getCurrentSheetIndex() == -1)) {
			return;
		}
		book.getCurrentSheet().getRowList().setFooterMargin(newvalue);
	}
	/**
	 * Each bit picks a margin: 1 left, 2 right, 4 top, 8 bottom, so bits 5 set the left and top
	 * margins to newvalue.
	 */
	public void setCellStyleBits(int iStyleBits, double newvalue) {
		if ( (!open) || (book.getCurrentSheetIndex() == -1)) {
			return;
		}
		if (StringHash.hasFlag(1, iStyleBits)) {
			book.getCurrentSheet().getRowList().setLeftMargin(newvalue);
		}
		if (StringHash.hasFlag(2, iStyleBits)) {
			book.getCurrentSheet().getRowList().setRightMargin(newvalue);
		}
		if (StringHash.hasFlag(4, iStyleBits)) {
			book.getCurrentSheet().getRowList().setTopMargin(newvalue);
		}
		if (StringHash.hasFlag(8, iStyleBits)) {
			book.getCurrentSheet().getRowList().setBottomMargin(newvalue);
		}
	}
	/**
	 * Sets or clears only bit 1 of the current sheet's code page value, leaving its other bits as
	 * they were.
	 */
	public void setCellFlag(boolean newvalue) {
		if ( (!open) || (book.getCurrentSheetIndex() == -1)) {
			return;
		}
		int iCodePage = book.getCurrentSheet().getCodePage();
		if (newvalue) {
			book.getCurrentSheet().setCodePage(StringHash.setFlag(1,
				iCodePage));
		}
		else {
			book.getCurrentSheet().setCodePage(StringHash.clearFlag(1,
				iCodePage));
		}
	}
	/**
	 * Forwards row and col to the current sheet's setCellColor.
	 */
	public void setRowHeight(int row, int col) {
		if ( (!open) || (book.getCurrentSheetIndex() == -1)) {
			return;
		}
		book.getCurrentSheet().setCellColor(row, col);
	}
	/**
	 * Reuses the column format found for col, or creates one covering just that column, before
	 * setting its width.
	 */
	public void setColumnWidth(int col, int width) {
		if ( (!open) || (book.getCurrentSheetIndex() == -1)) {
			return;
		}
		ColumnFormat column = book.getCurrentSheet().getColumnFormats().findColumn(col);
		if (column == null) {
			column = book.getCurrentSheet().getColumnFormats().createColumn();
			column.setFirstCol(col);
			column.setLastCol(col);
		}
		column.setWidth(width);
	}
	/**
	 * Records the merged range, then writes every cell except the top-left through setIntValue
	 * with the top-left cell's xf. For (0,0)-(1,1) that is (col,row) (1,0), (0,1) and (1,1). If
	 * reading the top-left cell throws, that cell is written with xf -1 and the others get 0.
	 */
	public void mergeCells(int col1, int row1, int col2, int row2) {
		if ( (!open) || (book.getCurrentSheetIndex() == -1)) {
			return;
		}
		int sample=0;
		MergedCell mc=new MergedCell(null);
		mc.setFirstCol(col1);
		mc.setFirstRow(row1);
		mc.setLastCol(col2);
		mc.setLastRow(row2);
		book.getCurrentSheet().getMergedCells().add(mc);
		try{
			sample=book.getCurrentSheet().findCell(col1,row1).getXf();
		} catch(Exception e) {book.getCurrentSheet().setIntValue(col1,row1,-1);}
		for(int r=row1;r<=row2;r++)
			for(int c=col1;c<=col2;c++)
				if(!((c==col1)&&(r==row1)))
					book.getCurrentSheet().setIntValue(c,r,sample);
	}
	/**
	 * Adds a row record and makes it the current row, returning its index; returns -1 when closed
	 * or once maxCells rows exist.
	 */
	public int getStyleIndex() {
		if (! (open)) {
			return -1;
		}
		else {
			if (book.getRows().itemCount() < maxCells) {
				RowRecord row = book.getRows().addRow();
				book.setCurrentRow(row.getIndex());
				return book.getCurrentRowIndex();
			}
			return -1;
		}
	}
	/**
	 * The colour is first mapped through getColorIndex; bits 1, 2, 4, 8 and 16 then select the
	 * left, right, top, bottom and diagonal line colours of the current row.
	 */
	public void setBorderColor(int iOptions, int color) {
		if ( (!open) || (book.getCurrentRowIndex() == -1)) {
			return;
		}
		color = book.getColorIndex(color);
		if (StringHash.hasFlag(iOptions, 1)) {
			book.getCurrentRow().setLeftLineColor(color);
		}
		if (StringHash.hasFlag(iOptions, 2)) {
			book.getCurrentRow().setRightLineColor(color);
		}
		if (StringHash.hasFlag(iOptions, 4)) {
			book.getCurrentRow().setTopLineColor(color);
		}
		if (StringHash.hasFlag(iOptions, 8)) {
			book.getCurrentRow().setBottomLineColor(color);
		}
		if (StringHash.hasFlag(iOptions, 16)) {
			book.getCurrentRow().setDiagonalLineColor(color);
		}
	}
	/**
	 * Uses the same bit layout as setBorderColor, applied to line styles, with newvalue stored
	 * unmapped.
	 */
	public void setBorderStyle(int iFlags, int newvalue) {
		if ( (!open) || (book.getCurrentRowIndex() == -1)) {
			return;
		}
		if (StringHash.hasFlag(1, iFlags)) {
			book.getCurrentRow().setLeftLineStyle(newvalue);
		}
		if (StringHash.hasFlag(2, iFlags)) {
			book.getCurrentRow().setRightLineStyle(newvalue);
		}
		if (StringHash.hasFlag(4, iFlags)) {
			book.getCurrentRow().setTopLineStyle(newvalue);
		}
		if (StringHash.hasFlag(8, iFlags)) {
			book.getCurrentRow().setBottomLineStyle(newvalue);
		}
		if (StringHash.hasFlag(16, iFlags)) {
			book.getCurrentRow().setDiagonalLineStyle(newvalue);
		}
	}
	/**
	 * Sets the current row's height.
	 */
	public void setFont(int newvalue) {
		if ( (!open) || (book.getCurrentRowIndex() == -1)) {
			return;
		}
		book.getCurrentRow().setHeight(newvalue);
	}
	/**
	 * Sets the current row's outline level.
	 */
	public void setVerticalAlignment(int iLevel) {
		if ( (!open) || (book.getCurrentRowIndex() == -1)) {
			return;
		}
		book.getCurrentRow().setOutlineLevel(iLevel);
	}
	/**
	 * After storing the value, a cell inside a merged range spreads xf to every cell of that
	 * range, so the whole range carries one format.
	 */
	public void writeNumber(int col, int row, int xf, double value) {
		if ( (!open) || (book.getCurrentSheetIndex() == -1)) {
			return;
		}
		Sheet sheet = book.getCurrentSheet();
		sheet.setDoubleValue(col, row, xf, value);
		int iMerge = sheet.getMergedCells().indexOf(col, row);
		if (iMerge != -1) { // apply the format to every cell of the merged range
			MergedCell mc = sheet.getMergedCells().get(iMerge);
			for (int iRow = mc.getFirstRow();
				 iRow <= mc.getLastRow(); iRow++) {
				for (int iColumn = mc.getFirstCol();
					 iColumn <= mc.getLastCol(); iColumn++) {
					sheet.findCell(iColumn, iRow).setXf(xf);
				}
			}
		}
	}
	/**
	 * Same merged-range handling as writeNumber, for a string value.
	 */
	public void writeText(int col, int row, int xf, String value) {
		if ( (!open) || (book.getCurrentSheetIndex() == -1)) {
			return;
		}
		Sheet sheet = book.getCurrentSheet();
		sheet.setStringValue(col, row, xf, value);
		int iMerge = sheet.getMergedCells().indexOf(col, row);
		if (iMerge != -1) { // apply the format to every cell of the merged range
			MergedCell mc = sheet.getMergedCells().get(iMerge);
			for (int iRow = mc.getFirstRow();
				 iRow <= mc.getLastRow(); iRow++) {
				for (int iColumn = mc.getFirstCol();
					 iColumn <= mc.getLastCol(); iColumn++) {
					sheet.findCell(iColumn, iRow).setXf(xf);
				}
			}
		}
	}
	/**
	 * Stores formula together with current on the cell through setFormulaValue.
	 */
	public void writeHyperlink(int col, int row, int xf, String formula,String current) {
		if ( (!open) || (book.getCurrentSheetIndex() == -1)) {
			return;
		}
		book.getCurrentSheet().setFormulaValue(col, row, xf, formula,current);
	}
	public void writeBlank(int col, int row, int xf) {
		if ( (!open) || (book.getCurrentSheetIndex() == -1)) {
			return;
		}
		book.getCurrentSheet().setIntValue(col, row, xf);
	}
	/**
	 * Needs a current style from addShape; the index is looked up in the style list of whichever
	 * sheet is current at call time.
	 */
	public void setStartArrow(int iPallete, int iWidthTop,
		int iWidthLeft) {
		if ( (!open) || (book.getCurrentStyleIndex() == -1)) {
			return;
		}
		book.getCurrentSheet().getStyleList().getStyle(book.getCurrentStyleIndex()).setPalette(iPallete);
		book.getCurrentSheet().getStyleList().getStyle(book.getCurrentStyleIndex()).
			setTopWidth(iWidthTop);
		book.getCurrentSheet().getStyleList().getStyle(book.getCurrentStyleIndex()).setLeftWidth(iWidthLeft);
	}
	/**
	 * Sets the top, left and bottom colours on the current style, under the same cursor rule as
	 * setStartArrow.
	 */
	public void setEndArrow(int iTopC, int iLeftC,
		int iBottomC) {
		if ( (!open) || (book.getCurrentStyleIndex() == -1)) {
			return;
		}
		book.getCurrentSheet().getStyleList().getStyle(book.getCurrentStyleIndex()).setTopColor(iTopC);
		book.getCurrentSheet().getStyleList().getStyle(book.getCurrentStyleIndex()).setLeftColor(iLeftC);
		book.getCurrentSheet().getStyleList().getStyle(book.getCurrentStyleIndex()).setBottomColor(iBottomC);
	}
	/**
	 * Uses bit 0 of the current row's options; setWrapText below uses bit 1 (value 2).
	 */
	public void setShrinkToFit(boolean newvalue) {
		if ( (!open) || (book.getCurrentRowIndex() == -1)) {
			return;
		}
		int optionsbits = book.getCurrentRow().getOptions();
		if (!newvalue) {
			book.getCurrentRow().setOptions(optionsbits & ( ~ (1)));
		}
		else {
			book.getCurrentRow().setOptions(optionsbits | 1);
		}
	}
	public void setWrapText(boolean newvalue) {
		if ( (!open) || (book.getCurrentRowIndex() == -1)) {
			return;
		}
		int optionsbits = book.getCurrentRow().getOptions();
		if (!newvalue) {
			book.getCurrentRow().setOptions(optionsbits & ( ~ (1 << 1)));
		}
		else {
			book.getCurrentRow().setOptions(optionsbits | (1 << 1));
		}
	}
	/**
	 * Stores newvalue in the current row's index field.
	 */
	public void setHorizontalAlignment(int newvalue) {
		if ( (!open) || (book.getCurrentRowIndex() == -1)) {
			return;
		}
		book.getCurrentRow().setIndex(newvalue);
	}
	/**
	 * Maps newvalue through getColorIndex before storing it as the row's link colour.
	 */
	public void setFillColor(int newvalue) {
		if ( (!open) || (book.getCurrentRowIndex() == -1)) {
			return;
		}
		book.getCurrentRow().setLinkColor(book.getColorIndex(newvalue));
	}
	/**
	 * Stores the format string as the current row's name.
	 */
	public void setNumberFormat(String newvalue) {
		if ( (!open) || (book.getCurrentRowIndex() == -1)) {
			return;
		}
		book.getCurrentRow().setName(newvalue);
	}
	/**
	 * Stores newvalue as the current row's level.
	 */
	public void setRotation(int newvalue) {
		if ( (!open) || (book.getCurrentRowIndex() == -1)) {
			return;
		}
		book.getCurrentRow().setLevel(newvalue);
	}
	/**
	 * Returns 0 when every character fits in a single byte, 129 otherwise.
	 */
	public static int detectCharset(String value) {
		byte[] buf = OZ.toBytes(value);
		if (buf.length == value.length()) {
			return 0;
		}
		else {
			return 129;
		}
	}
	/**
	 * Reuses a palette entry whose name equals value ignoring case, and adds one with iColors only
	 * when none matches; an existing entry keeps its old data. It then always adds a font record
	 * named by value's bytes, makes it current and returns its index, or -1 when closed or with no
	 * current sheet.
	 */
	public int addPicture(int iWidth, int iWidthBottom, int iStyle,
		int iMode, String value, byte[] iColors) {
		byte[] name = OZ.toBytes(value);
		if ( (!open) || (book.getCurrentSheetIndex() == -1)) {
			return -1;
		}
		int iIndex = -1;
		for (int i = 0; i < book.getPalettes().itemCount(); i++) {
			if (book.getPalettes().get(i).getName().equalsIgnoreCase(value)) {
				iIndex = i;
				break;
			}
		}
		if (iIndex == -1) { // add palette entry
			PaletteEntry pal = book.getPalettes().addPalette();
			pal.setData(iColors);
			pal.setDataLength(iColors.length);
			pal.setName(value);
		}
		FontRecord font = book.getCurrentSheet().getFontTable().addFont();
		font.setName(name);
		font.setLeft(iWidth);
		font.setTop(iWidthBottom);
		font.setRight(iStyle);
		font.setBottom(iMode);
		book.setCurrentFont(font.getIndex());
		return font.getIndex();
	}
	/**
	 * When open, moves the row cursor to index without range checks; when closed with a workbook
	 * still present, clears the cursor to -1.
	 */
	public void beginStyle(int index) {
		if (open) {
			book.setCurrentRow(index);
		} else if (book != null) {
			book.setCurrentRow(-1);
		}
	}
	/**
	 * Sets the size of the current font record; setPictureLineWidth below sets its height.
	 */
	public void setPictureLineStyle(int newvalue) {
		if ( (!open) || (book.getCurrentFontIndex() == -1)) {
			return;
		}
		book.getCurrentSheet().getFontTable().getItem(book.getCurrentFontIndex()).setSize(newvalue);
	}
	public void setPictureLineWidth(double newvalue) {
		if ( (!open) || (book.getCurrentFontIndex() == -1)) {
			return;
		}
		book.getCurrentSheet().getFontTable().getItem(book.getCurrentFontIndex()).setHeight(newvalue);
	}
	/**
	 * Creates a style on the current sheet with iFontWeight as its type, makes it current and
	 * returns its index; returns -1 when closed or when no sheet is current.
	 */
	public int addShape(int iWidth, int iWidthBottom, int iStyle,
		int iMode, int iFontWeight) {
		if ( (!open) || (book.getCurrentSheetIndex() == -1)) {
			return -1;
		}
		Style format = book.getCurrentSheet().getStyleList().createStyle();
		format.setType(iFontWeight);
		format.setLeft(iWidth);
		format.setTop(iWidthBottom);
		format.setRight(iStyle);
		format.setBottom(iMode);
		book.setCurrentStyle(format.getIndex());
		return format.getIndex();
	}
	/**
	 * Stores newvalue as the current font record's locked flag; the setters that follow fill bold,
	 * align, indent and wrap the same way.
	 */
	public void setPictureLineVisible(boolean newvalue) {
		if ( (!open) || (book.getCurrentFontIndex() == -1)) {
			return;
		}
		book.getCurrentSheet().getFontTable().getItem(book.getCurrentFontIndex()).setLocked(newvalue);
	}
	public void setCropLeft(int newvalue) {
		if ( (!open) || (book.getCurrentFontIndex() == -1)) {
			return;
		}
		book.getCurrentSheet().getFontTable().getItem(book.getCurrentFontIndex()).setBold(newvalue);
	}
	public void setCropRight(int newvalue) {
		if ( (!open) || (book.getCurrentFontIndex() == -1)) {
			return;
		}
		book.getCurrentSheet().getFontTable().getItem(book.getCurrentFontIndex()).setAlign(newvalue);
	}
	public void setCropTop(int newvalue) {
		if ( (!open) || (book.getCurrentFontIndex() == -1)) {
			return;
		}
		book.getCurrentSheet().getFontTable().getItem(book.getCurrentFontIndex()).setIndent(newvalue);
	}
	public void setCropBottom(int newvalue) {
		if ( (!open) || (book.getCurrentFontIndex() == -1)) {
			return;
		}
		book.getCurrentSheet().getFontTable().getItem(book.getCurrentFontIndex()).setWrap(newvalue);
	}
	/**
	 * Stores newvalue in the current style's left border; the setters that follow fill right
	 * border, line width, top border and bottom border.
	 */
	public void setCornerRadius(int newvalue) {
		if ( (!open) || (book.getCurrentStyleIndex() == -1)) {
			return;
		}
		book.getCurrentSheet().getStyleList().getStyle(book.getCurrentStyleIndex()).setLeftBorder(newvalue);
	}
	public void setLineColor(int newvalue) {
		if ( (!open) || (book.getCurrentStyleIndex() == -1)) {
			return;
		}
		book.getCurrentSheet().getStyleList().getStyle(book.getCurrentStyleIndex()).setRightBorder(newvalue);
	}
	public void setLineWidth(double newvalue) {
		if ( (!open) || (book.getCurrentStyleIndex() == -1)) {
			return;
		}
		book.getCurrentSheet().getStyleList().getStyle(book.getCurrentStyleIndex()).setLineWidth(newvalue);
	}
	public void setShapeFillColor(int newvalue) {
		if ( (!open) || (book.getCurrentStyleIndex() == -1)) {
			return;
		}
		book.getCurrentSheet().getStyleList().getStyle(book.getCurrentStyleIndex()).setTopBorder(newvalue);
	}
	public void setLineVisible(boolean newvalue) {
		if ( (!open) || (book.getCurrentStyleIndex() == -1)) {
			return;
		}
		book.getCurrentSheet().getStyleList().getStyle(book.getCurrentStyleIndex()).setBottomBorder(newvalue);
	}
	/**
	 * An index of -1, or a closed writer with a workbook still present, clears the font cursor.
	 */
	public void selectPicture(int index) {
		if (open && index != -1) {
			book.setCurrentFont(index);
		} else if (book != null) {
			book.setCurrentFont(-1);
		}
	}
	/**
	 * Returns the index of an equal font entry, adding one while fewer than 512 exist.
	 */
	public int addFont(String name, int height, int color, boolean bold, boolean italic) {
		// Returned unchanged when the writer is closed.
		int index = 0;
		if (open) {
			FontEntry entry = new FontEntry(null);
			entry.setName(name);
			entry.setCharset(detectCharset(name));
			entry.setHeight(height);
			entry.setColor(book.getColorIndex(color));
			// Flag bit 1 marks bold and bit 2 italic, so a bold italic font has flags 3.
			if (bold) {
				entry.setFlags(entry.getFlags() | 1);
			}
			if (italic) {
				entry.setFlags(entry.getFlags() | 2);
			}
			// indexOf decides what counts as an equal entry; a new entry receives only name,
			// height, colour and flags from the probe, not its charset.
			index = book.getFontEntries().indexOf(entry);
			if (index == -1) {
				if (book.getFontEntries().itemCount() < 512) {
					index = book.getFontEntries().addEntry();
					book.getFontEntries().get(index).setName(entry.getName());
					book.getFontEntries().get(index).setHeight(entry.getHeight());
					book.getFontEntries().get(index).setColor(entry.getColor());
					book.getFontEntries().get(index).setFlags(entry.getFlags());
				} else {
					// With 512 entries already present, the fallback is defaultSheet, which is 1
					// after openWorkbook.
					index = defaultSheet;
				}
			}
		}
		return index;
	}
	/**
	 * Stores newvalue as the current style's wrap flag.
	 */
	public void setShapeFilled(boolean newvalue) {
		if ( (!open) || (book.getCurrentStyleIndex() == -1)) {
			return;
		}
		book.getCurrentSheet().getStyleList().getStyle(book.getCurrentStyleIndex()).setWrap(newvalue);
	}
	/**
	 * Stores newvalue as the current style's fill pattern.
	 */
	public void setLineDash(int newvalue) {
		if ( (!open) || (book.getCurrentStyleIndex() == -1)) {
			return;
		}
		book.getCurrentSheet().getStyleList().getStyle(book.getCurrentStyleIndex()).setFillPattern(newvalue);
	}
	
	/**
	 * Looks for the first row equal to row 'row' (the current row when -1)
	 * and removes row 'row' when an earlier equal one is found.
	 */
	public int endStyle(int row) {
		int iFoundMatch = -1;
		if (open) {
			if (row == -1) { //  do the last one if not specified
				row = book.getCurrentRowIndex();
			}
			// Row 0 and indices outside the list are left alone, and -1 is returned.
			if (row > 0 && row < book.getRows().itemCount()) { //  not default row
				// The scan includes row itself, so a match always exists. For rows 0..3 with row 3
				// equal to row 1, 1 is returned and row 3 is removed; a row with no earlier twin
				// matches itself and stays.
				for (int i = 0; i < book.getRows().itemCount(); i++) {
					RowRecord rowL = book.getRows().get(i);
					RowRecord rowR = book.getRows().get(row);
					if ( (rowL.getFontIndex() == rowR.getFontIndex()) &&
						 (rowL.getFormatIndex() == rowR.getFormatIndex()) &&
						 (rowL.getAlignment() == rowR.getAlignment()) &&
						 (rowL.getRotation() == rowR.getRotation()) &&
						 (rowL.getIndent() == rowR.getIndent()) &&
						 (rowL.getOptions() == rowR.getOptions()) &&
						 (rowL.getLeftStyle() == rowR.getLeftStyle()) &&
						 (rowL.getRightStyle() == rowR.getRightStyle()) &&
						 (rowL.getTopStyle() == rowR.getTopStyle()) &&
						 (rowL.getBottomStyle() == rowR.getBottomStyle()) &&
						 (rowL.getParentIndex() == rowR.getParentIndex()) &&
						 (rowL.getLeftColor() == rowR.getLeftColor()) &&
						 (rowL.getRightColor() == rowR.getRightColor()) &&
						 (rowL.getTopColor() == rowR.getTopColor()) &&
						 (rowL.getBottomColor() == rowR.getBottomColor()) &&
						 (rowL.getDiagonalColor() == rowR.getDiagonalColor()) &&
						 (rowL.getDiagonalStyle() == rowR.getDiagonalStyle()) &&
						 (rowL.getPattern() == rowR.getPattern()) &&
						 (rowL.getPatternColor() == rowR.getPatternColor())) {
						iFoundMatch = i;
						break;
					}
				}
				if (iFoundMatch != row) { // an earlier row matched, drop this one
					book.getRows().remove(row);
				}
			}
		}
		return iFoundMatch;
	}
	/**
	 * True clears bit 1 (value 2) of the row list options, and false sets it.
	 */
	public void setProtected(boolean newvalue) {
		if ( (!open) || (book.getCurrentSheetIndex() == -1)) {
			return;
		}
		int iRowOpt = book.getCurrentSheet().getRowList().getOptions();
		if (newvalue) {
			book.getCurrentSheet().getRowList().setOptions(iRowOpt & ( ~ (1 << 1)));
		}
		else {
			book.getCurrentSheet().getRowList().setOptions(iRowOpt | (1 << 1));
		}
	}
	/**
	 * Sets or clears bit 256 of the current sheet's language id.
	 */
	public void setFitToPage(boolean newvalue) {
		if ( (!open) || (book.getCurrentSheetIndex() == -1)) {
			return;
		}
		if (newvalue) {
			book.getCurrentSheet().setLanguageId(StringHash.setFlag(256,
				book.getCurrentSheet().getLanguageId()));
		}
		else {
			book.getCurrentSheet().setLanguageId(StringHash.clearFlag(256,
				book.getCurrentSheet().getLanguageId()));
		}
	}
	/**
	 * Stores the fit width on the current sheet's row list; setFillBackground below stores the fit
	 * height.
	 */
	public void setFillForeground(int newvalue) {
		if ( (!open) || (book.getCurrentSheetIndex() == -1)) {
			return;
		}
		book.getCurrentSheet().getRowList().setFitWidth(newvalue);
	}
	public void setFillBackground(int newvalue) {
		if ( (!open) || (book.getCurrentSheetIndex() == -1)) {
			return;
		}
		book.getCurrentSheet().getRowList().setFitHeight(newvalue);
	}
	
	/**
	 * Has no open check, so it needs a workbook from openWorkbook; otherwise it throws
	 * NullPointerException.
	 */
	public void setSheetVisible(boolean newvalue) {
		book.setVisible(newvalue);
	}
	/**
	 * Adds a format range spanning 0 through 255 with newvalue as its format.
	 */
	public void addRowBreak(int newvalue) {
		if ( (!open) || (book.getCurrentSheetIndex() == -1)) {
			return;
		}
		FormatRange fmtent = book.getCurrentSheet().getRowList().getFormats().add();
		fmtent.format = newvalue;
		fmtent.first = 0;
		fmtent.last = 255;
	}
		
	/**
	 * Returns true for any input, as do isValidName, isCompatible, isValidFormula and
	 * isValidSheetName below.
	 */
	public boolean isTrueColor() {
		return true;
	}

	public boolean isValidName(String sheetName) {
		return true;
	}
	
	public boolean isDirty() {
		return dirty;
	}
	
	public boolean isCompatible(String sheetName1, String info) {
		return true;
	}
	public void setReadOnly(boolean m) {
		// nothing to do here
	}
	
	public boolean isValidFormula(String string) {
		return true;
	}

	public boolean isValidSheetName(String string) {
		return true;
	}

	/**
	 * The unchecked cast to T lets a checked Throwable leave finalize without being declared; the
	 * method always throws and never returns.
	 */
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
	
}
