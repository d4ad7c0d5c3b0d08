/*
 * A mutable record of a style slot's index, label, kind, offsets and line width; it starts with an
 * empty label, zero kind and offsets, and a 0.3 line width.
 */
package oz.client.shape;

public class ShapeStyle {
    public int index;
    public String label;
    public int kind;
    public double offsetX;
    public double offsetY;
    public double lineWidth;

    public ShapeStyle(int i) {
        this.index = i;
        this.label = "";
        this.kind = 0;
        this.offsetX = 0.0;
        this.offsetY = 0.0;
        this.lineWidth = 0.3;
    }
}
