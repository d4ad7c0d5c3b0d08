/*
 * A Swing option tab that edits a ViewerSettings object held by the base class, using check boxes,
 * radio buttons and page range fields placed at fixed coordinates. When the tab is shown, onShow
 * calls refreshControls, which loads the settings into the controls and decides which controls are
 * enabled from kind, extendedMode, loadFromSettings, readOnly, the save mode and the file format.
 * Clicks reach actionPerformed, which hands them to handlers that keep paired options exclusive,
 * enable or disable the range and info controls, and lock or unlock sibling tabs through the
 * OptionContainer. apply first copies enabled boxes into the saved fields with syncControls(true),
 * then writes those fields, the range and the link boxes into settings and hides the panel.
 * settings must be set before the panel is shown, because refreshControls reads it outside its own
 * null check.
 */
package oz.viewer.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import oz.OZ;
import oz.viewer.ui.common.Messages;

public class OptionPanel extends OptionPanelBase implements ActionListener, KeyListener {

	//-------------------------------------------------------------------------
	// Variables
	//
	JCheckBox rectangleBox;
	JCheckBox lineBox;
	JCheckBox arrowBox;
	JCheckBox textLabelBox;
	JCheckBox imageBox;
	JCheckBox circleBox;
	JCheckBox chartBox;
	JCheckBox pdf417BarcodeBox;
	JCheckBox qrBarcodeBox;
	JCheckBox dataMatrixBarcodeBox;
	JCheckBox barcodeBox;
	JCheckBox htmlBox;
	JCheckBox saveAsOneFileBox;
	JCheckBox saveAllDocumentsBox;

	/**
	 * Range choice written to settings by apply: 1 for defaultRadio, 2 for secondRadio, 3 for
	 * thirdRadio, 4 for rangeRadio with the two page fields; it is set by updateRangeMode,
	 * refreshControls and onSaveOnePageToggled.
	 */
	private int pageRangeMode;
	JTextField rangeStartField;
	JTextField rangeEndField;
	
	/**
	 * Last values taken from the output info boxes, starting true; syncControls(true) updates one
	 * only while its box is enabled, and apply writes these fields rather than reading the boxes.
	 */
	boolean savedRectangle = true;
	boolean savedLine = true;
	boolean savedArrow = true;
	boolean savedTextLabel = true;
	boolean savedImage = true;
	boolean savedCircle = true;
	boolean savedChart = true;
	boolean savedPdf417Barcode = true;
	boolean savedQrBarcode = true;
	boolean savedDataMatrixBarcode = true;
	boolean savedBarcode = true;
	boolean savedHtml = true;

	/**
	 * All four radios share one ButtonGroup, so selecting one deselects the others.
	 */
	JRadioButton defaultRadio;
	JRadioButton secondRadio;
	JRadioButton thirdRadio;
	JRadioButton rangeRadio;

	JCheckBox saveOnePageBox;
	JCheckBox saveByPageBox;
	/**
	 * Both start false and only change through syncControls(true) while their box is enabled, so a
	 * print box that stays disabled writes false in apply.
	 */
	public boolean savedSaveOnePage;
	public boolean savedSaveByPage;

	JCheckBox executeAfterSaveBox;
	boolean savedExecuteAfterSave;

	/**
	 * When false, thirdRadio is disabled in refreshControls and setRangeControlsEnabled never
	 * re-enables it.
	 */
	private boolean extendedMode = false;
	/**
	 * When false, the output info boxes are disabled in refreshControls and the toggle handlers
	 * only re-enable them under this flag; syncControls then skips them, so apply writes the
	 * initial true values.
	 */
	private boolean loadFromSettings = false;

    JCheckBox linkUrlBox;
    JCheckBox linkTocBox;

	/**
	 * 1 enables only saveOnePage, 2 enables only saveByPage, and any other value enables neither.
	 */
	private int kind;
	/**
	 * Read-only mode disables the print, saveAsOneFile and saveAllDocuments boxes, and makes apply
	 * keep the stored saveAsOneFile and saveAllDocuments values.
	 */
	private boolean readOnly;

	//-------------------------------------------------------------------------
	// Constructor
	//
	public OptionPanel(boolean extendedPageMode, boolean loadStoredSettings, int fileKind, boolean readOnlyMode) {
		// Passes type 0 to the base, which sets a null layout, so every child below is placed by
		// setBounds and group panels also use null layouts.
		super(0);
		extendedMode = extendedPageMode;
		loadFromSettings  = loadStoredSettings;
		kind = fileKind;
		readOnly = readOnlyMode;
		
	    JPanel printerGroup = new JPanel();	    
		JLabel label1;
	    ButtonGroup buttonGroup;

	    //-------------------------------------------------------------------------
	    // Printer group
	    //
	    printerGroup.setLayout(null);
	    printerGroup.setBorder(BorderFactory.createTitledBorder(Messages.groupBorder, Messages.get("base.option.dlg.label1")));
	    printerGroup.setBounds(7, 5, 362, 65);
	    add(printerGroup);

	    label1 = new JLabel();
	    label1.setText(Messages.get("base.option.dlg.label2"));
	    label1.setBounds(23, 17, 355, 20);
	    printerGroup.add(label1);

	    saveOnePageBox = new JCheckBox();
	    saveOnePageBox.setText(Messages.get("base.option.dlg.label3"));
	    // Only the print boxes, the saveAsOneFile and saveAllDocuments boxes and the radios get
	    // this action listener; the other check boxes are read only by syncControls and apply.
	    saveOnePageBox.addActionListener(this);
	    saveOnePageBox.setBounds(33, 37, 150, 20);
	    printerGroup.add(saveOnePageBox);

	    saveByPageBox = new JCheckBox();
	    saveByPageBox.setText(Messages.get("base.option.dlg.label4"));
	    saveByPageBox.addActionListener(this);
	    saveByPageBox.setBounds(180, 37, 150, 20);
	    printerGroup.add(saveByPageBox);

	    //-------------------------------------------------------------------------
	    // Output paper group
	    //
	    JPanel paperSizeGroup = new JPanel();
	    paperSizeGroup.setLayout(null);
	    paperSizeGroup.setBorder(BorderFactory.createTitledBorder(Messages.groupBorder, Messages.get("base.option.dlg.label5")));
	    paperSizeGroup.setBounds(7, 75, 362, 50);
	    add(paperSizeGroup);

	    executeAfterSaveBox = new JCheckBox();
	    executeAfterSaveBox.setText(Messages.get("base.option.dlg.label6"));
	    // No listener is attached, so this box changes no other control and is read only when
	    // applying.
	    executeAfterSaveBox.setBounds(33, 20, 200, 20);
	    paperSizeGroup.add(executeAfterSaveBox);

	    //-------------------------------------------------------------------------
	    // Save option group
	    //
	    JPanel saveGroup = new JPanel();	    
	    saveGroup.setLayout(null);
	    saveGroup.setBorder(BorderFactory.createTitledBorder(Messages.groupBorder, Messages.get("base.option.dlg.label7")));
	    saveGroup.setBounds(7, 130, 362, 50);
	    add(saveGroup);

		saveAsOneFileBox = new JCheckBox();
	    saveAsOneFileBox.setText(Messages.get("base.option.dlg.label8"));
	    saveAsOneFileBox.addActionListener(this);
	    saveAsOneFileBox.setBounds(33, 20, 150, 20);
	    saveGroup.add(saveAsOneFileBox);

	    saveAllDocumentsBox = new JCheckBox();
	    saveAllDocumentsBox.setText(Messages.get("base.option.dlg.label9"));
	    saveAllDocumentsBox.addActionListener(this);
	    saveAllDocumentsBox.setBounds(180, 20, 150, 20);
	    saveGroup.add(saveAllDocumentsBox);

	    //-------------------------------------------------------------------------
	    // Output page range group
	    //
	    JPanel pageRangeGroup = new JPanel();	    
	    pageRangeGroup.setLayout(null);
	    pageRangeGroup.setBorder(BorderFactory.createTitledBorder(Messages.groupBorder, Messages.get("base.option.dlg.label10")));
	    pageRangeGroup.setBounds(7, 185, 362, 120);
	    add(pageRangeGroup);

	    buttonGroup = new ButtonGroup();
	    defaultRadio = new JRadioButton();
	    defaultRadio.setText(Messages.get("base.option.dlg.label11"));
	    defaultRadio.addActionListener(this);
	    defaultRadio.setBounds(33, 20, 150, 20);
	    buttonGroup.add(defaultRadio);
	    pageRangeGroup.add(defaultRadio);

	    secondRadio = new JRadioButton();
	    secondRadio.setText(Messages.get("base.option.dlg.label12"));
	    secondRadio.addActionListener(this);
	    secondRadio.setBounds(33, 44, 150, 20);
	    buttonGroup.add(secondRadio);
	    pageRangeGroup.add(secondRadio);

	    thirdRadio = new JRadioButton();
	    thirdRadio.setText(Messages.get("base.option.dlg.label13"));
	    thirdRadio.addActionListener(this);
	    thirdRadio.setBounds(33, 67, 150, 20);
	    buttonGroup.add(thirdRadio);
	    pageRangeGroup.add(thirdRadio);

	    rangeRadio = new JRadioButton();
	    rangeRadio.setText(Messages.get("base.option.dlg.label14"));
	    rangeRadio.addActionListener(this);
	    rangeRadio.setBounds(33, 88, 80, 20);
	    buttonGroup.add(rangeRadio);
	    pageRangeGroup.add(rangeRadio);

	    rangeStartField = new JTextField();
	    rangeStartField.setBounds(113, 90, 70, 20);
	    // keyTyped drops non-digit characters typed into both page fields.
	    rangeStartField.addKeyListener(this);
	    pageRangeGroup.add(rangeStartField);

	    label1 = new JLabel();
	    label1.setHorizontalAlignment(SwingConstants.CENTER);
	    label1.setText(Messages.get("~"));
	    label1.setBounds(183, 90, 20, 20);
	    pageRangeGroup.add(label1);

	    rangeEndField = new JTextField();
	    rangeEndField.setBounds(203, 90, 70, 20);
	    rangeEndField.addKeyListener(this);
	    pageRangeGroup.add(rangeEndField);	

	    //-------------------------------------------------------------------------
	    // Output information group
	    //
	    JPanel outputInfoGroup = new JPanel();	    
	    outputInfoGroup.setLayout(null);
	    outputInfoGroup.setBorder(BorderFactory.createTitledBorder(Messages.groupBorder, Messages.get("base.option.dlg.label15")));
	    outputInfoGroup.setBounds(7, 310, 362, 162);
	    add(outputInfoGroup);

	    label1 = new JLabel();
	    label1.setText(Messages.get("base.option.dlg.label16"));
	    label1.setBounds(33, 17, 330, 20);
	    outputInfoGroup.add(label1);

	    // The twelve output info boxes share one enable state, set as a group by
	    // setSaveOptionsEnabled.
	    textLabelBox = new JCheckBox();
	    textLabelBox.setText(Messages.get("base.option.dlg.label17"));
	    textLabelBox.setBounds(13, 47, 100, 20);
	    outputInfoGroup.add(textLabelBox);

	    imageBox = new JCheckBox();
	    imageBox.setText(Messages.get("base.option.dlg.label18"));
	    imageBox.setBounds(133, 47, 100, 20);
	    outputInfoGroup.add(imageBox);

	    barcodeBox = new JCheckBox();
	    barcodeBox.setText(Messages.get("base.option.dlg.label19"));
	    barcodeBox.setBounds(233, 47, 100, 20);
	    outputInfoGroup.add(barcodeBox);

	    pdf417BarcodeBox = new JCheckBox();
	    pdf417BarcodeBox.setText(Messages.get("base.option.dlg.label20"));
	    pdf417BarcodeBox.setBounds(13, 72, 120, 20);
	    outputInfoGroup.add(pdf417BarcodeBox);

	    qrBarcodeBox = new JCheckBox();
	    qrBarcodeBox.setText(Messages.get("base.option.dlg.label27"));
	    qrBarcodeBox.setBounds(133, 72, 100, 20);
	    outputInfoGroup.add(qrBarcodeBox);

	    dataMatrixBarcodeBox = new JCheckBox();
	    dataMatrixBarcodeBox.setText(Messages.get("base.option.dlg.label28"));
	    dataMatrixBarcodeBox.setBounds(233, 72, 125, 20);
	    outputInfoGroup.add(dataMatrixBarcodeBox);

	    htmlBox = new JCheckBox();
	    htmlBox.setText(Messages.get("base.option.dlg.label21"));
	    htmlBox.setBounds(13, 97, 100, 20);
	    outputInfoGroup.add(htmlBox);

	    chartBox = new JCheckBox();
	    chartBox.setText(Messages.get("base.option.dlg.label22"));
	    chartBox.setBounds(133, 97, 100, 20);
	    outputInfoGroup.add(chartBox);

	    lineBox = new JCheckBox();
	    lineBox.setText(Messages.get("base.option.dlg.label23"));
	    lineBox.setBounds(233, 97, 100, 20);
	    outputInfoGroup.add(lineBox);

	    circleBox = new JCheckBox();
	    circleBox.setText(Messages.get("base.option.dlg.label24"));
	    circleBox.setBounds(13, 122, 100, 20);
	    outputInfoGroup.add(circleBox);

	    rectangleBox = new JCheckBox();
	    rectangleBox.setText(Messages.get("base.option.dlg.label25"));
	    rectangleBox.setBounds(133, 122, 100, 20);
	    outputInfoGroup.add(rectangleBox);

	    arrowBox = new JCheckBox();
	    arrowBox.setText(Messages.get("base.option.dlg.label26"));
	    arrowBox.setBounds(233, 122, 100, 20);
	    outputInfoGroup.add(arrowBox);

	    //-------------------------------------------------------------------------
	    // Output link info group
	    //
	    JPanel linkSaveGroup = new JPanel();
	    linkSaveGroup.setLayout(null);
	    linkSaveGroup.setBorder(BorderFactory.createTitledBorder(Messages.groupBorder, Messages.get("base.save.option.link.info.save")));
	    linkSaveGroup.setBounds(7, 477, 362, 50);
	    add(linkSaveGroup);	
	    
	    // Link boxes have no listener; updateLinkOptions sets their enabled state and selection
	    // from the file format.
	    linkUrlBox = new JCheckBox();
	    linkUrlBox.setText(Messages.get("base.save.option.link.url"));
	    linkUrlBox.setBounds(33, 20, 150, 20);
	    linkSaveGroup.add(linkUrlBox);
	    
	    linkTocBox = new JCheckBox();
	    linkTocBox.setText(Messages.get("base.save.option.link.toc"));
	    linkTocBox.setBounds(180, 20, 150, 20);
	    linkSaveGroup.add(linkTocBox);
	    
	}

	//-------------------------------------------------------------------------
	// Apply and close dialog
	//
	@Override
	public boolean apply() {

		// Must run first so the saved fields hold the current state of every enabled box before
		// they are written below.
		syncControls(true);

		String rangeStart = rangeStartField.getText();
		String rangeEnd = rangeEndField.getText();
			
		// Both fields are parsed whatever the range mode, so settings receives their current text
		// even when mode 4 is not chosen.
		int startPage = OZ.toInt(rangeStart);
		int endPage = OZ.toInt(rangeEnd);
		
		// With no settings, nothing is written, but the panel is still hidden and true is
		// returned.
		if(settings != null) {
			settings.setPageStart(startPage);
			settings.setPageEnd(endPage);
			settings.setPageRangeMode(pageRangeMode);
			
			settings.setSaveBarcode(savedBarcode);
			settings.setSavePdf417Barcode(savedPdf417Barcode);
			settings.setSaveQrBarcode(savedQrBarcode);
			settings.setSaveDataMatrixBarcode(savedDataMatrixBarcode);
			settings.setSaveChart(savedChart);
			settings.setSaveCircle(savedCircle);
			settings.setSaveImage(savedImage);
			settings.setSaveTextLabel(savedTextLabel);
			settings.setSaveHtml(savedHtml);
			settings.setSaveLine(savedLine);
			settings.setSaveArrow(savedArrow);
			settings.setSaveRectangle(savedRectangle);
			
			settings.setSaveOnePage(savedSaveOnePage);
			settings.setSaveByPage(savedSaveByPage);
			settings.setExecuteAfterSave(savedExecuteAfterSave);
			// saveAsOneFile and saveAllDocuments and the link boxes are read straight from the controls, not from
			// saved fields.
			settings.setSaveAsOneFile(readOnly ? settings.isSaveAsOneFile() : saveAsOneFileBox.isSelected());
			settings.setSaveAllDocuments(readOnly ? settings.isSaveAllDocuments() : saveAllDocumentsBox.isSelected());
			
			// Written even when the boxes are disabled, so a disabled link box still writes
			// whatever selection it shows.
			settings.setSaveLinkUrl(linkUrlBox.isSelected());
			settings.setSaveLinkToc(linkTocBox.isSelected());
			
		}

		setVisible(false);
		return true;     
	}	

	//-------------------------------------------------------------------------
	// Sync List variables and user input field 
	//
	public void syncControls(boolean toList) {
		// true copies boxes into saved fields, skipping disabled boxes so a value chosen while
		// enabled survives; false pushes every saved field back into its box without checking
		// enabled state.
		if(toList) {
			if(barcodeBox.isEnabled())
				savedBarcode = barcodeBox.isSelected();
			if(pdf417BarcodeBox.isEnabled())
				savedPdf417Barcode = pdf417BarcodeBox.isSelected();
			if(qrBarcodeBox.isEnabled())
				savedQrBarcode = qrBarcodeBox.isSelected();
			if(dataMatrixBarcodeBox.isEnabled())
				savedDataMatrixBarcode = dataMatrixBarcodeBox.isSelected();
			if(chartBox.isEnabled())
				savedChart = chartBox.isSelected();
			if(circleBox.isEnabled())
				savedCircle = circleBox.isSelected();
			if(imageBox.isEnabled())
				savedImage = imageBox.isSelected();
			if(textLabelBox.isEnabled())
				savedTextLabel = textLabelBox.isSelected();
			if(htmlBox.isEnabled())
				savedHtml = htmlBox.isSelected();
			if(lineBox.isEnabled())
				savedLine = lineBox.isSelected();
			if(arrowBox.isEnabled())
				savedArrow = arrowBox.isSelected();
			if(rectangleBox.isEnabled())
				savedRectangle = rectangleBox.isSelected();

			if(saveOnePageBox.isEnabled())
				savedSaveOnePage = saveOnePageBox.isSelected();
			if(saveByPageBox.isEnabled())
				savedSaveByPage = saveByPageBox.isSelected();
			if(executeAfterSaveBox.isEnabled())
				savedExecuteAfterSave = executeAfterSaveBox.isSelected();
		} else {
			barcodeBox.setSelected(savedBarcode);
			pdf417BarcodeBox.setSelected(savedPdf417Barcode);
			qrBarcodeBox.setSelected(savedQrBarcode);
			dataMatrixBarcodeBox.setSelected(savedDataMatrixBarcode);
			chartBox.setSelected(savedChart);
			circleBox.setSelected(savedCircle);
			imageBox.setSelected(savedImage);
			textLabelBox.setSelected(savedTextLabel);
			htmlBox.setSelected(savedHtml);
			lineBox.setSelected(savedLine);
			arrowBox.setSelected(savedArrow);
			rectangleBox.setSelected(savedRectangle);

			saveOnePageBox.setSelected(savedSaveOnePage);
			saveByPageBox.setSelected(savedSaveByPage);
			executeAfterSaveBox.setSelected(savedExecuteAfterSave);
		}

	}

    @Override
    protected String getDefaultTitle() {
        return Messages.get("base.option.dlg.tab.title");
    }
	
	//-------------------------------------------------------------------------
	// Page range manager
	//
	void updateRangeMode( ) { 
		
		// Does nothing without settings, so pageRangeMode and the page fields keep their previous
		// state.
		if(settings != null) {
			
			// Checked from the range radio downward; if no radio is selected, the mode falls to 1
			// with the page fields disabled.
			if (rangeRadio.isSelected()) {
				rangeStartField.setEnabled(true);
				rangeEndField.setEnabled(true);
				pageRangeMode = 4;
			} else if (thirdRadio.isSelected()) {
				rangeStartField.setEnabled(false);
				rangeEndField.setEnabled(false);
				pageRangeMode = 3;
			} else if (secondRadio.isSelected()) {
				rangeStartField.setEnabled(false);
				rangeEndField.setEnabled(false);
				pageRangeMode = 2;
			} else {
				rangeStartField.setEnabled(false);
				rangeEndField.setEnabled(false);
				pageRangeMode = 1;
			}
			
		}
	}

	//-------------------------------------------------------------------------
	// Show dialog and initiate the default value
	//
	@Override
	protected void onShow( ) {
		refreshControls();
	}

	void refreshControls() {		

		// Init components
		defaultRadio.setSelected(false);
		secondRadio.setSelected(false);		
		thirdRadio.setSelected(false);
		rangeRadio.setSelected(false);

		rangeStartField.setEnabled(false);
		rangeEndField.setEnabled(false);

		// kind decides which print box may be used: 1 enables only saveOnePage, 2 only saveByPage,
		// any other value neither.
		if(kind == 1) {
			saveOnePageBox.setEnabled(true);
			saveByPageBox.setEnabled(false);
		} else if (kind == 2){
			saveOnePageBox.setEnabled(false);
			saveByPageBox.setEnabled(true);
		} else {
			saveByPageBox.setEnabled(false);
			saveOnePageBox.setEnabled(false);
		}

		if (extendedMode == false) {
			thirdRadio.setEnabled(false);
		}
		
		if (settings != null) {			

			pageRangeMode = settings.getPageRangeMode();
			if (pageRangeMode == 1) {
				defaultRadio.setSelected(true);
			} else if (pageRangeMode == 2) {
				secondRadio.setSelected(true);
			} else if (pageRangeMode == 3) {
				// A stored mode 3 without extended mode shows the default radio because thirdRadio
				// is disabled.
				if (extendedMode == false) defaultRadio.setSelected(true);
				else thirdRadio.setSelected(true);
			} else if (pageRangeMode == 4) {
    			rangeRadio.setSelected(true);
        		rangeStartField.setEnabled(true);
        		rangeEndField.setEnabled(true);
        		// The page fields are filled only when both stored pages are positive; for example
        		// start 3 and end 0 leaves the fields' existing text and only selects the range
        		// radio.
        		if(settings.getPageStart() > 0 && settings.getPageEnd() > 0) {
    	    		String num1 = String.format("%d", settings.getPageStart());
    				rangeStartField.setText(num1);
    				String num2 = String.format("%d", settings.getPageEnd());
    				rangeEndField.setText(num2);	    				
    				rangeRadio.setSelected(true);
        		}
        	}
		}

		// Check and select User-defined option

    	if(loadFromSettings == false) {
    		// Without loading from settings the info boxes stay disabled and their selection is
    		// not loaded.
    		setSaveOptionsEnabled(false);
    	} else {    	
    		rectangleBox.setSelected(settings.isSaveRectangle());
    		lineBox.setSelected(settings.isSaveLine());
    		arrowBox.setSelected(settings.isSaveArrow());
    		textLabelBox.setSelected(settings.isSaveTextLabel());
    		htmlBox.setSelected(settings.isSaveHtml());
    		imageBox.setSelected(settings.isSaveImage());
    		circleBox.setSelected(settings.isSaveCircle());
    		chartBox.setSelected(settings.isSaveChart());
    		pdf417BarcodeBox.setSelected(settings.isSavePdf417Barcode());
    		qrBarcodeBox.setSelected(settings.isSaveQrBarcode());
    		dataMatrixBarcodeBox.setSelected(settings.isSaveDataMatrixBarcode());
    		barcodeBox.setSelected(settings.isSaveBarcode());
    	}

		// Check and select printer option
		if(kind == 1) {
			// Only the box that kind enables is loaded from settings; with any other kind both
			// keep their current selection.
			saveOnePageBox.setSelected(settings.isSaveOnePage());
		}
		else if(kind == 2) {
			saveByPageBox.setSelected(settings.isSaveByPage());
		}
		// executeAfterSave is loaded whatever kind is, and the box is never disabled here.
		executeAfterSaveBox.setSelected(settings.isExecuteAfterSave());

		// Runs before the save mode checks, which may disable the link boxes again when
		// saveAsOneFile is loaded selected.
		updateLinkOptions();
		
		// Check and select extended option
		if(settings.isSaveMode() == true) {
			
			// Each test passes when the name is missing (-1) or begins the string (0). Only a
			// match after position 0 takes the else branch, e.g. "x.jpg" gives 2 and disables
			// saveAsOneFile.
			if(0 >= settings.getFileFormat().indexOf("ozd") &&
			   0 >= settings.getFileFormat().indexOf("jpg") &&
			   0 >= settings.getFileFormat().indexOf("png") &&
			   0 >= settings.getFileFormat().indexOf("gif")) {
			
				// Stays false when saveAllDocuments is stored, so the locking block below is
				// skipped in that case.
				boolean saveAsOneFileValue = false;
				saveAllDocumentsBox.setEnabled(true);
				saveAllDocumentsBox.setSelected(settings.isSaveAllDocuments());
				
				// saveAsOneFile and saveAllDocuments exclude each other; a stored saveAllDocuments wins and saveAsOneFile is shown
				// cleared.
				if(settings.isSaveAllDocuments() == true) {
					saveAsOneFileBox.setSelected(false);
				} else {
					saveAsOneFileValue = settings.isSaveAsOneFile();
					saveAsOneFileBox.setSelected(saveAsOneFileValue);
				}
				
				saveAsOneFileBox.setEnabled(true);

				// A selected saveAsOneFile locks the page range, info and link controls and the other
				// tabs, unless settings fix the save options.
				if(saveAsOneFileValue && !settings.isSaveOptionFixed() && !readOnly) {
					// saveAsOneFileValue is true here, so every call in this block disables its
					// controls.
					setRangeControlsEnabled(!saveAsOneFileValue);
					setSaveOptionsEnabled(!saveAsOneFileValue);
					
					linkUrlBox.setEnabled(!saveAsOneFileValue);
					linkTocBox.setEnabled(!saveAsOneFileValue);
					
					OptionContainer tabs = this.getTabContainer();
					// Locks the sibling tabs while saveAsOneFile is selected;
					// onSaveAsOneFileToggled and onSaveAllDocumentsToggled unlock them.
					tabs.lockTabs();					
				}
			}
			else {
				// Only saveAsOneFile is disabled for these formats; saveAllDocuments keeps
				// whatever enabled state it already had.
				saveAsOneFileBox.setEnabled(false);
			}
			
		} else {
			// Outside save mode both file options are disabled and their selection is left as it
			// was.
			saveAsOneFileBox.setEnabled(false);
			saveAllDocumentsBox.setEnabled(false);
		}

		// Read-only mode overrides the enabling above and also clears saveAsOneFile and saveAllDocuments.
		if(readOnly) {
			saveOnePageBox.setEnabled(false);
			saveByPageBox.setEnabled(false);
			saveAsOneFileBox.setEnabled(false);
			saveAsOneFileBox.setSelected(false);
			saveAllDocumentsBox.setEnabled(false);
			saveAllDocumentsBox.setSelected(false);
		}
		
		/**
		 * view print 체크박스가 선택되어 있으면 page range를 선택불가능 하게 함.
		 */
		if (saveByPageBox.isSelected() || saveOnePageBox.isSelected()) {
			// Runs after the read-only block, so a print box loaded as selected still locks the
			// range controls even in read-only mode.
			setRangeControlsEnabled(false);
		}

		/**
		 * 설정으로 비활성화된 경우 버튼 disable
		 */
		if( settings.isPrintOptionsDisabled() ) {
			saveByPageBox.setEnabled(false);
			saveOnePageBox.setEnabled(false);
		}
		
	}
	
	/**
	 * Covers only the output info boxes; saveAsOneFile and saveAllDocuments and the link boxes are handled by their
	 * callers.
	 */
	void setSaveOptionsEnabled(boolean value) {		
		//-------------------------------------------------------------------------
		// Output information option group

		rectangleBox.setEnabled(value);
		lineBox.setEnabled(value);
		arrowBox.setEnabled(value);
		textLabelBox.setEnabled(value);
		htmlBox.setEnabled(value);
		imageBox.setEnabled(value);
		circleBox.setEnabled(value);
		chartBox.setEnabled(value);
		pdf417BarcodeBox.setEnabled(value);
		qrBarcodeBox.setEnabled(value);
		dataMatrixBarcodeBox.setEnabled(value);
		barcodeBox.setEnabled(value);
	}

	void onSaveOnePageToggled() {
		
		// Toggling saveOnePage always resets the range to the default radio, then locks or frees the
		// range controls.
		pageRangeMode = 1;
		// Forcing defaultRadio together with pageRangeMode 1 keeps the radio and the mode written
		// by apply in agreement.
		defaultRadio.setSelected(true);
		secondRadio.setSelected(false);
		thirdRadio.setSelected(false);
		rangeRadio.setSelected(false);
		
			// A selected saveOnePage disables the range controls; clearing it enables them again,
			// with the page fields enabled only if rangeRadio is selected.
			boolean bEnable = !saveOnePageBox.isSelected();
			setRangeControlsEnabled(bEnable);			
	}
	
	void onSaveByPageToggled() {
		// Unlike saveOnePage, this leaves the chosen radio and pageRangeMode unchanged and only
		// enables or disables the range controls.
		boolean bEnable = !saveByPageBox.isSelected();
		setRangeControlsEnabled(bEnable);
	}

	void onSaveAsOneFileToggled() {
		// Selecting saveAsOneFile clears saveAllDocuments, keeping the two exclusive.
		boolean bEnable = saveAsOneFileBox.isSelected();
		
		if(bEnable == true) {
			saveAllDocumentsBox.setSelected(false);
		}

		// With fixed save options the range, info, link and tab states are left alone.
		if(settings.isSaveOptionFixed() == false) {
			
			setRangeControlsEnabled(!bEnable);
			
			if(loadFromSettings == true) {
				// Info boxes follow saveAsOneFile only when they were loaded from settings;
				// otherwise they stay disabled as refreshControls left them.
				setSaveOptionsEnabled(!bEnable);
			}
			
			// updateLinkOptions sets the link boxes from the file format alone, so toggling here
			// does not disable them the way refreshControls does.
			updateLinkOptions();
			
			OptionContainer tabs = this.getTabContainer();
			if(bEnable) {
				tabs.lockTabs();
			} else {
				tabs.unlockTabs(null);
			}

		}

		// Runs even when the save options are fixed, so the TIFF single-file option always follows
		// saveAsOneFile.
		setPairedOptionEnabled(bEnable);
	}

	void setRangeControlsEnabled(boolean enabled) {
		defaultRadio.setEnabled(enabled);
		secondRadio.setEnabled(enabled);
		  
		// the third range option is only enabled in extended mode
	  	if( enabled == false || extendedMode == true ) {
	  		// Disabling always reaches thirdRadio, but enabling it happens only in extended mode.
	  		thirdRadio.setEnabled(enabled);
	  	}

		rangeRadio.setEnabled(enabled);
		// The page fields are disabled unconditionally but enabled only with rangeRadio selected;
		// for example, enabling while defaultRadio is selected leaves the fields as they were.
		if(enabled == false || (enabled == true && rangeRadio.isSelected())) {
			rangeStartField.setEnabled(enabled);
			rangeEndField.setEnabled(enabled);
		}
	}
	
	void setPairedOptionEnabled(boolean bEnabled) {
		
		OptionContainer tabs = this.getTabContainer();
		// Only a TiffOptionsPanel at tab index 1 is affected; with one tab or another panel type
		// this does nothing.
		if(tabs.getTabCount() > 1) {
			
			OptionPanelBase panel = tabs.getTab(1);
			if(panel instanceof TiffOptionsPanel) {
				TiffOptionsPanel tiffOption = (TiffOptionsPanel)panel;
				if(tiffOption.saveAsSingleFile != null) {
					// The argument is inverted: true, meaning saveAsOneFile is selected, disables
					// the TIFF single-file box, and false enables it.
					tiffOption.saveAsSingleFile.setEnabled(!bEnabled);					
				}
			}
		}
	}
	
	void onSaveAllDocumentsToggled() {

		// Selecting saveAllDocuments clears saveAsOneFile, keeping the two exclusive.
		boolean bEnable = saveAllDocumentsBox.isSelected();
		if(bEnable == true) {
			saveAsOneFileBox.setSelected(false);
			// Clearing saveAsOneFile here does not fire its action listener, so the TIFF
			// single-file box is re-enabled directly.
			setPairedOptionEnabled(false);
		}
		
		OptionContainer tabs = this.getTabContainer();

		// Acts only while tabs are locked, which saveAsOneFile does. Range and info controls follow
		// saveAllDocuments' new state, and tabs are unlocked only when saveAllDocuments is selected.
		if(settings.isSaveOptionFixed() == false && (tabs.isLocked() == true)) {
			setRangeControlsEnabled(bEnable);
			
			if(loadFromSettings == true) {
				setSaveOptionsEnabled(bEnable);
			}

			updateLinkOptions();
			
			if(bEnable) {
				tabs.unlockTabs(null);
			}
			
		}
	}
	
	/**
	 * Each test passes when the name is missing or starts the string, so both link boxes are
	 * disabled unless a listed name appears after position 0; for example "a.pdf" gives 2 and
	 * enables the URL box.
	 */
	private void updateLinkOptions() {
		
		if(0 >= settings.getFileFormat().indexOf("xls") &&
		   0 >= settings.getFileFormat().indexOf("xlsx") &&   
		   0 >= settings.getFileFormat().indexOf("html") &&
		   0 >= settings.getFileFormat().indexOf("pdf") &&
		   0 >= settings.getFileFormat().indexOf("doc") &&
		   0 >= settings.getFileFormat().indexOf("hwp") &&
		   0 >= settings.getFileFormat().indexOf("mht") &&
		   0 >= settings.getFileFormat().indexOf("hml")) {
			
			linkUrlBox.setEnabled(false);
			linkTocBox.setEnabled(false);
		} else { 
			// The stored value is loaded before the box is enabled, so re-enabling always shows
			// the settings value.
			linkUrlBox.setSelected(settings.isSaveLinkUrl());
			linkUrlBox.setEnabled(true);
			
			// The TOC box is offered for a matched format other than xls, xlsx or mht; for example
			// "a.xlsx" gives 2 for "xls", so the URL box is enabled and the TOC box is disabled.
			if(0 >= settings.getFileFormat().indexOf("xls") &&
			   0 >= settings.getFileFormat().indexOf("xlsx") &&
			   0 >= settings.getFileFormat().indexOf("mht")) {
				linkTocBox.setSelected(settings.isSaveLinkToc());
				linkTocBox.setEnabled(true);
			} else {
				linkTocBox.setEnabled(false);
			}
			
		}		
	}

	//-------------------------------------------------------------------------
	// Event Handler
	public void actionPerformed(ActionEvent e) {
		// All four radios lead to updateRangeMode; events from any other source are ignored.
		if (secondRadio == e.getSource())
			updateRangeMode();
		else if (defaultRadio == e.getSource())
			updateRangeMode();
		else if (rangeRadio == e.getSource())
			updateRangeMode();
		else if (thirdRadio == e.getSource())
			updateRangeMode();
		else if (saveOnePageBox == e.getSource())
			onSaveOnePageToggled();
		else if (saveByPageBox == e.getSource())
			onSaveByPageToggled();
		else if (saveAsOneFileBox == e.getSource())
			onSaveAsOneFileToggled();
		else if (saveAllDocumentsBox == e.getSource())
			onSaveAllDocumentsToggled();
	}

	/**
	 * Only keyTyped filters input; keyReleased and keyPressed are empty because the KeyListener
	 * interface requires them.
	 */
	public void keyReleased(KeyEvent e) {
	}
	public void keyPressed(KeyEvent e) {
	}
	public void keyTyped(KeyEvent e) {
		char ch = e.getKeyChar();
		// Consuming a typed non-digit such as '-' or '.' keeps it out of the field, so typed
		// values cannot be negative or fractional.
		if(!Character.isDigit(ch)){
			e.consume();
			return;
		}
	}

}
