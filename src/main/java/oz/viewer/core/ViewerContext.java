package oz.viewer.core;

import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;

import javax.swing.JFrame;

import oz.ObjectList;
import oz.viewer.canvas.CanvasView;
import oz.viewer.canvas.ReportPane;
import oz.viewer.config.ViewerSettings;
import oz.viewer.option.ViewerOptions;
import oz.viewer.ui.common.Messages;

/**
 * The application-level context of the viewer: the main window and what the dialogs and exporters
 * share through it.
 */
public class ViewerContext {
	public JFrame frame;
	/** the name of the open report; the change events of the edit dialogs carry it */
	public String reportName = "";
	/** in batch mode the export task queues its written files here instead of sending them */
	public boolean batchMode;
	public ObjectList batchQueue = new ObjectList(ObjectList.class);
	/** where the viewer saves; an export named after the report goes to its directory */
	public ViewerSettings saveSettings = new ViewerSettings();
	/** the open reports */
	public List<ReportPane> reportList = new ArrayList<>();
	/** receives the viewer's events (e.g. "Export" with the step's values) */
	public BiConsumer<String, Object> eventListener;

	/** true while a real-time refresh runs */
	public boolean refreshRunning;

	public boolean isEventEnabled() {
		return eventListener != null;
	}

	public boolean hasExportListener() {
		return eventListener != null;
	}

	public void fireEvent(String name, Object value) {
		if (eventListener != null)
			eventListener.accept(name, value);
	}

	private final ViewerOptions options = new ViewerOptions();
	private static final Messages MESSAGES = new Messages();

	public Messages getMessages() {
		return MESSAGES;
	}

	/** the open report as the exporters reach it: its options */
	public ViewerContext getReport() {
		return this;
	}

	public ViewerOptions getOptions() {
		return options;
	}

	/** the view of the open report; null while none is open */
	public CanvasView getCurrentView() {
		return reportList.isEmpty() ? null : reportList.get(0).getCanvas();
	}

	/** true when the view shows one of this viewer's reports */
	public boolean isOwner(CanvasView view) {
		for (ReportPane pane : reportList)
			if (pane.getCanvas() == view)
				return true;
		return false;
	}

	public void log(String message) {
		System.err.println(message);
	}

	/** the folder the exporters keep their temporary files in (the HML writer uses work/hml/) */
	public String getWorkDir() {
		return System.getProperty("java.io.tmpdir");
	}

	/** properties of the files the exporters write; none */
	public java.util.Hashtable getFileOption() {
		return null;
	}

	/** reports still being loaded; the viewer loads them before it shows them, so none */
	public int getPendingCount() {
		return 0;
	}

	/** the window the viewer is embedded in; the viewer runs in its own frame */
	public Window getParentWindow() {
		return null;
	}

	/** called when an export task ends; the window keeps no state of a running export */
	public void exportFinished() {
	}

	/** the view the image export renders at: its resolution in pixels an inch */
	public CanvasView getDisplay() {
		return reportList.get(0).getCanvas();
	}

	/** the image writer's properties ("format", "quality"); the export step sets them */
	public final java.util.Hashtable<String, Object> imageFormat = new java.util.Hashtable<>();

	public java.util.Hashtable<String, Object> getImageFormat() {
		return imageFormat;
	}

	/** the process environment, as the exporters reach it (temporary files) */
	public final oz.cframework.cp.io.Environment environment = oz.cframework.cp.io.Environment.getInstance();

	/** the export's output options */
	public ViewerOptions getExportSettings() {
		return options;
	}

	public ViewerContext getViewer() {
		return this;
	}

	/** the options of the files the exporters write; a local file takes none */
	private final java.util.Hashtable<String, Object> fileOptions = new java.util.Hashtable<>();

	public java.util.Hashtable<String, Object> getFileContext() {
		return fileOptions;
	}

	public java.util.Hashtable<String, Object> getOutputProperties() {
		return fileOptions;
	}

	// What the PPT, MHT and form-data exporters read

	public final oz.cframework.cp.io.Environment workspace = environment;

	public ViewerSettings getSettings() {
		return saveSettings;
	}

	public java.util.Hashtable<String, Object> getFileOptions() {
		return fileOptions;
	}

	public ObjectList getPageViews() {
		ObjectList views = new ObjectList(CanvasView.class);
		for (ReportPane pane : reportList)
			views.add(pane.getCanvas());
		return views;
	}

	/** The attributes as an XML element with one child element per name. */
	public String toXml(oz.client.util.CJOZAttributeList attributes) {
		StringBuilder sb = new StringBuilder("<formdata>\n");
		for (java.util.Map.Entry<String, String> e : attributes.entrySet())
			sb.append("<field name=\"").append(escapeXml(e.getKey())).append("\">").append(escapeXml(e.getValue())).append("</field>\n");
		return sb.append("</formdata>\n").toString();
	}

	private static String escapeXml(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	/** the export options of the open report */
	public oz.viewer.options.ExportOptions getConfig() {
		return getCurrentView() == null ? new oz.viewer.options.ExportOptions() : getCurrentView().getReportInfo();
	}

	/** the open report */
	public oz.client.shape.ShapeOwner getSession() {
		return getCurrentView().getProject().report;
	}

	public oz.viewer.layout.PageSettings getPageSettings() {
		return oz.viewer.layout.PageSettings.of(this, getCurrentView());
	}
}
