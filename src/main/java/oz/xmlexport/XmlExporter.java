package oz.xmlexport;

import common.io.file.FileHandle;
import common.io.file.FileOutput;

import java.io.IOException;
import java.io.OutputStreamWriter;

import oz.Exporter;
import oz.OZ;
import oz.ObjectList;
import oz.client.shape.ShapePage;
import oz.client.util.CJOZAttributeList;
import oz.viewer.canvas.CanvasView;
import oz.viewer.core.ViewerContext;
import oz.viewer.error.ErrorDialog;
import oz.viewer.layout.PageSettings;
import oz.viewer.main.ReportViewer;

/**
 * Exports the document's collected shape attributes as a UTF-8 XML file. With neither a template
 * nor a selection, refresh() writes the file at once. Otherwise refresh() only gathers attributes,
 * and dispose() writes them.
 */
public class XmlExporter implements Exporter
{
	// parent data :
	ReportViewer viewer;
	PageSettings viewState;
	private String filePath;            // output xml file's path
	private ObjectList tempFiles;       // exported xml temp file list
	private ViewerContext document;           // document information for current export

	// local data :
	CJOZAttributeList attributes;           // 저장할 객체 속성 정보를 가지는 리스트
	private boolean hasTemplate;                     // true if template is used
	private boolean hasSelection;
	private boolean serverMode;                      // true in server mode

	/**
	 * Creates xml file exporter
	 *
	 * @param viewer     본체 클래스
	 * @param viewState  화면 상태 보관 클래스
	 * @param filePath   출력 파일명
	 * @param document   ViewerContext 클래스
	 * @param tempFiles  임시 파일 리스트
	 */
	public XmlExporter(ReportViewer viewer, PageSettings viewState, String filePath, ViewerContext document, ObjectList tempFiles) {
		try {
			this.viewer = viewer;
			this.viewState = viewState;
			this.filePath = filePath;
			this.document = document;
			this.tempFiles = tempFiles;

			// A failure here is only logged, so the exporter is still built and a later write may
			// fail instead.
			FileHandle f = new FileHandle(document.workspace.getDocumentHome() + "/EForm_Xml/");
			f.mkdirs(); // 사용자 다큐먼트 홈에 임시 디렉토리 만들기
		} catch (Throwable ex) {
			OZ.log("error in temporary saving of DB image file");
		}

		serverMode = viewer.getConfig().getExportConfig().isServerMode();
		attributes = new CJOZAttributeList();
	}

	/**
	 * Destructor of XML exporter
	 */
	@Override
	protected void finalize() {
		// Finalization ends in dispose(), which can still write the XML file. rethrow lets a
		// checked Throwable from super.finalize() pass without declaring it.
		try {
			dispose();
			super.finalize();
		} catch (Throwable t) {
			throw rethrow(t);
		}
	}


protected boolean disposed = false;
	public void dispose() {
		// The disposed flag makes the deferred write happen at most once.
		if (!disposed)
		{
			String xmlHeader = "";

			// Uses buildXml(true), which does not collect again; it writes only what refresh()
			// gathered.
			if (hasTemplate) {    // export xml when the template is set
				xmlHeader = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n";
				String xml = xmlHeader + buildXml(true);
				writeFile(this.filePath, xml); // export xml
			} else if (hasSelection) {// the shape selected case
				xmlHeader = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n";
				String xml = xmlHeader + buildXml(true);
				writeFile(this.filePath, xml); // export xml
			}
			disposed = true;
		}
	}

	public boolean export()
	{
		return refresh();
	}

	public boolean refresh()
	{
		// Both flags are read fresh on every call, and dispose() acts on the values from the last
		// call.
		hasTemplate = viewer.getConfig().getExportConfig().useTemplate();
		hasSelection = document.getCurrentView().getReport().getSelection().isActive();

		// The path is added on every call, so repeated refreshes add it again.
		tempFiles.add(this.filePath);

		// Plain case: buildXml(false) collects from the current view and the file is written now.
		if (!hasTemplate && !hasSelection)
		{
			String xmlHeader = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n";
			String xml = xmlHeader + buildXml(false);
			writeFile(this.filePath, xml); // export xml
		} else if (document.getCurrentView().getReport().getSelection().isActive())
		{
			// Overwrites viewState.currentView for each page, so it is left on the last page view.
			int cnt = document.getPageViews().size();
			for (int i = 0; i < cnt; i++)
			{ // for all pages with shape selection
				viewState.currentView = (CanvasView)document.getPageViews().get(i);
				if (viewState.currentView != null)
					viewState.currentView.collectAttributes(viewState.currentView.getRoot(), attributes);
			}
		} else if (hasTemplate)
			viewState.currentView.collectAttributes(viewState.currentView.getRoot(), attributes);

		// Always true; a write failure is reported only through the error dialog.
		return true;
	}

	public void update(ReportViewer viewer, PageSettings viewState) {
		this.viewer = viewer;
		this.viewState = viewState;
	}

	/**
	 * Writes data string to UTF-8 encoded file
	 *
	 * @param filePath file path
	 * @param text     data text
	 */
	boolean writeFile(String filePath, String text) {
		OutputStreamWriter writer = null;
		try {
			writer = new OutputStreamWriter(new FileOutput(filePath, document.getFileOptions()), "UTF-8");
			// Line breaks are converted after the header is joined, so the whole file uses CRLF,
			// e.g. "a\nb" becomes "a\r\nb".
			writer.write(OZ.replaceAll(text, "\n", "\r\n"));
			writer.flush();
		} catch (Throwable ex) {
			// Any failure while opening or writing shows the dialog and returns false. An
			// exception from close() is ignored.
			ErrorDialog.show(1020090000, 1020090003);
			return false;
		} finally {
			if (writer != null)
				try {
					writer.close();
				} catch (IOException e) {
				}
		}
		return true;
	}

	/**
	 * When preview is true, only the attributes already gathered are serialized. With no current
	 * view, an empty string is returned, so the file holds just the XML header.
	 */
	private String buildXml(boolean preview) {
		if (!preview) {
			CanvasView CanvasView = document.getCurrentView();
			if (CanvasView == null)
				return "";

			// 일괄인쇄 시 현재 페이지의 그룹 개체에서 뷰를 가져온다.
			if (viewer.getConfig().getPrintConfig().isBatchPrint()) {
				// During batch printing, the view comes from the group of the page at the layout's
				// current row and column. A missing page yields "".
				ShapePage shapePage = viewState.getPageMap().getPage(viewState.getCurrentRow(), viewState.getCurrentColumn());
				if (shapePage == null) return "";
				CanvasView = shapePage.group.getCanvasView();
			}
			attributes = new CJOZAttributeList();
			CanvasView.collectAttributes(CanvasView.getRoot(), attributes);
		}
		return document.toXml(attributes);
	}

	/**
	 * The unchecked cast is erased, so the original Throwable is thrown unchanged. The return type
	 * only lets callers write "throw rethrow(t)".
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
