package app.hml.export;

import oz.ObjectList;
import oz.viewer.config.ViewerSettings;
import oz.viewer.layout.PageSettings;

/** The pages an export covers, as references (row = report, column = page). */
public class SlideLoader {
	/**
	 * The pages of the general page range of the settings: 1 all, 2 current, 3 selected, 4 from-to
	 * (1-based over all reports). Settings of another kind give every page.
	 */
	public static ObjectList collectPages(Object settings, PageSettings document) {
		int mode = settings instanceof ViewerSettings ? ((ViewerSettings) settings).getPageRangeMode() : 1;
		if (mode == 2 || mode == 3)
			return document.getSelectedPages();
		if (mode == 4)
			return document.getPageRange(((ViewerSettings) settings).getPageStart(), ((ViewerSettings) settings).getPageEnd());
		return document.getPageRange(1, document.getTotalPageCount());
	}
}
