/*
 * Places the accepted child shapes of a page into a shared list of PageInfo, then turns their
 * edges into row and column boundaries. layoutPages stacks each call's pages below everything laid
 * out before, using stackHeight, while layoutSinglePages keeps children at their own positions
 * clipped to zero. Both use the same child filter, run the header/footer step according to its
 * mode, and finish with shiftFrom. computeBoundaries then merges edges closer than yGap or xGap,
 * fills rowBounds, columnBounds and the counts, and writes each page's start and end row and
 * column. stackHeight and lastShift persist across calls on one instance, so the order of calls
 * decides vertical placement.
 */
package oz.c.export;

import oz.CoordinateEntry;
import oz.CoordinateMap;
import oz.DoubleList;
import oz.OZ;
import oz.ObjectList;
import oz.client.shape.Shape2;
import oz.client.shape.ShapePage;
import app.hml.export.HeaderXmlWriter;
import oz.viewer.core.ViewerContext;
import oz.viewer.options.ExcelSettings;

public class PageLayout extends LayoutBase
{
	/**
	 * Lowest page bottom so far, truncated to int; later layoutPages batches start here.
	 */
	private int stackHeight;
	/**
	 * Value of stackHeight when shiftFrom last began, which is the top its batch is moved to.
	 */
	private int lastShift;

	public PageLayout(ExcelSettings excelSettings, ViewerContext viewerContext, String name, String resource)
	{
		super(excelSettings, viewerContext, name, resource);

		this.stackHeight = 0;
		this.lastShift = 0;
	}

	/**
	 * Keeps children that are visible, have non-negative size, reach minX and minY with their
	 * right and bottom edges, and pass HeaderXmlWriter.accepts.
	 */
	@Override
	public void layoutPages(ShapePage shapePage, double minX, double minY, int columnCount, int rowCount, boolean useHeaderSettings)
	{
		int shown = 0;
		ObjectList  nodeList = shapePage.getContentList();
		double horizontalGap = 20.0D;

		for(int j = 0, cnt = nodeList.size(); j < cnt;)
		{
			Shape2 child = (Shape2)nodeList.get(j++);
			if (child.isVisible() && !(child.getWidth() < 0) && !(child.getHeight() < 0) && !(child.getX() + child.getWidth() - minX < 0) && !(child.getY() + child.getHeight() - minY < 0))
			{
				if (HeaderXmlWriter.accepts(child, excelSettings))
				{
					// j was already incremented, so j - 1 is this child's index in the content
					// list.
					PageInfo info = new PageInfo(child, shapePage, j - 1);

					// Overhang left of zero is cut off: left -30 with width 100 becomes left 0,
					// width 70.
					if (info.left < 0)
					{
						info.width += info.left;

						info.left = 0;
					}

					// pages are stacked below the ones laid out before
					if (info.top < 0)
					{
						info.height += info.top;

						info.top = this.stackHeight;
					}
					else
					{
						info.top += this.stackHeight;
					}

					// Every page then moves 20 units left, so a child clipped to 0 ends at -20.
					info.left -= horizontalGap;

					this.pages.add(info);

					pageCount++;
					shown++;
				}
			}
		}

		// pageCount counts every page in the list, so this is the index of the first page added by
		// this call.
		int iStart = pageCount - shown;

		// firstpageexcept applies the step only when useHeaderSettings is false, firstpageonly
		// only when it is true, and any other mode always; only this call's pages are passed.
		if (this.excelSettings.hasHeaderFooter())
		{
			if (OZ.compare(this.excelSettings.getHeaderFooterMode(), "firstpageexcept") == 0)
			{
				if (!useHeaderSettings)
				{
					this.applyHeaderFooter(pageCount - shown, shown);
				}
			}
			else if (OZ.compare(this.excelSettings.getHeaderFooterMode(), "firstpageonly") == 0)
			{
				if (useHeaderSettings)
				{
					this.applyHeaderFooter(pageCount - shown, shown);
				}
			}
			else
			{
				this.applyHeaderFooter(pageCount - shown, shown);
			}
		}
		// Moves this batch up to the previous stack bottom and raises stackHeight.
		this.shiftFrom(iStart);
	}

	/**
	 * Same filter as layoutPages, but negative edges clip to 0 with no stacking or gap, the
	 * header/footer step covers every page from index 0, and shiftFrom(0) only raises stackHeight.
	 */
	@Override
	public void layoutSinglePages(ShapePage shapePage, double minX, double minY, boolean useHeaderSettings)
	{
		ObjectList nodes = shapePage.getContentList();

		int nodeCount = nodes.size();

		for (int i = 0; i < nodeCount; i++)
		{
			Shape2 node = (Shape2)nodes.get(i);

			if (node.isVisible())
			{
				if (!(node.getWidth() < 0) && !(node.getHeight() < 0) && !(node.getX() + node.getWidth() - minX < 0) && !(node.getY() + node.getHeight() - minY < 0))
				{
					if (HeaderXmlWriter.accepts(node, excelSettings))
					{
						PageInfo info = new PageInfo(node, shapePage, i);
						// The list holds this same object, so clipping after the add still shows
						// in it.
						this.pages.add(info);

						if (info.left < 0)
						{
							info.width += info.left;
							info.left = 0;
						}

						if (info.top < 0)
						{
							info.height += info.top;
							info.top = 0;
						}

						pageCount++;
					}
				}
			}
		}

		if (this.excelSettings.hasHeaderFooter())
		{
			if (OZ.compare(this.excelSettings.getHeaderFooterMode(), "firstpageexcept") == 0)
			{
				if (!useHeaderSettings)
				{
					this.applyHeaderFooter(0, pageCount);
				}
			}
			else if (OZ.compare(this.excelSettings.getHeaderFooterMode(), "firstpageonly") == 0)
			{
				if (useHeaderSettings)
				{
					this.applyHeaderFooter(0, pageCount);
				}
			}
			else
			{
				this.applyHeaderFooter(0, pageCount);
			}
		}
		this.shiftFrom(0);
	}

	/**
	 * Reads the first pageCount pages, so it needs the layout calls to have run first; the 0
	 * values put below are placeholders that the walks replace with indexes.
	 */
	@Override
	protected void computeBoundaries()
	{
		CoordinateMap rows = new CoordinateMap();
		CoordinateMap columns = new CoordinateMap();

		int count = pageCount;

		for (int i = 0; i < count; ++i)
		{
			PageInfo info = (PageInfo)pages.get(i);

			rows.put(info.top, Integer.valueOf(0));
			rows.put(info.top + info.height, Integer.valueOf(0));

			columns.put(info.left, Integer.valueOf(0));
			columns.put(info.left + info.width, Integer.valueOf(0));
		}

		rowBounds = new DoubleList();
		columnBounds = new DoubleList();

		// prev starts far below any edge, so the first coordinate opens index 0.
		int idx = -1;
		double prev = -10000.0;

		for (CoordinateEntry node = rows.first(); node != null;)
		{
			double key = node.key();

			// The next entry is taken before the current key is rewritten or removed.
			node = rows.next(node);

			// A key at least yGap past the last opened row opens a new one; nearer keys share it.
			// With yGap 5, keys 0, 3 and 10 map to rows 0, 0 and 1.
			if (prev + yGap <= key)
			{
				prev = key;
				idx += 1;
				rowBounds.add(key);
			}

			rows.put(key, Integer.valueOf(idx));
		}

		idx = -1;
		prev = -10000.0;

		for (CoordinateEntry node = columns.first(); node != null;)
		{
			double key = node.key();
			node = columns.next(node);

			// coordinates beyond column index 255 are dropped
			if (idx > 255)
			{
				// After some key has opened index 256, every later key is removed and has no
				// column entry.
				columns.remove(key);
			}
			else
			{
				if (prev + xGap <= key)
				{
					idx += 1;

					prev = key;

					columnBounds.add(key);
				}

				columns.put(key, Integer.valueOf(idx));
			}
		}

		count = columnBounds.size();
		columnCount = count;
		rowCount = rowBounds.size();

		// Each page's edges are looked up in the rewritten maps to get its start and end row and
		// column.
		for (int i = 0; i < pageCount; ++i)
		{
			PageInfo info = (PageInfo)pages.get(i);

			Integer startObj = (Integer)columns.get(info.left);
			Integer endObj = (Integer)columns.get(info.left + info.width);

			info.pageStartX = startObj;
			info.pageEndX = endObj;

			startObj = (Integer)rows.get(info.top);
			endObj = (Integer)rows.get(info.top + info.height);

			info.pageStartY = startObj;
			info.pageEndY = endObj;

			// An end column of -1 with a real start is stretched to the last column, columnCount -
			// 1.
			if (info.pageStartX != -1 && info.pageEndX == -1)
			{
				info.pageEndX = columnCount - 1;
			}
		}
	}

	/**
	 * Finds the smallest top among pages from innerIndex on, moves them up so that top lands on
	 * the previous stackHeight, then raises stackHeight to their lowest bottom. Example:
	 * stackHeight 500, tops 520 and 600, heights 300: the shift of 20 gives tops 500 and 580, and
	 * stackHeight becomes 880.
	 */
	private void shiftFrom(int innerIndex)
	{
		int pageIndex = 0;

		this.lastShift = this.stackHeight;

		// With no pages from innerIndex on, pageIndex stays 0 and nothing moves.
		if (innerIndex < pageCount)
		{
			pageIndex = (int)((PageInfo)pages.get(innerIndex)).top;
		}

		for (int page = innerIndex; page < pageCount; page++)
		{
			if (pageIndex > ((PageInfo)pages.get(page)).top)
			{
				pageIndex = (int)((PageInfo)pages.get(page)).top;
			}
		}

		// A batch starting at index 0 is never moved; only later batches are pulled up to the
		// stack.
		if (innerIndex > 0)
		{
			for (int i = innerIndex; i < pageCount; i++)
			{
				((PageInfo)pages.get(i)).top = ((PageInfo)pages.get(i)).top - (pageIndex - this.lastShift);
			}
		}

		for (int i = innerIndex; i < pageCount; i++)
		{
			if (this.stackHeight < ((PageInfo)pages.get(i)).top + ((PageInfo)pages.get(i)).height)
			{
				this.stackHeight = (int)(((PageInfo)pages.get(i)).top + ((PageInfo)pages.get(i)).height);
			}
		}
	}
}
