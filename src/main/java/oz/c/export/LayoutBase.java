package oz.c.export;

import java.util.HashSet;
import java.util.TreeSet;

import oz.DoubleList;
import oz.IntList;
import oz.ObjectList;
import oz.client.shape.ShapePage;
import oz.viewer.core.ViewerContext;
import oz.viewer.options.ExcelSettings;

/**
 * Base of the Excel page layouts: the laid-out pages and the row and column boundaries the
 * subclass computes from them. Edges closer than xGap or yGap share a column or row.
 */
public abstract class LayoutBase
{
	protected ExcelSettings excelSettings;
	protected ObjectList pages;
	protected int pageCount;
	protected DoubleList rowBounds;
	protected DoubleList columnBounds;
	protected int columnCount;
	protected int rowCount;
	protected int xGap = 1;
	protected int yGap = 1;

	public LayoutBase(ExcelSettings excelSettings, ViewerContext viewerContext, String name, String resource)
	{
		this.excelSettings = excelSettings;
		this.pages = new ObjectList(PageInfo.class);
	}

	public abstract void layoutPages(ShapePage shapePage, double minX, double minY, int columnCount, int rowCount, boolean useHeaderSettings);

	public abstract void layoutSinglePages(ShapePage shapePage, double minX, double minY, boolean useHeaderSettings);

	protected abstract void computeBoundaries();

	/**
	 * Row filter over the count pages from start: the settings' indexes pick among the distinct
	 * tops (truncated to int, ascending; an index past the end picks the last) and every page at
	 * a picked top is removed. Tops 100, 100, 120, 140 with indexes 0 and 5 drop 100 and 140.
	 */
	protected void applyHeaderFooter(int start, int count)
	{
		if (count < 1)
		{
			return;
		}
		TreeSet<Integer> tops = new TreeSet<>();
		for (int i = start; i < start + count; i++)
		{
			tops.add((int)((PageInfo)pages.get(i)).top);
		}
		Integer[] sorted = tops.toArray(new Integer[0]);
		HashSet<Integer> picked = new HashSet<>();
		IntList filter = excelSettings.getRowFilterIndexes();
		for (int i = 0; i < filter.size(); i++)
		{
			picked.add(sorted[Math.min(filter.get(i), sorted.length - 1)]);
		}
		for (int i = start + count - 1; i >= start; i--)
		{
			if (picked.contains((int)((PageInfo)pages.get(i)).top))
			{
				pages.remove(i);
				pageCount--;
			}
		}
	}
}
