package app.hml.export;

import oz.CellRef;
import oz.ObjectList;
import oz.viewer.layout.PageSettings;

/** The pages an export covers, as references (row = report, column = page). */
public class SlideLoader {
	/** Every page of every report of the document, in order. */
	public static ObjectList collectPages(Object settings, PageSettings document) {
		ObjectList pages = new ObjectList(CellRef.class);
		for (int r = 0; r < document.getReportCount(); r++)
			for (int p = 0; p < document.getPageCount(r); p++)
				pages.add(new CellRef(r, p));
		return pages;
	}
}
