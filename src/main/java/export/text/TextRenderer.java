/*
 * Turns a page's shapes into plain text on a fixed character grid. layoutShapes collects text
 * items from shapes, groups them into TextRun rows keyed by each item's kind, and sorts each row
 * by horizontal offset. assemble divides each key by a line height of 26 to get an output line and
 * splits rows that mix rule items with others. It then renders each line with renderRule (runs of
 * '-' or '=') or renderText (labels and '|' separators), padding with spaces in 5.2-wide cells and
 * joining lines with CRLF. keepsBlanks must be set before render is called.
 */
package export.text;

import oz.CaretPosition;
import oz.DoubleRef;
import oz.IntCursor;
import oz.IntTreeMap;
import oz.OZ;
import oz.ObjectList;
import oz.client.font.ExportContext;
import oz.client.shape.Shape2;
import oz.client.shape.ShapePage;
import oz.client.shape.ShapeStyle;
import oz.text.TextBuffer;
import oz.viewer.core.ViewerContext;
import oz.viewer.layout.PageSettings;
import oz.viewer.options.TextExportOptions;

public class TextRenderer {
    /**
     * Supplies the minimum line width for rules and separators and the width at which a rule is
     * drawn with '='.
     */
    private TextExportOptions metrics;
    /**
     * When true, layoutShapes drops every item whose index has any of its low four bits set.
     */
    private boolean visibleOnly;
    /** CSV: the blanks inside a text are written as no-break spaces, so only padding parts fields. */
    public boolean keepsBlanks;

    public TextRenderer(PageSettings pageView, ViewerContext view, TextExportOptions mets) {
        this(pageView, view, mets, false);
    }

    public TextRenderer(PageSettings pageView, ViewerContext view, TextExportOptions mets, boolean visibleOnly) {
        this.metrics = mets;
        this.visibleOnly = visibleOnly;
    }

    public String render(ShapePage pg) {
        return layoutShapes(pg);
    }

    /**
     * Bubble sort ascending by offsetX, repeated until a pass makes no swap; because only strictly
     * greater pairs swap, items at equal offsets keep their collected order.
     */
    void sortByPosition(ObjectList sl) {
        int sc = sl.length();

        for (boolean finished = false; !finished; ) {
            finished = true;

            for (int si = 1; si < sc; ++ si) {
                if (((ShapeStyle)sl.elementAt(si - 1)).offsetX > ((ShapeStyle)sl.elementAt(si)).offsetX) {
                    ShapeStyle r = (ShapeStyle)sl.elementAt(si - 1);
                    sl.set(si - 1, sl.elementAt(si));
                    sl.set(si, r);
                    finished = false;
                }
            }
        }
    }

    /**
     * Each rule item starts at offsetX and ends at offsetX plus offsetY, measured in cells of
     * width ch. Example: ch 5.2, offsetX 10, offsetY 20 gives two spaces (width 10.4) and then
     * four rule characters until the width reaches 31.2. A later item that starts left of the
     * current width adds no spaces and only extends the line past its end.
     */
    String renderRule(ObjectList items, double ch, DoubleRef outLineWidth) {
        outLineWidth.value = 0;

        TextBuffer sb = new TextBuffer();
        int itemCount = items.length();
        int ruleChar = 45;

        for (int itemIndex = 0; itemIndex < itemCount; ++ itemIndex) {
            ShapeStyle shape = (ShapeStyle)items.get(itemIndex);
            double startX = shape.offsetX - 0;
            double endX = startX + shape.offsetY;

            // Items thinner than the minimum width are skipped entirely and add no padding.
            if (shape.lineWidth < metrics.getMinLineWidth())
                continue;

            int lineChar = shape.lineWidth >= metrics.getDoubleLineWidth() ? 61 : 45;

            while (startX > outLineWidth.value) {
                sb.append(' ');
                outLineWidth.value += ch;
            }

            while (endX > outLineWidth.value) {
                sb.append((char)lineChar);
                outLineWidth.value += ch;
            }
        }

        return sb.toString();
    }

    /**
     * Index 2 items become '|' separators, and index 16, 32 and 64 items write their label; other
     * index values contribute nothing. outLineWidth returns the width consumed, with characters
     * whose high byte is set counting two cells.
     */
    String renderText(ObjectList items, double ch, DoubleRef outLineWidth) {
        outLineWidth.value = 0;

        TextBuffer sb = new TextBuffer();
        int itemCount = items.length();
        int lastPos = -1;
        int letterChar = 124;
        IntTreeMap usedStubs = new IntTreeMap();

        for (int itemIndex = 0; itemIndex < itemCount; ++ itemIndex) {
            ShapeStyle shape = (ShapeStyle)items.get(itemIndex);
            double startX = shape.offsetX - 0;
            int sty = shape.index;

            switch(sty) {
            case 2:
            {
                // The key is the integer part of startX times 50, so only the first separator at a
                // given whole x is drawn. It is recorded before the width check, so a thin
                // separator still pads the line and blocks later ones at that x.
                if (usedStubs.containsKey((int)startX * 50))
                    continue;

                // move to start position
                while (startX > outLineWidth.value) {
                    sb.append(' ');
                    outLineWidth.value += ch;
                }

                usedStubs.put((int)startX * 50, 0);

                if (shape.lineWidth < metrics.getMinLineWidth())
                    continue;

                sb.append((char)letterChar);
                lastPos = sb.length() - 1;
                outLineWidth.value += ch;
                break;
            }
            case 16:
            case 32:
            case 64:
            {
                // letter width correction
                if (shape.index == 32) {
                    for (int gi = 0; gi < shape.label.length(); ++ gi)
                        startX -= (shape.label.charAt(gi) & 0xFF00) > 0 ? ch : ch / 2;
                }
                else
                if (shape.index == 64) {
                    for (int gi = 0; gi < shape.label.length(); ++ gi)
                        startX -= (shape.label.charAt(gi) & 0xFF00) > 0 ? ch * 2 : ch;
                }

                // move to start position
                while (startX > outLineWidth.value) {
                    sb.append(' ');
                    outLineWidth.value += ch;
                }

                // Counts how many trailing cells already lie past startX so the label can
                // overwrite them instead of appending. The lastPos test does not change inside the
                // loop, so it decides once whether overwriting is allowed at all. Example: width
                // 31.2, startX 20, ch 5.2 gives 3.
                int forceAHeadCount = 0;

                for (double w = outLineWidth.value; startX + 0 < w && lastPos < sb.length() - 2; w -= ch)
                    ++ forceAHeadCount;

                for (int gi = 0; gi < shape.label.length(); ++ gi) {
                    char gl = keepsBlanks && shape.label.charAt(gi) == ' ' ? '\u00A0' : shape.label.charAt(gi);

                    if (forceAHeadCount > 0
                     && sb.length() - forceAHeadCount >= 0
                       )
                    {
                        // Overwriting replaces an existing cell, so unlike appending it does not
                        // add to outLineWidth.
                        sb.setCharAt(sb.length() - forceAHeadCount, gl);
                        lastPos = sb.length() - forceAHeadCount;
                        -- forceAHeadCount;
                    }
                    else {
                        sb.append(gl);
                        lastPos = sb.length() - 1;
                        outLineWidth.value += (gl & 0xFF00) > 0 ? ch * 2 : ch;
                    }
                }
            }
            default:
                break;
            }
        }

        return sb.toString();
    }

    String assemble(IntTreeMap ol, double lh, double ch, CaretPosition outLineCount) {
        outLineCount.value = -1;
        IntTreeMap ll = new IntTreeMap();
        int prevPos = ol.size() > 0 ? ol.firstKey() : 0;

        for (IntCursor ik = ol.keys().cursor(); ik.hasNext(); ) {
            int pos = ik.next();
            TextRun r = (TextRun)ol.get(pos);
            double offsetY = (pos - 0) / lh;
            int al = (int)offsetY;
            double offsetX = (pos - 0 - (prevPos - 0)) / lh;
            int aol = (int)offsetX;

            // A row holding rule items (bit 1) mixed with others is split: index 1 items form a
            // rule line, and the rest go on the next line.
            if ((r.flags & 1) == 1) {
                if (r.flags == 1) {
                    outLineCount.value = OZ.max(al, outLineCount.value + 1);
                    ll.put(outLineCount.value, r);
                }
                else {
                    TextRun before = new TextRun();
                    before.flags = 1;
                    outLineCount.value = OZ.max(al, outLineCount.value + 1);
                    ll.put(outLineCount.value, before);

                    TextRun after = new TextRun();
                    after.flags = r.flags & ~1;
                    int itemCount = r.items.length();

                    for (int itemIndex = 0 ; itemIndex < itemCount ; ++ itemIndex) {
                        ShapeStyle item = (ShapeStyle)r.items.get(itemIndex);

                        if (item.index == 1)
                            before.items.add(item);
                        else
                            after.items.add(item);
                    }

                    // A row made only of separators (flags exactly 2) is kept only when its own
                    // band lies below the last used line, so separator rows never push text down.
                    if (after.flags != 2 || al > outLineCount.value) {
                        ++ outLineCount.value;
                        ll.put(outLineCount.value, after);
                    }
                }
            }
            else
            if (r.flags != 2 || al > outLineCount.value) {
                outLineCount.value = OZ.max(al, outLineCount.value + 1);
                ll.put(outLineCount.value, r);
            }

            prevPos = pos;
        }

        outLineCount.value = 0;
        TextBuffer sb = new TextBuffer();

        for (IntCursor ik = ll.keys().cursor(); ik.hasNext(); ) {
            int outLinePosY = ik.next();
            TextRun r = (TextRun)ll.get(outLinePosY);
            DoubleRef outLineWidth = new DoubleRef (0);
            String rt = "";

            if (r.flags == 1)
                rt = renderRule(r.items, ch, outLineWidth);
            else
                rt = renderText(r.items, ch, outLineWidth);

            while (outLineCount.value < outLinePosY) {
                sb.append("\r\n");
                ++ outLineCount.value;
            }

            sb.append(rt);
        }

        return sb.toString();
    }

    /**
     * The context has no graphics and is used only so each shape can collect its text items.
     * Shapes whose right or bottom edge lies before 0 are skipped, along with invisible ones.
     */
    String layoutShapes(ShapePage pg) {
        ObjectList il = new ObjectList(ShapeStyle.class);
        ExportContext dc;
        dc = new ExportContext(
                            null,
                            pg.displayOptions.visibleLayers,
                            false,
                            pg.displayOptions.showsImages(),
                            pg.displayOptions.showsStamp,
                            pg.displayOptions.getColorMode()
                            );
        ObjectList ss = pg.getShapes();
        int shapeCount = ss.size();

        for (int shapeIndex = 0; shapeIndex < shapeCount; ++ shapeIndex) {
            Shape2 shape = (Shape2)ss.elementAt(shapeIndex);

            if (!shape.isVisible())
                continue;

            if (shape.getLeft() + shape.getWidth() < 0 || shape.getTop() + shape.getHeight() < 0)
                continue;

            shape.collectText(dc, il);
        }

        // Collection is finished before the item list is read.
        dc.finish();
        dc = null;
        int il_c = il.length();
        IntTreeMap ol = new IntTreeMap();

        for (int ili = 0; ili < il_c; ++ ili) {
            ShapeStyle si = (ShapeStyle)il.get(ili);
            if (visibleOnly && (si.index & 0xf) != 0)
                continue;
            TextRun or;

            if (!ol.containsKey(si.kind)) {
                or = new TextRun();
                or.flags = 0;
                ol.put(si.kind, or);
            }
            else {
                or = (TextRun)ol.get(si.kind);
            }

            or.items.add(si);
            // A row's flags end up as the OR of all its items' index values, which assemble uses
            // to tell rule, separator and text rows apart.
            or.flags |= si.index;
        }

        for (IntCursor ik = ol.keys().cursor(); ik.hasNext(); ) {
            int k = ik.next();
            TextRun r = (TextRun)ol.get(k);
            sortByPosition(r.items);
        }

        CaretPosition caret = new CaretPosition(0);
        // Fixed line height 26 and cell width 5.2 set the grid for every page.
        String text = assemble(ol, 26, 5.2, caret);
        if (caret.value < 0)
            {}
        return text;
    }

}
