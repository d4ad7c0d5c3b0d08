/*
 * Records one child shape laid out as a page: bounds copied from the child (all zero for a null
 * parent), the owning page, the child's index in that page's content list, and a row and column
 * span that stays -1 until a layout fills it in. resolveShape maps the stored index back to the
 * child, asking PageSettings to load children when the list is still too short, and returns null
 * when no page is stored.
 */
package oz.c.export;

import oz.ObjectList;
import oz.client.shape.Shape2;
import oz.client.shape.ShapePage;
import oz.viewer.layout.PageSettings;

public class PageInfo
{
	/**
	 * Row (Y) and column (X) span, written by a layout's boundary pass.
	 */
	public int pageEndY;
	public int pageStartY;
	public int pageEndX;
	public int pageStartX;
	public int pageIndex;
	/**
	 * Index into shape's content list, not into a layout's page list.
	 */
	public int index;
	public double top;
	public double left;
	public double width;
	public double height;
	public ShapePage shape;
	public String text;
	public String label;
	public boolean selected;



	public PageInfo(Shape2 parent, ShapePage shape, int index)
	{
		this.shape = shape;
		this.index = index;

		if (parent != null)
		{
			this.left = parent.getX();
			this.top = parent.getY();
			this.width = parent.getWidth();
			this.height = parent.getHeight();
		}
		else
		{
			this.left = 0.0;
			this.top = 0.0;
			this.width = 0.0;
			this.height = 0.0;
		}

		this.pageStartX = -1;
		this.pageEndX = -1;
		this.pageStartY = -1;
		this.pageEndY = -1;
		this.pageIndex = -1;

		this.text = "";
		this.selected = false;
	}

	public Shape2 resolveShape(PageSettings settings)
	{
		if (this.shape == null)
		{
			return null;
		}
		ObjectList list = this.shape.getContentList();

		// the child list may not be loaded yet
		if (list.size() <= this.index)
		{
			settings.loadChildren(this.shape);

			list = this.shape.getContentList();
		}

		return (Shape2)list.get(this.index);
	}
}
