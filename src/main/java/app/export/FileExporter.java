/*
 * Writes the viewer's report to one file and appends that file's name to the shared output list
 * when the export succeeds. An "xls" extension selects the spreadsheet writer, and any other
 * extension selects the general report writer with the extension passed through. The TXT format
 * first rewrites the name to end in ".txt". setViewerContext must be called before export can
 * fail, because the failure path reads its messages and options from that context.
 */
package app.export;

import common.io.file.FileHandle;

import javax.swing.JOptionPane;

import oz.OZ;
import oz.ObjectList;
import oz.api.OZReportAPI;
import oz.client.shape.ShapeOwner;
import oz.export.file.format.ReportExporter;
import oz.export.file.format.XlsExporter;
import oz.viewer.core.ViewerContext;
import oz.viewer.error.ErrorDialog;
import oz.viewer.main.ReportViewer;
import oz.viewer.resource.MessageCatalog;

public class FileExporter {
	// 变量定义
	private ReportViewer viewer;
	private ShapeOwner shape;
	private String fileName;
	private String format;
	private ObjectList output;
	private ViewerContext viewerContext;

	// 构造函数
	public FileExporter(ReportViewer viewer, String fileName,
			String format, ShapeOwner shape,
			ObjectList output) {
		super();
		this.viewer = viewer;
		this.fileName = fileName;
		this.shape = shape;
		this.format = format;
		this.output = output;
		this.viewerContext = null;
	}

	// 主要方法
	public void setViewerContext(ViewerContext viewerContext) {
		this.viewerContext = viewerContext;
	}

	/**
	 * Errors are reported to the user here rather than thrown. A failed export, a Throwable too,
	 * gives false and removes its file.
	 */
	public boolean export() {
		boolean rc = true;
		// Everything after the last dot is replaced, so "report.pdf" becomes "report.txt", and
		// "report" becomes "report." and then "report.txt".
		if (format.equals("TXT")== true) {
			this.fileName = (this.fileName.lastIndexOf('.') > -1)
					? OZ.left(this.fileName, this.fileName.lastIndexOf('.') + 1) : this.fileName + ".";
			this.fileName += "txt";
		}

		int pos = this.fileName.lastIndexOf('.');
		// With no dot in the name, the viewer's default extension picks the writer, but the file
		// name itself stays without an extension.
		String ext = (pos > -1) ? 
				OZ.tail(this.fileName, pos + 1) : this.viewer.getDefaultExtension();
		try {
			FileHandle f = new FileHandle(this.fileName);
			// success of the export itself; rc is what the caller gets back
			boolean done;
			if (ext.compareToIgnoreCase("xls") == 0) {
				XlsExporter xe = null;
				try {
					xe = new XlsExporter(this.viewer, this.fileName,
							this.shape);
					done = xe.export();
					// Here the caller's result comes from getResult, not from done, so the file
					// can be kept while false is returned, or the reverse.
					rc = xe.getResult();
				} finally {
					if (xe != null) {
						xe.dispose();
					}
				}
			} else {
				// The file is created up front only outside the memory-file API; the same test
				// guards both deletions below.
				if (!OZReportAPI.isMemFileAPI()) {
					f.createNewFile();
				}
				ReportExporter xe = null;
				try {
					xe = new ReportExporter(this.viewer,
							this.fileName, this.shape, ext, this.output);
					done = xe.export();
					rc = done;
				} finally {
					if (xe != null) {
						xe.dispose();
					}
				}
			}

			// On failure the file is removed and the error is always logged and sent, but the
			// dialog appears only when the viewer's alert option is on.
			if (!done) {
				if (!OZReportAPI.isMemFileAPI()) {
					f.delete();
				}
				final String msg = this.viewerContext.getMessages().getMessage(1020070001,
						"60013");
				if (this.viewerContext.getReport().getOptions().getViewerOption()
						.isShowAlert() == true) {
					String title = MessageCatalog.getString("60012");
					JOptionPane.showMessageDialog(this.viewerContext.frame,
							msg, title, 1);
				}
				ErrorDialog.logError(
						OZ.toText(1020070001),
						msg,
						"",
						this.viewerContext.getReport().getOptions().getGeneralOption()
								.getLogTarget(),
						this.viewerContext.getReport().getOptions().getViewerOption()
								.getLogMode());
				OZ.SEND_ERROR(msg);
			} else {
				// Only a successful export adds the file name to the output list.
				this.output.add(this.fileName);
			}
		} catch (Throwable ex) {
			if (!OZReportAPI.isMemFileAPI()) {
				new FileHandle(this.fileName).delete();
			}
			ErrorDialog.showErrorDetail(1020090000, 1020090004,
					ErrorDialog.toDetail(ex));
			return false;
		}

		return rc;
	}
}
