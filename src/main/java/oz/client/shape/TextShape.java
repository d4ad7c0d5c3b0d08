package oz.client.shape;

import oz.client.font.ExportContext;
import oz.ObjectList;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.font.TextAttribute;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Locale;
import java.util.Map;

import common.io.CJDataInputStream;
import common.io.CJDataOutputStream;
import oz.CaretPosition;
import oz.Context;
import oz.client.Borders;
import oz.client.FontInfo;
import oz.client.Pen;
import oz.client.Picture2;
import oz.client.event.Event;
import oz.client.font.ColorHex;

/**
 * A shape showing text (a label, a field, a cell) and the base of the form controls. Its look comes
 * from the definition's attributes: FONTNAME, FONTSIZE, FONTSTYLE, FGCOLOR, BGCOLOR, TRANSPARENT,
 * HALIGN, VALIGN, WORDWRAP, the frame (DRAWLEFT/TOP/RIGHT/BOTTOM, FRAMECOLOR[LEFT...], THICKNESS),
 * the margins (LEFTMARGIN...) and, for a picture cell, SRC.
 */
public class TextShape extends FormShape {
	private static TextShape current;

	public String text = "", valueText = "";
	public Object value;
	public final Format format = new Format();
	public TextStyle textStyle = new TextStyle();
	public Tracker changeTracker;
	public TempValue tempValue;
	/** The document that holds the shape's group, told when a value changes. */
	public Document group, container;
	/** The report the shape belongs to. */
	public ShapeOwner owner;
	protected int contentType, controlType, editStyle, kind;
	protected boolean wordWrap = true;
	protected String bindSource = "", imageSource, formulaText = "";
	protected ShapeBounds2 cellArea;
	protected Borders[] borders = new Borders[4];
	protected Picture2 picture;

	public TextShape(Document parent) {
		this(parent, true);
	}

	public TextShape(Document parent, boolean plain) {
		super(parent);
		owner = document;
		setShapeType(44);
		current = this;
	}

	public TextShape(TextShape other, Document parent) {
		super(other, parent);
		owner = document;
		text = other.text;
		valueText = other.valueText;
		value = other.value;
		contentType = other.contentType;
		controlType = other.controlType;
		editStyle = other.editStyle;
		kind = other.kind;
		wordWrap = other.wordWrap;
		bindSource = other.bindSource;
		imageSource = other.imageSource;
		formulaText = other.formulaText;
		cellArea = other.cellArea;
		borders = other.borders.clone();
	}

	public TextShape(Document parent, CJDataInputStream in, int version) {
		this(parent, in, version, null);
	}

	public TextShape(Document parent, CJDataInputStream in, int version, Context ctx) {
		super(parent, in, version, ctx);
		owner = document;
		if (ctx != null) return;
		try {
			text = in.readString();
			valueText = in.readString();
			formulaText = in.readString();
			bindSource = in.readUTF();
			imageSource = in.readBoolean() ? in.readUTF() : null;
			contentType = in.readInt();
			controlType = in.readInt();
			editStyle = in.readInt();
			kind = in.readInt();
			wordWrap = in.readBoolean();
			if (in.readBoolean())
				cellArea = new ShapeBounds2(in.readInt(), in.readInt(), in.readInt(), in.readInt(), in.readInt());
			for (int i = 0; i < 4; i++) {
				if (!in.readBoolean()) continue;
				borders[i] = new Borders();
				borders[i].width = in.readDouble();
				borders[i].style = in.readInt();
				borders[i].color = in.readInt();
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** The text and the settings made in code; the stream constructor reads them in this order. */
	@Override
	public void write(CJDataOutputStream out, int version) {
		super.write(out, version);
		try {
			out.writeString(text);
			out.writeString(valueText);
			out.writeString(formulaText);
			out.writeUTF(bindSource);
			out.writeBoolean(imageSource != null);
			if (imageSource != null) out.writeUTF(imageSource);
			out.writeInt(contentType);
			out.writeInt(controlType);
			out.writeInt(editStyle);
			out.writeInt(kind);
			out.writeBoolean(wordWrap);
			out.writeBoolean(cellArea != null);
			if (cellArea != null) {
				out.writeInt(cellArea.groupId);
				out.writeInt(cellArea.column);
				out.writeInt(cellArea.row);
				out.writeInt(cellArea.columnSpan);
				out.writeInt(cellArea.rowSpan);
			}
			for (Borders b : borders) {
				out.writeBoolean(b != null);
				if (b == null) continue;
				out.writeDouble(b.width);
				out.writeInt(b.style);
				out.writeInt(b.color);
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	@Override
	public ShapeNode copy(Document parent) {
		return new TextShape(this, parent);
	}

	@Override
	public ShapeNode cloneShape() {
		return copy(parent);
	}

	@Override
	public void setOwner(Document parent) {
		super.setOwner(parent);
		owner = document;
	}

	/** The text shape made last. */
	public static TextShape current() {
		return current;
	}

	// Content

	public boolean setText(String text) {
		this.text = text == null ? "" : text;
		return true;
	}

	/**
	 * One item per line of the shown text: at the line's top (kind), the left edge, centre or
	 * right edge (offsetX) as the text is aligned (16, 32, 64). A form input gives the text it
	 * shows (getMaskedText), not its form name.
	 */
	@Override
	public void collectText(ExportContext dc, ObjectList items) {
		String[] lines = (this instanceof FormInputShape ? getMaskedText(dc) : getDisplayText()).split("\r?\n");
		int align = getHAlign();
		for (int i = 0; i < lines.length; i++) {
			if (lines[i].trim().isEmpty()) continue;
			ShapeStyle s = new ShapeStyle(align == 1 ? 32 : align == 2 ? 64 : 16);
			s.label = lines[i].trim();
			s.kind = (int) (getY() + i * getFontSize() * 1.2);
			s.offsetX = align == 1 ? getX() + getWidth() / 2 : align == 2 ? getX() + getWidth() : getX();
			items.add(s);
		}
	}

	public String getText() {
		return text;
	}

	/** The text as the definition stored it, before any formula ran. */
	public String getStoredText() {
		return text;
	}

	public void setFormulaText(String text) {
		formulaText = text;
	}

	/** Evaluates the formula text; without data it stands for itself. */
	public void evaluateText() {
		valueText = formulaText;
	}

	public void updateLayout() {
	}

	public void updateText() {
	}

	public boolean isMultiLine() {
		return text.indexOf('\n') >= 0;
	}

	public void setContentType(int type) {
		contentType = type;
	}

	public int getContentType() {
		return contentType;
	}

	/** How the value is found: 3 a page-number field, 4 a stored data value, 0 plain text. */
	public int getValueType() {
		return (int) attrNumber("VALUETYPE", 0);
	}

	public String getFieldName() {
		return attr("FIELDNAME", "");
	}

	public String getDataSetName() {
		return attr("DATASETNAME", "");
	}

	/** Between page number and page count in a "page of total" field. */
	public String getSeparator() {
		return attr("SEPARATOR", " / ");
	}

	public String getHorizontalMergeKey() {
		return attr("HMERGEKEY", "");
	}

	public String getVerticalMergeKey() {
		return attr("VMERGEKEY", "");
	}

	public void setControlType(int type) {
		controlType = type;
	}

	public void setEditStyle(int style) {
		editStyle = style;
	}

	public int getEditStyle() {
		return editStyle;
	}

	public void setKind(int kind) {
		this.kind = kind;
	}

	// The subclasses set their type code under these names

	public void setEmulateType(int type) {
		setShapeType(type);
	}

	public void setAnchorStyle(int type) {
		setShapeType(type);
	}

	public void setSubType(int type) {
		setControlType(type);
	}

	public void setSize(int type) {
		setControlType(type);
	}

	public void setCellStyle(int style) {
	}

	public void setWordWrap(boolean wrap) {
		wordWrap = wrap;
	}

	public boolean isAutoGrow() {
		return attrFlag("AUTOSIZE", false);
	}

	public void setBindSource(String source) {
		bindSource = source;
	}

	public String getBindSource() {
		return bindSource;
	}

	/** A picture cell's text is its source path, as the exporters read it. */
	public void setImageSource(String src) {
		imageSource = src;
		if (text.isEmpty()) text = src;
	}

	public boolean isEnabled() {
		return attrFlag("ENABLE", true);
	}

	public boolean isDisabled() {
		return !isEnabled();
	}

	public void setLeftBorder(Borders b) {
		borders[0] = b;
	}

	public void setTopBorder(Borders b) {
		borders[1] = b;
	}

	public void setRightBorder(Borders b) {
		borders[2] = b;
	}

	public void setBottomBorder(Borders b) {
		borders[3] = b;
	}

	public void setCellPosition(int groupId, int column, int row, int columnSpan, int rowSpan) {
		setGridCell(groupId, column, row, columnSpan, rowSpan);
	}

	public void setGridCell(int groupId, int column, int row, int columnSpan, int rowSpan) {
		cellArea = new ShapeBounds2(groupId, column, row, columnSpan, rowSpan);
	}

	@Override
	public ShapeBounds2 getCellArea() {
		return cellArea;
	}

	@Override
	public void setCellArea(ShapeBounds2 area) {
		cellArea = area;
	}

	// Settings the parser and the controls make in code

	public void setPadding(int padding) {
		attrs.put("LEFTMARGIN", String.valueOf(padding));
		attrs.put("TOPMARGIN", String.valueOf(padding));
		attrs.put("RIGHTMARGIN", String.valueOf(padding));
		attrs.put("BOTTOMMARGIN", String.valueOf(padding));
	}

	public void setAlignment(int align) {
		setHAlign(align);
	}

	public void setHorizontalAlignment(int align) {
		setHAlign(align);
	}

	public void setTextAlign(int align) {
		setHAlign(align);
	}

	public int getTextAlign() {
		return getHAlign();
	}

	public void setHAlign(int align) {
		if (!attrs.containsKey("HALIGN")) attrs.put("HALIGN", String.valueOf(align));
	}

	public void setVerticalAlign(int align) {
		setVAlign(align);
	}

	public void setVAlign(int align) {
		if (!attrs.containsKey("VALIGN")) attrs.put("VALIGN", String.valueOf(align));
	}

	public void setFontSize(double size) {
		if (!attrs.containsKey("FONTSIZE")) attrs.put("FONTSIZE", String.valueOf(size));
	}

	public void setLocaleName(String name) {
		format.locale = Locale.forLanguageTag(name.replace('_', '-'));
	}

	public void setAppearance(int appearance) {
	}

	public void setDefaultWidth(int w) {
		if (width == 0) width = w;
	}

	public void setDefaultHeight(int h) {
		if (height == 0) height = h;
	}

	// Before a copy the controls flush what they hold; the files name that hook differently

	public void prepareCopy() {
	}

	public void onSetDirty() {
	}

	public void prepare() {
	}

	public void flush() {
	}

	public void beforeCopy() {
	}

	public void onUserInput() {
	}

	// Look

	public Font getFont() {
		String style = attr("FONTSTYLE", "").toUpperCase();
		int s = (style.contains("BOLD") ? Font.BOLD : 0) | (style.contains("ITALIC") ? Font.ITALIC : 0);
		return new Font(FontInfo.resolve(attr("FONTNAME", "Dialog")), s, 1).deriveFont((float) getFontSize());
	}

	public double getFontSize() {
		return attrNumber("FONTSIZE", 10);
	}

	public TextStyle getTextStyle() {
		return textStyle;
	}

	public int getForegroundColor() {
		return attrColor("FGCOLOR", 0);
	}

	public int getBackgroundColor() {
		return attrColor("BGCOLOR", 0xFFFFFF);
	}

	public int getBackground() {
		return getBackgroundColor();
	}

	public int getFillColor() {
		return getBackgroundColor();
	}

	/** The fill of a control as the button paint code asks for it. */
	public int getBrush() {
		return getBackgroundColor();
	}

	public int getFrameColor() {
		return getFrameColor(1);
	}

	/** Opacity 0..255 of the fill. */
	public int getAlpha() {
		return (int) attrNumber("ALPHA", 255);
	}

	public int getFillAlpha() {
		return getAlpha();
	}

	/** Text without BGCOLOR lets what is under it show; a form input is filled unless TRANSPARENT says otherwise. */
	public boolean isTransparent() {
		return attrFlag("TRANSPARENT", !attrs.containsKey("BGCOLOR") && !(this instanceof FormInputShape));
	}

	/** 0 left, 1 centre, 2 right. */
	public int getHAlign() {
		return align(attr("HALIGN", "LEFT"));
	}

	/** 0 top, 1 middle, 2 bottom. */
	public int getVAlign() {
		return align(attr("VALIGN", "TOP"));
	}

	private static int align(String a) {
		a = a.trim().toUpperCase();
		if (a.equals("CENTER") || a.equals("MIDDLE") || a.equals("1")) return 1;
		if (a.equals("RIGHT") || a.equals("BOTTOM") || a.equals("2")) return 2;
		return 0;
	}

	public double getPaddingLeft() {
		return attrNumber("LEFTMARGIN", 2);
	}

	public double getPaddingTop() {
		return attrNumber("TOPMARGIN", 1);
	}

	public double getPaddingRight() {
		return attrNumber("RIGHTMARGIN", 2);
	}

	public double getPaddingBottom() {
		return attrNumber("BOTTOMMARGIN", 1);
	}

	public double getInnerLeft() {
		return getPaddingLeft();
	}

	public double getInnerTop() {
		return getPaddingTop();
	}

	public double getInnerRight() {
		return width - getPaddingRight();
	}

	public double getInnerBottom() {
		return height - getPaddingBottom();
	}

	public double getContentWidth() {
		return width;
	}

	public double getContentHeight() {
		return height;
	}

	public double getPixelWidth() {
		return width;
	}

	public double getPixelHeight() {
		return height;
	}

	/** A border style of the control's own; null: the control draws its default frame. */
	public Object getBorderStyle() {
		return null;
	}

	public Object getBorder() {
		return getBorderStyle();
	}

	/** A skin picture; null: none. */
	public Object getSkin() {
		return null;
	}

	/** The editor widget shown over the control on a live form; null: the printed look. */
	public Object getFormView() {
		return null;
	}

	public Object getForm() {
		return getFormView();
	}

	public Object getEditor() {
		return getFormView();
	}

	public Pen getLeftBox() {
		return getHoverBrush();
	}

	public Pen getTopBox() {
		return getDefaultBrush();
	}

	public Pen getRightBox() {
		return getDisabledBrush();
	}

	public Pen getBottomBox() {
		return getPressedBrush();
	}

	public double getLeftEdge() {
		return 0;
	}

	public double getTopEdge() {
		return 0;
	}

	public double getRightEdge() {
		return 0;
	}

	public double getBottomEdge() {
		return 0;
	}

	// Frame colours (of the sides top, right, left, bottom), line styles, offsets and corners

	public int getBorderTop() {
		return getFrameColor(1);
	}

	public int getBorderRight() {
		return getFrameColor(2);
	}

	public int getBorderLeft() {
		return getFrameColor(0);
	}

	public int getBorderBottom() {
		return getFrameColor(3);
	}

	public int getLeftLineStyle() {
		return 0;
	}

	public int getTopLineStyle() {
		return 0;
	}

	public int getRightLineStyle() {
		return 0;
	}

	public int getBottomLineStyle() {
		return 0;
	}

	public int getLeftLineSpacing() {
		return 0;
	}

	public int getTopLineSpacing() {
		return 0;
	}

	public int getRightLineSpacing() {
		return 0;
	}

	public int getBottomLineSpacing() {
		return 0;
	}

	public double getLeftLineOffset() {
		return 0;
	}

	public double getTopLineOffset() {
		return 0;
	}

	public double getRightLineOffset() {
		return 0;
	}

	public double getBottomLineOffset() {
		return 0;
	}

	public double getLeftBorderStart() {
		return 0;
	}

	public double getLeftBorderEnd() {
		return 0;
	}

	public double getTopBorderStart() {
		return 0;
	}

	public double getTopBorderEnd() {
		return 0;
	}

	public double getRightBorderStart() {
		return 0;
	}

	public double getRightBorderEnd() {
		return 0;
	}

	public double getBottomBorderStart() {
		return 0;
	}

	public double getBottomBorderEnd() {
		return 0;
	}

	public int getCornerTopLeft() {
		return 0;
	}

	public int getCornerTopRight() {
		return 0;
	}

	public int getCornerBottomRight() {
		return 0;
	}

	public int getCornerBottomLeft() {
		return 0;
	}

	// What the PowerPoint, Excel and HML writers and the form controls read: their alignment codes are 0 centre/middle, 1 left/top, 2 right/bottom

	/** 1 text, 2 picture (SRC), else the control's own type (21 radio, 22 check box, 24 choice ...). */
	public int getControlType() {
		return controlType != 0 ? controlType : imageSource != null ? 2 : 1;
	}

	public int getHorizontalAlignment() {
		int a = getHAlign();
		return a == 0 ? 1 : a == 1 ? 0 : 2;
	}

	public int getVerticalAlignment() {
		int a = getVAlign();
		return a == 0 ? 1 : a == 1 ? 0 : 2;
	}

	/** 0: the text runs horizontally (1..6 are the rotated and vertical directions). */
	public int getTextDirection() {
		return 0;
	}

	/** For horizontal text the writer keeps the characters when this is true ... */
	public boolean isTopToBottom() {
		return true;
	}

	/** ... and reverses the line order when this is true. */
	public boolean isLeftToRight() {
		return false;
	}

	public String getFontName() {
		return attr("FONTNAME", "Dialog");
	}

	public int getFontColor() {
		return getForegroundColor();
	}

	public boolean isBold() {
		return attr("FONTSTYLE", "").toUpperCase().contains("BOLD");
	}

	public boolean isItalic() {
		return attr("FONTSTYLE", "").toUpperCase().contains("ITALIC");
	}

	public boolean isUnderline() {
		return attr("FONTSTYLE", "").toUpperCase().contains("UNDERLINE");
	}

	public double getLeftMargin() {
		return getPaddingLeft();
	}

	public double getTopMargin() {
		return getPaddingTop();
	}

	public double getRightMargin() {
		return getPaddingRight();
	}

	public double getBottomMargin() {
		return getPaddingBottom();
	}

	public Borders getLeftBorder() {
		return border(0);
	}

	public Borders getTopBorder() {
		return border(1);
	}

	public int getLeftBorderColor() {
		return getFrameColor(0);
	}

	public int getTopBorderColor() {
		return getFrameColor(1);
	}

	public int getRightBorderColor() {
		return getFrameColor(2);
	}

	public int getBottomBorderColor() {
		return getFrameColor(3);
	}

	/** True when no side is framed. */
	public boolean isBorderHidden() {
		return !hasFrame(0) && !hasFrame(1) && !hasFrame(2) && !hasFrame(3);
	}

	public String getImageSource() {
		return imageSource;
	}

	/** Negative: the picture has no offset of its own. */
	public double getImageOffset() {
		return -1;
	}

	/** 2: the picture fills its box. */
	public int getImageFitMode() {
		return 2;
	}

	/** The picture once painted, else null. */
	public Picture2 getPicture() {
		return picture;
	}

	public java.awt.image.BufferedImage getCachedImage() {
		return picture == null ? null : picture.getImage();
	}

	/** The text a writer puts into its file: the text the shape shows (getMaskedText). */
	public String getDisplayText(ColorHex g) {
		return getMaskedText(g);
	}

	// The bottom and right sides as table grouping reads them

	public Borders getBottomBorder() {
		return border(3);
	}

	public Borders getRightBorder() {
		return border(2);
	}

	public int getBottomLine() {
		return (int) attrNumber("BOTTOMLINESTYLE", 0);
	}

	public int getRightLine() {
		return (int) attrNumber("RIGHTLINESTYLE", 0);
	}

	public int getBottomColor() {
		return getFrameColor(3);
	}

	public int getRightColor() {
		return getFrameColor(2);
	}

	public void setBottomLine(int style) {
		attrs.put("BOTTOMLINESTYLE", String.valueOf(style));
	}

	public void setRightLine(int style) {
		attrs.put("RIGHTLINESTYLE", String.valueOf(style));
	}

	public void setBottomColor(int color) {
		attrs.put("FRAMECOLORBOTTOM", String.valueOf(color));
	}

	public void setRightColor(int color) {
		attrs.put("FRAMECOLORRIGHT", String.valueOf(color));
	}

	public void setBottomInset(double inset) {
	}

	public void setRightInset(double inset) {
	}

	public double getBottomInset() {
		return 0;
	}

	public double getRightInset() {
		return 0;
	}

	private Borders border(int side) {
		Borders b = new Borders();
		b.width = hasFrame(side) ? getFrameWidth() : 0;
		b.color = getFrameColor(side);
		return b;
	}

	/** The frame side 0..3 (left, top, right, bottom) is drawn. */
	protected boolean hasFrame(int side) {
		String[] draw = { "DRAWLEFT", "DRAWTOP", "DRAWRIGHT", "DRAWBOTTOM" };
		return attrFlag(draw[side], borders[side] != null);
	}

	protected int getFrameColor(int side) {
		String[] names = { "FRAMECOLORLEFT", "FRAMECOLORTOP", "FRAMECOLORRIGHT", "FRAMECOLORBOTTOM" };
		return attrColor(names[side], attrColor("FRAMECOLOR", 0));
	}

	protected double getFrameWidth() {
		return attrNumber("THICKNESS", 1);
	}

	public Pen getDefaultBrush() {
		return new Pen(getFrameWidth());
	}

	public Pen getHoverBrush() {
		return getDefaultBrush();
	}

	public Pen getPressedBrush() {
		return getDefaultBrush();
	}

	public Pen getDisabledBrush() {
		return getDefaultBrush();
	}

	public int getLineCount() {
		return 1;
	}

	public int getSpacing() {
		return 0;
	}

	public int getMinSize() {
		return 0;
	}

	public int getPreferredHeight() {
		return (int) height;
	}

	/** The place of a crosstab dimension or summary (INDEX). */
	public int getIndex() {
		return (int) attrNumber("INDEX", 0);
	}

	/** The selection a radio button binds to; plain text has none. */
	public ShapeSelection getBinding() {
		return null;
	}

	/** Paints the cell of a page at the canvas offset. */
	public void drawPage(ColorHex g, double cx, double cy, double px, double py, double pw, double ph, int page) {
		draw(g, cx, cy);
	}

	/**
	 * Adds the frame sides of this cell, at its place, to the lines of its table group; the group
	 * draws them once the cells are painted.
	 */
	public void collectBorderLines(oz.ObjectList cells, int minColumn, int minRow, int maxColumn, int maxRow,
			oz.ObjectList lines, int index) {
		double x = getX(), y = getY(), w = getFrameWidth();
		if (hasFrame(0)) lines.add(new BorderLine(0, x, y, x, y + height, w, 0, getFrameColor(0)));
		if (hasFrame(1)) lines.add(new BorderLine(1, x, y, x + width, y, w, 0, getFrameColor(1)));
		if (hasFrame(3)) lines.add(new BorderLine(2, x, y + height, x + width, y + height, w, getBottomLine(), getFrameColor(3)));
		if (hasFrame(2)) lines.add(new BorderLine(3, x + width, y, x + width, y + height, w, getRightLine(), getFrameColor(2)));
	}

	// Texts the controls show

	public String getCaption() {
		return getText();
	}

	public String getLabelText() {
		return getText();
	}

	public String getDefaultText() {
		return getText();
	}

	public String getDefaultDisplayText() {
		return getText();
	}

	public String getDisplayText() {
		return text;
	}

	public String getMaskedText(ColorHex g) {
		return getText();
	}

	public String getDisplayFormat() {
		return attr("DISPLAYFORMAT", "");
	}

	public String getToolTip() {
		return attr("TOOLTIPTEXT", "");
	}

	public String getToolTipText(double x, double y) {
		return getToolTip();
	}

	public String getPrefix() {
		return "";
	}

	public String getEmptyName() {
		return "";
	}

	public String getShapeName() {
		return getName();
	}

	public String getShapeKey() {
		return String.valueOf(getKey());
	}

	public void setValue2(String value) {
		setText(value);
	}

	public void setValue3(String value) {
		setText(value);
	}

	/** Text the user entered. */
	public void setInputText(String value) {
		setText(value);
	}

	public void restoreValue(String value) {
		setText(value);
	}

	// State of a control

	public boolean isReadOnly() {
		return attrFlag("READONLY", false);
	}

	public boolean isReadOnly3() {
		return isReadOnly();
	}

	public boolean isLocked() {
		return false;
	}

	protected boolean isAllowed(int op) {
		return true;
	}

	public boolean isFocusable() {
		return false;
	}

	public boolean isSelectable() {
		return false;
	}

	public boolean isResizable() {
		return false;
	}

	public boolean isPlain() {
		return false;
	}

	public boolean isActive() {
		return false;
	}

	public void handleEvent(boolean inPanel, int eventType) {
	}

	public boolean refreshForm() {
		return true;
	}

	public boolean refreshAndPaint(ShapeCanvas g, boolean redraw) {
		return refreshForm();
	}

	public void reset() {
	}

	public void resetState() {
	}

	public void release() {
	}

	// Scripts

	/** Runs the event function whose name the property under the key holds. */
	public void executeScript(int key, boolean stateChanged) {
		oz.runtime.script.ScriptEngine engine = document.getScriptEngine();
		engine.run(new ScriptEventTask(this, new oz.script.engine.ZSEScriptContext(engine), properties.getString(key), stateChanged, key));
	}

	/** Runs the input event function under the key and gives back what it returned. */
	public Object evaluateProperty(int key) {
		oz.runtime.script.ScriptEngine engine = document.getScriptEngine();
		oz.script.engine.ZSEScriptContext context = new oz.script.engine.ZSEScriptContext(engine);
		engine.run(new ScriptInputTask(this, context, properties.getString(key), key));
		return context.result;
	}

	public Object saveGraphicsState(ColorHex g, double x, double y) {
		return null;
	}

	public void restoreGraphicsState(Object state, ColorHex g) {
	}

	/**
	 * Runs the draw event function under the key with the painter and the shape's origin; not while
	 * one runs (flags 256/512).
	 */
	public void runDrawEvent(int key, ColorHex g, double x, double y) {
		if ((document.getScriptFlags() & (256 | 512)) != 0)
			return;
		oz.runtime.script.ScriptEngine engine = document.getScriptEngine();
		engine.load(document);
		engine.run(new ScriptDrawTask(this, new oz.script.engine.ZSEScriptContext(engine), properties.getString(key), g, x, y, key));
	}

	public void paintProperty(int key, ColorHex g, double x, double y) {
		runDrawEvent(key, g, x, y);
	}

	// Data

	/** The data cursor the shape's band walks, and its row in pos. */
	public Event findEvent(CaretPosition pos) {
		return parent == null ? null : parent.resolveEvent(pos);
	}

	public Event resolveBoundEvent(CaretPosition pos) {
		return findEvent(pos);
	}

	/**
	 * Takes the shape's value from the row the band stands on: the field FIELDNAME, or the formula
	 * FORMULA ("set.field" for the row's value, "set.field.sum", ".avg", ".max", ".min" over the rows
	 * of the band's current group). Page-number fields and shapes naming neither keep their text.
	 */
	@Override
	public void bindTo(Band band) {
		String field = attr("FIELDNAME", ""), formula = attr("FORMULA", "");
		if (getValueType() == 3 || field.isEmpty() && formula.isEmpty()) return;
		CaretPosition pos = new CaretPosition(0);
		Event event = band.resolveEvent(pos);
		if (event == null) return;
		if (formula.length() > 0) {
			FormulaContext context = new FormulaContext();
			context.report = document;
			context.cursor = event;
			setText(new FormulaValue(context, formula).text);
		} else {
			int f = event.getField(field);
			setText(f < 0 ? "" : event.getString(pos.value, f));
		}
	}

	public Document getParentShape() {
		return parent;
	}

	// Painting: draw -> paint -> onPress -> drawBorder is one chain, each control overriding
	// the link its file names; the foreground chain is paintForeground -> paintContent -> onDrag and
	// the background chain paintBackground -> paintBackdrop.

	@Override
	public void draw(ColorHex g, double x, double y) {
		paint(g, x, y);
	}

	public void paint(ColorHex g, double x, double y) {
		onPress(g, x, y);
	}

	public void onPress(ColorHex g, double x, double y) {
		drawBorder(g, x, y);
	}

	public void drawBorder(ColorHex g, double x, double y) {
		paintBackground(g, x, y);
		paintForeground(g, x, y);
		paintFrameLines(g, x, y);
	}

	public void paintBackground(ColorHex g, double x, double y) {
		paintBackdrop(g, x, y);
	}

	public void paintBackdrop(ColorHex g, double x, double y) {
		if (!isTransparent()) g.fillRect(x, y, width, height, getBackgroundColor());
	}

	public void drawBackground(ColorHex g, double x, double y) {
		paintBackdrop(g, x, y);
	}

	public void drawHighlight(ColorHex g, double x, double y) {
	}

	public void paintEmptyEditor(ColorHex g, double x, double y) {
	}

	public void drawLabel(ColorHex g, double x, double y) {
	}

	public void handleClick(ColorHex g, double x, double y) {
	}

	public void paintForeground(ColorHex g, double x, double y) {
		paintContent(g, x, y);
	}

	public void paintContent(ColorHex g, double x, double y) {
		onDrag(g, x, y);
	}

	/** Paints the text, or the picture of a picture cell. */
	public void onDrag(ColorHex g, double x, double y) {
		if (imageSource != null) {
			if (picture == null) {
				picture = new Picture2(document == null ? null : document.getResources(), (ResourceCache) null, false, 0, false);
				picture.setSource(imageSource);
			}
			g.drawPicture(picture, x, y, width, height, attrFlag("STRETCH", false) ? 0 : 1);
			return;
		}
		drawText(g, x, y, getPaddingLeft(), getPaddingTop(), getPaddingRight(), getPaddingBottom(), getForegroundColor(),
			getDisplayText(), getVAlign() * 16);
	}

	/** Draws the shown text (getMaskedText) inside the box inset by left, top, right and bottom, in the colour. */
	public void drawText(ColorHex g, double x, double y, double l, double t, double r, double b, int color) {
		drawText(g, x, y, l, t, r, b, color, getMaskedText(g), attrs.containsKey("VALIGN") ? getVAlign() * 16 : 16);
	}

	private void drawText(ColorHex g, double x, double y, double l, double t, double r, double b, int color, String s, int vflags) {
		if (s == null || s.length() == 0) return;
		Font f = getFont();
		Picture2 p = new Picture2(isUnderline() ? f.deriveFont(Map.of(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON)) : f, color, false, 72, false);
		p.setContent(s);
		int flags = getHAlign() | vflags | (wordWrap && attrFlag("WORDWRAP", false) ? 256 : 0);
		g.drawText(p, x + l, y + t, width - l - r, height - t - b, flags);
	}

	public void paintOutline(ColorHex g, double x, double y, double l, double t, double r, double b, int color) {
		drawText(g, x, y, l, t, r, b, color);
	}

	public void drawFrame(ColorHex g, double x, double y, double l, double t, double r, double b, int color) {
		drawText(g, x, y, l, t, r, b, color);
	}

	/** Draws the text in the box (x1, y1)-(x2, y2) relative to (x, y) in the style. */
	public void drawTextBox(ColorHex g, double x, double y, double x1, double y1, double x2, double y2, TextStyle style) {
		String s = getMaskedText(g);
		if (s == null || s.length() == 0) return;
		Picture2 p = new Picture2(style.getFont(), style.getForeground(), false, 72, false);
		p.setContent(s);
		g.drawText(p, x + x1, y + y1, x2 - x1, y2 - y1, getHAlign() | 16);
	}

	/** The size the text takes in the font, as a box. */
	public Rectangle2D.Double measureText(ColorHex g, int max, boolean wrap) {
		FontMetrics fm = g.getGraphics2D().getFontMetrics(getFont());
		String[] lines = getText().split("\n", -1);
		double w = 0;
		for (String l : lines)
			w = Math.max(w, fm.stringWidth(l));
		return new Rectangle2D.Double(0, 0, w, fm.getHeight() * lines.length);
	}

	/** The frame drawn over a picture of the shape. */
	public void drawDecoration(ColorHex g, double x, double y) {
		paintFrameLines(g, x, y);
	}

	/** Draws the frame sides the definition asks for. */
	protected void paintFrameLines(ColorHex g, double x, double y) {
		double w = getFrameWidth();
		double[][] ends = { { x, y, x, y + height }, { x, y, x + width, y }, { x + width, y, x + width, y + height }, { x, y + height, x + width, y + height } };
		for (int side = 0; side < 4; side++) {
			oz.DoubleList dash = getFrameDash(side).getLines(0);
			if (hasFrame(side)) g.drawLine(ends[side][0], ends[side][1], ends[side][2], ends[side][3], w,
					dash == null ? 0 : dash.get(0) * w, dash == null ? 0 : dash.get(1) * w, getFrameColor(side));
		}
	}

	/** The locale the shape formats in. */
	public static class Format {
		public Locale locale = Locale.getDefault();
	}

	/** The font and colour text is drawn in. */
	public class TextStyle {
		public boolean noAlpha;

		public Font getFont() {
			return TextShape.this.getFont();
		}

		public int getForeground() {
			return getForegroundColor();
		}
	}

	/** Told when the user changes a control. */
	public interface Tracker {
		void setChanged(boolean changed);
	}

	/** A value held while the user edits a control. */
	public interface TempValue {
		void reset(boolean keep);
	}

	public oz.client.FontInfo getFontInfo() {
		return new oz.client.FontInfo(getFont());
	}

	/** The text an in-place editor committed. */
	public void setTextValue(String s) {
		setText(s);
	}

	// What the HML writer reads

	/** The frame sides as strokes: a single line of the frame width, 0 when the side is not drawn. */
	public oz.client.Stroke getLeftStroke() {
		return new oz.client.Stroke(getLeftBorder().width, null);
	}

	public oz.client.Stroke getTopStroke() {
		return new oz.client.Stroke(getTopBorder().width, null);
	}

	public oz.client.Stroke getRightStroke() {
		return new oz.client.Stroke(getRightBorder().width, null);
	}

	public oz.client.Stroke getBottomStroke() {
		return new oz.client.Stroke(getBottomBorder().width, null);
	}

	/** The dash of the frame side 0..3 (DASHLEFT, DASHTOP, DASHRIGHT, DASHBOTTOM): 1 dashed, 2 dotted, else solid. */
	public oz.client.StrokeStyle getFrameDash(int side) {
		String[] names = { "DASHLEFT", "DASHTOP", "DASHRIGHT", "DASHBOTTOM" };
		int style = (int) attrNumber(names[side], 0);
		if (style != 1 && style != 2) return new oz.client.StrokeStyle();
		oz.DoubleList dash = new oz.DoubleList();
		dash.add(style == 1 ? 6. : 2.);
		dash.add(style == 1 ? 3. : 2.);
		return new oz.client.StrokeStyle(dash);
	}

	/** Drops the painted picture; it is made again when the shape is next painted. */
	public void releaseImage() {
		picture = null;
	}

	public int getKind() {
		return kind;
	}

	/** The model does not fit text to its box: 0, the text keeps its size. */
	public int getFitMode() {
		return 0;
	}

	/** The model keeps no balloon or caption extents. */
	public double getExtentValue() {
		return 0;
	}

	/** The mark of a choice is drawn at the text size. */
	public double getMarkSize() {
		return getFontSize();
	}

	public int getTextHeight() {
		return (int) Math.ceil(getFontSize());
	}

	/** The shown text, one line a paragraph, in the box's font. */
	public oz.text.rich.document.model.TextFlow getTextFlow(ColorHex g) {
		return new oz.text.rich.document.model.TextFlow(getText(), getFont(), isUnderline(), getHAlign());
	}

	public oz.ObjectList getTextLines(ColorHex g) {
		oz.ObjectList lines = new oz.ObjectList(oz.client.util.TextLine.class);
		for (String line : getMaskedText(g).split("\r?\n", -1))
			lines.add(new oz.client.util.TextLine(line, false));
		return lines;
	}

	/** The model keeps no links or bookmarks on its shapes. */
	public HyperlinkInfo getHyperlinkAt(double x, double y) {
		return null;
	}

	public int getBookmarkIndex() {
		return -1;
	}

	public String getBookmarkKey() {
		return getName();
	}

	public void setFontName(String name) {
		attrs.put("FONTNAME", name);
	}
}
