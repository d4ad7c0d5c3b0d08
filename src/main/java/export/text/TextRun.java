/*
 * One text row for TextRenderer: its items and combined flag bits.
 */
package export.text;

import oz.ObjectList;
import oz.client.shape.ShapeStyle;

public class TextRun {
    public ObjectList items = new ObjectList(ShapeStyle.class);
    public int flags;
}
