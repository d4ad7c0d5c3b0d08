/*
 * Container shape carrying layout settings: bind type, gaps, a hidden flag, offsets, rotation, a
 * fixed-position flag and a selection flag. Bind type 7 redirects width and height to private
 * fixed fields instead of the superclass geometry, so switching to it reports the fixed size and
 * leaves the superclass size untouched. String properties reach these fields through setProperty,
 * and layout hands the arrangement to layoutShapes.
 */
package oz.client.shape;

import oz.OZ;
import oz.ObjectList;
import oz.CaretPosition;
import oz.client.event.RowPool;
import oz.client.font.ColorHex;
import oz.layout.util.ListBuilder;

public class LayoutShape extends ContainerShape {
    private int bindType;

    private double vGap;
    private double hGap;

    private boolean hidden;

    public double offsetX;
    public double offsetY;
    public double rotation;
    private double fixedWidth;
    private double fixedHeight;
    private boolean fixedPosition;

    public boolean selected;

    /**
     * A new shape uses bind type 1, zero gaps and offsets, and an unfixed position. fixedWidth and
     * fixedHeight start at 0, so bind type 7 reports a zero size until they are set.
     */
    public LayoutShape(Document d) {
        super(d);
        setAnchorStyle(42);

        bindType = 1;
        hidden = false;
        vGap = 0;
        hGap = 0;
        offsetX = 0;
        offsetY = 0;
        rotation = 0;

        fixedPosition = false;

        selected = false;
    }

    /**
     * fixedWidth and fixedHeight are copied along with the other fields.
     */
    public LayoutShape(LayoutShape copy, Document doc) {
        super(copy,doc);

        this.bindType = copy.bindType;
        this.hidden = copy.hidden;

        this.vGap = copy.vGap;
        this.hGap = copy.hGap;

        this.offsetX = copy.offsetX;
        this.offsetY = copy.offsetY;
        this.rotation = copy.rotation;
        this.fixedWidth = copy.fixedWidth;
        this.fixedHeight = copy.fixedHeight;

        this.fixedPosition = copy.fixedPosition;

        this.selected = copy.selected;
    }

    @Override
    public Shape2 copy(Document doc) {
        return new LayoutShape(this, doc);
    }

    /**
     * Empty override: invalidation requests do nothing for this shape.
     */
    @Override
    protected void invalidateLayout() {
    }

    @Override
    public String getDisplayText() {
        // The text is borrowed from the enclosing container, or is empty when there is none.
        ContainerShape container = getParentContainer();
        if (container != null) {
            return container.getDisplayText();
        } else {
            return "";
        }
    }

    public void setFixedPosition(boolean flag) {
        fixedPosition = flag;
    }

    public boolean isFixedPosition() {
        return fixedPosition;
    }

    @Override
    public boolean setProperty(String key, String value) {
        // The superclass sees the key first and wins if it accepts it. BINDTYPE, HGAP and VGAP
        // must match exactly, while FIXEDPOSITION and its value "true" match in any letter case;
        // any other value clears the flag.
        if (super.setProperty(key,value)) {
            return true;
        } else if (key.equals("BINDTYPE")) {
            bindType = OZ.parseInt(value);
        } else if (key.equals("HGAP")) {
            hGap = OZ.toDouble(value);
        } else if (key.equals("VGAP")) {
            vGap = OZ.toDouble(value);
        } else if (OZ.compareIgnoreCase(key, "FIXEDPOSITION") == 0) {
            fixedPosition = OZ.compareIgnoreCase(value, "true") == 0;
        } else {
            // Unknown keys return false and change nothing.
            return false;
        }
        return true;
    }

    public int getBindType() {
        return bindType;
    }

    public double getVGap() {
        return vGap;
    }

    public double getHGap() {
        return hGap;
    }

    public void setHidden(boolean flag) {
        hidden = flag;
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setBindType(int binding) {
        bindType = binding;
    }

    public void setVGap(double gap) {
        vGap = gap;
    }

    public void setHGap(double gap) {
        hGap = gap;
    }

    @Override
    public double getWidth() {
        // Under bind type 7, width comes from fixedWidth. Under any other bind type, setWidth
        // writes the superclass value, so the two values never affect each other.
        if (bindType == 7) {
            return fixedWidth;
        } else {
            return super.getWidth();
        }
    }
    @Override
    public void setWidth(double value) {
        if (bindType == 7) {
            fixedWidth = value;
        } else {
            super.setWidth(value);
        }
    }
    @Override
    public double getHeight() {
        if (bindType == 7) {
            return fixedHeight;
        } else {
            return super.getHeight();
        }
    }
    @Override
    public void setHeight(double value) {
        if (bindType == 7) {
            fixedHeight = value;
        } else {
            super.setHeight(value);
        }
    }

    public ObjectList layout(ColorHex hex, RowPool pool, boolean includeNestedHeaders, int xInset, int yInset, int insetRight, String sortField, String sortDirection, CaretPosition offset) {
        // selected records includeNestedHeaders for this pass.
        this.selected = includeNestedHeaders;
        ListBuilder indexRef = new ListBuilder();
        // offset is an out parameter that receives layoutShapes' return value, while the shapes
        // laid out are collected in indexRef and returned as a list.
        offset.value = layoutShapes(hex, pool, xInset, yInset, insetRight, indexRef, sortField, sortDirection);
        return indexRef.build();
    }
}
