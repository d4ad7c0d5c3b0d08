/*
 * Collects a workbook's sheets, cell formats, fonts, colours, pictures and shared strings in
 * memory, then turns them into a BIFF8 stream stored as the Workbook entry of an OLE2 file through
 * POI. Callers fill the nested lists, set the current sheet, row (cell-format), style and font
 * indices, and map colours through getColorIndex while they go. save calls toBiff, which writes
 * the globals (fonts, number formats, XFs, styles, palette, sheet directory, drawing group, shared
 * strings), then appends each sheet substream and patches its directory offset. The nested Drawing
 * is built once per call, so the drawing group and every sheet's drawing agree on shape-id
 * clusters and blip numbers.
 */
package oz.c.export;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

import javax.imageio.ImageIO;

import org.apache.poi.ddf.EscherBSERecord;
import org.apache.poi.ddf.EscherBitmapBlip;
import org.apache.poi.ddf.EscherClientAnchorRecord;
import org.apache.poi.ddf.EscherClientDataRecord;
import org.apache.poi.ddf.EscherContainerRecord;
import org.apache.poi.ddf.EscherDgRecord;
import org.apache.poi.ddf.EscherDggRecord;
import org.apache.poi.ddf.EscherOptRecord;
import org.apache.poi.ddf.EscherRecord;
import org.apache.poi.ddf.EscherSimpleProperty;
import org.apache.poi.ddf.EscherSpRecord;
import org.apache.poi.ddf.EscherSpgrRecord;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;

import oz.convert.export.records.ByteBlobRecord;
import oz.convert.export.records.ExtendedRecord;
import oz.convert.export.records.LargeRecord;
import oz.convert.export.records.ListRecord;
import oz.convert.export.records.NineIntRecord;
import oz.convert.export.records.PaddedRecord;
import oz.convert.export.records.SizedBlob;
import oz.convert.export.records.Tuple3;
import oz.output.export.ExportSettings;
import oz.output.export.record.CellFormat;
import sheet.ColumnFormat;
import sheet.EntryList;
import sheet.FontEntry;
import sheet.FontRecord;
import sheet.FormatRange;
import sheet.PaletteEntry;
import sheet.PreviewPanel;
import sheet.RowRecord;
import sheet.Sheet;
import sheet.Style;

/**
 * The workbook being written: its sheets, cell formats (XFs), fonts, colour palette, picture blobs
 * and shared strings. save writes it as a BIFF8 workbook stream in an OLE2 file.
 */
public class Workbook extends EntryList<Sheet> {
	/**
	 * A pattern found here uses its array position (0..4) as a built-in format id, so it gets no
	 * FORMAT record.
	 */
	private static final String[] BUILTIN_FORMATS = {"General", "0", "0.00", "#,##0", "#,##0.00"};

	public SharedStringTable sharedStrings = new SharedStringTable();
	private final ExportSettings settings = new ExportSettings();
	/**
	 * Cell formats, one XF each; toBiff writes 21 fixed XFs before them, so entry i is XF index 21
	 * + i.
	 */
	private final Rows rows = new Rows();
	/**
	 * User fonts, written after four default fonts; because BIFF has no font index 4, entry i is
	 * font index i + 5 in xfBytes.
	 */
	private final FontEntries fontEntries = new FontEntries();
	/**
	 * Entries carry picture data and names; Drawing turns each into one blip of the blip store,
	 * matched to sheet pictures by name.
	 */
	private final Palettes palettes = new Palettes();
	/**
	 * Custom palette starting with black and white; list position i is palette index i + 8, and
	 * getColorIndex keeps it at most 56 long.
	 */
	private final ArrayList<Integer> colors = new ArrayList<>(Arrays.asList(0x000000, 0xFFFFFF));
	private String fileName;
	/**
	 * Selects 0x38 or 0x39 for the window record written by toBiff.
	 */
	private boolean visible = true;
	/**
	 * Current indices start at -1, meaning nothing chosen; getCurrentSheet and getCurrentRow pass
	 * them straight to get, so the matching set call must come first.
	 */
	private int currentSheet = -1;
	private int currentRow = -1;
	private int currentStyle = -1;
	private int currentFont = -1;

	public static class Rows extends EntryList<RowRecord> {
		public RowRecord addRow() {
			return new RowRecord(this);
		}
	}

	public static class FontEntries extends EntryList<FontEntry> {
		public int indexOf(FontEntry entry) {
			return items.indexOf(entry);
		}

		/**
		 * Returns the last position in items, which is the new entry's only if the FontEntry
		 * constructor appends itself to this list.
		 */
		public int addEntry() {
			new FontEntry(this);
			return items.size() - 1;
		}
	}

	public static class Palettes extends EntryList<PaletteEntry> {
		public PaletteEntry addPalette() {
			return new PaletteEntry(this);
		}
	}

	public void setFileName(String name) {
		fileName = name;
	}

	public ExportSettings getSettings() {
		return settings;
	}

	/**
	 * BIFF8 record body limit; handed to the shared-string table, and the same 8224 splits the
	 * drawing group in Drawing.writeGroup.
	 */
	public int getMaxRecordSize() {
		return 8224;
	}

	public void setVisible(boolean value) {
		visible = value;
	}

	/**
	 * The workbook is itself the list of sheets.
	 */
	public Workbook getSheets() {
		return this;
	}

	public Sheet addSheet() {
		return new Sheet(this);
	}

	public Sheet getSheet(int index) {
		return get(index);
	}

	public void setCurrentSheet(int index) {
		currentSheet = index;
	}

	public int getCurrentSheetIndex() {
		return currentSheet;
	}

	public Sheet getCurrentSheet() {
		return get(currentSheet);
	}

	public Rows getRows() {
		return rows;
	}

	public void setCurrentRow(int index) {
		currentRow = index;
	}

	public int getCurrentRowIndex() {
		return currentRow;
	}

	public RowRecord getCurrentRow() {
		return rows.get(currentRow);
	}

	public void setCurrentStyle(int index) {
		currentStyle = index;
	}

	public int getCurrentStyleIndex() {
		return currentStyle;
	}

	public void setCurrentFont(int index) {
		currentFont = index;
	}

	public int getCurrentFontIndex() {
		return currentFont;
	}

	public FontEntries getFontEntries() {
		return fontEntries;
	}

	public Palettes getPalettes() {
		return palettes;
	}

	/**
	 * Palette index (8 to 63) of an RGB colour: the first 56 distinct colours get their own entry,
	 * later ones the nearest entry.
	 */
	public int getColorIndex(int rgb) {
		// Bits above 24 are dropped, so 0xFF112233 and 0x112233 share one entry.
		rgb &= 0xFFFFFF;
		int index = colors.indexOf(rgb);
		// An unknown colour takes a fresh slot while fewer than 56 are stored; a known one keeps
		// its first slot.
		if (index < 0 && colors.size() < 56) {
			colors.add(rgb);
			index = colors.size() - 1;
		} else if (index < 0) {
			// Palette full: the entry with the smallest squared RGB distance wins, and ties keep
			// the earliest. For 0x0000FE, white scores 255² + 255² + 1 = 130051 and black 254² =
			// 64516, so black wins unless a nearer entry exists.
			long best = Long.MAX_VALUE;
			for (int i = 0; i < colors.size(); i++) {
				int c = colors.get(i);
				long d = 0;
				for (int shift = 0; shift < 24; shift += 8) {
					int diff = (c >> shift & 255) - (rgb >> shift & 255);
					d += diff * diff;
				}
				if (d < best) {
					best = d;
					index = i;
				}
			}
		}
		// BIFF reserves indices 0..7 for fixed colours, so list position 0 (black) is reported as
		// 8 and the result stays within 8..63.
		return index + 8;
	}

	/**
	 * The 20-byte body of the BIFF8 XF record of a cell format; fonts past fontCount give font 0.
	 */
	public static byte[] xfBytes(RowRecord xf, int formatIndex, int fontCount) {
		RecordWriter w = new RecordWriter();
		// A font outside 0..fontCount-1 falls back to font 0; otherwise +5 skips the four default
		// fonts and the missing index 4, so user font 0 is written as 5.
		w.writeShort(xf.getFontIndex() < 0 || xf.getFontIndex() >= fontCount ? 0 : xf.getFontIndex() + 5);
		w.writeShort(formatIndex);
		// 1 marks a locked cell XF whose parent is style XF 0.
		w.writeShort(1);
		// Horizontal alignment bits from getAlignment, plus bit 3 (wrap text) when options bit 1
		// is set.
		w.writeByte(xf.getAlignment() | ((xf.getOptions() & 2) != 0 ? 8 : 0));
		// Rotation is brought into 0..359 first, so -30 becomes 330.
		int degrees = (xf.getRotation() % 360 + 360) % 360;
		// BIFF8 stores upward turns 0..90 as they are and downward turns as 91..180: 330 (30
		// degrees down) becomes 450 - 330 = 120, and angles from 91 to 269 fall back to 0.
		w.writeByte(degrees <= 90 ? degrees : degrees >= 270 ? 450 - degrees : 0);
		// Indent in the low four bits; options bit 0 adds 0x10, the shrink-to-fit bit.
		w.writeByte(xf.getIndent() | ((xf.getOptions() & 1) != 0 ? 0x10 : 0));
		// Sets every 'attribute used' flag, bits 2..7.
		w.writeByte(0xFC);
		// Four 4-bit border line styles: left, right, top, bottom.
		w.writeShort(xf.getLeftStyle() | xf.getRightStyle() << 4 | xf.getTopStyle() << 8 | xf.getBottomStyle() << 12);
		// Left and right border colours, 7 bits each, with 0 turned into the automatic colour by
		// icv.
		w.writeShort(icv(xf.getLeftColor()) | icv(xf.getRightColor()) << 7);
		// Top, bottom and diagonal colours, then the diagonal style from bit 21 and the fill
		// pattern from bit 26.
		w.writeInt(icv(xf.getTopColor()) | icv(xf.getBottomColor()) << 7 | icv(xf.getDiagonalColor()) << 14
				| xf.getDiagonalStyle() << 21 | xf.getPattern() << 26);
		// Pattern colour in the low 7 bits, 65 (system window background) as the pattern
		// background.
		w.writeShort(xf.getPatternColor() | 65 << 7);
		return w.toByteArray();
	}

	/**
	 * Colour 0 counts as unset and becomes 64, the automatic colour index; palette indices from 8
	 * up pass through.
	 */
	private static int icv(int color) {
		return color == 0 ? 64 : color;
	}

	/**
	 * Writes the workbook to the file name given by setFileName.
	 */
	public void save(Hashtable params) {
		// fileName must have been set before this call; an existing file is overwritten.
		try (OutputStream out = new FileOutputStream(fileName)) {
			POIFSFileSystem fs = new POIFSFileSystem();
			// The whole stream is built in memory first and stored as the entry named Workbook.
			fs.createDocument(new ByteArrayInputStream(toBiff()), "Workbook");
			fs.writeFilesystem(out);
		} catch (IOException e) {
			throw new java.io.UncheckedIOException(e);
		}
	}

	/**
	 * The BIFF8 workbook stream: the globals, then one substream per sheet.
	 */
	byte[] toBiff() throws IOException {
		RecordWriter w = new RecordWriter();
		// Globals substream; type 5 is workbook globals.
		writeBof(w, 5);
		// CODEPAGE 1200: strings are UTF-16.
		w.beginRecord(0x42, 2);
		w.writeShort(1200);
		// Window record 0x3D; which field lands where in the body is decided by
		// NineIntRecord.write.
		NineIntRecord window = new NineIntRecord();
		window.left = 0x4000;
		window.top = 0x2000;
		window.right = visible ? 0x38 : 0x39;
		window.height = 1;
		window.flags = 0x258;
		w.beginRecord(0x3D, window.size());
		window.write(w);
		// DATEMODE 0: the 1900 date system.
		w.beginRecord(0x22, 2);
		w.writeShort(0);
		// Four default fonts fill BIFF font indices 0..3, which is what the +5 in xfBytes counts
		// on; 0x7FFF is the automatic font colour.
		for (int i = 0; i < 4; i++) {
			writeFont(w, settings.getDefaultFont(), 10, 0x7FFF, 0, 0);
		}
		for (int i = 0; i < fontEntries.getCount(); i++) {
			FontEntry f = fontEntries.get(i);
			writeFont(w, f.getName(), f.getHeight(), f.getColor(), f.getFlags(), f.getCharset());
		}
		// Gives each XF a format index: null becomes 0 (General), '@' becomes 49 (text), a
		// built-in pattern its array position, and any other pattern 164 plus its first-seen
		// order. Patterns "0.000", "@", "0.000", "yyyy" give 164, 49, 164, 165.
		ArrayList<String> formats = new ArrayList<>();
		int[] xfFormats = new int[rows.getCount()];
		for (int i = 0; i < rows.getCount(); i++) {
			String pattern = rows.get(i).getName();
			int index = pattern == null ? -1 : Arrays.asList(BUILTIN_FORMATS).indexOf(pattern);
			if (pattern == null) {
				index = 0;
			} else if (pattern.equals("@")) {
				index = 49;
			} else if (index < 0) {
				if (!formats.contains(pattern)) {
					formats.add(pattern);
				}
				index = 164 + formats.indexOf(pattern);
			}
			xfFormats[i] = index;
		}
		// One FORMAT record per custom pattern, in the order that fixed their 164+ ids; flags
		// carries the character count.
		for (int i = 0; i < formats.size(); i++) {
			SizedBlob format = new SizedBlob();
			format.id = 164 + i;
			format.flags = formats.get(i).length();
			format.data = wide(formats.get(i));
			w.beginRecord(0x41E, format.size());
			format.write(w);
		}
		// Number formats of the built-in style XFs 16..20, the comma, currency and percent styles.
		final int[] styleFormats = {43, 41, 44, 42, 9};
		// 21 fixed XFs: 0..14 style XFs, 15 the default cell XF (which COLINFO and ROW records
		// point at), 16..20 the number styles, which use font 1 instead of font 0.
		for (int i = 0; i < 21; i++) {
			w.beginRecord(0xE0, 20);
			w.writeShort(i >= 16 ? 1 : 0);
			w.writeShort(i >= 16 ? styleFormats[i - 16] : 0);
			w.writeShort(i == 15 ? 1 : 0xFFF5);
			w.writeInt(i == 15 || i == 0 ? 0x20 : 0xF4000020);
			w.writeInt(0);
			w.writeInt(0);
			w.writeShort(0x20C0);
		}
		// User XFs follow the fixed ones, so rows entry i is XF 21 + i, matching xfFormats by
		// position.
		for (int i = 0; i < rows.getCount(); i++) {
			w.beginRecord(0xE0, 20);
			w.writeBytes(xfBytes(rows.get(i), xfFormats[i], fontEntries.getCount()), 0, 20);
		}
		// STYLE records tie XF 0 and XFs 16..20 to built-in styles (ids 0 Normal, 3 Comma, 6
		// Comma[0], 4 Currency, 7 Currency[0], 5 Percent); bit 15 of id marks a built-in style.
		final int[] builtinStyles = {0, 3, 6, 4, 7, 5};
		for (int i = 0; i < builtinStyles.length; i++) {
			Tuple3 style = new Tuple3();
			style.id = 0x8000 | (i == 0 ? 0 : 15 + i);
			style.first = builtinStyles[i];
			style.second = 0xFF;
			w.beginRecord(0x293, style.size());
			style.write(w);
		}
		// PALETTE with 56 RGB entries in R, G, B order plus a pad byte; unused slots are written
		// black.
		w.beginRecord(0x92, 2 + 56 * 4);
		w.writeShort(56);
		for (int i = 0; i < 56; i++) {
			int c = i < colors.size() ? colors.get(i) : 0;
			w.writeByte(c >> 16);
			w.writeByte(c >> 8);
			w.writeByte(c);
			w.writeByte(0);
		}
		// Each BOUNDSHEET needs its sheet's stream offset, still unknown here, so the position of
		// each record body is kept for patching.
		int[] sheetPositions = new int[getCount()];
		for (int i = 0; i < getCount(); i++) {
			ByteBlobRecord boundSheet = new ByteBlobRecord();
			byte[] name = get(i).getNameData();
			// (bytes - 1) / 2 counts characters when the name is an option byte followed by two
			// bytes per character: 7 bytes give 3.
			boundSheet.length = (name.length - 1) / 2;
			boundSheet.data = name;
			w.beginRecord(0x85, boundSheet.size());
			// Taken after the record header, so the 4-byte stream offset at the start of the body
			// is what gets patched.
			sheetPositions[i] = w.getPosition();
			boundSheet.write(w);
		}
		// Built before the drawing group, since its cluster table and blip list are also used by
		// every writeSheet call below.
		Drawing drawing = new Drawing(this);
		drawing.writeGroup(w);
		sharedStrings.setTotalBytes(getMaxRecordSize());
		sharedStrings.writeTo(w);
		// EOF closes the globals substream.
		w.beginRecord(0x0A, 0);
		// For each sheet: note the current end as its start, jump back to patch its BOUNDSHEET
		// offset, return to the end, then write the sheet; without seek(0, 2) the sheet would
		// overwrite earlier records.
		for (int i = 0; i < getCount(); i++) {
			int start = w.getPosition();
			w.seek(sheetPositions[i], 0);
			w.writeInt(start);
			w.seek(0, 2);
			writeSheet(w, get(i), i, drawing);
		}
		return w.toByteArray();
	}

	private void writeSheet(RecordWriter w, Sheet sheet, int index, Drawing drawing) throws IOException {
		// Bounds must be current first: the empty test, DIMENSIONS and the ROW loop read the
		// minimum and maximum row and column.
		sheet.updateBounds();
		// BOF type 0x10: worksheet.
		writeBof(w, 0x10);
		// DEFAULTROWHEIGHT: options 0, height 255 twips.
		w.beginRecord(0x225, 4);
		w.writeShort(0);
		w.writeShort(255);
		w.beginRecord(0x81, 2);
		w.writeShort(sheet.getLanguageId());
		// Horizontal page breaks: sorted by break row (format), repeats of a row dropped, at most
		// 1024 kept, each with its column range; breaks at 30, 10, 30 give 10 and 30.
		EntryList<FormatRange> breaks = sheet.getRowList().getFormats();
		if (breaks.getCount() > 0) {
			ListRecord record = new ListRecord();
			List<FormatRange> sorted = new ArrayList<>();
			for (int i = 0; i < breaks.getCount(); i++) {
				sorted.add(breaks.get(i));
			}
			sorted.sort((a, b) -> a.format - b.format);
			for (FormatRange range : sorted) {
				if (record.count < 1024 && (record.count == 0 || record.items[record.count - 1].first != range.format)) {
					record.items[record.count].first = range.format;
					record.items[record.count].second = range.first;
					record.items[record.count].third = range.last;
					record.count++;
				}
			}
			w.beginRecord(0x1B, record.size());
			record.write(w);
		}
		PreviewPanel setup = sheet.getRowList();
		// Written as records 0x26..0x29 in left, right, top, bottom order, each an 8-byte double.
		double[] margins = {setup.getLeftMargin(), setup.getRightMargin(), setup.getTopMargin(), setup.getBottomMargin()};
		for (int i = 0; i < 4; i++) {
			w.beginRecord(0x26 + i, 8);
			w.writeDouble(margins[i]);
		}
		// SETUP record; LargeRecord fields are reused as slots: id is paper size 9, kind the
		// scale, flags the first page number, rowCount the options, columnCount and style 600 dpi
		// resolutions, scaleX and scaleY the header and footer margins, extra the copies.
		LargeRecord page = new LargeRecord();
		page.id = 9;
		page.kind = setup.getScale();
		page.flags = 1;
		page.width = setup.getFitWidth();
		page.height = setup.getFitHeight();
		page.rowCount = setup.getOptions();
		page.columnCount = 600;
		page.style = 600;
		page.scaleX = setup.getHeaderMargin();
		page.scaleY = setup.getFooterMargin();
		page.extra = 1;
		w.beginRecord(0xA1, page.size());
		page.write(w);
		// DEFCOLWIDTH: 8 characters.
		w.beginRecord(0x55, 2);
		w.writeShort(8);
		// COLINFO per column range: width, XF 15, then hidden in bit 0, outline level from bit 8
		// and collapsed in bit 12.
		for (int i = 0; i < sheet.getColumnFormats().getCount(); i++) {
			ColumnFormat column = sheet.getColumnFormats().getColumn(i);
			w.beginRecord(0x7D, 12);
			w.writeShort(column.getFirstCol());
			w.writeShort(column.getLastCol());
			w.writeShort(column.getWidth());
			w.writeShort(15);
			w.writeShort((column.isHidden() ? 1 : 0) | column.getOutlineLevel() << 8 | (column.isCollapsed() ? 0x1000 : 0));
			w.writeShort(0);
		}
		// A sheet counts as empty when no cell sits at its minimum corner and both maximums are 0.
		boolean empty = sheet.findCell(sheet.getMinCol(), sheet.getMinRow()) == null && sheet.getMaxRow() == 0
				&& sheet.getMaxCol() == 0;
		// DIMENSIONS stores the last row and column exclusive: a sheet used up to row 9 stores 10,
		// an empty one 0.
		w.beginRecord(0x200, 14);
		w.writeInt(sheet.getMinRow());
		w.writeInt(empty ? 0 : sheet.getMaxRow() + 1);
		w.writeShort(sheet.getMinCol());
		w.writeShort(empty ? 0 : sheet.getMaxCol() + 1);
		w.writeShort(0);
		CellFormat row = new CellFormat();
		// ROW records run until every row format has been found and, for a non-empty sheet, past
		// the last used row; 65536 is the BIFF8 row limit.
		for (int r = 0, found = 0; (found < sheet.getFormatCount() || !empty && r <= sheet.getMaxRow()) && r < 65536; r++) {
			row.row = r;
			// CellFormat fields are reused for ROW values: backgroundColor is the height in twips,
			// pattern the option flags, patternColor the XF; these defaults apply when the row has
			// no format.
			row.backgroundColor = 255;
			row.pattern = 0;
			row.patternColor = 15;
			try {
				// A NullPointerException here marks a row without format; such a row is skipped
				// when the sheet is empty or before the first used row, and otherwise written with
				// the defaults.
				sheet.getFormat(r, row);
				found++;
			} catch (NullPointerException e) {
				if (empty || r < sheet.getMinRow()) {
					continue;
				}
			}
			w.beginRecord(0x208, 16);
			w.writeShort(r);
			w.writeShort(0);
			w.writeShort(empty ? 0 : sheet.getMaxCol() + 1);
			w.writeShort(row.backgroundColor);
			w.writeInt(0);
			// BIFF8 requires bit 8 of the row options to be set.
			w.writeShort(row.pattern | 0x100);
			w.writeShort(row.patternColor);
		}
		sheet.writeCellRecords(32, w);
		drawing.writeSheet(w, sheet, index);
		PaddedRecord window = new PaddedRecord();
		// WINDOW2 flags 0x6B6; for every sheet after the first, bits 9 and 10 (selected,
		// displayed) are cleared so only sheet 0 opens selected.
		window.first = 0x6B6 & (index == 0 ? 0xFFFF : ~0x600);
		window.pad[0] = 64;
		w.beginRecord(0x23E, window.size());
		window.write(w);
		sheet.writeMergedCells(32, w);
		sheet.writeObjectRecords(32, w);
		// EOF closes the sheet substream.
		w.beginRecord(0x0A, 0);
	}

	private static void writeBof(RecordWriter w, int type) {
		// BIFF8 version 0x600 and the substream type; the other fields are fixed.
		w.beginRecord(0x809, 16);
		w.writeShort(0x600);
		w.writeShort(type);
		w.writeShort(0x10D3);
		w.writeShort(0x7CC);
		w.writeInt(0x41);
		w.writeInt(6);
	}

	private static void writeFont(RecordWriter w, String name, int points, int color, int flags, int charset) {
		// FONT record through ExtendedRecord slots: id is the height in twips (10 pt gives 200),
		// kind the italic bit from flags bit 1, flags the colour, width the weight (700 when flags
		// bit 0, else 400), weight the charset, offset the name length.
		ExtendedRecord font = new ExtendedRecord();
		font.id = points * 20;
		font.kind = (flags & 2) != 0 ? 2 : 0;
		font.flags = color;
		font.width = (flags & 1) != 0 ? 700 : 400;
		font.weight = charset;
		font.offset = name.length();
		font.data = wide(name);
		w.beginRecord(0x31, font.size());
		font.write(w);
	}

	/**
	 * A BIFF8 string body: option byte 1, then UTF-16LE characters.
	 */
	static byte[] wide(String text) {
		return StringHash.toWide(oz.OZ.toBytes(text));
	}

	/**
	 * The drawing layer: picture blobs in MSODRAWINGGROUP, and per sheet the pictures and shapes
	 * as MSODRAWING + OBJ records.
	 */
	static class Drawing {
		private final Workbook book;
		/**
		 * Image data per picture entry: JPEG kept as type 5, PNG and other formats stored as PNG,
		 * type 6.
		 */
		private final byte[][] blips;
		private final int[] blipTypes;
		/**
		 * First shape-id cluster of each sheet, plus one end entry; cluster c covers shape ids c ×
		 * 1024 up to c × 1024 + 1023.
		 */
		private final int[] firstCluster;
		/**
		 * How many sheet pictures use each blip, written as the BSE reference count.
		 */
		private final int[] refs;

		Drawing(Workbook book) throws IOException {
			this.book = book;
			int count = book.palettes.getCount();
			blips = new byte[count][];
			blipTypes = new int[count];
			refs = new int[count];
			for (int i = 0; i < count; i++) {
				PaletteEntry entry = book.palettes.get(i);
				byte[] data = Arrays.copyOf(entry.getData(), entry.getDataLength());
				// Data starting FF D8 is JPEG and is kept as it is.
				if (data.length > 1 && (data[0] & 255) == 0xFF && (data[1] & 255) == 0xD8) {
					blipTypes[i] = 5;
				} else {
					blipTypes[i] = 6;
					// Data not starting 0x89 'P' is decoded by ImageIO and written again as PNG;
					// when ImageIO cannot read it the blip ends up empty, and blipIndex then gives
					// pictures using it no blip.
					if (data.length < 4 || (data[0] & 255) != 0x89 || data[1] != 'P') {
						BufferedImage image = ImageIO.read(new ByteArrayInputStream(data));
						ByteArrayOutputStream png = new ByteArrayOutputStream();
						if (image != null) {
							ImageIO.write(image, "png", png);
						}
						data = png.toByteArray();
					}
				}
				blips[i] = data;
			}
			// Cluster 0 is never used; each sheet takes ceil(shapes / 1024) clusters, so a sheet
			// of 1500 shapes starting at cluster 1 takes 1 and 2 and the next starts at 3, while a
			// sheet without shapes takes none.
			firstCluster = new int[book.getCount() + 1];
			int cluster = 1;
			for (int i = 0; i < book.getCount(); i++) {
				firstCluster[i] = cluster;
				int shapes = shapeCount(book.get(i));
				cluster += (shapes + 1023) / 1024;
				for (int p = 0; p < book.get(i).getFontTable().getCount(); p++) {
					int blip = blipIndex(book.get(i).getFontTable().get(p));
					if (blip >= 0) {
						refs[blip]++;
					}
				}
			}
			firstCluster[book.getCount()] = cluster;
		}

		private static int shapeCount(Sheet sheet) {
			// Pictures plus shapes, plus the group shape each non-empty drawing begins with.
			int n = sheet.getFontTable().getCount() + sheet.getStyleList().getCount();
			return n == 0 ? 0 : n + 1;
		}

		private int blipIndex(FontRecord picture) {
			// Case-insensitive name match against the picture entries; the first matching name
			// decides, and an empty blip gives -1 as no match does.
			String name = oz.OZ.decode(picture.getName());
			for (int i = 0; i < book.palettes.getCount(); i++) {
				if (book.palettes.get(i).getName().equalsIgnoreCase(name)) {
					return blips[i].length == 0 ? -1 : i;
				}
			}
			return -1;
		}

		private int spid(int sheet, int k) {
			// Shape k of a sheet (k 0 is the group shape): a sheet starting at cluster 2 with k =
			// 1030 gives (2 + 1) × 1024 + 6 = 3078.
			return (firstCluster[sheet] + k / 1024) * 1024 + k % 1024;
		}

		void writeGroup(RecordWriter w) {
			int last = firstCluster[book.getCount()];
			// Nothing to write when no sheet has shapes and there are no blips.
			if (last == 1 && blips.length == 0) {
				return;
			}
			EscherContainerRecord dgg = container(0xF000);
			EscherDggRecord dggAtom = new EscherDggRecord();
			dggAtom.setRecordId(EscherDggRecord.RECORD_ID);
			dggAtom.setOptions((short) 0);
			// One cluster entry per cluster, with the drawing number and the shapes used in it
			// plus one: 1500 shapes give 1025 and 477.
			ArrayList<EscherDggRecord.FileIdCluster> clusters = new ArrayList<>();
			int drawings = 0;
			int saved = 0;
			for (int i = 0; i < book.getCount(); i++) {
				int shapes = shapeCount(book.get(i));
				if (shapes > 0) {
					drawings++;
					saved += shapes;
					for (int c = firstCluster[i]; c < firstCluster[i + 1]; c++) {
						clusters.add(new EscherDggRecord.FileIdCluster(drawings, Math.min(1024, shapes - (c - firstCluster[i]) * 1024) + 1));
					}
				}
			}
			dggAtom.setFileIdClusters(clusters.toArray(new EscherDggRecord.FileIdCluster[0]));
			// The maximum is the first shape id past the last cluster.
			dggAtom.setShapeIdMax(last * 1024);
			dggAtom.setNumShapesSaved(saved);
			dggAtom.setDrawingsSaved(drawings);
			dgg.addChildRecord(dggAtom);
			if (blips.length > 0) {
				EscherContainerRecord store = container(0xF001);
				// Blip count in the instance bits, 0xF marking a container.
				store.setOptions((short) (blips.length << 4 | 0xF));
				for (int i = 0; i < blips.length; i++) {
					store.addChildRecord(bse(i));
				}
				dgg.addChildRecord(store);
			}
			byte[] data = dgg.serialize();
			// Bodies over 8224 bytes are split: the first chunk as MSODRAWINGGROUP 0xEB, the rest
			// as CONTINUE 0x3C, so 20000 bytes go out as 8224, 8224 and 3552.
			for (int off = 0; off < data.length; off += 8224) {
				int len = Math.min(8224, data.length - off);
				w.beginRecord(off == 0 ? 0xEB : 0x3C, len);
				w.writeBytes(data, off, len);
			}
		}

		private EscherBSERecord bse(int i) {
			byte[] uid;
			try {
				// The MD5 of the picture data is the UID shared by the BSE and its blip.
				uid = MessageDigest.getInstance("MD5").digest(blips[i]);
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
			EscherBitmapBlip blip = new EscherBitmapBlip();
			// Record id and instance follow the blip type: JPEG 0xF01D with 0x46A0, PNG 0xF01E
			// with 0x6E00.
			blip.setRecordId((short) (blipTypes[i] == 5 ? 0xF01D : 0xF01E));
			blip.setOptions((short) (blipTypes[i] == 5 ? 0x46A0 : 0x6E00));
			blip.setUID(uid);
			blip.setMarker((byte) 0xFF);
			blip.setPictureData(blips[i]);
			EscherBSERecord bse = new EscherBSERecord();
			bse.setRecordId(EscherBSERecord.RECORD_ID);
			bse.setOptions((short) (blipTypes[i] << 4 | 2));
			bse.setBlipTypeWin32((byte) blipTypes[i]);
			bse.setBlipTypeMacOS((byte) blipTypes[i]);
			bse.setUid(uid);
			bse.setTag((short) 0xFF);
			// The BSE records the blip's size and how many pictures use it.
			bse.setSize(blip.getRecordSize());
			bse.setRef(refs[i]);
			bse.setBlipRecord(blip);
			return bse;
		}

		private static EscherContainerRecord container(int id) {
			EscherContainerRecord c = new EscherContainerRecord();
			c.setRecordId((short) id);
			// 0xF marks a container record.
			c.setOptions((short) 0xF);
			return c;
		}

		void writeSheet(RecordWriter w, Sheet sheet, int index) {
			int count = shapeCount(sheet);
			if (count == 0) {
				return;
			}
			// Drawing id is the number of sheets up to and including this one that have shapes,
			// the same numbering writeGroup gives the clusters.
			int dgId = 0;
			for (int i = 0; i <= index; i++) {
				dgId += shapeCount(book.get(i)) > 0 ? 1 : 0;
			}
			EscherContainerRecord dg = container(0xF002);
			EscherDgRecord dgAtom = new EscherDgRecord();
			dgAtom.setRecordId(EscherDgRecord.RECORD_ID);
			dgAtom.setOptions((short) (dgId << 4));
			dgAtom.setNumShapes(count);
			dgAtom.setLastMSOSPID(spid(index, count - 1));
			dg.addChildRecord(dgAtom);
			// The group shape, with flags 5 (group and patriarch), takes k = 0.
			EscherContainerRecord group = container(0xF003);
			EscherContainerRecord groupShape = container(0xF004);
			EscherSpgrRecord spgr = new EscherSpgrRecord();
			spgr.setRecordId(EscherSpgrRecord.RECORD_ID);
			spgr.setOptions((short) 1);
			spgr.setRectX2(1023);
			spgr.setRectY2(255);
			groupShape.addChildRecord(spgr);
			groupShape.addChildRecord(sp(0, spid(index, 0), 5));
			group.addChildRecord(groupShape);
			ArrayList<EscherContainerRecord> shapes = new ArrayList<>();
			ArrayList<Integer> objectTypes = new ArrayList<>();
			// Pictures come first as type 75: blip property 0x104 is the blip index + 1 since BSE
			// numbering starts at 1, and 0x100..0x103 are crop values from the picture's indent,
			// wrap, bold and align getters.
			for (int i = 0; i < sheet.getFontTable().getCount(); i++) {
				FontRecord p = sheet.getFontTable().getItem(i);
				EscherOptRecord opt = new EscherOptRecord();
				int blip = blipIndex(p);
				if (blip >= 0) {
					prop(opt, 0x100, p.getIndent());
					prop(opt, 0x101, p.getWrap());
					prop(opt, 0x102, p.getBold());
					prop(opt, 0x103, p.getAlign());
					opt.addEscherProperty(new EscherSimpleProperty((short) 0x104, false, true, blip + 1));
				}
				// Locked pictures get a line: colour 0, width in EMU (12700 per point), style from
				// getSize; 0x1FF turns the line on with 0x80008 and off with 0x80000.
				if (p.isLocked()) {
					prop(opt, 0x1C0, 0);
					prop(opt, 0x1CB, (int) (p.getHeight() * 12700));
					prop(opt, 0x1CD, p.getSize());
				}
				prop(opt, 0x1FF, p.isLocked() ? 0x80008 : 0x80000);
				// Shape ids follow list order from k = 1, the same numbers the OBJ records below
				// use as object ids.
				shapes.add(shape(75, spid(index, shapes.size() + 1), opt, p.getLeft(), p.getTop(), p.getRight(), p.getBottom()));
				objectTypes.add(8);
			}
			for (int i = 0; i < sheet.getStyleList().getCount(); i++) {
				Style s = sheet.getStyleList().getStyle(i);
				EscherOptRecord opt = new EscherOptRecord();
				// Type 2 gets an adjust value scaled against the shorter covered side and capped
				// at 10800: border 6 over a 36-point side gives 6 × 21600 / 36 = 3600.
				if (s.getType() == 2) {
					prop(opt, 0x147, Math.min(10800, s.getLeftBorder() * 21600 / Math.max(1, minSidePoints(sheet, s))));
				}
				// Every type except 20 gets a fill colour and a fill on/off flag; type 20 gets the
				// arrow properties 0x1D0..0x1D5 below instead.
				if (s.getType() != 20) {
					prop(opt, 0x181, bgr(s.getTopBorder()));
					prop(opt, 0x1BF, s.isWrap() ? 0x100010 : 0x100000);
				}
				prop(opt, 0x1C0, bgr(s.getRightBorder()));
				prop(opt, 0x1CB, (int) (s.getLineWidth() * 12700));
				if (s.getFillPattern() != 0) {
					prop(opt, 0x1CE, s.getFillPattern());
				}
				if (s.getType() == 20) {
					prop(opt, 0x1D0, s.getPalette());
					prop(opt, 0x1D1, s.getTopColor());
					prop(opt, 0x1D2, s.getTopWidth());
					prop(opt, 0x1D3, s.getLeftWidth());
					prop(opt, 0x1D4, s.getLeftColor());
					prop(opt, 0x1D5, s.getBottomColor());
				}
				prop(opt, 0x1FF, s.isBottomBorder() ? 0x80008 : 0x80000);
				shapes.add(shape(s.getType(), spid(index, shapes.size() + 1), opt, s.getLeft(), s.getTop(), s.getRight(), s.getBottom()));
				// OBJ type 1 for shape type 20, 3 for type 3, 2 for all others.
				objectTypes.add(s.getType() == 20 ? 1 : s.getType() == 3 ? 3 : 2);
			}
			for (EscherContainerRecord shape : shapes) {
				group.addChildRecord(shape);
			}
			dg.addChildRecord(group);
			// The drawing is serialised once and cut into MSODRAWING records: the first carries
			// the container headers, group shape and shape 1, each later one a single shape, and
			// each is followed by its OBJ.
			byte[] data = dg.serialize();
			int pos = 0;
			for (int i = 0; i < shapes.size(); i++) {
				int end = data.length;
				for (int k = shapes.size() - 1; k > i; k--) {
					end -= shapes.get(k).getRecordSize();
				}
				w.beginRecord(0xEC, end - pos);
				w.writeBytes(data, pos, end - pos);
				pos = end;
				boolean picture = objectTypes.get(i) == 8;
				// OBJ: a common subrecord (0x15, 18 bytes) with type, id i + 1 and options, then
				// for pictures two more subrecords (7 and 8), then a 4-byte end.
				w.beginRecord(0x5D, picture ? 38 : 26);
				w.writeShort(0x15);
				w.writeShort(18);
				w.writeShort(objectTypes.get(i));
				w.writeShort(i + 1);
				w.writeShort(0x6011);
				w.writeBytes(new byte[12], 0, 12);
				if (picture) {
					w.writeShort(7);
					w.writeShort(2);
					w.writeShort(0xFFFF);
					w.writeShort(8);
					w.writeShort(2);
					w.writeShort(1);
				}
				w.writeInt(0);
			}
		}

		/**
		 * The shorter side in points of the cells a shape covers.
		 */
		private static int minSidePoints(Sheet sheet, Style s) {
			double width = 0;
			for (int c = Math.min(s.getLeft(), s.getRight()); c < Math.max(s.getLeft(), s.getRight()); c++) {
				ColumnFormat column = sheet.getColumnFormats().findColumn(c);
				// Column width is in 1/256 character units, taken as 7 pixels a character and 0.75
				// points a pixel; a column without format counts as 2340 units, about 48 points.
				width += (column == null ? 2340 : column.getWidth()) / 256.0 * 7 * 0.75;
			}
			double height = 0;
			CellFormat row = new CellFormat();
			for (int r = Math.min(s.getTop(), s.getBottom()); r < Math.max(s.getTop(), s.getBottom()); r++) {
				try {
					sheet.getFormat(r, row);
					// Row height comes from backgroundColor in twips; rows without format count
					// 12.75 points.
					height += row.backgroundColor / 20.0;
				} catch (NullPointerException e) {
					height += 12.75;
				}
			}
			return (int) Math.min(width, height);
		}

		private static void prop(EscherOptRecord opt, int id, int value) {
			opt.addEscherProperty(new EscherSimpleProperty((short) id, value));
		}

		private static int bgr(int rgb) {
			// Escher colours are BGR: 0x112233 becomes 0x332211.
			return (rgb & 0xFF) << 16 | (rgb & 0xFF00) | (rgb >> 16 & 0xFF);
		}

		private static EscherSpRecord sp(int type, int id, int flags) {
			EscherSpRecord sp = new EscherSpRecord();
			sp.setRecordId(EscherSpRecord.RECORD_ID);
			sp.setOptions((short) (type << 4 | 2));
			sp.setShapeId(id);
			sp.setFlags(flags);
			return sp;
		}

		/**
		 * A shape anchored from cell (col1, row1) to (col2, row2); an anchor running backwards is
		 * flipped.
		 */
		private static EscherContainerRecord shape(int type, int id, EscherOptRecord opt, int col1, int row1, int col2, int row2) {
			EscherContainerRecord c = container(0xF004);
			// 0xA00 marks a shape with type and anchor; 0x40 and 0x80 flip it horizontally and
			// vertically when the corners run backwards, while the anchor is stored with min and
			// max.
			int flags = 0xA00 | (col1 > col2 ? 0x40 : 0) | (row1 > row2 ? 0x80 : 0);
			c.addChildRecord(sp(type, id, flags));
			opt.setRecordId(EscherOptRecord.RECORD_ID);
			// Properties are put in id order before the shape is stored.
			opt.sortProperties();
			c.addChildRecord(opt);
			EscherClientAnchorRecord anchor = new EscherClientAnchorRecord();
			anchor.setRecordId(EscherClientAnchorRecord.RECORD_ID);
			anchor.setOptions((short) 0);
			anchor.setFlag((short) 0);
			anchor.setCol1((short) Math.min(col1, col2));
			anchor.setRow1((short) Math.min(row1, row2));
			anchor.setCol2((short) Math.max(col1, col2));
			anchor.setRow2((short) Math.max(row1, row2));
			c.addChildRecord(anchor);
			// An empty client data record ends each shape container.
			EscherRecord data = new EscherClientDataRecord();
			data.setRecordId(EscherClientDataRecord.RECORD_ID);
			data.setOptions((short) 0);
			c.addChildRecord(data);
			return c;
		}
	}
}
