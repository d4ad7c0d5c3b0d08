/*
 * Per-export counters, created anew by each export call and passed to every page writer.
 */
package app.hml.export;

public class ExportState {

	public int tableCount = 0;
	public int imageCount = 0;
	public int objectCount = 0;
	public int shapeCount;
	public int textCount;
	public int caretList;
	public int pageCount;

}
