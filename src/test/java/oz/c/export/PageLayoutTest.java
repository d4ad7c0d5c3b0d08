/*
 * Checks PageLayout.computeBoundaries, which turns page edges into sheet rows and columns. Edges
 * closer than yGap merge, and columns are capped, so pages past index 256 get no column.
 */
package oz.c.export;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import oz.viewer.options.ExcelSettings;

class PageLayoutTest {
	private static PageInfo page(double left, double top, double width, double height) {
		// Builds a bare PageInfo with only its position and size set.
		PageInfo info = new PageInfo(null, null, 0);
		info.left = left;
		info.top = top;
		info.width = width;
		info.height = height;
		return info;
	}

	@Test
	void mergesCloseEdgesAndClosesPagesCutAtColumn256() {
		PageLayout layout = new PageLayout(new ExcelSettings(), null, "", "");
		layout.yGap = 2;
		// edges 0, 1 and 5 give rows 0, 0 and 1
		layout.pages.add(page(0, 0, 10, 1));
		layout.pages.add(page(10, 1, 10, 4));
		// 300 pages side by side: edges past column index 256 are dropped
		for (int i = 2; i < 300; i++) layout.pages.add(page(10 * i, 0, 10, 1));
		// computeBoundaries is given the page count explicitly here.
		layout.pageCount = layout.pages.size();
		layout.computeBoundaries();

		PageInfo b = (PageInfo) layout.pages.get(1);
		assertEquals(0, b.pageStartY);
		assertEquals(1, b.pageEndY);
		// The x edges run 0, 10, …, 2990, but the count stops at 257 columns.
		assertEquals(257, layout.columnCount);
		PageInfo cut = (PageInfo) layout.pages.get(256);
		assertEquals(256, cut.pageStartX);
		// Page 256 is cut at the limit, so it starts and ends in column 256.
		assertEquals(256, cut.pageEndX);
		// Page 280 lies wholly past the limit and gets -1.
		assertEquals(-1, ((PageInfo) layout.pages.get(280)).pageStartX);
	}
}
