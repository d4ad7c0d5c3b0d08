package oz.output.export.record;

/**
 * A ROW record: row, column range, height in twips (backgroundColor), option bits (pattern) and XF
 * index (patternColor).
 */
public class CellFormat {
	public int row;
	public int col;
	public int style;
	public int backgroundColor;
	public int pattern;
	public int patternColor;
	public int reservedLow;
	public int reservedHigh;
}
