/*
 * Keeps a root group and a current group that starts at the root; adding, removing, counting and
 * listing shapes all act on the current group, so setCurrent decides where they apply.
 */
package oz.client.shape;

import oz.ObjectList;

public class ShapeHolder
{


    public ShapeHolder()
    {
        root = new ShapeGroup("%^root^%", -1, 1);
        root.initialize();
        current = root;
    }

    public ShapeGroup getRoot()
    {
        return root;
    }

    public ShapeGroup getCurrent()
    {
        return current;
    }

    public void setCurrent(ShapeGroup shape)
    {
        current = shape;
    }

    public void addShape(ShapeGroup shape)
    {
        current.addChild(shape);
    }

    public void removeShape(ShapeGroup shape)
    {
        current.removeChild(shape);
    }

    public int getShapeCount()
    {
        return current.getChildCount();
    }

    public ObjectList getShapeList()
    {
        return current.getChildren();
    }

    private ShapeGroup root;
    private ShapeGroup current;
}
