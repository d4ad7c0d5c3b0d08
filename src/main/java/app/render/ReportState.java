/*
 * Holds the counters, lists and flag arrays that startPage creates fresh for each output file and
 * that generate hands to every PageRenderer drawing into that file.
 */
package app.render;

public class ReportState
{
  public int pageCount;
  public int rowCount;
  public int columnCount;
  public oz.ObjectList intClass;
  public oz.ObjectList stringClass;
  public oz.IntList sections;
  public oz.IntList cells;
  public boolean[] pageFlags;
  public boolean[] sheetFlags;

  public ReportState()
  {
    this.pageCount = 0;
    this.rowCount = 0;
    this.columnCount = 0;
    this.intClass = new oz.ObjectList(int[].class);
    this.stringClass = new oz.ObjectList(String.class);
    this.sections = new oz.IntList();
    this.cells = new oz.IntList();
    // Every count starts at 0 and every flag starts false for each new file.
    this.pageFlags = new boolean[3];
    this.pageFlags[0] = false;
    this.pageFlags[1] = false;
    this.pageFlags[2] = false;
    this.sheetFlags = new boolean[2];
    this.sheetFlags[0] = false;
    this.sheetFlags[1] = false;
  }
}
