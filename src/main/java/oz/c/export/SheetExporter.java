/*
 * Turns the shapes of report pages into one spreadsheet sheet through a SheetWriter. Shapes become
 * positioned cells, their distinct edge positions become column widths and row heights, and each
 * cell is written as a styled value, a merged range, a drawing shape or a picture. Callers add
 * shapes with addShapes or addShapesPaged, which stacks pages by a y offset and records page
 * breaks. They then call hasCells() to set the flag that write() checks, and call write(). write()
 * runs computeGrid to map edges to grid indexes, buildCellGrid to record overlaps in a row-major
 * slot grid, and writeCells, which resolves partly overlapped cells with splitCell and mergeRegion
 * before emitting them; the cell list, breaks, slot grid, offsets and break points are instance
 * state shared by these steps.
 */
package oz.c.export;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

import oz.OZ;
import oz.text.rich.document.model.TextRun;
import oz.Holder;
import oz.DoubleKeyMap;
import oz.IntKeyMap;
import oz.client.font.ExportContext;
import oz.client.resource.ResourceResolver;
import oz.client.shape.ShapeCodes;
import oz.client.shape.ClipShape;
import oz.client.shape.LineShape;
import oz.client.shape.RoundedBox;
import oz.client.shape.TextShape;
import oz.ObjectMap;
import app.hml.export.HeaderXmlWriter;

public class SheetExporter {
    /**
     * Lower-case extensions that mark a resolved resource as an image file to load. writeCells
     * lower-cases the file extension and tests whether it contains one of these as a substring, so
     * ".PNG" matches through ".png". ".jpeg" matches through its own entry, since ".jpeg" does not
     * contain ".jpg".
     */
    protected final static String[] IMAGE_EXTENSIONS = {".jpg", ".jpeg", ".bmp",".gif" ,".png", ".pict"};
    /**
     * Every accepted shape's LayoutCell, in the order added. cellCount holds how many are live,
     * and every loop over the list is bounded by it. trimPages removes entries in place, and
     * addShapesPaged may insert a shapeless placeholder cell at the front.
     */
    protected oz.ObjectList cells;
    /**
     * Distinct x positions accepted by computeGrid, one per grid column line. A cell with start
     * column c and end column c+1 spans from break c to break c+1. writeCells turns the gaps
     * between consecutive breaks into sheet column widths.
     */
    protected oz.DoubleList columnBreaks;
    /**
     * Distinct y positions accepted by computeGrid, one per grid row line, used like columnBreaks
     * for row heights and in mergeRegion for measuring areas.
     */
    protected oz.DoubleList rowBreaks;
    /**
     * Row-major grid of GridSlot objects, columnCount by rowCount, built by buildCellGrid. Slot
     * (column, row) is stored at row * columnCount + column. Each slot records which cells cover
     * it and whether a resolved cell has taken it.
     */
    protected oz.ObjectList cellStates;
    /**
     * Scratch list of candidate GridPoint slots: splitCell fills it and mergeRegion reads it.
     * splitCell replaces it with an empty list when it finishes a partly shared cell.
     */
    protected oz.ObjectList corners;

    /**
     * Export options read throughout: margin removal, row filtering, page breaks, fixed fonts,
     * number conversion, image quality and hyperlinks.
     */
    protected oz.viewer.options.ExcelSettings settings;
    /**
     * Set only by hasCells() within this class. write() reads this field instead of recounting, so
     * hasCells() has to be called after the last shapes are added and before write().
     */
    protected boolean hasCells;
    /**
     * Counts set by computeGrid from the accepted breaks. The column count stays at or below 256,
     * because computeGrid drops x positions once the index reaches 255.
     */
    protected int columnCount;
    protected int rowCount;
    /**
     * Number of live entries in cells. It grows as shapes are accepted or a placeholder is added,
     * and shrinks as trimPages removes cells.
     */
    protected int cellCount;
    /**
     * While false, write() rebuilds the slot grid and writeCells resolves cells in state 2 or 3
     * through splitCell.
     */
    protected boolean layoutDone;
    protected final static int extensionCount= IMAGE_EXTENSIONS.length;
    protected oz.viewer.option.ViewerOptions options;
    /**
     * Merge tolerances for computeGrid: a position closer than this to the previous accepted break
     * shares that break's index. Because the fields are ints, a value below 1 means 0 or less, and
     * that also turns on edge rounding in addShapes and addShapesPaged.
     */
    protected int scaleX;
    protected int scaleY;
    private oz.client.PageDimensions pageDimensions;
    /**
     * Added to grid column indexes when writing. With the default 1, grid column c lands in sheet
     * column c+1, whose width is the gap between breaks c and c+1. writeCells sets it to 0 when
     * the leading column is too narrow and is dropped. Nothing shown here sets it back to 1 on a
     * later call.
     */
    private int columnOffset;
    /**
     * Row counterpart of columnOffset, set to 0 when the leading row is dropped.
     */
    private int rowOffset;
    /**
     * Sheet y offsets of page starts, recorded by addShapesPaged when page breaks are enabled.
     * computeGrid turns each one into a row index for addRowBreak and then clears the list.
     */
    public oz.FloatList breakPoints;

    /**
     * Starts with an empty cell list, scales of 1 and offsets of 1. columnBreaks, rowBreaks and
     * cellStates stay null until computeGrid and buildCellGrid run inside write().
     */
    public SheetExporter(oz.viewer.options.ExcelSettings pSettings, oz.viewer.option.ViewerOptions options) {
        this.settings = pSettings;
        this.options = options;
        layoutDone = false;
        hasCells = false;
        columnCount = 0;
        rowCount = 0;
        cells = new oz.ObjectList(LayoutCell.class);
        cellCount = 0;
        scaleX = 1;
        scaleY = 1;
        columnOffset = 1;
        rowOffset = 1;
        breakPoints = new oz.FloatList();
    }

    /**
     * Runs the layout stages in the order they depend on each other. computeGrid assigns the grid
     * indexes that buildCellGrid uses to fill slots, and writeCells reads both. pCanvasWidth is
     * passed through and serves as the fallback style index in writeCells. Nothing happens unless
     * the hasCells flag is set.
     */
    public void write(SheetWriter sheetWriter, int pCanvasWidth, oz.client.shape.ShapePage pSheet, oz.viewer.layout.PageSettings pRenderCache) {
        if (hasCells) {
            computeGrid(sheetWriter);
            if (!layoutDone) {
                buildCellGrid();
            }
            writeCells(sheetWriter, pCanvasWidth, pSheet, pRenderCache);
        }
    }


    /**
     * Counts distinct whole-number positions among the top and bottom edges of shapes that pass
     * the same acceptance test used by the add methods. The bottom edge is the truncated top plus
     * the truncated height. For shapes at y 10 height 5 and y 15 height 5, the keys are 10, 15 and
     * 20, so the result is 3. dX and dY only take part in the acceptance test.
     */
    public int countColumns(oz.client.shape.ShapePage pSheet, double dX, double dY) {
        oz.ObjectList shapeContainer = pSheet.getShapes();
        IntKeyMap columnBreakPoints = new IntKeyMap();
        int iX =0;
        int x_1= -1;
        int x_2=-1;
        int shapeCount = shapeContainer.size();
        for (int shapeIndex = 0; shapeIndex < shapeCount; shapeIndex++) {
            oz.client.shape.ShapeNode shapeElement =
                    (oz.client.shape.ShapeNode) shapeContainer.get(shapeIndex);
            // Accepts a shape only when all of these hold: it is visible, its width and height are
            // not negative, its right edge is not left of dX, its bottom edge is not above dY, and
            // HeaderXmlWriter.accepts passes it for the current settings.
            if (shapeElement.isVisible() &&
                    !(shapeElement.getWidth() < 0) && !(shapeElement.getHeight() < 0) && !(
                            shapeElement.getX() + shapeElement.getWidth() -
                            dX < 0) &&
                    !(shapeElement.getY() +
                      shapeElement.getHeight() -
                      dY < 0) && HeaderXmlWriter.accepts(shapeElement,settings)) {
                // Both edges are truncated to int, so fractional edges fall onto whole numbers.
                // Each key is stored with itself as value, so the map acts only as a set whose
                // size is the answer.
                iX = (int) shapeElement.getY();
                int spanWidth = (int)shapeElement.getHeight();
                if (!columnBreakPoints.containsKey(iX)) {
                    columnBreakPoints.put(iX, iX);
                }
                if (!columnBreakPoints.containsKey(iX+spanWidth)) {
                    columnBreakPoints.put(iX+spanWidth, iX+spanWidth);
                }

            }
        }
        return columnBreakPoints.size();
    }


    /**
     * Adds the accepted shapes of one page, shifted down by pOffsetY so that successive pages
     * stack in one sheet. Without margin removal, the offset grows by 30 per page number to leave
     * a gap; for example, page 2 with offset 1000 starts at 1060. Row filtering then applies only
     * to the cells this call added. With margin removal, a non-zero offset adds a placeholder row
     * marker and, if enabled, a page break.
     */
    public void addShapesPaged(oz.client.shape.ShapePage pSheet, double dX, double dY,int pOffsetY, int pPageNumr, boolean pFirstPage) {

        if (!settings.isRemoveMargins()) {
            pOffsetY+=pPageNumr*30;
        }
        int offsetY = pOffsetY;
        // Starts at -1 and grows by one per accepted shape. After the loop, minYIndex + 1 is the
        // number of cells this page added, and cellCount - minYIndex - 1 is the index of the first
        // of them.
        int minYIndex = -1;
        oz.ObjectList shapeContainer = pSheet.getShapes();
        // With margin removal, every cell moves left by paddingX and up by paddingY after clipping
        // and offsetting.
        final double paddingX = 20.0;
        final double paddingY = 10.0;
        int shapeCount = shapeContainer.size();
        for (int shapeIndex = 0; shapeIndex < shapeCount;
             shapeIndex++) {
            oz.client.shape.ShapeNode shapeElement =
                    (oz.client.shape.ShapeNode) shapeContainer.get(shapeIndex);
            // Same acceptance test as countColumns.
            if (shapeElement.isVisible() &&
                    !(shapeElement.getWidth() < 0) && !(shapeElement.getHeight() < 0) && !(
                            shapeElement.getX() + shapeElement.getWidth() -
                            dX < 0) &&
                    !(shapeElement.getY() +
                      shapeElement.getHeight() -
                      dY < 0) && HeaderXmlWriter.accepts(shapeElement,settings)) {
                // The cell takes its position and size from the shape, and keeps the page and
                // shape index for writeCells to get the shape back through getShape.
                LayoutCell cellElement =
                        new LayoutCell(shapeElement, pSheet, shapeIndex);
                // Rounds the left edge and the right edge separately, then takes their difference
                // as the width. Both edges therefore end on rounded positions, rather than
                // rounding the width on its own.
                if (scaleX < 1) {
                    cellElement.width =
                            OZ.round((cellElement.x +
                                                cellElement.
                                                width)) - OZ.round(cellElement.x);
                    cellElement.x =
                            OZ.round((cellElement.x));
                }
                if (scaleY < 1) {
                    cellElement.height =
                            OZ.round((cellElement.y +
                                                cellElement.
                                                height)) - OZ.round(cellElement.y);
                    cellElement.y =
                            OZ.round((cellElement.y));
                }
                cellCount++;

                // A cell starting left of dX, with a 0.0001 tolerance, is pinned to x 0 and its
                // old x is added to its width. For example, x 5 with dX 8 and width 10 becomes x 0
                // and width 15.
                if ((cellElement.x + 0.0001) < dX) {
                    cellElement.width += cellElement.x;
                    cellElement.x = 0;
                }
                // A cell starting above dY is handled the same way vertically, but is placed at
                // the page offset instead of 0. Every other cell is moved down by the offset, and
                // this is how pages stack.
                if ((cellElement.y + 0.0001) < dY) {
                    cellElement.height += cellElement.y;
                    cellElement.y = offsetY;
                } else {
                    cellElement.y += offsetY;
                }
                minYIndex++;



                // Applied after the offset, so a cell pinned to x 0 ends at x -20.
                if (settings.isRemoveMargins()) {
                    cellElement.x -= paddingX;
                    cellElement.y -= paddingY;
                }
                cells.add(cellElement);
            }
        }
        // Row filtering by mode: "firstpageexcept" filters every page but the first,
        // "firstpageonly" filters only the first, and any other mode filters every page. The
        // arguments confine trimPages to this call's cells. For example, if 5 cells were added and
        // cellCount is now 12, minYIndex is 4 and trimming covers 5 cells starting at index 7.
        if (settings.isRowFilterEnabled()) {
            if (OZ.compareText(settings
                    .getRowFilterMode(), "firstpageexcept") == 0) {
                if (!pFirstPage) {
                    trimPages(cellCount - minYIndex - 1, minYIndex + 1);
                }
            } else if (OZ.compareText(settings
                    .getRowFilterMode(), "firstpageonly") == 0) {
                if (pFirstPage) {
                    trimPages(cellCount - minYIndex - 1, minYIndex + 1);
                }
            } else {
                trimPages(cellCount - minYIndex - 1, minYIndex + 1);
            }
        }
        // After trimming, a non-zero page offset with margin removal adds a shapeless LayoutCell
        // at the front of the list, with y equal to the offset. That gives computeGrid a row edge
        // exactly where the page starts. The same value goes into breakPoints so computeGrid can
        // find its row index. The 30-per-page spacing is skipped in this mode, so pOffsetY is
        // still the caller's value here.
        if (settings.isRemoveMargins() && pOffsetY != 0) {
            LayoutCell pageBreakElement =
                    new LayoutCell(null, null, -1);
            pageBreakElement.y = pOffsetY;
            cells.addFirst(pageBreakElement);
            cellCount++;
            minYIndex++;
            if(settings.isPageBreakEnabled())  breakPoints.add( (float) pOffsetY);

        }
    }
    /**
     * Adds the accepted shapes of a single page with no vertical offset. Cells left of dX or above
     * dY are pinned to 0 and lengthened by their old coordinate. Rounding and the margin shift
     * work as in addShapesPaged. Row filtering runs over every cell collected so far, from index 0
     * to cellCount.
     */
    public void addShapes(oz.client.shape.ShapePage pSheet, double dX, double dY, boolean pFirstPage) {
        oz.ObjectList shapeContainer = pSheet.getShapes();
        final double paddingX = 20.0;
        final double paddingY = 10.0;
        int shapeCount = shapeContainer.size();
        for (int shapeIndex = 0; shapeIndex < shapeCount;
             shapeIndex++) {
            oz.client.shape.ShapeNode shapeElement =
                    (oz.client.shape.ShapeNode) shapeContainer.get(shapeIndex);
            if (shapeElement.isVisible() &&
                    !(shapeElement.getWidth() < 0) && !(shapeElement.getHeight() < 0) && !(
                            shapeElement.getX() + shapeElement.getWidth() -
                            dX < 0) &&
                    !(shapeElement.getY() +
                      shapeElement.getHeight() -
                      dY < 0) && HeaderXmlWriter.accepts(shapeElement,settings)) {
                LayoutCell cellElement =
                        new LayoutCell(shapeElement, pSheet, shapeIndex);
                if (scaleX < 1) {
                    cellElement.width =
                            OZ.round((cellElement.x +
                                                cellElement.
                                                width)) - OZ.round(cellElement.x);
                    cellElement.x =
                            OZ.round((cellElement.x));
                }
                if (scaleY < 1) {
                    cellElement.height =
                            OZ.round((cellElement.y +
                                                cellElement.
                                                height)) - OZ.round(cellElement.y);
                    cellElement.y =
                            OZ.round((cellElement.y));
                }

                if ((cellElement.x + 0.0001) < dX) {
                    cellElement.width += cellElement.x;
                    cellElement.x = 0;
                }
                if ((cellElement.y + 0.0001) < dY) {
                    cellElement.height += cellElement.y;
                    cellElement.y = 0;
                }



                if (settings.isRemoveMargins()) {
                    cellElement.x -= paddingX;
                    cellElement.y -= paddingY;
                }
                cells.add(cellElement);
                cellCount++;
            }
        }
        // Same mode rules as addShapesPaged, but trimPages covers the whole cell list, so earlier
        // pages' cells can be filtered again.
        if (settings.isRowFilterEnabled()) {
            if (OZ.compareText(settings
                    .getRowFilterMode(), "firstpageexcept") == 0) {
                if (!pFirstPage) {
                    trimPages(0, cellCount);
                }
            } else if (OZ.compareText(settings
                    .getRowFilterMode(), "firstpageonly") == 0) {
                if (pFirstPage) {
                    trimPages(0, cellCount);
                }
            } else {
                trimPages(0, cellCount);
            }
        }

    }


    /**
     * Recomputes the flag from cellCount, so call it after the last add and any trimming. write()
     * checks only the stored field.
     */
    public boolean hasCells() {
        if (cellCount<1) {
            hasCells = false;
        } else {
            hasCells = true;
        }
        return hasCells;
    }

    /**
     * Sets the merge tolerances for computeGrid. The add methods read these values when shapes are
     * added to decide on edge rounding, so set them before adding shapes.
     */
    public void setScale(int pScaleX, int pScaleY) {
        this.scaleX = pScaleX;
        this.scaleY = pScaleY;
    }

    public void setPageDimensions(oz.client.PageDimensions pDimensions) {
        pageDimensions = pDimensions;
    }


    /**
     * Writes column widths and row heights from the breaks, then visits the cells in list order
     * and emits each one by shape kind. Text controls become styled cell values or pictures, image
     * controls become cropped pictures, and rounded boxes, ellipses, lines and arrow lines become
     * drawing shapes; anything else is rendered to JPEG. Sheet coordinates are grid indexes plus
     * columnOffset and rowOffset, which the width and height loops may lower to 0 before any cell
     * is written.
     */
    protected void writeCells(SheetWriter sheetWriter, int pCanvasWidth, oz.client.shape.ShapePage pSheet,
                              oz.viewer.layout.PageSettings pRenderCache) {
        // One ExportContext is created per call and reset from each rich-text shape's report
        // before it is used.
        ExportContext exportContext = new ExportContext(null, pSheet.report.fontMapper, false,
                pSheet.report.getLocale(), pSheet.report.getFormatOptions(), pSheet.report.getTimeZone());
        // Maps a resolved path to image bytes for this call only. A failed load stores null under
        // its path, so later cells with the same path reuse the null instead of loading again.
        ObjectMap imageCache = new ObjectMap();
        // fontIndex and pictureIndex keep the last values returned by addFont and addPicture, and
        // setFont and selectPicture use those values.
        int fontIndex = -1;
        int pictureIndex = -1;
        // Row positions are multiplied by this factor to get row height units. The cap below uses
        // the same factor.
        double rowScale = 20.03;
        int skippedColumns = 0;
        // column widths from the distances between column breaks
        for (int column = 0; column < columnCount; column++) {
            double columnWidth;
            // Column 0's width is the distance from 0 to the first break, and later columns use
            // the gap between consecutive breaks. For example, a gap of 10 gives 170 pixels, then
            // (170 - 7) / 9 = 18.11 characters, then 18.11 * 24.685 = 447 width units after
            // truncation.
            if (column == 0) {
                columnWidth = columnBreaks.get(column);
            } else {
                columnWidth = columnBreaks.get(column) - columnBreaks.get(column - 1);
            }
            double pixels = columnWidth * 17.0;
            double characters;
            if (pixels < 16.0) {
                characters = pixels / 16.0;
            } else {
                characters = (pixels - 7.0) / 9.0;
            }
            // Capping at 2550 characters limits a width to 62946 units after truncation.
            if (characters > 2550.0) {
                characters = 2550.0;
            }
            double widthUnits = characters * 24.685;
            // Any column under 20 units is widened to 20, except column 0, which is dropped. Later
            // widths then move one index left, and columnOffset becomes 0 so that cell coordinates
            // move with them. For example, a first break at 0.5 gives 8.5 pixels, 0.53 characters
            // and about 13 units, so column 0 is skipped.
            if (widthUnits < 20.0) {
                if (column == 0) {
                    skippedColumns = 1;
                    columnOffset = 0;
                    continue;
                }
                widthUnits = 20.0;
            }
            sheetWriter.setColumnWidth(column - skippedColumns, (int) widthUnits);
        }
        int skippedRows = 0;
        for (int row = 0; row < rowCount; row++) {
            int rowHeight;
            // Each height is the difference of the rounded, scaled break positions rather than a
            // rounded gap, so rounding does not build up down the sheet. For example, breaks 15
            // and 30 scale to 300.45 and 600.9, which round to 300 and 601, giving heights 300 and
            // 301.
            if (row == 0) {
                rowHeight = (int) OZ.round(rowBreaks.valueAt(row) * rowScale);
            } else {
                rowHeight = (int) OZ.round(rowBreaks.valueAt(row) * rowScale)
                        - (int) OZ.round(rowBreaks.valueAt(row - 1) * rowScale);
            }
            // Caps a row at 409 * 20.03 = 8192 twips, the largest row height a sheet holds.
            if (rowHeight > 409.0 * rowScale) {
                rowHeight = (int) (409.0 * rowScale);
            }
            // Rows under 15 units become 15, except row 0, which is dropped and sets rowOffset to
            // 0, mirroring the column rule.
            if (rowHeight < 15) {
                if (row == 0) {
                    skippedRows = 1;
                    rowOffset = 0;
                    continue;
                }
                rowHeight = 15;
            }
            sheetWriter.setRowHeight(row - skippedRows, rowHeight);
        }
        for (int cellIndex = 0; cellIndex < cellCount; cellIndex++) {
            LayoutCell cell = (LayoutCell) cells.get(cellIndex);
            // State 1 marks a cell whose every slot is shared with other cells. Such a cell is
            // written only when its start and end differ in both directions, so a state-1 cell of
            // zero width or height is skipped. Since && binds tighter than ||, the span test is
            // one clause.
            if (cell.state != 1 || cell.startColumn != cell.endColumn && cell.startRow != cell.endRow) {
                // Cells that buildCellGrid left in state 3, or that are in state 2, are resolved
                // here in list order against the slots that earlier cells have taken. This can
                // change their state and shrink their range before they are written.
                if ((cell.state == 3 || cell.state == 2) && !layoutDone) {
                    splitCell(cellIndex);
                }
                // A null shape writes nothing for this cell.
                oz.client.shape.ShapeNode shape = cell.getShape(pRenderCache);
                if (shape != null) {
                    int shapeType = shape.getShapeType();
                    int startColumn = cell.startColumn;
                    int endColumn = cell.endColumn;
                    int startRow = cell.startRow;
                    int endRow = cell.endRow;
                    // mergeRegion leaves startColumn at -1 when it found no free rectangle, and
                    // such cells are skipped.
                    if (startColumn != -1) {
                        // Text-like shapes: the control type chooses between a picture of the
                        // whole shape, an exported image, and a cell value.
                        if (ShapeCodes.classify(shapeType) == 7) {
                            TextShape textShape = (TextShape) shape;
                            int fieldType = textShape.getControlType();
                            boolean useSource = false;
                            // For shape type 82 with a non-empty style name, the style name
                            // replaces the image source as the path to resolve.
                            if (shapeType == 82
                                    && ((oz.client.shape.FormInputShape) textShape).getStyleName().length() != 0) {
                                useSource = true;
                            }
                            // A fully overlapped text cell whose control type is not 5 is written
                            // as a rendered picture over its range. The picture is named from the
                            // shared image counter, which then advances.
                            if (cell.state == 1 && fieldType != 5) {
                                byte[] imageBytes = getShapeBytes(shape);
                                if (imageBytes != null) {
                                    sheetWriter.addPicture(startColumn + columnOffset, startRow + rowOffset,
                                            endColumn + columnOffset, endRow + rowOffset,
                                            oz.ExportState.getInstance().imageIndex + ".jpg", imageBytes);
                                    oz.ExportState.getInstance().imageIndex++;
                                }
                            } else if (fieldType != 1 && fieldType != 21 && fieldType != 22 && fieldType != 23
                                    && fieldType != 24
                                    && (fieldType != 20
                                        || ((oz.client.shape.FormInputShape) textShape).getStyleName().length() != 0)
                                    && fieldType != 25 && fieldType != 26 && fieldType != 8) {
                                // Control type 2 with an image offset of at least 0, or a fit mode
                                // other than 3, is exported from its image resource. Other
                                // controls in this branch become rendered pictures.
                                if (textShape.getControlType() == 2
                                        && (textShape.getImageOffset() >= 0.0 || textShape.getImageFitMode() != 3)) {
                                    String imagePath = textShape.getImageSource();
                                    if (useSource) {
                                        imagePath = ((oz.client.shape.FormInputShape) textShape).getStyleName();
                                    }
                                    boolean written = false;
                                    String resolvedPath = OZ.trim(imagePath);
                                    // Without a resolver nothing is loaded here, and the shape
                                    // falls back to a rendered picture below.
                                    ResourceResolver resolver = textShape.report.getResourceResolver();
                                    byte[] imageBytes = null;
                                    if (resolver != null) {
                                        oz.client.resource.ResourceInfo resourceInfo =
                                                new oz.client.resource.ResourceInfo();
                                        Holder pathHolder = new Holder(resolvedPath);
                                        // resolve may rewrite the path through the holder, and
                                        // fills resourceInfo with the file name and the local
                                        // path. Result codes 2 and 5 skip loading below and switch
                                        // to resourceInfo.localPath.
                                        int resolveResult = resolver.resolve(pathHolder, resourceInfo);
                                        resolvedPath = (String) pathHolder.value;
                                        String fileName = resourceInfo.fileName;
                                        String extension = "";
                                        boolean isImageFile = false;
                                        // A path not starting with "data:" counts as an image file
                                        // only by its extension. The extension is everything from
                                        // the last '.' of the file name, so "logo.PNG" gives
                                        // ".png" after lower-casing.
                                        if (OZ.comparePrefix(resolvedPath, "data:", 5) != 0) {
                                            int dotIndex = fileName.lastIndexOf(46);
                                            if (dotIndex > -1) {
                                                extension = OZ.substringFrom(fileName, dotIndex);
                                            }
                                            String lowerExtension = extension.toLowerCase();
                                            for (int extensionIndex = 0; extensionIndex < extensionCount; extensionIndex++) {
                                                if (lowerExtension.indexOf(IMAGE_EXTENSIONS[extensionIndex]) != -1) {
                                                    isImageFile = true;
                                                    break;
                                                }
                                            }
                                        } else {
                                            // Any "data:" path is treated as an image file.
                                            int base64Index = resolvedPath.indexOf(";base64", 11);
                                            if (OZ.comparePrefix(resolvedPath, "data:image/", 11) == 0 && base64Index > 11) {
                                                String dataExtension = "." + resolvedPath.substring(11, base64Index);
                                            } else {
                                                String dataExtension = "tmp";
                                            }
                                            isImageFile = true;
                                        }
                                        if (isImageFile) {
                                            // Embedded resources are forced to code 3, so they are
                                            // loaded even if resolve returned 2 or 5.
                                            if (resolver.isEmbedded(resolvedPath)) {
                                                resolveResult = 3;
                                            }
                                            if (resolveResult != 2 && resolveResult != 5) {
                                                // Bytes already loaded for this path in this call
                                                // are reused instead of loaded again.
                                                if (imageCache.containsKey(resolvedPath)) {
                                                    imageBytes = (byte[]) imageCache.get(resolvedPath);
                                                } else {
                                                    String cacheKey = resolvedPath;
                                                    try {
                                                        imageBytes = resolver.load(resolvedPath, false, false);
                                                    } catch (Throwable e1) {
                                                        oz.DebugLog.printStackTrace_Debug(e1);
                                                        // A failed load empties the path, so the check below
                                                        // writes nothing and the shape falls back to a
                                                        // rendered picture.
                                                        resolvedPath = "";
                                                    }
                                                    imageCache.put(cacheKey, imageBytes);
                                                }
                                            } else {
                                                // For codes 2 and 5 only the path changes.
                                                // imageBytes stays null, so nothing is written here
                                                // and the rendered-picture fallback applies.
                                                resolvedPath = resourceInfo.localPath;
                                            }
                                            if (resolvedPath.length() != 0 && imageBytes != null) {
                                                String pictureName = resolvedPath;
                                                // Result code -1 names the picture from the shared
                                                // counter instead of the path.
                                                if (resolveResult == -1) {
                                                    pictureName = oz.ExportState.getInstance().imageIndex++ + ".jpg";
                                                }
                                                pictureIndex = sheetWriter.addPicture(startColumn + columnOffset,
                                                        startRow + rowOffset, endColumn + columnOffset,
                                                        endRow + rowOffset, pictureName, imageBytes);
                                                written = true;
                                            }
                                        } else {
                                            // A resource that is not an image file uses up a
                                            // counter name first. It then reuses cached bytes, or
                                            // encodes the shape's Picture2 image as JPEG and
                                            // caches it under the path.
                                            String pictureName = oz.ExportState.getInstance().imageIndex++ + ".jpg";
                                            if (imageCache.containsKey(resolvedPath)) {
                                                imageBytes = (byte[]) imageCache.get(resolvedPath);
                                                pictureIndex = sheetWriter.addPicture(startColumn + columnOffset,
                                                        startRow + rowOffset, endColumn + columnOffset,
                                                        endRow + rowOffset, pictureName, imageBytes);
                                                written = true;
                                            } else {
                                                oz.client.Picture2 imageHolder = textShape.getPicture();
                                                if (imageHolder != null) {
                                                    BufferedImage image = imageHolder.getImage();
                                                    if (image != null) {
                                                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                                                        try {
                                                            // ImageIO's disk cache setting is global, and it is
                                                            // turned off before encoding into the in-memory
                                                            // stream.
                                                            ImageIO.setUseCache(false);
                                                            ImageIO.write(image, "jpeg", stream);
                                                        } catch (IOException e1) {
                                                            throw new common.io.WrappedIOException(e1);
                                                        }
                                                        imageBytes = stream.toByteArray();
                                                        imageCache.put(resolvedPath, imageBytes);
                                                        pictureIndex = sheetWriter.addPicture(startColumn + columnOffset,
                                                                startRow + rowOffset, endColumn + columnOffset,
                                                                endRow + rowOffset, pictureName, imageBytes);
                                                        written = true;
                                                    }
                                                    textShape.releaseImage();
                                                }
                                            }
                                            // Reports the quoted path with a message looked up by
                                            // its id when neither the cache nor the shape's
                                            // picture produced bytes.
                                            if (!written) {
                                                OZ.SEND_ERROR(new StringBuilder().append("\"").append(imagePath).append("\"")
                                                        .append(" : ").append(oz.viewer.ui.common.Messages.get(1020090006))
                                                        .toString());
                                            }
                                        }
                                    }
                                    // Any image control not yet written is rendered to JPEG with
                                    // encodeShape's flag set to true, and named from the shared
                                    // counter.
                                    if (!written) {
                                        imageBytes = encodeShape(shape, true);
                                        if (imageBytes != null) {
                                            pictureIndex = sheetWriter.addPicture(startColumn + columnOffset,
                                                    startRow + rowOffset, endColumn + columnOffset, endRow + rowOffset,
                                                    oz.ExportState.getInstance().imageIndex + ".jpg", imageBytes);
                                            oz.ExportState.getInstance().imageIndex++;
                                        }
                                    }
                                    // The outline and crop settings that follow apply to the
                                    // picture selected here.
                                    sheetWriter.selectPicture(pictureIndex);
                                    // A picture outline is set only when the border is shown and
                                    // all four strokes are wider than 0. Its width steps by the
                                    // thinnest stroke: a minimum of 1.5 gives 1.0, and 3.2 gives
                                    // 3.0.
                                    if (!textShape.isBorderHidden() && textShape.getRightStroke().getWidth() > 0.0
                                            && textShape.getTopStroke().getWidth() > 0.0
                                            && textShape.getBottomStroke().getWidth() > 0.0
                                            && textShape.getLeftStroke().getWidth() > 0.0) {
                                        double min = Math.min(Math.min(Math.min(textShape.getRightStroke().getWidth(),
                                                textShape.getTopStroke().getWidth()),
                                                textShape.getBottomStroke().getWidth()),
                                                textShape.getLeftStroke().getWidth());
                                        sheetWriter.setPictureLineStyle(0);
                                        if (min < 1.0) {
                                            sheetWriter.setPictureLineWidth(0.0);
                                        } else if (min < 2.0) {
                                            sheetWriter.setPictureLineWidth(1.0);
                                        } else if (min < 3.0) {
                                            sheetWriter.setPictureLineWidth(2.0);
                                        } else {
                                            sheetWriter.setPictureLineWidth(3.0);
                                        }
                                        sheetWriter.setPictureLineVisible(true);
                                    }
                                    // Cropping runs when there is an image offset or the fit mode
                                    // is not 2. The image comes from the shape's cache, else from
                                    // the bytes used above, else from reading the resolved path. A
                                    // decode failure leaves it null, and then no crop is set.
                                    if (((TextShape) shape).getImageOffset() >= 0.0 || ((TextShape) shape).getImageFitMode() != 2) {
                                        BufferedImage image = ((TextShape) shape).getCachedImage();
                                        if (image == null) {
                                            if (imageBytes != null) {
                                                try {
                                                    image = oz.client.Picture2.decode(imageBytes);
                                                } catch (Throwable e1) {}
                                            } else {
                                                common.io.stream.ResourceReader reader =
                                                        new common.io.stream.ResourceReader();
                                                try {
                                                    reader.open(resolvedPath);
                                                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                                                    reader.copyTo(stream);
                                                    image = oz.client.Picture2.decode(stream.toByteArray());
                                                } catch (Throwable e1) {} finally {
                                                    reader.close();
                                                }
                                            }
                                            ((TextShape) shape).releaseImage();
                                        }
                                        // Pixel sizes are multiplied by 72/96 and truncated, so
                                        // 200 pixels become 150, before they are compared with the
                                        // shape size. -1 marks a missing image.
                                        float imageWidth = image != null ? (int) (image.getWidth() * 72 / 96.0) : -1.0F;
                                        float imageHeight = image != null ? (int) (image.getHeight() * 72 / 96.0) : -1.0F;
                                        double shapeWidth = shape.getWidth();
                                        double shapeHeight = shape.getHeight();
                                        if (imageWidth > 0.0F && imageHeight > 0.0F && shapeWidth > 0.0 && shapeHeight > 0.0) {
                                            double imageTop = ((TextShape) shape).getImageOffset();
                                            int imageFit = ((TextShape) shape).getImageFitMode();
                                            // A non-negative offset forces fit mode 0 and becomes
                                            // the top crop; otherwise the top crop is 0.
                                            if (imageTop >= 0.0) {
                                                imageFit = 0;
                                            } else {
                                                imageTop = 0.0;
                                            }
                                            // crop values are fractions of the image size in 1/65536
                                            if (imageFit == 0) {
                                                // Mode 0 keeps the top-left of the image. For
                                                // example, imageWidth 150 and shapeWidth 100 crop
                                                // 65536 * 50 / 150 = 21845 from the right. The
                                                // bottom crop is whatever lies below the offset plus
                                                // the shape height.
                                                sheetWriter.setCropRight((int) (65536.0 * (imageWidth - shapeWidth) / imageWidth));
                                                sheetWriter.setCropTop((int) (65536.0 * imageTop / imageHeight));
                                                sheetWriter.setCropBottom((int) (65536.0 * (imageHeight - shapeHeight - imageTop) / imageHeight));
                                            } else if (imageFit == 1) {
                                                // Mode 1 crops the overhang evenly from both sides
                                                // in each direction, keeping the image centred.
                                                sheetWriter.setCropLeft((int) (65536.0 * (imageWidth - shapeWidth) / 2.0 / imageWidth));
                                                sheetWriter.setCropRight((int) (65536.0 * (imageWidth - shapeWidth) / 2.0 / imageWidth));
                                                sheetWriter.setCropTop((int) (65536.0 * (imageHeight - shapeHeight) / 2.0 / imageHeight));
                                                sheetWriter.setCropBottom((int) (65536.0 * (imageHeight - shapeHeight) / 2.0 / imageHeight));
                                            } else if (imageFit == 5) {
                                                // Mode 5 scales the image to the shape's width and
                                                // crops from the bottom the leftover height,
                                                // measured back in image units. For example, a 150
                                                // by 150 image in a 100 by 50 shape scales to 100
                                                // high, which is 50 too many. That is 75 of the
                                                // image's 150, so 32768 is cropped.
                                                sheetWriter.setCropBottom((int) (65536.0 * (imageHeight * shapeWidth / imageWidth - shapeHeight)
                                                        * imageWidth / shapeWidth / imageHeight));
                                            } else if (imageFit == 15) {
                                                // Mode 15 splits the same leftover height equally
                                                // between top and bottom.
                                                int crop = (int) (65536.0 * ((imageHeight * shapeWidth / imageWidth - shapeHeight)
                                                        * imageWidth / shapeWidth / 2.0) / imageHeight);
                                                sheetWriter.setCropTop(crop);
                                                sheetWriter.setCropBottom(crop);
                                            } else if (imageFit == 6) {
                                                // Modes 6 and 16 do the same horizontally: they
                                                // scale the image to the shape's height and crop the
                                                // right side, or both sides equally.
                                                sheetWriter.setCropRight((int) (65536.0 * (imageWidth * shapeHeight / imageHeight - shapeWidth)
                                                        * imageHeight / shapeHeight / imageWidth));
                                            } else if (imageFit == 16) {
                                                int crop = (int) (65536.0 * ((imageWidth * shapeHeight / imageHeight - shapeWidth)
                                                        * imageHeight / shapeHeight / 2.0) / imageWidth);
                                                sheetWriter.setCropLeft(crop);
                                                sheetWriter.setCropRight(crop);
                                            } else if (imageFit == 7) {
                                                // Modes 7 and 17 choose by the smaller
                                                // shape-to-image ratio. If the width ratio is
                                                // smaller, the image is fitted to the width and cut
                                                // at the bottom, or at top and bottom. Otherwise it
                                                // is fitted to the height and cut at the right, or
                                                // at both sides.
                                                if (shapeWidth / imageWidth < shapeHeight / imageHeight) {
                                                    sheetWriter.setCropBottom((int) (65536.0 * (imageHeight * shapeWidth / imageWidth - shapeHeight)
                                                            * imageWidth / shapeWidth / imageHeight));
                                                } else {
                                                    sheetWriter.setCropRight((int) (65536.0 * (imageWidth * shapeHeight / imageHeight - shapeWidth)
                                                            * imageHeight / shapeHeight / imageWidth));
                                                }
                                            } else if (imageFit == 17) {
                                                if (shapeWidth / imageWidth < shapeHeight / imageHeight) {
                                                    int crop = (int) (65536.0 * ((imageHeight * shapeWidth / imageWidth - shapeHeight)
                                                            * imageWidth / shapeWidth / 2.0) / imageHeight);
                                                    sheetWriter.setCropTop(crop);
                                                    sheetWriter.setCropBottom(crop);
                                                } else {
                                                    int crop = (int) (65536.0 * ((imageWidth * shapeHeight / imageHeight - shapeWidth)
                                                            * imageHeight / shapeHeight / 2.0) / imageWidth);
                                                    sheetWriter.setCropLeft(crop);
                                                    sheetWriter.setCropRight(crop);
                                                }
                                            } else if (imageFit == 8) {
                                                // Modes 8 to 14 crop the unscaled overhang from
                                                // fixed sides, either all of it on one side or half
                                                // on each of two, so the image stays anchored to the
                                                // uncropped edges.
                                                sheetWriter.setCropLeft((int) (65536.0 * (imageWidth - shapeWidth) / 2.0 / imageWidth));
                                                sheetWriter.setCropRight((int) (65536.0 * (imageWidth - shapeWidth) / 2.0 / imageWidth));
                                                sheetWriter.setCropBottom((int) (65536.0 * (imageHeight - shapeHeight) / imageHeight));
                                            } else if (imageFit == 9) {
                                                sheetWriter.setCropLeft((int) (65536.0 * (imageWidth - shapeWidth) / imageWidth));
                                                sheetWriter.setCropBottom((int) (65536.0 * (imageHeight - shapeHeight) / imageHeight));
                                            } else if (imageFit == 10) {
                                                sheetWriter.setCropTop((int) (65536.0 * (imageHeight - shapeHeight) / 2.0 / imageHeight));
                                                sheetWriter.setCropBottom((int) (65536.0 * (imageHeight - shapeHeight) / 2.0 / imageHeight));
                                                sheetWriter.setCropRight((int) (65536.0 * (imageWidth - shapeWidth) / imageWidth));
                                            } else if (imageFit == 11) {
                                                sheetWriter.setCropLeft((int) (65536.0 * (imageWidth - shapeWidth) / imageWidth));
                                                sheetWriter.setCropTop((int) (65536.0 * (imageHeight - shapeHeight) / 2.0 / imageHeight));
                                                sheetWriter.setCropBottom((int) (65536.0 * (imageHeight - shapeHeight) / 2.0 / imageHeight));
                                            } else if (imageFit == 12) {
                                                sheetWriter.setCropTop((int) (65536.0 * (imageHeight - shapeHeight) / imageHeight));
                                                sheetWriter.setCropRight((int) (65536.0 * (imageWidth - shapeWidth) / imageWidth));
                                            } else if (imageFit == 13) {
                                                sheetWriter.setCropLeft((int) (65536.0 * (imageWidth - shapeWidth) / 2.0 / imageWidth));
                                                sheetWriter.setCropRight((int) (65536.0 * (imageWidth - shapeWidth) / 2.0 / imageWidth));
                                                sheetWriter.setCropTop((int) (65536.0 * (imageHeight - shapeHeight) / imageHeight));
                                            } else if (imageFit == 14) {
                                                sheetWriter.setCropLeft((int) (65536.0 * (imageWidth - shapeWidth) / imageWidth));
                                                sheetWriter.setCropTop((int) (65536.0 * (imageHeight - shapeHeight) / imageHeight));
                                            }
                                        }
                                    }
                                } else {
                                    // Other controls in this branch become rendered pictures named
                                    // from the shared counter.
                                    byte[] imageBytes = getShapeBytes(shape);
                                    if (imageBytes != null) {
                                        pictureIndex = sheetWriter.addPicture(startColumn + columnOffset,
                                                startRow + rowOffset, endColumn + columnOffset, endRow + rowOffset,
                                                oz.ExportState.getInstance().imageIndex + ".jpg", imageBytes);
                                        oz.ExportState.getInstance().imageIndex++;
                                    }
                                }
                            } else {
                                // Cell-value branch: builds a cell style from the shape, converts
                                // numeric text when enabled, writes a number, text, hyperlink or
                                // blank cell, and merges the covered range.
                                boolean isNumber = false;
                                boolean hasNumberFormat = false;
                                boolean bold = false;
                                boolean italic = false;
                                String fontName;
                                // A fixed font name from settings takes precedence. Otherwise the
                                // shape's font name goes through the report's font mapper when
                                // there is one, and is resolved together with the font's charset.
                                if (settings.isFixedFont()) {
                                    fontName = settings.getFixedFontName();
                                } else {
                                    oz.client.FontInfo font = textShape.getFontInfo();
                                    String mappedName = font.getName();
                                    if (textShape.report.fontMapper != null) {
                                        mappedName = textShape.report.fontMapper.map(font.getName());
                                    }
                                    fontName = oz.client.FontInfo.resolveName(mappedName, font.getCharset());
                                }
                                int fontSize;
                                // A fixed font size is used only when it is greater than 0;
                                // otherwise the shape's size is truncated to int.
                                if (settings.getFixedFontSize() > 0) {
                                    fontSize = settings.getFixedFontSize();
                                } else {
                                    fontSize = (int) textShape.getFontSize();
                                }
                                String text;
                                // Control type 24 writes the choice item text. Type 8 writes
                                // display text from the reset export context, with newlines
                                // removed when the horizontal alignment is 4. Other types write
                                // the output of HeaderXmlWriter.maskText.
                                if (textShape.getControlType() == 24) {
                                    text = ((oz.client.shape.ChoiceShape) textShape).getItemText();
                                } else if (textShape.getControlType() == 8) {
                                    exportContext.reset(textShape.report.fontMapper, textShape.report.getLocale(),
                                            textShape.report.getFormatOptions(), textShape.report.getTimeZone());
                                    text = textShape.getDisplayText(exportContext);
                                    if (textShape.getHorizontalAlignment() == 4) {
                                        text = OZ.replaceText(text, "\n", "");
                                    }
                                } else {
                                    text = HeaderXmlWriter.maskText(textShape);
                                }
                                // Cell text is cut to 32767 characters, the most one spreadsheet
                                // cell holds.
                                if (text.length() > 32767) {
                                    text = text.substring(0, 32767);
                                }
                                double numberValue = 0.0;
                                // Style attributes are built only when the writer's style index
                                // differs from pCanvasWidth, and a -1 index becomes pCanvasWidth,
                                // which skips them. isNumber and hasNumberFormat are set only
                                // inside that block, so a cell that skips it is written as text or
                                // as a blank.
                                int styleIndex = sheetWriter.getStyleIndex();
                                if (styleIndex == -1) {
                                    styleIndex = pCanvasWidth;
                                }
                                sheetWriter.beginStyle(styleIndex);
                                if (styleIndex != pCanvasWidth) {
                                    if (textShape.isBold()) {
                                        bold = true;
                                    }
                                    if (textShape.isItalic()) {
                                        italic = true;
                                    }
                                    // Plain controls register one font in the shape's colour,
                                    // mapped to the palette unless the writer is true-colour. Rich
                                    // text registers one font per text run in order, so fontIndex
                                    // ends as the last run's font. Bold and italic still come from
                                    // the shape.
                                    if (textShape.getControlType() != 8) {
                                        if (sheetWriter.isTrueColor()) {
                                            fontIndex = sheetWriter.addFont(fontName, fontSize, textShape.getFontColor(), bold, italic);
                                        } else {
                                            fontIndex = sheetWriter.addFont(fontName, fontSize,
                                                    OZ.toPaletteColor(textShape.getFontColor()), bold, italic);
                                        }
                                    } else {
                                        oz.text.rich.document.model.TextFlow richText = textShape.getTextFlow(exportContext);
                                        int paragraphCount = richText != null ? richText.getElementCount() : 0;
                                        int paragraphIndex = 0;
                                        while (paragraphIndex < paragraphCount) {
                                            oz.text.rich.document.model.Paragraph paragraph =
                                                    (oz.text.rich.document.model.Paragraph) richText.getElement(paragraphIndex);
                                            if (paragraph != null) {
                                                int elementCount = paragraph.getRunCount();
                                                for (int elementIndex = 0; elementIndex < elementCount; elementIndex++) {
                                                    if (paragraph.getRun(elementIndex).isText()) {
                                                        TextRun run = paragraph.getRun(elementIndex);
                                                        fontIndex = sheetWriter.addFont(run.getStyle().getFontName(),
                                                                (int) run.getStyle().getSize(), run.getStyle().getColor(),
                                                                bold, italic);
                                                    }
                                                }
                                            }
                                            paragraphIndex++;
                                        }
                                    }
                                    sheetWriter.setFont(fontIndex);
                                    // General-only output skips number detection entirely.
                                    // Otherwise, number conversion classifies the text with
                                    // NumberText and records its numeric value.
                                    if (settings.isGeneralFormatOnly()) {
                                        sheetWriter.setNumberFormat("General");
                                    } else if (settings.isNumberConversion()) {
                                        boolean blanked = false;
                                        if (text != null && !text.equals("")) {
                                            // With keepFormatPattern, a text display format turns
                                            // detection off, and a format that is neither text nor
                                            // number leaves separator characters in the text that
                                            // is parsed.
                                            boolean stripSeparators = true;
                                            boolean detectNumber = true;
                                            if (settings.isKeepFormatPattern()) {
                                                if (NumberText.isTextFormat(textShape.getDisplayFormat())) {
                                                    detectNumber = false;
                                                } else if (!NumberText.isNumberFormat(textShape.getDisplayFormat())) {
                                                    stripSeparators = false;
                                                }
                                            }
                                            if (detectNumber) {
                                                // Cases 6 to 9 change ',' to '.' before parsing.
                                                // Cases 3, 4, 8 and 9 remove every '-' and put one
                                                // in front. Cases 2, 4, 7 and 9 remove the first
                                                // SEPARATORS character when stripping is allowed.
                                                // Cases 5 and 10 give the value 0.
                                                switch (NumberText.classify(text)) {
                                                    case 0:
                                                        // Non-numeric text is blanked only when
                                                        // blankNonNumeric and keepFormatPattern are both on
                                                        // and the display format is numeric. Blanked text
                                                        // later gets the General format.
                                                        if (settings.isBlankNonNumeric() && settings.isKeepFormatPattern()
                                                                && NumberText.isNumberFormat(textShape.getDisplayFormat())) {
                                                            text = "";
                                                            blanked = true;
                                                        }
                                                        break;
                                                    case 1:
                                                        isNumber = true;
                                                        text = OZ.trim(text);
                                                        numberValue = OZ.parseDouble(text);
                                                        break;
                                                    case 2:
                                                        isNumber = true;
                                                        if (stripSeparators) {
                                                            text = OZ.replaceText(text,
                                                                    String.valueOf(NumberText.SEPARATORS.charAt(0)), "");
                                                        }
                                                        text = OZ.trim(text);
                                                        numberValue = OZ.parseDouble(text);
                                                        break;
                                                    case 3:
                                                        {
                                                            isNumber = true;
                                                            // Removes every '-', trims, and adds one '-' in
                                                            // front, so "12 -" becomes "-12" and parses to
                                                            // -12.0.
                                                            String digits = OZ.trim(OZ.replaceText(text, "-", ""));
                                                            text = "-" + digits;
                                                            numberValue = OZ.parseDouble(text);
                                                            break;
                                                        }
                                                    case 4:
                                                        {
                                                            isNumber = true;
                                                            String digits = OZ.replaceText(text, "-", "");
                                                            if (stripSeparators) {
                                                                digits = OZ.replaceText(digits,
                                                                        String.valueOf(NumberText.SEPARATORS.charAt(0)), "");
                                                            }
                                                            String trimmed = OZ.trim(digits);
                                                            text = "-" + trimmed;
                                                            numberValue = OZ.parseDouble(text);
                                                            break;
                                                        }
                                                    case 5:
                                                        isNumber = true;
                                                        numberValue = 0.0;
                                                        break;
                                                    case 6:
                                                        isNumber = true;
                                                        // Trims and changes ',' to '.', so " 3,5 " becomes
                                                        // "3.5".
                                                        text = OZ.replaceChar(OZ.trim(text), ',', '.');
                                                        numberValue = OZ.parseDouble(text);
                                                        break;
                                                    case 7:
                                                        isNumber = true;
                                                        if (stripSeparators) {
                                                            text = OZ.replaceText(text,
                                                                    String.valueOf(NumberText.SEPARATORS.charAt(0)), "");
                                                        }
                                                        text = OZ.replaceChar(OZ.trim(text), ',', '.');
                                                        numberValue = OZ.parseDouble(text);
                                                        break;
                                                    case 8:
                                                        {
                                                            isNumber = true;
                                                            String digits = OZ.replaceChar(OZ.trim(OZ.replaceText(text, "-", "")), ',', '.');
                                                            text = "-" + digits;
                                                            numberValue = OZ.parseDouble(text);
                                                            break;
                                                        }
                                                    case 9:
                                                        {
                                                            isNumber = true;
                                                            String digits = OZ.replaceText(text, "-", "");
                                                            if (stripSeparators) {
                                                                digits = OZ.replaceText(digits,
                                                                        String.valueOf(NumberText.SEPARATORS.charAt(0)), "");
                                                            }
                                                            String normalized = OZ.replaceChar(OZ.trim(digits), ',', '.');
                                                            text = "-" + normalized;
                                                            numberValue = OZ.parseDouble(text);
                                                            break;
                                                        }
                                                    case 10:
                                                        isNumber = true;
                                                        numberValue = 0.0;
                                                        break;
                                                    default:
                                                        break;
                                                }
                                            }
                                        } else {
                                            text = "";
                                        }
                                        // With keepFormatPattern and a numeric display format,
                                        // numbers get the settings' number format, or the display
                                        // format when that is empty. Without keepFormatPattern
                                        // they get the settings' format. Only these two paths set
                                        // hasNumberFormat, which makes the cell be written as a
                                        // number. Other cases choose the text format "@" up to 255
                                        // characters and General beyond.
                                        if (isNumber) {
                                            if (settings.isKeepFormatPattern()) {
                                                if (NumberText.isNumberFormat(textShape.getDisplayFormat())) {
                                                    String numberFormat = settings.getNumberFormat();
                                                    if (numberFormat.length() == 0) {
                                                        numberFormat = textShape.getDisplayFormat();
                                                    }
                                                    // drop trailing commas from the pattern
                                                    while (numberFormat.length() > 0
                                                            && numberFormat.charAt(numberFormat.length() - 1) == ',') {
                                                        numberFormat = numberFormat.substring(0, numberFormat.length() - 1);
                                                    }
                                                    // A pattern such as "#,##0,," is written as "#,##0".
                                                    sheetWriter.setNumberFormat(numberFormat);
                                                    hasNumberFormat = true;
                                                } else if (text.length() > 255) {
                                                    sheetWriter.setNumberFormat("General");
                                                } else {
                                                    sheetWriter.setNumberFormat("@");
                                                }
                                            } else {
                                                sheetWriter.setNumberFormat(settings.getNumberFormat());
                                                hasNumberFormat = true;
                                            }
                                        } else if (text.length() <= 255 && !blanked) {
                                            sheetWriter.setNumberFormat("@");
                                        } else {
                                            sheetWriter.setNumberFormat("General");
                                        }
                                    } else if (text.length() > 255) {
                                        sheetWriter.setNumberFormat("General");
                                    } else {
                                        sheetWriter.setNumberFormat("@");
                                    }
                                    // Direction 5, directions 2 and 6, and every other direction
                                    // each read the top-to-bottom and left-to-right flags
                                    // differently. The flags decide whether the text goes through
                                    // CharJoiner.join with a newline, through OZ.reverse of that
                                    // join, or through both in turn.
                                    if (textShape.getTextDirection() == 5) {
                                        if (textShape.isTopToBottom()) {
                                            text = OZ.reverse(oz.convert.text.CharJoiner.join(text, "\n"));
                                        }
                                        if (!textShape.isLeftToRight()) {
                                            text = oz.convert.text.CharJoiner.join(text, "\n");
                                        }
                                    } else if (textShape.getTextDirection() != 2 && textShape.getTextDirection() != 6) {
                                        if (!textShape.isTopToBottom()) {
                                            text = OZ.reverse(oz.convert.text.CharJoiner.join(text, "\n"));
                                        }
                                        if (textShape.isLeftToRight()) {
                                            text = oz.convert.text.CharJoiner.join(text, "\n");
                                        }
                                    } else {
                                        if (!textShape.isLeftToRight()) {
                                            text = OZ.reverse(oz.convert.text.CharJoiner.join(text, "\n"));
                                        }
                                        if (!textShape.isTopToBottom()) {
                                            text = oz.convert.text.CharJoiner.join(text, "\n");
                                        }
                                    }
                                    // Single-line text with no newline may shrink to fit. Text
                                    // with a newline, including text joined above, wraps.
                                    if (!textShape.isMultiLine() && text.indexOf("\n") == -1) {
                                        if (settings.isShrinkToFit()) {
                                            sheetWriter.setShrinkToFit(true);
                                        }
                                    } else {
                                        sheetWriter.setWrapText(true);
                                    }
                                    // The shape's vertical alignment codes 0 to 4 map to the
                                    // writer's codes 1, 0, 2, 4 and 3; any other value sets no
                                    // alignment.
                                    if (textShape.getVerticalAlignment() == 0) {
                                        sheetWriter.setVerticalAlignment(1);
                                    } else if (textShape.getVerticalAlignment() == 1) {
                                        sheetWriter.setVerticalAlignment(0);
                                    } else if (textShape.getVerticalAlignment() == 2) {
                                        sheetWriter.setVerticalAlignment(2);
                                    } else if (textShape.getVerticalAlignment() == 3) {
                                        sheetWriter.setVerticalAlignment(4);
                                    } else if (textShape.getVerticalAlignment() == 4) {
                                        sheetWriter.setVerticalAlignment(3);
                                    }
                                    // Horizontal alignment codes 0 to 4 map to the writer's codes
                                    // 2, 1, 3, 7 and 5; any other value sets none.
                                    if (textShape.getHorizontalAlignment() == 0) {
                                        sheetWriter.setHorizontalAlignment(2);
                                    } else if (textShape.getHorizontalAlignment() == 1) {
                                        sheetWriter.setHorizontalAlignment(1);
                                    } else if (textShape.getHorizontalAlignment() == 2) {
                                        sheetWriter.setHorizontalAlignment(3);
                                    } else if (textShape.getHorizontalAlignment() == 3) {
                                        sheetWriter.setHorizontalAlignment(7);
                                    } else if (textShape.getHorizontalAlignment() == 4) {
                                        sheetWriter.setHorizontalAlignment(5);
                                    }
                                    // Transparent shapes leave the cell fill unset.
                                    if (!textShape.isTransparent()) {
                                        if (sheetWriter.isTrueColor()) {
                                            sheetWriter.setFillColor(textShape.getFillColor());
                                        } else {
                                            sheetWriter.setFillColor(OZ.toPaletteColor(textShape.getFillColor()));
                                        }
                                    }
                                    // Each side with a positive stroke width gets a style from
                                    // getPageType and a colour. The writer's side codes are 1
                                    // left, 2 right, 8 bottom and 4 top, and they pair with frame
                                    // dash indexes 0, 2, 3 and 1.
                                    if (!textShape.isBorderHidden()) {
                                        if (textShape.getLeftStroke().getWidth() > 0.0) {
                                            sheetWriter.setBorderStyle(1,
                                                    getPageType(textShape.getLeftStroke(), textShape.getFrameDash(0)));
                                            if (sheetWriter.isTrueColor()) {
                                                sheetWriter.setBorderColor(1, textShape.getLeftBorderColor());
                                            } else {
                                                sheetWriter.setBorderColor(1, OZ.toPaletteColor(textShape.getLeftBorderColor()));
                                            }
                                        }
                                        if (textShape.getRightStroke().getWidth() > 0.0) {
                                            sheetWriter.setBorderStyle(2,
                                                    getPageType(textShape.getRightStroke(), textShape.getFrameDash(2)));
                                            if (sheetWriter.isTrueColor()) {
                                                sheetWriter.setBorderColor(2, textShape.getRightBorderColor());
                                            } else {
                                                sheetWriter.setBorderColor(2, OZ.toPaletteColor(textShape.getRightBorderColor()));
                                            }
                                        }
                                        if (textShape.getBottomStroke().getWidth() > 0.0) {
                                            sheetWriter.setBorderStyle(8,
                                                    getPageType(textShape.getBottomStroke(), textShape.getFrameDash(3)));
                                            if (sheetWriter.isTrueColor()) {
                                                sheetWriter.setBorderColor(8, textShape.getBottomBorderColor());
                                            } else {
                                                sheetWriter.setBorderColor(8, OZ.toPaletteColor(textShape.getBottomBorderColor()));
                                            }
                                        }
                                        if (textShape.getTopStroke().getWidth() > 0.0) {
                                            sheetWriter.setBorderStyle(4,
                                                    getPageType(textShape.getTopStroke(), textShape.getFrameDash(1)));
                                            if (sheetWriter.isTrueColor()) {
                                                sheetWriter.setBorderColor(4, textShape.getTopBorderColor());
                                            } else {
                                                sheetWriter.setBorderColor(4, OZ.toPaletteColor(textShape.getTopBorderColor()));
                                            }
                                        }
                                    }
                                    // Directions 1 and 5 set rotation 360, directions 3 and 4 set
                                    // -90, and other directions leave rotation unset.
                                    if (textShape.getTextDirection() != 1 && textShape.getTextDirection() != 5) {
                                        if (textShape.getTextDirection() == 3 || textShape.getTextDirection() == 4) {
                                            sheetWriter.setRotation(-90);
                                        }
                                    } else {
                                        sheetWriter.setRotation(360);
                                    }
                                    // endStyle returns the index of the finished style, and every
                                    // write below uses it.
                                    styleIndex = sheetWriter.endStyle(styleIndex);
                                }
                                // Empty text writes a blank styled cell. A hyperlink is taken only
                                // from action types 17 and 18 at the shape's origin, and only when
                                // hyperlinks are enabled. Numbers are written when a number format
                                // was set. Otherwise any hyperlink is written first, and the text
                                // value is then written to the same cell.
                                if (text.length() == 0) {
                                    sheetWriter.writeBlank(startColumn + columnOffset, startRow + rowOffset, styleIndex);
                                } else {
                                    String linkTarget = "";
                                    oz.client.shape.HyperlinkInfo action = textShape.getHyperlinkAt(0.0, 0.0);
                                    if (settings.isHyperlinkEnabled() && action != null
                                            && (action.getType() == 17 || action.getType() == 18)) {
                                        linkTarget = action.getTarget();
                                    }
                                    if (!settings.isGeneralFormatOnly() && settings.isNumberConversion() && hasNumberFormat) {
                                        sheetWriter.writeNumber(startColumn + columnOffset, startRow + rowOffset, styleIndex,
                                                numberValue);
                                    } else {
                                        if (linkTarget != null && linkTarget.length() != 0) {
                                            sheetWriter.writeHyperlink(startColumn + columnOffset, startRow + rowOffset,
                                                    styleIndex, text, linkTarget);
                                        }
                                        sheetWriter.writeText(startColumn + columnOffset, startRow + rowOffset, styleIndex, text);
                                    }
                                }
                                // Merges when the cell covers more than one sheet column or row,
                                // that is, when end minus start is not 1. For example, startColumn
                                // 2 and endColumn 4 with offset 1 merge sheet columns 3 to 4,
                                // because the end index is exclusive.
                                if (startRow + rowOffset != endRow + (rowOffset - 1)
                                        || startColumn + columnOffset != endColumn + (columnOffset - 1)) {
                                    sheetWriter.mergeCells(startColumn + columnOffset, startRow + rowOffset,
                                            endColumn + (columnOffset - 1), endRow + (rowOffset - 1));
                                }
                            }
                        } else if (shapeType == 23) {
                            // Rounded boxes become writer shape kind 1 when the radius is zero, or
                            // kind 2 with the radius truncated to int.
                            RoundedBox box = (RoundedBox) shape;
                            if (box.getCornerRadius() == 0.0) {
                                sheetWriter.addShape(startColumn + columnOffset, startRow + rowOffset,
                                        endColumn + columnOffset, endRow + rowOffset, 1);
                            } else {
                                sheetWriter.addShape(startColumn + columnOffset, startRow + rowOffset,
                                        endColumn + columnOffset, endRow + rowOffset, 2);
                                sheetWriter.setCornerRadius((int) box.getCornerRadius());
                            }
                            // A line width of 0 or less hides the outline.
                            if (box.getLineWidth() <= 0.0) {
                                sheetWriter.setLineVisible(false);
                            } else {
                                sheetWriter.setLineWidth((float) box.getLineWidth());
                            }
                            if (sheetWriter.isTrueColor()) {
                                sheetWriter.setLineColor(box.getLineColor());
                            } else {
                                sheetWriter.setLineColor(OZ.toPaletteColor(box.getLineColor()));
                            }
                            // Transparent boxes still carry their fill colour but are marked
                            // unfilled.
                            if (box.isTransparent()) {
                                if (sheetWriter.isTrueColor()) {
                                    sheetWriter.setShapeFillColor(box.getFillColor());
                                } else {
                                    sheetWriter.setShapeFillColor(OZ.toPaletteColor(box.getFillColor()));
                                }
                                sheetWriter.setShapeFilled(false);
                            } else if (sheetWriter.isTrueColor()) {
                                sheetWriter.setShapeFillColor(box.getFillColor());
                            } else {
                                sheetWriter.setShapeFillColor(OZ.toPaletteColor(box.getFillColor()));
                            }
                        } else if (shapeType == 24) {
                            // Ellipses become shape kind 3, with the same line and fill rules as
                            // boxes.
                            oz.client.shape.CircleShape ellipse = (oz.client.shape.CircleShape) shape;
                            sheetWriter.addShape(startColumn + columnOffset, startRow + rowOffset,
                                    endColumn + columnOffset, endRow + rowOffset, 3);
                            if (ellipse.getLineWidth() <= 0.0) {
                                sheetWriter.setLineVisible(false);
                            } else {
                                sheetWriter.setLineWidth((float) ellipse.getLineWidth());
                            }
                            if (sheetWriter.isTrueColor()) {
                                sheetWriter.setLineColor(ellipse.getLineColor());
                            } else {
                                sheetWriter.setLineColor(OZ.toPaletteColor(ellipse.getLineColor()));
                            }
                            if (ellipse.isTransparent()) {
                                if (sheetWriter.isTrueColor()) {
                                    sheetWriter.setShapeFillColor(ellipse.getFillColor());
                                } else {
                                    sheetWriter.setShapeFillColor(OZ.toPaletteColor(ellipse.getFillColor()));
                                }
                                sheetWriter.setShapeFilled(false);
                            } else if (sheetWriter.isTrueColor()) {
                                sheetWriter.setShapeFillColor(ellipse.getFillColor());
                            } else {
                                sheetWriter.setShapeFillColor(OZ.toPaletteColor(ellipse.getFillColor()));
                            }
                        } else if (shapeType == 25) {
                            LineShape line = (LineShape) shape;
                            // Direction 1 draws along the start row, 2 down the start column, 3
                            // from bottom-left to top-right, and 4 from top-left to bottom-right.
                            // Other directions add no shape.
                            switch (line.getDirection()) {
                                case 1:
                                    {
                                        sheetWriter.addShape(startColumn + columnOffset, startRow + rowOffset,
                                                endColumn + columnOffset, startRow + rowOffset, 20);
                                        break;
                                    }
                                case 2:
                                    {
                                        sheetWriter.addShape(startColumn + columnOffset, startRow + rowOffset,
                                                startColumn + columnOffset, endRow + rowOffset, 20);
                                        break;
                                    }
                                case 3:
                                    {
                                        sheetWriter.addShape(startColumn + columnOffset, endRow + rowOffset,
                                                endColumn + columnOffset, startRow + rowOffset, 20);
                                        break;
                                    }
                                case 4:
                                    {
                                        sheetWriter.addShape(startColumn + columnOffset, startRow + rowOffset,
                                                endColumn + columnOffset, endRow + rowOffset, 20);
                                        break;
                                    }
                                default:
                                    break;
                            }
                            if (line.getLineWidth() <= 0.0) {
                                sheetWriter.setLineVisible(false);
                            } else {
                                sheetWriter.setLineWidth((float) line.getLineWidth());
                            }
                            if (sheetWriter.isTrueColor()) {
                                sheetWriter.setLineColor(line.getLineColor());
                            } else {
                                sheetWriter.setLineColor(OZ.toPaletteColor(line.getLineColor()));
                            }
                            // Line style 1 selects dash code 5; otherwise, positive dash and gap
                            // lengths select code 6. Arrowheads are then cleared at both ends.
                            if (line.getLineStyle() == 1) {
                                sheetWriter.setLineDash(5);
                            } else if (line.getDashLength() > 0.0 && line.getGapLength() > 0.0) {
                                sheetWriter.setLineDash(6);
                            }
                            sheetWriter.setStartArrow(0, 0, 0);
                            sheetWriter.setEndArrow(0, 0, 0);
                        } else if (shapeType == 49) {
                            // Arrow lines are placed by direction exactly as plain lines are.
                            ClipShape arrowLine = (ClipShape) shape;
                            int arrowType = 1;
                            switch (arrowLine.getDirection()) {
                                case 1:
                                    {
                                        sheetWriter.addShape(startColumn + columnOffset, startRow + rowOffset,
                                                endColumn + columnOffset, startRow + rowOffset, 20);
                                        break;
                                    }
                                case 2:
                                    {
                                        sheetWriter.addShape(startColumn + columnOffset, startRow + rowOffset,
                                                startColumn + columnOffset, endRow + rowOffset, 20);
                                        break;
                                    }
                                case 3:
                                    {
                                        sheetWriter.addShape(startColumn + columnOffset, endRow + rowOffset,
                                                endColumn + columnOffset, startRow + rowOffset, 20);
                                        break;
                                    }
                                case 4:
                                    {
                                        sheetWriter.addShape(startColumn + columnOffset, startRow + rowOffset,
                                                endColumn + columnOffset, endRow + rowOffset, 20);
                                        break;
                                    }
                                default:
                                    break;
                            }
                            int arrowWidth;
                            int arrowLength;
                            // An arrow size above 10 gives width and length 2, above 5 gives 1,
                            // and anything else gives 0.
                            if (arrowLine.getArrowSize() > 10.0) {
                                arrowWidth = 2;
                                arrowLength = 2;
                            } else if (arrowLine.getArrowSize() > 5.0) {
                                arrowWidth = 1;
                                arrowLength = 1;
                            } else {
                                arrowWidth = 0;
                                arrowLength = 0;
                            }
                            // Arrow styles 1 to 6 map to writer types 1, 2, 5, 3, 4 and 4; other
                            // styles keep type 1.
                            switch (arrowLine.getArrowStyle()) {
                                case 1:
                                    arrowType = 1;
                                    break;
                                case 2:
                                    arrowType = 2;
                                    break;
                                case 3:
                                    arrowType = 5;
                                    break;
                                case 4:
                                    arrowType = 3;
                                    break;
                                case 5:
                                    arrowType = 4;
                                    break;
                                case 6:
                                    arrowType = 4;
                                    break;
                                default:
                                    break;
                            }
                            // Position 1 puts the arrow at the start, 2 at the end, and any other
                            // value at both ends.
                            if (arrowLine.getArrowPosition() == 1) {
                                sheetWriter.setStartArrow(arrowType, arrowWidth, arrowLength);
                            } else if (arrowLine.getArrowPosition() == 2) {
                                sheetWriter.setEndArrow(arrowType, arrowWidth, arrowLength);
                            } else {
                                sheetWriter.setStartArrow(arrowType, arrowWidth, arrowLength);
                                sheetWriter.setEndArrow(arrowType, arrowWidth, arrowLength);
                            }
                            if (arrowLine.getLineWidth() <= 0.0) {
                                sheetWriter.setLineVisible(false);
                            } else {
                                sheetWriter.setLineWidth((float) arrowLine.getLineWidth());
                            }
                            if (sheetWriter.isTrueColor()) {
                                sheetWriter.setLineColor(arrowLine.getLineColor());
                            } else {
                                sheetWriter.setLineColor(OZ.toPaletteColor(arrowLine.getLineColor()));
                            }
                            if (arrowLine.getDashLength() > 0.0 && arrowLine.getGapLength() > 0.0) {
                                sheetWriter.setLineDash(6);
                            }
                        } else {
                            // Every other shape type is rendered to JPEG and placed as a picture
                            // over its range.
                            byte[] imageBytes = getShapeBytes(shape);
                            if (imageBytes != null) {
                                pictureIndex = sheetWriter.addPicture(startColumn + columnOffset, startRow + rowOffset,
                                        endColumn + columnOffset, endRow + rowOffset,
                                        oz.ExportState.getInstance().imageIndex + ".jpg", imageBytes);
                                oz.ExportState.getInstance().imageIndex++;
                            }
                        }
                    }
                }
            }
        }
    }


    /**
     * Collects every cell's left, right, top and bottom edges as map keys, walks them in entry
     * order, and numbers them. A position becomes a new break only if it lies at least the scale
     * beyond the last break; otherwise it shares that break's index. For example, with scaleY 1
     * the edges 0, 0.5 and 3 get indexes 0, 0 and 1, and the breaks are 0 and 3. Each cell then
     * reads its start and end indexes back from the maps.
     */
    protected void computeGrid(SheetWriter sheerWriter) {
        DoubleKeyMap allRows = new DoubleKeyMap();
        DoubleKeyMap allCols = new DoubleKeyMap();

        int rowsCreated_long = 1;
        for (int cellIndex = 0; cellIndex < cellCount; cellIndex++) {
            LayoutCell curElement = (LayoutCell) cells.get(cellIndex);
            // The value 0 is a placeholder; the loops below replace it with each position's index.
            allRows.put(curElement.y, 0);
            allRows.put(curElement.y + curElement.height, 0);
            allCols.put(curElement.x, 0);
            allCols.put(curElement.x + curElement.width, 0);
        }

        columnBreaks = new oz.DoubleList();
        rowBreaks = new oz.DoubleList();


        int rowIndex = -1;
        // The start value -10000 makes the first position a break unless it lies below -10000 plus
        // the scale.
        double nextRow = -10000;
        oz.DoubleKeyEntry rowEntry = allRows.firstEntry();
        while (rowEntry != null) {
            double rowPos = rowEntry.key();
            rowEntry = allRows.nextEntry(rowEntry);

            if ((nextRow + scaleY) <= rowPos) {
                nextRow = rowPos;
                rowIndex++;
                rowBreaks.add(rowPos);
            }
            allRows.put(rowPos, Integer.valueOf(rowIndex));
        }
        double nextCol = -10000;
        int colIndex = -1;
        oz.DoubleKeyEntry colEntry = allCols.firstEntry();
        while (colEntry != null) {
            double colPos = colEntry.key();
            colEntry = allCols.nextEntry(colEntry);
            // Once index 255 is reached, the remaining x positions are removed from the map.
            if (colIndex >= 255) {
                allCols.remove(colPos);
                continue;
            }
            if ((nextCol + scaleX) <= colPos) {
                nextCol = colPos;
                colIndex++;
                columnBreaks.add(colPos);
            }
            allCols.put(colPos, Integer.valueOf(colIndex));
        }
        columnCount = columnBreaks.size();
        rowCount = rowBreaks.size();

        for (int cellIndex = 0; cellIndex < cellCount; cellIndex++) {
            LayoutCell cell = (LayoutCell) cells.get(cellIndex);
            cell.startColumn = (Integer) allCols.get(cell.x);
            cell.endColumn = (Integer) allCols.get(cell.x + cell.width);
            cell.startRow = (Integer) allRows.get(cell.y);
            cell.endRow = (Integer) allRows.get(cell.y + cell.height);
            // A cell whose right edge resolves to -1 while its left edge resolved is stretched to
            // the last column.
            if ((cell.startColumn != -1) && (cell.endColumn == -1)) {
                cell.endColumn = columnCount - 1;
            }

        }
        // Each recorded page offset is looked up in the row map, where the placeholder cell with
        // the same y put it, and becomes a row break. The list is then cleared so a later call
        // does not add the same breaks again.
        if(settings.isPageBreakEnabled()){
            int breaksCount = breakPoints.size();
            for(int b= 0; b<breaksCount;++b){
            sheerWriter.addRowBreak( (Integer)allRows.get(breakPoints.get(b))    );
            }
            breakPoints.clear();
        }
    }

    /**
     * Builds the slot grid and classifies overlaps. Each cell in the grid registers as owner of
     * every slot it covers, from start inclusive to end exclusive. Then, starting from the last
     * cell, a cell whose every slot has more than one owner becomes state 1 and withdraws from
     * those slots, so earlier cells see the owner counts drop. Any other cell becomes state 3, for
     * splitCell to resolve later.
     */
    protected void buildCellGrid() {
        cellStates = new oz.ObjectList(GridSlot.class);
        if (columnCount * rowCount > 0) {
            cellStates.ensureCapacity(columnCount * rowCount);
        }

        for (int gridIndex = 0; gridIndex < columnCount * rowCount; gridIndex++) {
            cellStates.insert(gridIndex, new GridSlot());
        }

        for (int cellIndex = 0; cellIndex < cellCount; cellIndex++) {
            LayoutCell cellElement = (LayoutCell) cells.get(cellIndex);
            if (cellElement.inGrid) {
                int x_1 = cellElement.startColumn;
                int x_2 = cellElement.endColumn;
                int y_1 = cellElement.startRow;
                int y_2 = cellElement.endRow;

                for (int column = x_1; column <= (x_2 - 1); column++) {
                    for (int row = y_1; row <= (y_2 - 1); row++) {
                        GridSlot col_row =
                                (GridSlot) cellStates.get(row * columnCount +
                                column);

                        col_row.addOwner(cellIndex);
                    }
                }
            }
        }

        // Walking backwards means a later cell buried under earlier ones withdraws first, which
        // can leave an earlier cell with slots it owns alone.
        for (int cellIndex = cellCount - 1; cellIndex > -1; cellIndex--) {
            LayoutCell cellElement = (LayoutCell) cells.get(cellIndex);
            if (cellElement.inGrid) {
                int x_1 = cellElement.startColumn;
                int x_2 = cellElement.endColumn;
                int y_1 = cellElement.startRow;
                int y_2 = cellElement.endRow;

                int matchCount = 0;
                int shapeCount = 0;
                for (int column = x_1; column <= (x_2 - 1); column++) {
                    for (int row = y_1; row <= (y_2 - 1); row++) {
                        GridSlot col_row =
                                (GridSlot) cellStates.get(row * columnCount +
                                column);
                        if (col_row.ownerCount > 1) {
                            matchCount++;
                        }
                        shapeCount++;
                    }
                }
                // A cell covering no slots has both counts at 0 and also becomes state 1;
                // writeCells then skips it.
                if (matchCount == shapeCount) {
                    cellElement.state = 1;
                    for (int column = x_1; column <= (x_2 - 1); column++) {
                        for (int row = y_1; row <= (y_2 - 1); row++) {
                            GridSlot col_row =
                                    (GridSlot) cellStates.get(row *
                                    columnCount + column);

                            col_row.removeOwner(cellIndex);
                        }
                    }
                } else {
                    cellElement.state = 3;
                }
            }
        }
    }

    /**
     * Resolves one cell against the slots taken by cells resolved before it. With no shared slot
     * it becomes state 0 and takes its whole range. With every slot shared it becomes state 1 and
     * withdraws, and a text shape of control type other than 5 is then written as a picture.
     * Otherwise it gathers candidate slots and passes them to mergeRegion, or becomes state 0 with
     * its full range when none of its slots is taken yet.
     */
    protected void splitCell(int currentIndex) {
        LayoutCell cellElement =
                (LayoutCell) cells.get(currentIndex);
        int x_1 = cellElement.startColumn;
        int x_2 = cellElement.endColumn;
        int y_1 = cellElement.startRow;
        int y_2 = cellElement.endRow;

        int matchCount = 0;
        int shapeCount = 0;
        boolean sharedCell = false;
        boolean isCornerPresent = false;
        for (int column = x_1; column <= (x_2 - 1); column++) {
            for (int row = y_1; row <= (y_2 - 1); row++) {
                GridSlot col_row =
                        (GridSlot) cellStates.get(row * columnCount +
                        column);

                if (col_row.ownerCount > 1) {
                    matchCount++;
                }
                shapeCount++;
            }
        }
        if (matchCount == 0) {
            cellElement.state = 0;
            for (int column = x_1; column <= (x_2 - 1); column++) {
                for (int row = y_1; row <= (y_2 - 1); row++) {
                    GridSlot col_row =
                            (GridSlot) cellStates.get(row * columnCount +
                            column);

                    col_row.taken = true;
                }
            }
        } else if (matchCount == shapeCount) {
            cellElement.state = 1;
            for (int column = x_1; column <= (x_2 - 1); column++) {
                for (int row = y_1; row <= (y_2 - 1); row++) {
                    GridSlot col_row =
                            (GridSlot) cellStates.get(row * columnCount +
                            column);

                    col_row.removeOwner(currentIndex);
                }
            }
        } else {
            corners = new oz.ObjectList(GridPoint.class);
            for (int i = x_1; i <= (x_2 - 1); i++) {
                for (int j = y_1; j <= (y_2 - 1); j++) {
                    GridSlot colElement =
                            (GridSlot) cellStates.get(j *
                            columnCount + i);

                    // Each untaken neighbour of a taken slot, above, below, left or right and
                    // inside the cell's range, becomes a candidate, with duplicates skipped.
                    if (colElement.taken) {
                        isCornerPresent = true;
                        if ((j - 1) >= y_1) {
                            GridSlot topCol =
                                    (GridSlot) cellStates.
                                    get((j - 1) * columnCount + i);
                            if (!topCol.taken) {
                                boolean cornerSeen = false;
                                for (int cornerIndex = 0;
                                         cornerIndex < corners.size();
                                         cornerIndex++) {
                                    if (((GridPoint) corners
                                         .
                                         get(cornerIndex)).
                                        first == i && ((GridPoint) corners.get(cornerIndex)).
                                        second == (j - 1)) {
                                        cornerSeen = true;

                                        break;
                                    }
                                }
                                if (!cornerSeen) {
                                    corners.add(new GridPoint(i, j - 1));
                                }
                            }
                        }
                        if ((j + 1) <= (y_2 - 1)) {
                            GridSlot botCol =
                                    (GridSlot) cellStates.
                                    get((j + 1) * columnCount + i);
                            if (!botCol.taken) {
                                boolean cornerSeen = false;
                                for (int cornerIndex = 0;
                                         cornerIndex < corners.size();
                                         cornerIndex++) {
                                    if (((GridPoint) corners
                                         .
                                         get(cornerIndex)).
                                        first == i && ((GridPoint) corners.get(cornerIndex)).
                                        second == (j + 1)) {
                                        cornerSeen = true;

                                        break;
                                    }
                                }
                                if (!cornerSeen) {
                                    corners.add(new GridPoint(i, j + 1));
                                }
                            }
                        }
                        if ((i - 1) >= x_1) {
                            GridSlot leftCol =
                                    (GridSlot) cellStates.
                                    get(j * columnCount + (i - 1));
                            if (!leftCol.taken) {
                                boolean cornerSeen = false;
                                for (int cornerIndex = 0;
                                         cornerIndex < corners.size();
                                         cornerIndex++) {
                                    if (((GridPoint) corners
                                         .
                                         get(cornerIndex)).
                                        first == (i - 1) && ((GridPoint) corners.get(cornerIndex)).
                                        second == j) {
                                        cornerSeen = true;
                                        break;
                                    }
                                }
                                if (!cornerSeen) {
                                    corners.add(new GridPoint(i - 1, j));
                                }
                            }
                        }
                        if ((i + 1) <= (x_2 - 1)) {
                            GridSlot leftCol =
                                    (GridSlot) cellStates.
                                    get(j * columnCount + (i + 1));
                            if (!leftCol.taken) {
                                boolean cornerSeen = false;
                                for (int cornerIndex = 0;
                                         cornerIndex < corners.size();
                                         cornerIndex++) {
                                    if (((GridPoint) corners
                                         .
                                         get(cornerIndex)).
                                        first == (i + 1) && ((GridPoint) corners.get(cornerIndex)).
                                        second == j) {
                                        cornerSeen = true;
                                        break;
                                    }
                                }
                                if (!cornerSeen) {
                                    corners.add(new GridPoint(i + 1, j));
                                }
                            }
                        }
                    } else if ((j == y_1) ||
                               (j == y_2 - 1)) {
                        if ((i == x_1) ||
                            (i == x_2 - 1)) {
                            boolean cornerSeen = false;
                            for (int cornerIndex = 0;
                                     cornerIndex < corners.size();
                                     cornerIndex++) {
                                if (((GridPoint) corners
                                     .
                                     get(cornerIndex)).first ==
                                    i && ((GridPoint) corners.get(cornerIndex)).
                                    second == j) {
                                    cornerSeen = true;
                                    break;
                                }
                            }
                            if (!cornerSeen) {
                                corners.add(new GridPoint(i, j));
                            }

                        }
                    }
                }
            }
            // Only a range that overlaps a taken slot needs mergeRegion. Otherwise no slot is
            // taken yet, and the cell claims its full range.
            if (isCornerPresent == true) {
                mergeRegion(currentIndex);
            } else {
                cellElement.state = 0;
                for (int column = x_1; column <= (x_2 - 1); column++) {
                    for (int row = y_1; row <= (y_2 - 1); row++) {
                        GridSlot col_row =
                                (GridSlot) cellStates.get(row *
                                columnCount + column);

                        col_row.taken = true;
                    }
                }
            }
            // Resets the list so the next cell starts with no candidates.
            corners = new oz.ObjectList(GridPoint.class);
        }
    }

    /**
     * Shrinks the cell to the largest free rectangle whose opposite corners are two candidate
     * slots, and marks it state 2. Each pair's bounding box is rejected if any slot in it is
     * taken. Otherwise its area is measured in break distances, so wide columns count for more
     * than narrow ones. For example, with column breaks 0, 10 and 25 and candidates in columns 0
     * and 1 of one row, the width is 25 - 0 = 25.
     */
    protected void mergeRegion(int currentIndex) {
        LayoutCell cellElement =
                (LayoutCell) cells.get(currentIndex);
        double maxArea = -1;

        int x_1 = -1;
        int x_2 = -1;
        int y_1 = -1;
        int y_2 = -1;
        double horLength = -1;
        double vertLength = -1;
        boolean isRegionValid = false;
        int peakElIndex = -1;
        int peakVerIndex = -1;
        int leftColumnIndex = -1;
        int rightColumnIndex = -1;
        cellElement.state = 2;
        // With no candidates the range is left as it was; with one, the cell shrinks to that
        // single slot.
        if (corners.size() < 1) {
            return;
        } else if (corners.size() == 1) {
            cellElement.startColumn =
                    ((GridPoint) corners.get(0)).first;
            cellElement.startRow =
                    ((GridPoint) corners.get(0)).second;
            cellElement.endColumn = cellElement.startColumn + 1;
            cellElement.endRow = cellElement.startRow + 1;
            return;
        }
        int startColumn = -1;
        int endColumn = -1;
        int startRow = -1;
        int endRow = -1;

        for (int i = 0; i < corners.size() - 1; i++) {
            for (int j = i + 1; j < corners.size(); j++) {
                isRegionValid = false;
                x_1 = -1;
                x_2 = -1;
                y_1 = -1;
                y_2 = -1;
                if (((GridPoint) corners.get(i)).first <=
                    ((GridPoint) corners.get(j)).first) {
                    x_1 = ((GridPoint) corners.get(i)).first;
                    x_2 = ((GridPoint) corners.get(j)).first;
                } else {
                    x_1 = ((GridPoint) corners.get(j)).first;
                    x_2 = ((GridPoint) corners.get(i)).first;
                }

                if (((GridPoint) corners.get(i)).second <=
                    ((GridPoint) corners.get(j)).second) {
                    y_1 = ((GridPoint) corners.get(i)).second;
                    y_2 = ((GridPoint) corners.get(j)).second;
                } else {
                    y_1 = ((GridPoint) corners.get(j)).second;
                    y_2 = ((GridPoint) corners.get(i)).second;
                }

                isRegionValid = false;
                for (int column = x_1;
                         column <= x_2; column++) {
                    for (int row = y_1;
                             row <= y_2; row++) {
                        GridSlot curElement =
                                (GridSlot) cellStates.
                                get(row *
                                columnCount +
                                column);

                        if (curElement.taken) {
                            isRegionValid = true;
                            break;
                        }
                    }
                    if (isRegionValid == true) {
                        break;
                    }
                }
                if (isRegionValid == false) {
                    if (x_1 == x_2) {
                        horLength =
                                columnBreaks.get(x_1 + 1) -
                                columnBreaks.get(x_1);
                    } else {
                        horLength =
                                columnBreaks.get(x_2 + 1) -
                                columnBreaks.get(x_1);
                    }
                    if (y_1 == y_2) {
                        vertLength =
                                rowBreaks.get(y_1 + 1) -
                                rowBreaks.get(y_1);
                    } else {
                        vertLength =
                                rowBreaks.get(y_2 + 1) -
                                rowBreaks.get(y_1);
                    }
                    // Only a strictly larger area replaces the best so far, so the first pair
                    // found wins a tie.
                    if (maxArea < (horLength * vertLength)) {
                        maxArea =
                        (horLength * vertLength);
                        startColumn = x_1;
                        startRow = y_1;
                        endColumn = x_2;
                        endRow = y_2;
                    }
                }
            }
        }
        // Ends are stored exclusive again. If no pair was free, startColumn stays -1 and
        // writeCells skips the cell.
        cellElement.startColumn = startColumn;
        cellElement.startRow = startRow;
        cellElement.endColumn = endColumn + 1;
        cellElement.endRow = endRow + 1;
        if (startColumn == -1) return;
        // Marks the chosen rectangle taken, so cells resolved later cannot claim it.
        for (int column = startColumn; column <= endColumn;
                 column++) {
            for (int row = startRow; row <= endRow; row++) {
                GridSlot curElement =
                        (GridSlot) cellStates.get(row *
                        columnCount +
                        column);

                curElement.taken = true;
            }
        }
    }

    /**
     * Renders a shape to JPEG bytes with encodeShape's flag off.
     */
    protected byte[] getShapeBytes(oz.client.shape.ShapeNode pShape) {
        return encodeShape(pShape, false);
    }

    /**
     * Delegates to HeaderXmlWriter.renderToJpeg with the image quality from settings, passing
     * pEncodeWhiteAsTransparent through and false as the last argument.
     */
    protected byte[] encodeShape(oz.client.shape.ShapeNode pShape,
                                 boolean pEncodeWhiteAsTransparent) {
        return HeaderXmlWriter.renderToJpeg(pShape,
                                                                settings.
                                                                getImageQuality(),
                                                                pEncodeWhiteAsTransparent,
                                                                false);

    }

    /**
     * Applies the row filter to the cells from startIndex on. Their truncated y values are sorted
     * and reduced to a list of distinct rows. Each configured row filter index picks one row, with
     * indexes past the end picking the last, and every cell from startIndex whose truncated y
     * equals a picked value is removed. For example, ys 5, 5, 20 and 40 with indexes 0 and 7
     * remove the cells at 5 and 40. endIndex is the number of cells considered, and below 1
     * nothing happens.
     */
    protected void trimPages(int startIndex, int endIndex) {
        if (endIndex < 1) {
            return;
        }
        oz.IntList originalPageIndexes =
                new oz.IntList(endIndex);
        for (int cellIndex = startIndex; cellIndex < cellCount;
             cellIndex++) {
            LayoutCell element =
                    (LayoutCell) cells.get(cellIndex);
            originalPageIndexes.set(cellIndex - startIndex,
                                         (int) element.y);
        }
        OZ.sort(originalPageIndexes.array(), 0,
                                             endIndex - 1);
        oz.IntList sortedPageIndexes =
                new oz.IntList();
        // Because the values are sorted, keeping only those greater than the last kept one leaves
        // each distinct y once, in ascending order.
        sortedPageIndexes.add(originalPageIndexes.get(0));
        int activeMinimum = originalPageIndexes.get(0);
        for (int pageIndex = 1; pageIndex < endIndex;
             pageIndex++) {
            if (originalPageIndexes.get(pageIndex) > activeMinimum) {
                activeMinimum = originalPageIndexes.get(pageIndex);
                sortedPageIndexes.add(activeMinimum);
            }
        }
        oz.IntList retainedPages =
                new oz.IntList();
        int pageCount = sortedPageIndexes.size();
        oz.IntList userDefinedPageNums = settings.getRowFilterIndexes();
        for (int index = 0; index < userDefinedPageNums.size();
             index++) {
            int pageIndex = userDefinedPageNums.get(index);
            if (pageCount <= pageIndex) {
                pageIndex = pageCount - 1;
            }
            // An index at or past the number of distinct rows is clamped to the last row.
            retainedPages.add(sortedPageIndexes.get(pageIndex));
        }
        int curActive = -1;
        int retainedCount = retainedPages.size();
        for (int cellIndex = startIndex; cellIndex < cellCount; cellIndex++) {
            LayoutCell element =
                    (LayoutCell) cells.get(cellIndex);
            int curValue = (int) element.y;

            for (int retainedIndex = 0; retainedIndex < retainedCount;
                 retainedIndex++) {
                if (curValue == retainedPages.get(retainedIndex)) {
                    // Removal shifts later cells down, so the loop index steps back to examine the
                    // same position again, and cellCount shrinks to match.
                    cells.remove(cellIndex,1);
                    cellCount--;
                    cellIndex--;
                    break;
                }
            }
        }

    }


    /**
     * Maps a stroke and its frame style to a border style code for setBorderStyle. Any dash
     * pattern gives 6. A stroke thinner than 2 gives 11 with three or more line pairs, 9 with two,
     * a code chosen from the first two values with fewer, and 1 with no lines. A stroke of 2 or
     * more gives 12, 10 or 8 by the same pair counts, and 2 below width 4 or 5 otherwise when
     * there are no lines.
     */
    public static int getPageType(oz.client.Stroke pPage, oz.client.StrokeStyle pSheets) {
        double dPgWidth = pPage.getWidth();
        oz.DoubleList columnBreaks = pPage.getDashPattern();
        oz.DoubleList rowBreaks = pSheets.getLines(0);


        if (columnBreaks != null) {
            return 6;

        }
        if (dPgWidth < 2.0) {
            if (rowBreaks != null) {
                // The pair count is half the count returned by getLines(0).
                double dPgHt = (rowBreaks.count() / 2);
                if (dPgHt >= 3.0) {
                    return 11;

                } else if (dPgHt == 2.0) {
                    return 9;
                } else {
                    double pdFirstColumn = rowBreaks.valueAt(0);
                    double pdSecondColumn = rowBreaks.valueAt(1);
                    // With fewer than two pairs, the first two values are compared: a larger first
                    // value gives 3, a first value under 2 gives 7, and otherwise the code is 4.
                    if (pdFirstColumn > pdSecondColumn) {
                        return 3;
                    }
                    if (pdFirstColumn < 2.0) {
                        return 7;
                    }
                    return 4;
                }

            }
            return 1;
        } else if (dPgWidth >= 2.0) {
            if (rowBreaks != null) {
                double dPgHt = (rowBreaks.count() / 2);
                if (dPgHt >= 3.0) {
                    return 12;

                } else if (dPgHt == 2.0) {
                    return 10;
                } else {
                    return 8;
                }
            } else if (dPgWidth < 4.0) {
                return 2;
            } else {
                return 5;
            }
        }
        // Reached only when the width is NaN, since every other width is either below 2 or at
        // least 2.
        return 1;
    }


}
