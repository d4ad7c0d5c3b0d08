/*
 * Drives the export in two passes over the collected pages: the first flags which pages start a
 * new output file by their header/footer name, the second hands each page to writePage. writePage
 * renders one page through a HeaderXmlWriter into an in-memory UTF-8 buffer, adding the head on a
 * first page and filling the shared tail and body buffers on a last one. finishFile writes those
 * buffers and the closing tags to disk, then resets the writer and caches so the next file starts
 * empty. In single-file mode the writer survives across export calls, and dispose finishes the
 * file.
 */
package app.hml.export;

import common.io.BufferStream;
import common.io.file.FileOutput;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;

import base.exception.WrappedException;

import oz.ByteCache;
import oz.CellRef;
import oz.Exporter;
import oz.FileUtils;
import oz.FlagList;
import oz.DebugLog;
import oz.OZ;
import oz.ObjectList;
import oz.client.shape.ShapePage;
import oz.text.TextBuffer;
import oz.viewer.config.ViewerSettings;
import oz.viewer.core.ViewerContext;
import oz.viewer.error.ErrorDialog;
import oz.viewer.layout.PageSettings;

/**
 * Writes viewer pages as HML text encoded in UTF-8, as the document declares. Pages go to one file
 * per header/footer name, or, when singleFile is set, into a single file that dispose writes to filePath.
 */
public class HmlExporter implements Exporter {

	/**
	 * Splits filepath after turning backslashes into slashes: fileName takes the directory with
	 * its trailing slash, baseName the text between the last slash and the last dot, extension the
	 * rest from the dot; "C:\out\report.hml" gives "C:/out/", then 13 - 6 - 1 = 6 characters from
	 * index 7, "report", then ".hml".
	 */
	public HmlExporter(ViewerSettings viewer, PageSettings doc,
			String filepath, ViewerContext table, ObjectList listener) {
		this.viewer = viewer;
		this.document = doc;
		this.filePath = filepath;
		this.listener = listener;
		pageNumber = 1;
		writer = null;
		currentPage = null;
		String path = OZ.replace(OZ.trim(filepath), '\\', '/');
		fileName = OZ.left(path, path.lastIndexOf('/') + 1);
		baseName = OZ.mid(path, fileName.length(), path
				.lastIndexOf('.')
				- path.lastIndexOf('/') - 1);
		extension = OZ.substring(path, path.lastIndexOf('.'));
		this.table = table;

		initCaches();
		// A failure to create the hml work directory is only logged, and construction continues.
		if (!FileUtils
				.makeDirs(this.table.getWorkDir() + "/hml/") == true)
			OZ.debugLog("error in temporary saving of DB image file");
		singleFile = this.table.getConfig().getExport().getHml().isSingleFile();
		// In paragraph layout each page closes its own paragraphs (the next opens with a page break).
		paragraphs = this.table.getConfig().getExport().getHml().useParagraphs();
	}

	/**
	 * These caches are shared by every HeaderXmlWriter across pages; finishFile calls this again,
	 * so each output file starts with empty caches.
	 */
	private void initCaches() {
		imageCache = new ByteCache();
		fontCache = new ByteCache();
		charFormatCache = new ObjectList(CharFormat.class);
		counter = new LayoutState();
		textCache = new ByteCache();
		cellStyleCache = new ObjectList(CellStyle.class);
		stringCache = new ByteCache();
		tableStyleCache = new ObjectList(ParaShape.class);
	}

	/**
	 * Shows an error and returns false when no pages are collected, when a page is wider or taller
	 * than 3368, or when an existing output file cannot be deleted; an IOException from writing is
	 * rethrown wrapped.
	 */
	public boolean export() {
		ByteCache cache1, cache2;
		ShapePage page;
		boolean bFirst, bLast;
		String strName, prevName, strHeaderFooter;
		ExportState state;

		ObjectList pages = SlideLoader.collectPages(
				(ViewerSettings) viewer, document);
		if (pages == null) {
			ErrorDialog.show(1020040000,
					1020220001);
			return false;
		}

		int size = pages.size();
		int index;

		int start = 0;
		int end = 0;
		strName = baseName;
		prevName = "";

		state = new ExportState();

		// The writer persists until finishFile closes it, so in single-file mode a later export
		// call appends to the same buffer.
		if (writer == null) {
			byteBuffer = new BufferStream();
			try {
				writer = new OutputStreamWriter(byteBuffer, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				DebugLog.printStackTrace_Debug(e);
			}
		}

		cache1 = new ByteCache();
		cache2 = new ByteCache();
		FlagList flagList = new FlagList();
		// One slot past the last page is needed because the second pass reads flag i + 1.
		flagList.ensureSize(size + 1);
		// first pass: mark the pages whose header/footer name starts a new file
		for (index = 0; index < size; index++) {
			page = document.getPage(((CellRef) pages
					.get(index)).row, ((CellRef) pages
					.get(index)).column);

			if (page == null)
				continue;
			// An unloaded page is fetched once more by the same row and column.
			if (page.isUnloaded()) {
				page = document.getPage(((CellRef) pages
						.get(index)).row, ((CellRef) pages
						.get(index)).column);
			}

			if ((page.getViewer().getSize().width > 3368.0)
					|| (page.getViewer().getSize().height > 3368.0)) {
				ErrorDialog.show(1020290000,
						1020110003);
				return false;
			}
			strHeaderFooter = page.buildHeaderFooter(2048, baseName,
					prevName);

			// A page flags a new file only when its name is non-empty and differs from baseName;
			// prevName tracks the last such name.
			if (OZ.isEmpty(strHeaderFooter)
					|| strHeaderFooter.equals(baseName)) {
				flagList.set(index, false);
			} else {
				flagList.set(index, true);
				prevName = strHeaderFooter;
			}
		}
		// After the loop, index equals size, so this clears the extra slot and the last page never
		// sees a following file start.
		flagList.set(index, false);

		prevName = "";
		for (int i = 0; i < size; i++) {

			// pageNumber is a field and is not reset here, so after the first export call no page
			// counts as first.
			if (pageNumber == 1)
				bFirst = true;
			else
				bFirst = false;
			if (i == size - 1) {
				// In single-file mode with pending work in the context, the final page is not
				// treated as last, which leaves the file open for a later export or for dispose.
				bLast = !((singleFile) && (table.getPendingCount() > 0));
			} else
				bLast = false;

			page = document.getPage((CellRef) pages
					.get(i));

			if (page == null)
				continue;

			if (bFirst)
				currentPage = page;

			// In multi-file mode a page is also last when the next page starts a new file; with
			// names A, "", B, page 1 closes file A.
			if (!singleFile && flagList.get(i + 1)) {
				bLast = true;
			}

			strHeaderFooter = page.buildHeaderFooter(2048, baseName,
					prevName);
			try {

				// A page with no name, or any page after the first in single-file mode, continues
				// the current file under prevName; otherwise a new file begins, under a name made
				// unique through cache1.
				if ((OZ.isEmpty(strHeaderFooter))
						|| (singleFile && pageNumber > 1)) {
					if (bLast) {
						// An existing file under prevName is deleted only when this continuing
						// page is last.
						if (FileUtils
								.exists(fileName + prevName
										+ ".hml"))

							if (!FileUtils
									.delete(fileName + prevName
											+ ".hml")) {
								ErrorDialog
										.show(
												1020090000,
												1020090003);
								pages.clear();
								pages = null;
								return false;
							}
					}

					writePage(page, fileName, prevName,
							cache2, bFirst, bLast, state);

				} else {
					strName = page.uniqueName(strHeaderFooter,
							cache1);
					prevName = strHeaderFooter;
					if (FileUtils.exists(fileName
							+ strName + ".hml"))
						if (!FileUtils.delete(fileName
								+ strName + ".hml")) {
							ErrorDialog.show(1020090000,
									1020090003);
							pages.clear();
							pages = null;
							return false;
						}

					// A named page always writes a head, since it opens a new file.
					writePage(page, fileName, strName, cache2,
							true, bLast, state);

				}
			} catch (IOException e) {
				throw new WrappedException(e);
			}
			// Reports the file just finished when the next page begins a new one.
			if (!singleFile && flagList.get(i + 1))
				listener.add(fileName + (OZ.isEmpty(strHeaderFooter) ? prevName : strName) + extension);

			pageNumber++;

		}

		// The last file name goes to the listener; in single-file mode filePath is added only if
		// the listener is still empty.
		if (!singleFile)
			listener.add(fileName + strName + extension);

		else if (listener.count() == 0)
			listener.add(filePath);

		pages.clear();
		pages = null;

		return true;
	}

	@Override
	protected void finalize() throws Throwable {
		dispose();
		super.finalize();
	}

	protected boolean disposed = false;

	private ViewerSettings viewer;

	private PageSettings document;

	/**
	 * Runs once, since later calls see disposed and do nothing; in single-file mode this is where
	 * the buffered output reaches filePath, and write errors are only logged.
	 */
	public void dispose() {
		if (disposed == false) {

			if (singleFile && writer != null) {
				try {

					finishFile(filePath);
				} catch (IOException e) {
					DebugLog.printStackTrace_Debug(e);
				}
			}

			releaseCaches();

			disposed = true;
		}
	}

	private void releaseCaches() {
		if (imageCache != null) {
			imageCache.clear();
			imageCache = null;
		}
		if (fontCache != null) {
			fontCache.clear();
			fontCache = null;
		}
		if (charFormatCache != null) {
			charFormatCache.clear();
			charFormatCache = null;
		}
		if (counter != null) {
			counter = null;
		}
		if (textCache != null) {
			textCache.clear();
			textCache = null;
		}
		if (cellStyleCache != null) {
			cellStyleCache.clear();
			cellStyleCache = null;
		}
		if (stringCache != null) {
			stringCache.clear();
			stringCache = null;
		}
		if (tableStyleCache != null) {
			tableStyleCache.clear();
			tableStyleCache = null;
		}

	}

	/**
	 * Replaces the page source for a later export while writer, pageNumber and caches are kept, so
	 * several sources can feed one single-file output.
	 */
	public void setSource(ViewerSettings viewer2, PageSettings doc) {
		this.viewer = viewer2;
		this.document = doc;
	}

	/**
	 * pathName and fileName are the directory and the base name; a fresh TextBuffer collects this
	 * page's text while the caches persist across pages.
	 */
	private void writePage(ShapePage page, String pathName, String fileName,
			ByteCache strCache, boolean bFirst, boolean bLast,
			ExportState state) throws IOException {
		double dblMax;
		String str;
		HeaderXmlWriter t;
		TextBuffer strBuffer = new TextBuffer();

		try {
			t = new HeaderXmlWriter(page, strBuffer, viewer, this.listener,
					strCache, imageCache, fontCache, counter,
					charFormatCache, state, table, textCache,
					cellStyleCache, stringCache, tableStyleCache,
					bFirst);

			StringBuffer head = new StringBuffer();
			if (bFirst) {
				t.writeHead(head);
			}
			// Tail and body go into the shared buffers that finishFile writes; the body is built
			// from currentPage's viewer, not from this page's.
			if (bLast) {
				t.writeTail(tailBuffer);
				t.writeBody(bodyBuffer, currentPage.getViewer());
			}
			// The content height reported by the writer sizes the blank-line padding.
			dblMax = t.maxHeight;
			t = null;

			// finishFile nulls the writer, so the first page after a finished file needs a new
			// buffer.
			if (writer == null) {
				byteBuffer = new BufferStream();
				try {
					writer = new OutputStreamWriter(byteBuffer,
							"UTF-8");
				} catch (UnsupportedEncodingException e) {
					DebugLog.printStackTrace_Debug(e);
				}
			}
			if (bFirst) {
				str = head.toString();
				writer.write(str);
			}
			str = strBuffer.toString();
			writer.write(str);
			// A last page finishes its file in multi-file mode; in single-file mode it is padded
			// only when work is pending, and otherwise dispose finishes the file.
			if (bLast) {
				if (!singleFile)
					finishFile(pathName + fileName + extension);
				else if (table.getPendingCount() > 0)
					writeBlankLines(writer, dblMax);
			} else {
				writeBlankLines(writer, dblMax);
			}
		} finally {
		}
	}

	// fills the rest of the page with empty paragraphs
	private void writeBlankLines(OutputStreamWriter writer, double dblMax) throws IOException {
		int table, nBlankLine;
		// Paragraph layout skips the padding entirely.
		if (paragraphs)
			return;

		try {
			ShapePage page = currentPage;
			// Exact layout subtracts dblMax from the usable height (page height minus top and
			// bottom margins) and rounds; 1000 left gives 1000 × 18.75 × 4 × 1.33396 / 1619 ≈
			// 61.8, so 62 lines, while the other branch truncates using the whole usable height.
			if (viewer.isExactLayout())
				nBlankLine = (int) OZ
						.round(((page.getViewer().getSize().height
								- page.getViewer().getMargins()
										.top - page
								.getViewer().getMargins()
								.bottom) - dblMax)
								* 18.75
								* 4.0
								* 1.33396
								/ 1619.0);

			else
				nBlankLine = (int) (((page.getViewer().getSize().height
						- page.getViewer().getMargins().top - page.getViewer().getMargins()
						.bottom)
						* 18.75 * 4.0 * 1.33396) / 1619.0);

			// Closes the open text paragraph, adds the empty ones, then reopens a paragraph so the
			// following page text lands inside it.
			String strTemp = "</TEXT></P>\n";

			for (table = 0; table < nBlankLine; table++)
				strTemp += "<P></P>\n";

			strTemp += "<P><TEXT>\n";
			writer.write(strTemp);
		} finally {
		}
	}

	/**
	 * The file on disk receives bodyBuffer first, then the buffered head, pages, closing tags and
	 * tail, and finally the closing HWPML tag.
	 */
	private void finishFile(String path) throws IOException {
		String str;
		FileOutput fileOut = null;

		try {
			fileOut = new FileOutput(path,
					table.getFileOption());

			writer.write((paragraphs ? "" : "</TEXT></P>\n") + "</SECTION>\n</BODY>\n");

			str = tailBuffer.toString();
			writer.write(str);

			OutputStreamWriter writerTemp = new OutputStreamWriter(fileOut,
					"UTF-8");
			// writerTemp is flushed before the raw bytes go to fileOut, so the body text precedes
			// them in the file.
			writerTemp.write(bodyBuffer.toString());
			bodyBuffer.setLength(0);
			tailBuffer.setLength(0);
			// Flushing moves pending characters into byteBuffer before its bytes and size are
			// read.
			writer.flush();
			byte[] buf = byteBuffer.getBuffer();
			int nLen = byteBuffer.size();
			writerTemp.flush();
			fileOut.write(buf, 0, nLen);
			fileOut.flush();
			buf = null;
			// Closed and nulled so writePage or export creates a new buffer for the next file.
			writer.close();
			writer = null;

			writerTemp.write("</HWPML>");
			writerTemp.flush();
			fileOut.close();
			fileOut = null;
			// Caches are reset so the next file starts without this file's entries.
			releaseCaches();
			initCaches();

		} finally {
			// If an exception interrupts the steps above, the file output is still closed.
			if (fileOut != null)
				fileOut.close();
		}
	}

	private String baseName = "";

	/**
	 * Holds the directory part of filePath, with its trailing slash.
	 */
	private String fileName = "";

	private String filePath = "";

	private String extension = "";

	private ObjectList listener;

	private ByteCache imageCache;

	private ByteCache fontCache;

	private ObjectList charFormatCache;

	private LayoutState counter;

	private ViewerContext table;

	private ByteCache textCache;

	private ObjectList cellStyleCache;

	private ByteCache stringCache;

	private ObjectList tableStyleCache;

	private boolean singleFile;

	private boolean paragraphs;

	/**
	 * Counts pages written over the exporter's lifetime, starting at 1; only page 1 counts as
	 * first.
	 */
	private int pageNumber;

	/**
	 * Filled by the last page's writer and emptied in finishFile, as is tailBuffer.
	 */
	private StringBuffer bodyBuffer = new StringBuffer();

	private StringBuffer tailBuffer = new StringBuffer();

	private OutputStreamWriter writer;

	private BufferStream byteBuffer;

	/**
	 * The first page written, used to size blank lines and to build the body.
	 */
	private ShapePage currentPage;
}
