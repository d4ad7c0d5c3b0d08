/*
 * Declares the output side of sheet export: sizing columns and rows, building cell styles, writing
 * cell values and merges, and placing pictures and drawn shapes. Most setters take no target
 * argument, so they act on whatever the preceding begin or add call made current, and callers must
 * keep that order.
 */
package oz.c.export;

/**
 * What SheetExporter writes a sheet through. Cells are given as (column, row); styles are XF
 * indices; colours are RGB when isTrueColor(); a picture or shape added becomes the current one
 * for the setters that follow it.
 */
public interface SheetWriter {
	void setColumnWidth(int col, int width);

	void setRowHeight(int row, int height);

	void addRowBreak(int row);

	int getStyleIndex();

	void beginStyle(int index);

	int endStyle(int index);

	boolean isTrueColor();

	int addFont(String name, int size, int color, boolean bold, boolean italic);

	void setFont(int font);

	void setNumberFormat(String format);

	void setShrinkToFit(boolean value);

	void setWrapText(boolean value);

	void setVerticalAlignment(int value);

	void setHorizontalAlignment(int value);

	void setFillColor(int color);

	void setBorderStyle(int sides, int style);

	void setBorderColor(int sides, int color);

	void setRotation(int degrees);

	void writeBlank(int col, int row, int xf);

	void writeNumber(int col, int row, int xf, double value);

	void writeText(int col, int row, int xf, String text);

	void writeHyperlink(int col, int row, int xf, String text, String url);

	/**
	 * The merged area is given by its two corner cells, each as (column, row) like the other cell
	 * calls.
	 */
	void mergeCells(int col1, int row1, int col2, int row2);

	/**
	 * Anchors a picture between two corner cells from its name and encoded bytes, and returns an
	 * int index of the kind selectPicture takes.
	 */
	int addPicture(int col1, int row1, int col2, int row2, String name, byte[] data);

	void selectPicture(int index);

	void setPictureLineStyle(int style);

	void setPictureLineWidth(double width);

	void setPictureLineVisible(boolean value);

	void setCropLeft(int value);

	void setCropRight(int value);

	void setCropTop(int value);

	void setCropBottom(int value);

	int addShape(int col1, int row1, int col2, int row2, int type);

	void setCornerRadius(int radius);

	void setLineVisible(boolean value);

	void setLineWidth(double width);

	void setLineColor(int color);

	void setShapeFillColor(int color);

	void setShapeFilled(boolean value);

	void setLineDash(int dash);

	/**
	 * Each end of the current shape's line gets its own arrow, as a type code plus width and
	 * length codes.
	 */
	void setStartArrow(int type, int width, int length);

	void setEndArrow(int type, int width, int length);
}
