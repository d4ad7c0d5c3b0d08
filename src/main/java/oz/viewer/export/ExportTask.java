/*
 * Runs one report export request on a background task. It reads the controller's export options
 * and may ask the user to confirm the save path. It then checks the request string for each output
 * format's name and runs that format's step: a permission check and an overwrite check, pointing
 * the controller's output file at the format's path, and calling the matching controller export
 * method. When the viewer has an export listener, one reused property map is filled with the
 * format's settings and fired as an "Export" event after each step. Afterwards it restores the
 * saved output path, merges page sets, may open the last written file, and passes the request list
 * on for delivery or batching. The task and controller share state through controller fields such
 * as outputFile, requestList and previewOnly, so the order of the steps matters.
 */
package oz.viewer.export;

import oz.Context;
import oz.IntIterator;
import oz.OZ;
import oz.ObjectList;
import oz.api.OZReportAPI;
import oz.locale.LocaleInfo;
import oz.viewer.error.ErrorDialog;
import oz.viewer.canvas.CanvasView;
import oz.viewer.resource.MessageCatalog;
import oz.viewer.settings.DocumentSettings;
import oz.viewer.options.ExportFormats;
import oz.viewer.options.ExportOptions;
import oz.viewer.options.FormatOptions;
import oz.viewer.dialogs.SavePathConfirmDialog;
import oz.viewer.ui.task.BackgroundTask;
import oz.viewer.util.PropertyMap;
import oz.viewer.util.ReportNameList;
import oz.viewer.util.Timestamp;
import platform.shell.desktop.FileLauncher;

/**
 * Background task for a single export request. All export work, and every result it records, goes
 * through the controller given to the constructor. The task itself keeps only the request list,
 * the requested format string and the save flag.
 */
class ExportTask extends BackgroundTask {

    /**
     * Only stores the arguments; the export runs later in doInBackground. The needsSave value
     * given here is overwritten from the controller's saveFlag at the start of doInBackground, so
     * it does not decide whether the target file is renamed.
     */
    public ExportTask(final ExportController controller , final ObjectList request , final String exportTypes ,
            final boolean needsSave ) {
        super();
        this.controller = controller;
        this.request = request;
        this.exportTypes = exportTypes;
        this.needsSave = needsSave;
    }

        /**
         * Runs the whole export and returns null on every path. Outcomes are reported through
         * controller.setResult, error dialogs and "Export" events. Every exit passes through the
         * finally block, which hides the progress window and calls viewer.exportFinished. That
         * includes the cancel return, the two returns from the save-path check, and the catch of
         * any Throwable.
         */
        @Override
        public Object doInBackground() {
            try {
                // A non-zero controller saveFlag means the target file name is rebuilt from the
                // requested format. Zero leaves that choice to the output-path check further down,
                // which can still switch it on.
                this.needsSave = this.controller.saveFlag != 0;
                int nSaveAfter;
                String pathWithOutFilename;
                PropertyMap map;
                ReportNameList targetReportList;

                // Copied before the cancellation check, so the controller holds the current
                // configuration name even when the task stops right away.
                this.controller.configName = this.controller.options.getGeneral().getConfigName();

                // A cancelled request stops before anything is written. The finally block still
                // hides the progress window and reports the export as finished.
                if (this.controller.isCancelled()) {
                    return null;
                }

                // The map collects the fields of each "Export" event, and this single instance is
                // passed to every format step below. targetReportList gathers the report names
                // sent with those events. nSaveAfter only carries the general target code into the
                // map.
                map = new PropertyMap();
                targetReportList = new ReportNameList();
                nSaveAfter = 0;

                // The controller holds this same list object. Later steps may clear it, add it to
                // the batch queue or pass it to sendResults.
                this.controller.requestList = this.request;

                // The shared entries are filled only when a listener exists. Without one, none of
                // the general-option getters in this block are read and the map stays empty here.
                if (this.controller.viewer.hasExportListener()) {
                    map.put("path", this.controller.options.getGeneral().getPath());
                    map.put("filename", this.controller.options.getGeneral().getFileName());
                    map.put("format", this.controller.options.getGeneral().getFormat());
                    // Target code mapping: 0 is reported as "disk", and 1 and 2 are both reported
                    // as "ozmail". Any other value leaves the target entry unset.
                    nSaveAfter = this.controller.options.getGeneral().getTarget();
                    if (nSaveAfter == 0) {
                        map.put("target", "disk");
                    }
                    else if (nSaveAfter == 1 || nSaveAfter == 2) {
                        map.put("target", "ozmail");
                    }
                    // Only canvases that are not hidden add their report name. For example, three
                    // reports with the second one hidden give a list of the first and third names.
                    // If the viewer has no report list, no reportname entry is added.
                    if (this.controller.viewer.reportList != null) {
                        for ( int indc=0; indc<this.controller.viewer.reportList.size(); indc++) {
                            CanvasView view2;

                            view2 = this.controller.viewer.reportList.get(indc).getCanvas();
                            if (!view2.isHidden()) {
                                targetReportList.add(view2.getReportName());
                            }
                        }
                        map.put("reportname", targetReportList);
                    }
                }

                // An empty request string falls back to the format chosen in the general options,
                // so the checks below run against that configured format instead of matching
                // nothing.
                if (this.exportTypes.length() == 0) {
                    this.exportTypes = this.controller.options.getGeneral().getFormat();
                }

                // output path shown in the save confirmation
                pathWithOutFilename = "";
                // Maps each format index to the name string searched for inside exportTypes. The
                // integer indices in the switch below and in the later context.get calls are keys
                // of this table, so a step's index and its options must stay paired.
                Context context = ExportFormats.NAMES;

                // Every format whose name occurs in the request string overwrites
                // pathWithOutFilename with its own file path. When several formats are requested,
                // the confirmation dialog shows the path of the last matching index visited.
                // Indices without a case, for example 7, 12, 18 and 23, leave the path unchanged.
                for ( IntIterator setIndices = context.keys().iterator(); setIndices.hasNext();) {
                    String exportTypeStr;
                    int typeIndex=setIndices.next();

                    exportTypeStr = (String)context.get(typeIndex);
                    // Matching is a plain substring search. A format counts as requested wherever
                    // its name appears in the combined string, which lets one request name several
                    // formats.
                    if ( this.exportTypes.indexOf(exportTypeStr, 0) != -1) {
                    switch (typeIndex) {
                        case 0 :
                            // Starts from the server-print path, then checks whether index 23, the
                            // step that uses the printer options, was requested as well.
                            pathWithOutFilename = this.controller.options.getServerPrintOptions().getFilePath();
                            if (this.exportTypes.indexOf((String) context.get(23)) != -1) {
                                String printerPath = this.controller.options.getPrinterOptions().getFilePath();
                                // Index 0's name is searched again after index 23's name has been
                                // cut out. So the combined path is used only when index 0's name
                                // appears outside index 23's name. In that case the dialog shows
                                // the printer path and the server-print path on two lines.
                                if (this.exportTypes.replace((CharSequence) context.get(23), "")
                                        .indexOf((String) context.get(0)) != -1) {
                                    // For example, printer path "a" and server path "b" give
                                    // "a\r\nb". If both are empty the result is just "\r\n", which
                                    // the confirmation step treats as having no usable path.
                                    String combinedPath = printerPath + "\r\n";
                                    combinedPath = combinedPath
                                            + this.controller.options.getServerPrintOptions().getFilePath();
                                    pathWithOutFilename = combinedPath;
                                }
                            }
                            else {
                                this.controller.options.getServerPrintOptions().getFilePath();
                            }
                            break;
                        case 1 :
                            pathWithOutFilename = this.controller.options.getExcelOptions().getFilePath();
                            break;
                        case 2 :
                            pathWithOutFilename = this.controller.options.getXmlOptions().getFilePath();
                            break;
                        case 3 :
                            pathWithOutFilename = this.controller.options.getPdfOptions().getFilePath();
                            break;
                        case 4 :
                            pathWithOutFilename = this.controller.options.getHwpOptions().getFilePath();
                            break;
                        case 5 :
                            pathWithOutFilename = this.controller.options.getDocOptions().getFilePath();
                            break;
                        case 6 :
                            pathWithOutFilename = this.controller.options.getTextOptions().getFilePath();
                            break;
                        case 8 :
                            pathWithOutFilename = this.controller.options.getOfficeOptions().getFilePath();
                            break;
                        case 9 :
                            pathWithOutFilename = this.controller.options.getImageOptions().getFilePath();
                            break;
                        case 10 :
                            pathWithOutFilename = this.controller.options.getTiffOptions().getFilePath();
                            break;
                        case 11 :
                            pathWithOutFilename = this.controller.options.getOzdOptions().getFilePath();
                            break;
                        case 13 :
                            pathWithOutFilename = this.controller.options.getSearchTextOptions().getFilePath();
                            break;
                        // Indices 14 and 15 both read the raster options. This matches the two
                        // raster export steps below, which differ only in the flag passed to
                        // exportRaster.
                        case 14 :
                        case 15 :
                            pathWithOutFilename = this.controller.options.getRasterOptions().getFilePath();
                            break;
                        case 16 :
                            pathWithOutFilename = this.controller.options.getPngOptions().getFilePath();
                            break;
                        case 17 :
                            pathWithOutFilename = this.controller.options.getServerPrintOptions().getFilePath();
                            break;
                        case 19 :
                            pathWithOutFilename = this.controller.options.getRichTextOptions().getFilePath();
                            break;
                        case 22 :
                            pathWithOutFilename = this.controller.options.getSimpleDbOptions().getFilePath();
                            break;
                        case 24 :
                            pathWithOutFilename = this.controller.options.getChartOptions().getFilePath();
                            break;
                        case 25 :
                            pathWithOutFilename = this.controller.options.getHighResOptions().getFilePath();
                            break;
                        default :
                    }
                    }
                }

                // ask for confirmation of the save path
                if (this.controller.options.getGeneral().getSaveMode() != 1) {
                    // The dialog appears only when save mode is not 1, the options ask for a file
                    // name, and either silent mode is off or no file has been selected yet. So a
                    // silent run with a file already selected goes straight to exporting.
                    if (this.controller.options.getGeneral().isAskFileName()) {
                        if ((!this.controller.options.getGeneral().isSilent())
                                || (!this.controller.options.getGeneral().isFileSelected())) {
                            // A path that is exactly a line break comes from the combined printer
                            // and server-print case when both paths are empty. That case shows an
                            // error instead of the confirmation and ends the task without
                            // exporting.
                            if (!pathWithOutFilename.equals("\r\n")) {
                                SavePathConfirmDialog dlg;
                                dlg = new SavePathConfirmDialog(this.controller.viewer, pathWithOutFilename);
                                int result;
                                // Any non-zero answer from the dialog aborts the export. The
                                // controller result is set to (0, -1), the progress window is
                                // hidden and no format step runs.
                                result =dlg.d();
                                if (result != 0) {
                                    this.controller.setResult(0, -1);
                                    if (this.controller.progress != null) {
                                        this.controller.progress.setVisible(false);
                                    }
                                    return null;
                                }
                            }
                            else {
                                // Shows a fixed error message and stops. The finally block then
                                // hides the progress window again and calls exportFinished.
                                ErrorDialog.show(
                                        1020090000,1020090010);
                                if (this.controller.progress != null) {
                                    this.controller.progress.setVisible(false);
                                }
                                return null;
                            }
                        }
                    }
                }
                // Refreshes the progress display once the confirmation is settled and before the
                // first format step starts.
                if (this.controller.progress != null) {
                    this.controller.progress.refresh();
                }

                // Stored on the controller for the steps below to test. When it is set, most steps
                // skip writing unless forced by the subset flag. Indices 4, 5, 13 to 16, 19 and 22
                // do not test it at all.
                this.controller.previewOnly = this.controller.options.getGeneral().isPreviewOnly();
                boolean forceExportSubset = false;

                // If index 12's name is requested, every step whose condition ends in "||
                // forceExportSubset" is entered. This holds even when the step's own name is
                // absent, preview-only is set or printing is not allowed, because && binds tighter
                // than ||. Permission and overwrite checks still apply inside each step. Indices
                // 13 to 16, 19, 22 and the extra file formats are not forced.
                if (this.exportTypes.indexOf((String) context.get(12)) != -1) {
                    forceExportSubset = true;
                }

                // Both flags start false and become true together under the server API, or when
                // the language string compares equal to "ko_kr" or "en_us". Otherwise each flag
                // can be switched on separately by its own general option below.
                // extendedPubsetAllowed gates the raster and PNG steps, indices 14, 15 and 16.
                boolean extendedPubsetAllowed = false;
                boolean extendedLicensed = false;
                String localeName=LocaleInfo.getLanguage();
                if (OZReportAPI.isServerAPI() || (OZ.compare(localeName, "ko_kr") == 0) || (OZ.compare(localeName, "en_us") == 0)) {
                    extendedPubsetAllowed = true;
                    extendedLicensed = true;
                }

                // check extended license
                if (!extendedPubsetAllowed) {
                    // For other locales, the general image-export option alone unlocks the raster
                    // and PNG steps.
                    if ( this.controller.options.getGeneral().isImageExportAllowed()) {
                        extendedPubsetAllowed = true;
                    }
                }

                // Sets the licence flag from the extended-export option when the locale check left
                // it off. This is independent of the image-export option above.
                if (!extendedLicensed) {
                    if ( this.controller.options.getGeneral().isExtendedExportAllowed()) {
                        extendedLicensed = true;
                    }
                }

                CanvasView cv = this.controller.canvas;
                // With debug tracing on, a catalog message and the start time are logged. A
                // matching entry with the end time is written after all format steps.
                if (cv.getReportInfo().getDebugOptions().isTraceEnabled()) {
                    this.controller.viewer.log(MessageCatalog.get("61077") + Timestamp.now());
                }

                // The configured output path is kept here so it can be written back after all
                // formats are exported. setTargetFile changes the general options' directory and
                // file name in between.
                String strOutputPath = this.controller.options.getGeneral().getOutputPath();
                // The file is renamed when the save flag was set, or when no output path is
                // configured and auto path is on. needsSave is then forced true, so the kept path
                // is restored at the end of the run.
                if (this.needsSave || (OZ.isEmpty(strOutputPath) && this.controller.options.getGeneral().isAutoPath())) {
                    this.needsSave = true;
                    // When index 13 is requested and its options give a non-empty extension, that
                    // extension becomes the file suffix. Otherwise the whole request string is
                    // passed as the suffix, so a request naming several formats appends all of
                    // them.
                    if (this.exportTypes.indexOf(
                            (String) context.get(13)) != -1
                            && this.controller.options.getSearchTextOptions().getExtension().length() != 0) {
                        this.setTargetFile(this.controller.options, this.controller.options.getSearchTextOptions().getExtension());
                    }
                    else {
                        this.setTargetFile(this.controller.options, this.exportTypes);
                    }
                }

                // Each export that runs overwrites resultStatus, so after all steps it holds the
                // result of the last one. That value decides whether the file is opened. It stays
                // true when no step ran.
                boolean resultStatus;
                resultStatus = true;
                this.controller.exportedCount = 0;
                // Scratch string reused by the HWP, doc and TIFF steps to build one event value
                // each.
                String optionValue = "";

                // Printer step, index 23. It runs when its name is requested, preview-only is off
                // and printing is allowed, or whenever the subset flag is set. The permission and
                // overwrite checks receive the format index, so the controller can tell which
                // format is being checked.
                if ((this.exportTypes.indexOf((String) context
                        .get(23)) != -1) &&
                        !this.controller.previewOnly && this.controller.printAllowed || forceExportSubset) {
                    if ( this.controller.checkPermission(this.controller.options.getPrinterOptions()
                        .getPermission(), 23) ) {
                        if ( this.controller.checkOverwrite(this.controller.options.getPrinterOptions()
                            .getOverwriteMode(), 23) ) {
                            // outputFile is controller state read by the export method and later
                            // by the open step, so it is set before each export call.
                            this.controller.outputFile = this.controller.options.getPrinterOptions()
                            .getFilePath();

                            // Done only once both checks pass. Its result replaces resultStatus,
                            // and the event carries the common info plus the controller's printer
                            // details.
                            resultStatus = this.controller.printToPrinter();
                            if ( this.controller.viewer.hasExportListener() ) {
                                this.controller.addCommonInfo(map, resultStatus,
                                    this.controller.options.getPrinterOptions());
                                this.controller.addPrinterInfo(map);
                                this.controller.viewer
                                    .fireEvent("Export", map.build());
                            }
                        }
                    }
                    // The printer name is removed from the request string after this step, whether
                    // or not the print ran. So later substring checks, including index 0's
                    // server-print check and the final open check, no longer see it.
                    this.exportTypes = OZ.replaceAll(this.exportTypes, (String) context.get(23), "");
                }

                // Server print for index 0 calls printToServer(false). The index 17 step below
                // uses the same server-print options and permission source but calls
                // printToServer(true).
                if ( ((this.exportTypes.indexOf((String) context.get(0)) != -1) && !this.controller.previewOnly && this.controller.printAllowed || forceExportSubset ) )  {
                    if (this.controller.checkPermission(this.controller.options.getServerPrintOptions()
                            .getPermission(), 0) ) {
                        if (this.controller.checkOverwrite(this.controller.options.getServerPrintOptions()
                                .getOverwriteMode(), 0) ) {
                            this.controller.outputFile = this.controller.options.getServerPrintOptions().getFilePath();
                            resultStatus = this.controller.printToServer(false);
                            if (this.controller.viewer.hasExportListener()) {
                                this.controller.addCommonInfo(map, resultStatus,
                                        this.controller.options.getServerPrintOptions());
                                this.controller.addServerPrintInfo(map);
                                this.controller.viewer
                                        .fireEvent("Export", map.build());
                            }
                        }
                    }
                }

                // Second server-print variant. Its check, overwrite test and event fields match
                // index 0, except for the flag passed to printToServer.
                if ( ((this.exportTypes.indexOf((String) context.get(17)) != -1) && !this.controller.previewOnly && this.controller.printAllowed || forceExportSubset ) )  {
                    if (this.controller.checkPermission(this.controller.options.getServerPrintOptions()
                            .getPermission(), 17) ) {
                        if (this.controller.checkOverwrite(this.controller.options.getServerPrintOptions()
                                .getOverwriteMode(), 17) ) {
                            this.controller.outputFile = this.controller.options.getServerPrintOptions().getFilePath();
                            resultStatus = this.controller.printToServer(true);
                            if (this.controller.viewer.hasExportListener()) {
                                this.controller.addCommonInfo(map, resultStatus,
                                        this.controller.options.getServerPrintOptions());
                                this.controller.addServerPrintInfo(map);
                                this.controller.viewer
                                        .fireEvent("Export", map.build());
                            }
                        }
                    }
                }

                // The Excel step is gated by preview-only and the subset flag but not by
                // printAllowed. Its event adds the table and HTML flags to the common info.
                if ((this.exportTypes.indexOf(
                        (String) context.get(1)) != -1) && !this.controller.previewOnly || forceExportSubset) {
                    if (this.controller.checkPermission(this.controller.options.getExcelOptions()
                            .getPermission(), 1) ) {
                        if (this.controller.checkOverwrite(this.controller.options.getExcelOptions()
                                .getOverwriteMode(), 1) ) {
                            this.controller.outputFile = this.controller.options.getExcelOptions()
                                    .getFilePath();
                            resultStatus = this.controller.exportExcel();
                            if (this.controller.viewer.hasExportListener()) {
                                this.controller.addCommonInfo(map, resultStatus,
                                        this.controller.options.getExcelOptions());
                                // The flags are written with putFlag, and the option booleans are
                                // boxed before being passed in.
                                map.putFlag("saveastable",
                                        Boolean.valueOf(this.controller.options.getExcelOptions().isSaveAsTable()), true);
                                map.putFlag("savebyhtml",
                                        Boolean.valueOf(this.controller.options.getExcelOptions().isSaveByHtml()), true);
                                this.controller.viewer
                                        .fireEvent("Export", map.build());
                            }
                        }
                    }
                }

                // The XML step follows the same gating as Excel. Its event reports the table, XML,
                // link URL, link TOC and header/footer flags from the XML options.
                if ((this.exportTypes.indexOf(
                        (String) context.get(2)) != -1) && !this.controller.previewOnly || forceExportSubset) {
                    if (this.controller.checkPermission(this.controller.options.getXmlOptions()
                            .getPermission(), 2) ) {
                        if (this.controller.checkOverwrite(this.controller.options.getXmlOptions()
                                .getOverwriteMode(), 2) ) {
                            this.controller.outputFile = this.controller.options.getXmlOptions()
                                    .getFilePath();
                            resultStatus = this.controller.exportXml();
                            if (this.controller.viewer.hasExportListener()) {
                                this.controller.addCommonInfo(map, resultStatus,
                                        this.controller.options.getXmlOptions());
                                map.putFlag("saveastable",
                                        Boolean.valueOf(this.controller.options.getXmlOptions().isSaveAsTable()), true);
                                map.putFlag("saveasxml",
                                        Boolean.valueOf(this.controller.options.getXmlOptions().isSaveAsXml()), true);
                                map.putFlag("savelinkurl",
                                        Boolean.valueOf(this.controller.options.getXmlOptions().isSaveLinkUrl()), true);
                                map.putFlag("savelinktoc",
                                        Boolean.valueOf(this.controller.options.getXmlOptions().isSaveLinkToc()), true);
                                map.putFlag(
                                        "savetoheaderfooter",
                                        Boolean.valueOf(this.controller.options.getXmlOptions().isSaveToHeaderFooter()), true);
                                this.controller.viewer
                                        .fireEvent("Export", map.build());
                            }
                        }
                    }
                }

                // Export PDF
                if ( (( (this.exportTypes.indexOf((String) context.get(3)) != -1) && !this.controller.previewOnly && this.controller.pdfAllowed ) || forceExportSubset ) ) {
                    // The PDF step additionally needs controller.pdfAllowed, unless the subset
                    // flag forces it.
                    if (this.controller.checkPermission(this.controller.options.getPdfOptions()
                            .getPermission(), 3) ) {
                        // When the PDF options allow overwriting, checkOverwrite is not called at
                        // all, because || short-circuits. Otherwise the controller decides using
                        // the PDF overwrite mode.
                        if (( this.controller.options.getPdfOptions().isOverwriteAllowed() ) || (this.controller.checkOverwrite(this.controller.options.getPdfOptions()
                                .getOverwriteMode(), 3) )) {
                            this.controller.outputFile = this.controller.options.getPdfOptions()
                                    .getFilePath();

                            resultStatus = this.controller.exportPdf();
                            if (this.controller.viewer.hasExportListener()) {
                                this.controller.addCommonInfo(map, resultStatus,
                                        this.controller.options.getPdfOptions());
                                map.put(
                                        "title",
                                        this.controller.options.getPdfOptions().getTitle());
                                map.put(
                                        "subject",
                                        this.controller.options.getPdfOptions().getSubject());
                                map.put(
                                        "author",
                                        this.controller.options.getPdfOptions().getAuthor());
                                map.put(
                                        "producer",
                                        this.controller.options.getPdfOptions().getProducer());
                                map.put(
                                        "keyword",
                                        this.controller.options.getPdfOptions().getKeyword());

                                // The passwords themselves are not put into the event. Only
                                // whether each one is non-empty is reported: "" gives false, and
                                // any other value gives true.
                                if ((this.controller.options.getPdfOptions().getUserPassword())
                                        .compareTo("") == 0) {
                                    map.putFlag(
                                            "userpassword",Boolean.valueOf(false), true);
                                }
                                else {
                                    map.putFlag(
                                            "userpassword",Boolean.valueOf(true), true);
                                }
                                if ((this.controller.options.getPdfOptions().getMasterPassword())
                                        .compareTo("") == 0) {
                                    map.putFlag(
                                            "masterpassword",Boolean.valueOf(false), true);
                                }
                                else {
                                    map.putFlag(
                                            "masterpassword",Boolean.valueOf(true), true);
                                }
                                // Each document-handling boolean from the PDF options is reported
                                // under its own key, for listeners to read next to the document
                                // metadata above.
                                map.putFlag(
                                        "printable",
                                        Boolean.valueOf(this.controller.options.getPdfOptions().isPrintable()), true);
                                map.putFlag(
                                        "savecharttoimage",
                                        Boolean.valueOf(this.controller.options.getPdfOptions().isSaveChartToImage()), true);
                                map.putFlag(
                                        "fontembedding",
                                        Boolean.valueOf(this.controller.options.getPdfOptions().isFontEmbedding()), true);
                                map.putFlag(
                                        "savelinkurl",
                                        Boolean.valueOf(this.controller.options.getPdfOptions().isSaveLinkUrl()), true);
                                map.putFlag(
                                        "savelinktoc",
                                        Boolean.valueOf(this.controller.options.getPdfOptions().isSaveLinkToc()), true);
                                map.putFlag("contentscopy",
                                        Boolean.valueOf(this.controller.options.getPdfOptions().isContentsCopy()), true);
                                // The integer changeable setting is looked up in
                                // DocumentSettings.CHANGEABLE_MODES, and the event carries the
                                // mapped value rather than the raw number.
                                map.put(
                                        "changeable",
                                        DocumentSettings.CHANGEABLE_MODES.get(
                                                Integer.valueOf(this.controller.options.getPdfOptions().getChangeable())));

                                this.controller.viewer
                                        .fireEvent("Export", map.build());
                            }

                        }
                    }
                }

                // The HWP step is not gated by preview-only. It runs whenever its name is
                // requested or the subset flag is set, once its permission and overwrite checks
                // pass.
                if (( this.exportTypes.indexOf(
                        (String) context.get(4)) != -1) || forceExportSubset ) {
                    if (this.controller.checkPermission(this.controller.options.getHwpOptions()
                            .getPermission(), 4) ) {
                        if (this.controller.checkOverwrite(this.controller.options.getHwpOptions()
                                .getOverwriteMode(), 4) ) {
                            this.controller.outputFile = this.controller.options.getHwpOptions()
                                    .getFilePath();
                            // Its result replaces resultStatus, and the event reports separator,
                            // page layout, remove-range and charset settings from the HWP options.
                            resultStatus = this.controller.exportHwp();
                            if (this.controller.viewer.hasExportListener()) {
                                this.controller.addCommonInfo(map, resultStatus,
                                        this.controller.options.getHwpOptions());
                                map.putFlag("addseparator",
                                        Boolean.valueOf(this.controller.options.getHwpOptions().isAddSeparator()), true);
                                map.put(
                                        "separator",
                                        this.controller.options.getHwpOptions().getSeparator());
                                map.put(
                                        "pagestyle",
                                        this.controller.options.getHwpOptions().getPageStyle());
                                map.put(
                                        "pagetitle",
                                        this.controller.options.getHwpOptions().getPageTitle());
                                map.put(
                                        "pageline",
                                        Integer.valueOf(this.controller.options.getHwpOptions().getPageLine()));

                                // The remove range is sent as one "from-to" string. For example,
                                // from 2 and to 5 give "2-5".
                                optionValue = String.format(
                                        "%d-%d",
                                        Integer.valueOf(this.controller.options.getHwpOptions()
                                                .getRemoveFrom()),
                                        Integer.valueOf(this.controller.options.getHwpOptions()
                                                .getRemoveTo()));
                                map.put(
                                        "removerange",
                                        optionValue);
                                map.putFlag("exceptfirstpage",
                                        Boolean.valueOf(this.controller.options.getHwpOptions().isExceptFirstPage()), true);
                                map.putFlag("saveastable",
                                        Boolean.valueOf(this.controller.options.getHwpOptions().isSaveAsTable()), true);
                                map.put(
                                        "charset",
                                        this.controller.options.getHwpOptions().getCharset());
                                this.controller.viewer
                                        .fireEvent("Export", map.build());
                            }

                        }
                    }
                }

                // The doc step mirrors the HWP step with the doc options. It is also not gated by
                // preview-only, and it reports the same keys, including a "from-to" remove range.
                if ((this.exportTypes.indexOf(
                        (String) context.get(5)) != -1) || forceExportSubset ) {
                    if (this.controller.checkPermission(this.controller.options.getDocOptions()
                            .getPermission(), 5) ) {
                        if (this.controller.checkOverwrite(this.controller.options.getDocOptions()
                                .getOverwriteMode(), 5) ) {
                            this.controller.outputFile = this.controller.options.getDocOptions()
                                    .getFilePath();
                            resultStatus = this.controller.exportDoc();
                            if (this.controller.viewer.hasExportListener()) {
                                this.controller.addCommonInfo(map, resultStatus,
                                        this.controller.options.getDocOptions());
                                map.putFlag("addseparator",
                                        Boolean.valueOf(this.controller.options.getDocOptions().isAddSeparator()), true);
                                map.put(
                                        "separator",
                                        this.controller.options.getDocOptions().getSeparator());
                                map.put(
                                        "pagestyle",
                                        this.controller.options.getDocOptions().getPageStyle());
                                map.put(
                                        "pagetitle",
                                        this.controller.options.getDocOptions().getPageTitle());
                                map.put(
                                        "pageline",
                                        Integer.valueOf(this.controller.options.getDocOptions().getPageLine()));

                                optionValue = String.format(
                                        "%d-%d",
                                        Integer.valueOf(this.controller.options.getDocOptions()
                                                .getRemoveFrom()),
                                        Integer.valueOf(this.controller.options.getDocOptions()
                                                .getRemoveTo()));
                                map.put(
                                        "removerange",
                                        optionValue);
                                map.putFlag("exceptfirstpage",
                                        Boolean.valueOf(this.controller.options.getDocOptions().isExceptFirstPage()), true);
                                map.putFlag("saveastable",
                                        Boolean.valueOf(this.controller.options.getDocOptions().isSaveAsTable()), true);
                                map.put(
                                        "charset",
                                        this.controller.options.getDocOptions().getCharset());
                                this.controller.viewer
                                        .fireEvent("Export", map.build());
                            }
                        }
                    }
                }

                // The office step is gated by preview-only and the subset flag. Its event reports
                // font, image placement, paging, charset, link, title and version settings.
                if ((this.exportTypes.indexOf(
                        (String) context.get(8)) != -1) && !this.controller.previewOnly || forceExportSubset) {
                    if (this.controller.checkPermission(this.controller.options.getOfficeOptions()
                            .getPermission(), 8) ) {
                        if (this.controller.checkOverwrite(this.controller.options.getOfficeOptions()
                                .getOverwriteMode(), 8) ) {
                            this.controller.outputFile = this.controller.options.getOfficeOptions()
                                    .getFilePath();
                            resultStatus = this.controller.exportOffice();
                            if (this.controller.viewer.hasExportListener()) {
                                this.controller.addCommonInfo(map, resultStatus,
                                        this.controller.options.getOfficeOptions());
                                // A font size of -1 is reported as usefontsize false. The raw -1
                                // is still sent under fontsize either way.
                                if (this.controller.options.getOfficeOptions().getFontSize() == -1) {
                                    map.putFlag("usefontsize",Boolean.valueOf(false), true);
                                }
                                else {
                                    map.putFlag("usefontsize",Boolean.valueOf(true), true);
                                }
                                map.put(
                                        "fontsize",
                                        Integer.valueOf(this.controller.options.getOfficeOptions().getFontSize()));
                                map.put(
                                        "imagepath",
                                        this.controller.options.getOfficeOptions().getImagePath());
                                map.put(
                                        "horizontal",
                                        Integer.valueOf(this.controller.options.getOfficeOptions().getHorizontal()));
                                map.put(
                                        "vertical",
                                        Integer.valueOf(this.controller.options.getOfficeOptions().getVertical()));
                                map.put(
                                        "offsetx",
                                        Integer.valueOf(this.controller.options.getOfficeOptions().getOffsetX()));
                                map.put(
                                        "offsety",
                                        Integer.valueOf(this.controller.options.getOfficeOptions().getOffsetY()));
                                map.putFlag("savebypage",
                                        Boolean.valueOf(this.controller.options.getOfficeOptions().isSaveByPage()), true);
                                map.put(
                                        "charset",
                                        this.controller.options.getOfficeOptions().getCharset());
                                map.put(
                                        "savelinkurl",
                                        Boolean.valueOf(this.controller.options.getOfficeOptions().isSaveLinkUrl()));
                                map.putFlag(
                                        "savelinktoc",
                                        Boolean.valueOf(this.controller.options.getOfficeOptions().isSaveLinkToc()), true);
                                map.put(
                                        "pagetitle",
                                        this.controller.options.getOfficeOptions().getPageTitle());
                                map.put(
                                        "version",
                                        this.controller.options.getOfficeOptions().getVersion());

                                this.controller.viewer
                                        .fireEvent("Export", map.build());
                            }
                        }
                    }
                }

                // Plain text export calls exportText(false), and its event carries only the common
                // info.
                if ((this.exportTypes.indexOf(
                        (String) context.get(6)) != -1) && !this.controller.previewOnly || forceExportSubset) {
                    if (this.controller.checkPermission(this.controller.options.getTextOptions()
                            .getPermission(), 6) ) {
                        if (this.controller.checkOverwrite(this.controller.options.getTextOptions()
                                .getOverwriteMode(), 6) ) {
                            this.controller.outputFile = this.controller.options.getTextOptions()
                                    .getFilePath();
                            resultStatus = this.controller.exportText(false);
                            if (this.controller.viewer.hasExportListener()) {
                                this.controller.addCommonInfo(map, resultStatus,
                                        this.controller.options.getTextOptions());
                                this.controller.viewer
                                        .fireEvent("Export", map.build());
                            }
                        }
                    }
                }

                // The image step adds the zoom and quality values from the image options to the
                // common info.
                if ((this.exportTypes.indexOf(
                        (String) context.get(9)) != -1) && !this.controller.previewOnly || forceExportSubset) {
                    if (this.controller.checkPermission(this.controller.options.getImageOptions()
                            .getPermission(), 9) ) {
                        if (this.controller.checkOverwrite(this.controller.options.getImageOptions()
                                .getOverwriteMode(), 9) ) {
                            this.controller.outputFile = this.controller.options.getImageOptions()
                                    .getFilePath();
                            resultStatus = this.controller.exportImage();
                            if (this.controller.viewer.hasExportListener()) {
                                this.controller.addCommonInfo(map, resultStatus,
                                        this.controller.options.getImageOptions());
                                map.put(
                                        "zoom",
                                        Integer.valueOf(this.controller.options.getImageOptions().getZoom()));
                                map.put(
                                        "quality",
                                        Integer.valueOf(this.controller.options.getImageOptions().getQuality()));

                                this.controller.viewer
                                        .fireEvent("Export", map.build());
                            }
                        }
                    }
                }

                // The index 24 step uses the chart options and reports their zoom. Its gating
                // matches the image step.
                if ((this.exportTypes.indexOf(
                        (String) context.get(24)) != -1) && !this.controller.previewOnly || forceExportSubset) {
                    if (this.controller.checkPermission(this.controller.options.getChartOptions()
                            .getPermission(), 24) ) {
                        if (this.controller.checkOverwrite(this.controller.options.getChartOptions()
                                .getOverwriteMode(), 24) ) {
                            this.controller.outputFile = this.controller.options.getChartOptions()
                                    .getFilePath();
                            resultStatus = this.controller.exportChart();
                            if (this.controller.viewer.hasExportListener()) {
                                this.controller.addCommonInfo(map, resultStatus,
                                        this.controller.options.getChartOptions());

                                map.put(
                                        "zoom",
                                        Integer.valueOf(this.controller.options.getChartOptions().getZoom()));

                                this.controller.viewer
                                        .fireEvent("Export", map.build());
                            }
                        }
                    }
                }

                // The index 25 step uses the high-resolution options and reports their zoom. Its
                // gating matches the image step.
                if ((this.exportTypes.indexOf(
                        (String) context.get(25)) != -1) && !this.controller.previewOnly || forceExportSubset ) {
                    if (this.controller.checkPermission(this.controller.options.getHighResOptions()
                            .getPermission(), 25) ) {
                        if (this.controller.checkOverwrite(this.controller.options.getHighResOptions()
                                .getOverwriteMode(), 25) ) {
                            this.controller.outputFile = this.controller.options.getHighResOptions()
                                    .getFilePath();
                            resultStatus = this.controller.exportHighRes();
                            if (this.controller.viewer.hasExportListener()) {
                                this.controller.addCommonInfo(map, resultStatus,
                                        this.controller.options.getHighResOptions());

                                map.put(
                                        "zoom",
                                        Integer.valueOf(this.controller.options.getHighResOptions().getZoom()));

                                this.controller.viewer
                                        .fireEvent("Export", map.build());
                            }
                        }
                    }
                }

                // Export TIFF
                if ((this.exportTypes.indexOf(
                        (String) context.get(10)) != -1 && !this.controller.previewOnly
                        && this.controller.tiffAllowed) || forceExportSubset) {
                    // The TIFF step also needs controller.tiffAllowed, unless the subset flag
                    // forces it.
                    if (this.controller.checkPermission(this.controller.options.getTiffOptions()
                            .getPermission(), 10) ) {
                        if (this.controller.checkOverwrite(this.controller.options.getTiffOptions()
                                .getOverwriteMode(), 10) ) {
                            this.controller.outputFile = this.controller.options.getTiffOptions()
                                    .getFilePath();

                            resultStatus = this.controller.exportTiff();
                            if (this.controller.viewer.hasExportListener()) {
                                this.controller.addCommonInfo(map, resultStatus,
                                        this.controller.options.getTiffOptions());
                                // Compression 3 is reported as "G3" and 4 as "G4". Any other value
                                // is reported as an empty encode string.
                                int compression = this.controller.options.getTiffOptions().getCompression();
                                optionValue = "";
                                if (compression == 3) {
                                    optionValue = "G3";
                                }
                                else if (compression == 4) {
                                    optionValue = "G4";
                                }

                                map.put("encode", optionValue);
                                map.putFlag("savemultipage",
                                        Boolean.valueOf(this.controller.options.getTiffOptions().isSaveMultiPage()), true);
                                map.put(
                                        "zoom",
                                        Integer.valueOf(this.controller.options.getTiffOptions().getZoom()));

                                // Size mode 0 is reported as "zoom" and 1 as "size". Every other
                                // value, negative ones included, is reported as "dpi". Width,
                                // height and dpi are sent whatever the mode.
                                int modeNumber = this.controller.options.getTiffOptions().getSizeMode();
                                String sizeMode;
                                if ( modeNumber == 0 ) {
                                    sizeMode = "zoom";
                                }
                                else if ( modeNumber == 1 ) {
                                    sizeMode = "size";
                                }
                                else {
                                    sizeMode = "dpi";
                                }

                                map.put("sizemode", sizeMode);

                                map.put("width",
                                        Integer.valueOf(this.controller.options.getTiffOptions().getWidth()));
                                map.put("height",
                                        Integer.valueOf(this.controller.options.getTiffOptions().getHeight()));
                                map.put("dpi",
                                        Integer.valueOf(this.controller.options.getTiffOptions().getDpi()));

                                this.controller.viewer
                                        .fireEvent("Export", map.build());
                            }
                        }
                    }
                }

                // Export OZD
                if ((this.exportTypes.indexOf(
                        (String) context.get(11)) != -1) && !this.controller.previewOnly || forceExportSubset) {

                    // The index 11 step uses the OZD options. Its event does not receive the
                    // common info, only the result code and the OZD option flags.
                    if (this.controller.checkPermission(this.controller.options.getOzdOptions()
                            .getPermission(), 11 ) ) {
                        if (this.controller.checkOverwrite(this.controller.options.getOzdOptions()
                                .getOverwriteMode(), 11) ) {
                            this.controller.outputFile = this.controller.options.getOzdOptions()
                                    .getFilePath();
                            resultStatus = this.controller.exportOzd();
                            if (this.controller.viewer.hasExportListener()) {
                                map.putFlag("code", Boolean.valueOf(resultStatus), true);
                                map.putFlag("saveall",
                                        Boolean.valueOf(this.controller.options.getOzdOptions().isSaveAll()), true);
                                map.putFlag("memoallowed",
                                        Boolean.valueOf(this.controller.options.getOzdOptions().isMemoAllowed()), true);
                                map.putFlag("savelink",
                                        Boolean.valueOf(this.controller.options.getOzdOptions().isSaveLink()), true);
                                // The password flag is false only when the password equals this
                                // exact literal. Any other value, including an empty string,
                                // reports true.
                                if ((this.controller.options.getOzdOptions().getPassword())
                                        .compareTo("ACME_DEFAULTPROJECT") == 0) {
                                    map.putFlag("password",Boolean.valueOf(false), true);
                                }
                                else {
                                    map.putFlag("password",Boolean.valueOf(true), true);
                                }
                                // includeimage and includeedits repeat the values read for
                                // savelink and memoallowed.
                                map.putFlag("includeimage",
                                        Boolean.valueOf(this.controller.options.getOzdOptions().isSaveLink()), true);
                                map.putFlag("includeedits",
                                        Boolean.valueOf(this.controller.options.getOzdOptions().isMemoAllowed()), true);

                                this.controller.viewer
                                        .fireEvent("Export", map.build());
                            }

                        }
                    }
                }
                // Export Text for Search
                if ((this.exportTypes.indexOf(
                        (String) context.get(13)) != -1) &&
                         (this.controller.checkPermission(this.controller.options.getSearchTextOptions()
                        .getPermission(), 13)) ) {
                        // Index 13 checks permission in its outer condition. It has no
                        // preview-only or subset-flag gating, and only the overwrite check sits
                        // inside.
                        if (this.controller.checkOverwrite(this.controller.options.getSearchTextOptions()
                                .getOverwriteMode(), 13) ) {
                            this.controller.outputFile = this.controller.options.getSearchTextOptions()
                                    .getFilePath();
                            resultStatus = this.controller.exportSearchText();

                            // When the viewer does not own the controller's canvas, the request
                            // list is emptied after this export. So sendResults later gets an
                            // empty list, and nothing is added to the batch queue.
                            if (!this.controller.viewer.isOwner(this.controller.canvas)) {
                                this.controller.requestList.clear();
                            }

                            if (this.controller.viewer.hasExportListener()) {
                                // Like the index 11 event, this one skips the common info. It
                                // sends the result code with the separator, indent, extension and
                                // charset from the search-text options.
                                map.putFlag("code", Boolean.valueOf(resultStatus), true);
                                map.put(
                                        "separator",
                                        this.controller.options.getSearchTextOptions().getSeparator());
                                map.putFlag("indent",
                                        Boolean.valueOf(this.controller.options.getSearchTextOptions().isIndent()), true);
                                map.put(
                                        "extension",
                                        this.controller.options.getSearchTextOptions()
                                                .getExtension());
                                map.put("charset",
                                        this.controller.options.getSearchTextOptions().getCharset());

                                this.controller.viewer
                                        .fireEvent("Export", map.build());
                            }
                        }
                    }

                // Index 14 runs only with extendedPubsetAllowed and calls exportRaster(false). Its
                // event adds the controller's raster details to the common info.
                if ((this.exportTypes.indexOf(
                        (String) context.get(14)) != -1 && extendedPubsetAllowed)) {
                    if (this.controller.checkPermission(this.controller.options.getRasterOptions()
                            .getPermission(), 14) ) {
                        if (this.controller.checkOverwrite(this.controller.options.getRasterOptions()
                                .getOverwriteMode(), 14) ) {
                            this.controller.outputFile = this.controller.options.getRasterOptions()
                                    .getFilePath();
                            resultStatus = this.controller.exportRaster(false);
                            if (this.controller.viewer.hasExportListener()) {
                                this.controller.addCommonInfo(map, resultStatus,
                                        this.controller.options.getRasterOptions());
                                this.controller.addRasterInfo(map);
                                this.controller.viewer
                                        .fireEvent("Export", map.build());
                            }
                        }
                    }
                }

                // Index 15 shares the raster options and permission source with index 14 but calls
                // exportRaster(true).
                if ((this.exportTypes.indexOf(
                        (String) context.get(15)) != -1 && extendedPubsetAllowed)) {
                    if (this.controller.checkPermission(this.controller.options.getRasterOptions()
                            .getPermission(), 15) ) {
                        if (this.controller.checkOverwrite(this.controller.options.getRasterOptions()
                                .getOverwriteMode(), 15) ) {
                            this.controller.outputFile = this.controller.options.getRasterOptions()
                                    .getFilePath();
                            resultStatus = this.controller.exportRaster(true);
                            if (this.controller.viewer.hasExportListener()) {
                                this.controller.addCommonInfo(map, resultStatus,
                                        this.controller.options.getRasterOptions());
                                this.controller.addRasterInfo(map);
                                this.controller.viewer
                                        .fireEvent("Export", map.build());
                            }
                        }
                    }
                }

                // PNG export also requires extendedPubsetAllowed. The subset flag does not force
                // it.
                if ((this.exportTypes.indexOf(
                        (String) context.get(16)) != -1 && extendedPubsetAllowed ))
                {
                    if (this.controller.checkPermission(this.controller.options.getPngOptions()
                            .getPermission(), 16) ) {
                        if (this.controller.checkOverwrite(this.controller.options.getPngOptions()
                                .getOverwriteMode(), 16) ) {
                            this.controller.outputFile = this.controller.options.getPngOptions()
                                    .getFilePath();
                            resultStatus = this.controller.exportPng();
                            if (this.controller.viewer.hasExportListener()) {
                                this.controller.addCommonInfo(map, resultStatus,
                                        this.controller.options.getPngOptions());
                                // Reports the label-size, table and link flags from the PNG
                                // options.
                                map.putFlag("keeplabelsize",
                                        Boolean.valueOf(this.controller.options.getPngOptions().isKeepLabelSize()), true);
                                map.putFlag("saveastable",
                                        Boolean.valueOf(this.controller.options.getPngOptions().isSaveAsTable()), true);
                                map.putFlag("savelinkurl",
                                        Boolean.valueOf(this.controller.options.getPngOptions().isSaveLinkUrl()), true);
                                map.putFlag("savelinktoc",
                                        Boolean.valueOf(this.controller.options.getPngOptions().isSaveLinkToc()), true);

                                this.controller.viewer
                                        .fireEvent("Export", map.build());
                            }
                        }
                    }
                }

                // The rich-text step is gated only by its name plus the permission and overwrite
                // checks. Its event reports font name, font size and the link URL flag.
                if ((this.exportTypes.indexOf(
                        (String) context.get(19)) != -1) ) {
                    if (this.controller.checkPermission(this.controller.options.getRichTextOptions()
                            .getPermission(), 19) ) {
                        if (this.controller.checkOverwrite(this.controller.options.getRichTextOptions()
                                .getOverwriteMode(), 19) ) {
                            this.controller.outputFile = this.controller.options.getRichTextOptions()
                                    .getFilePath();
                            resultStatus = this.controller.exportRichText();
                            if (this.controller.viewer.hasExportListener()) {
                                this.controller.addCommonInfo(map, resultStatus,
                                        this.controller.options.getRichTextOptions());
                                map.put("savefont",
                                        this.controller.options.getRichTextOptions().getSaveFont());
                                map.put("savefontsize",
                                        Integer.valueOf(this.controller.options.getRichTextOptions().getSaveFontSize()));
                                map.putFlag("savelinkurl",
                                        Boolean.valueOf(this.controller.options.getRichTextOptions().isSaveLinkUrl()), true);

                                this.controller.viewer
                                        .fireEvent("Export", map.build());
                            }
                        }
                    }
                }

                // Export Simple DB
                if ((this.exportTypes.indexOf(
                        (String) context.get(22)) != -1) ) {
                    // The simple DB step records its result in resultStatus but fires no event,
                    // even when a listener exists.
                    if (this.controller.checkPermission(this.controller.options.getSimpleDbOptions()
                            .getPermission(), 22) ) {
                        if (this.controller.checkOverwrite(this.controller.options.getSimpleDbOptions()
                                .getOverwriteMode(), 22) ) {
                            this.controller.outputFile = this.controller.options.getSimpleDbOptions()
                                    .getFilePath();

                            resultStatus = this.controller.exportSimpleDb();
                        }
                    }
                }

                // SVG, MHT, PPT and form-data XML have no step of their own: the file exporter
                // writes each from the open report.
                for (String ext : ExportController.FILE_FORMATS) {
                    // Each extra file format runs when its extension occurs in the request string
                    // and preview-only is off. The subset flag does not force it.
                    if (this.exportTypes.indexOf(ext) != -1 && !this.controller.previewOnly) {
                        // The output name is the controller's outputBase plus the extension. For
                        // example, base "report" with extension ext gives "report.ext".
                        this.controller.outputFile = this.controller.outputBase + "." + ext;
                        // This overload checks the overwrite by file name, always in ask mode,
                        // instead of by a format index and that format's configured mode.
                        if (this.controller.checkOverwrite(FormatOptions.OVERWRITE_ASK, this.controller.outputFile)) {
                            resultStatus = this.controller.exportFile(ext);
                            if (this.controller.viewer.hasExportListener()) {
                                map.putFlag("code", Boolean.valueOf(resultStatus), true);
                                map.put("filepath", this.controller.outputFile);
                                this.controller.viewer.fireEvent("Export", map.build());
                            }
                        }
                    }
                }

                // Writes back the output path captured before renaming, so the general options'
                // changes from setTargetFile do not remain after this run.
                if (this.needsSave) {
                    this.controller.options.getGeneral().setOutputPath(strOutputPath, true);
                }

                // The controller's warning flag, set during the steps, produces a single warning
                // dialog after all formats have run.
                if (this.controller.showWarning) {
                    ErrorDialog.show(
                            1020090000,1020090007);
                }

                // Refreshes the progress display after the format steps and before page-set
                // merging.
                if (this.controller.progress != null) {
                    this.controller.progress.refresh();
                }

                if (cv.getReportInfo().getDebugOptions().isTraceEnabled()) {
                    this.controller.viewer.log(MessageCatalog.get("61078") + Timestamp.now());
                }

                // Page-set mode comes from the current canvas's report export settings. It decides
                // both merging and whether the request list is released below.
                boolean pageSetMode = cv.getReportInfo().getExportSettings().isPageSetMode();

                // Add Pageset
                if (pageSetMode) {
                    // Each format's page set is merged only when the viewer's pending count is
                    // zero. Merging is skipped while the viewer still has pending work.
                    if ( this.controller.viewer.getPendingCount() == 0) {
                        this.controller.mergeExcelPageSet();
                        this.controller.mergeXmlPageSet();
                        this.controller.mergePdfPageSet();
                        this.controller.mergeHwpPageSet();
                        this.controller.mergeDocPageSet();
                        this.controller.mergeOfficePageSet();
                        this.controller.mergeTextPageSet();
                        this.controller.mergeImagePageSet();
                        this.controller.mergeTiffPageSet();
                        this.controller.mergeOzdPageSet();
                        this.controller.mergeRasterPageSet();
                        this.controller.mergePngPageSet();
                    }
                }

                // open the exported file
                if (!pageSetMode ||
                        (pageSetMode && this.controller.viewer.getPendingCount() == 0)) {
                    boolean bOpen;

                    bOpen = false;
                    // Opening is considered only when the report asks for it and the viewer has no
                    // parent window.
                    if (cv.getReportInfo().getExportSettings().isOpenAfterExport()) {
                        if (this.controller.viewer.getParentWindow() == null) {
                            bOpen = true;
                        }
                    }

                    // The file is opened only if the last export succeeded and index 11 was not
                    // requested. The file opened is controller.outputFile, so only the path set by
                    // the last step that ran is opened.
                    if (resultStatus &&
                            bOpen &&
                            (this.exportTypes.indexOf((String) context.get(11)) == -1)) {

                        try {
                            // Waits half a second before launching. An interrupt during the wait
                            // is ignored, and the launch still goes ahead.
                            Thread.sleep(500L);
                        }
                        catch (final InterruptedException e) {
                        }

                        try {
                            FileLauncher.open(this.controller.outputFile);
                        }catch(final Exception ex) {
                            String userInfo;
                            // The detail text has the file name, a line break and the exception
                            // description. For example, "filename : a.pdf" followed by the
                            // description on the next line.
                            userInfo=String.format("filename : %s\r\n%s", this.controller.outputFile , ErrorDialog.describe(ex));

                            ErrorDialog.showWithDetail(
                                    1020090000,1020090011,userInfo);
                        }
                    }
                }

                // Outside batch mode, the request list is sent to the report's delivery target
                // together with the options. In batch mode a non-empty list is added to the
                // viewer's batch queue instead.
                if (!this.controller.viewer.batchMode) {
                    this.controller.sendResults(this.controller.requestList, cv.getReportInfo().getExportSettings().getDeliveryTarget(),
                            this.controller.options);
                }
                if ((this.controller.viewer.batchMode)  && (this.controller.requestList.size() > 0)) {
                    this.controller.viewer.batchQueue
                            .add(this.controller.requestList);
                }

                // The list is cleared after it is handed on, unless page-set mode still has
                // pending work. In that case it is kept for a later run.
                if ((this.controller.requestList != null) && (this.controller.requestList.size() > 0)) {
                    if (!pageSetMode ||
                            (pageSetMode && (this.controller.viewer.getPendingCount() == 0))) {
                        this.controller.requestList.clear();
                    }
                }
            }

            catch (final Throwable e) {
                // Any Throwable from the steps or dialogs shows a generic error with its
                // description and returns null. The finally block still runs.
                ErrorDialog.showWithDetail(
                        1020090000,1020220002, ErrorDialog.describe(e));
                return null;
            }

            finally {
                // Runs on every exit, so the progress window is hidden and the viewer learns the
                // export ended, even after an abort or an error.
                if (this.controller.progress != null) {
                    this.controller.progress.setVisible(false);
                }
                this.controller.viewer.exportFinished();
            }
            return null;
        }

        /**
         * Sets the general options' directory and file name so the file carries exportType as its
         * suffix. It then copies the resulting output path into controller.outputDirectory.
         */
        private void setTargetFile(final ExportOptions documentAttribute , final String exportType ) {

            String fullName = documentAttribute.getReport().getSavedFileName();

            // An empty saved file name falls back to the report's default name, so there is always
            // a base name to rename.
            if ( fullName.length() == 0 ) {
                fullName = documentAttribute.getReport().getDefaultFileName();
            }

            // replace the extension unless the name already contains the export type
            if ( fullName.indexOf( exportType, 0 ) == -1 ) {
                String path = null;
                path = fullName;
                // Only the part after the last dot is replaced. For example, "q1.sales.txt" with
                // "pdf" gives "q1.sales.pdf". A name without a dot just gains the suffix: "report"
                // gives "report.pdf".
                final int nFindPos = path.lastIndexOf('\u002e');
                if ( nFindPos != -1 ) {
                    path = path.substring( 0, nFindPos );
                }
                path = path + ".";
                path = path + exportType;
                fullName = path;

            }
            // The directory comes from the viewer's save settings, not from the report's saved
            // path.
            documentAttribute.getGeneral().setDirectory( this.controller.viewer.saveSettings.getDirectory() );
            documentAttribute.getGeneral().setFileName( fullName );
            // Read after both setters so it reflects the directory and file name just written.
            this.controller.outputDirectory = documentAttribute.getGeneral().getOutputPath();
        }

        /**
         * Assigned to controller.requestList at the start of the run. Clearing that controller
         * list therefore also clears this same object.
         */
        private ObjectList request;

        /**
         * Concatenated format names that select the steps. The run can change it: an empty value
         * is replaced by the configured format, and the printer name is cut out after its step.
         */
        private String exportTypes;

        /**
         * Replaced from the controller's saveFlag at the start of each run, and forced true when
         * the file is renamed. When true, the original output path is restored at the end.
         */
        private boolean needsSave;

        /**
         * Holds the options, viewer, progress window and per-run results that every step reads and
         * writes.
         */
        final ExportController controller;


}
