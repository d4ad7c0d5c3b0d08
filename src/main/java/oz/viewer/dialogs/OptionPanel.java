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

/**
 * Tab panel for output options: printer, paper, save mode, page range, output info and link
 * saving. Checkbox state is copied into the saved fields and then into settings on apply.
 */
public class OptionPanel extends OptionPanelBase implements ActionListener, KeyListener {

	//-------------------------------------------------------------------------
	// Variables
	//
	JCheckBox option25Box;
	JCheckBox option23Box;
	JCheckBox option26Box;
	JCheckBox option17Box;
	JCheckBox option18Box;
	JCheckBox option24Box;
	JCheckBox option22Box;
	JCheckBox option20Box;
	JCheckBox option27Box;
	JCheckBox option28Box;
	JCheckBox option19Box;
	JCheckBox option21Box;
	JCheckBox option8Box;
	JCheckBox option9Box;

	private int pageRangeMode;
	JTextField rangeStartField;
	JTextField rangeEndField;
	
	/**
	 * These start true, so an info option whose box is never enabled is written to settings as
	 * true by apply.
	 */
	boolean savedOption25 = true;
	boolean savedOption23 = true;
	boolean savedOption26 = true;
	boolean savedOption17 = true;
	boolean savedOption18 = true;
	boolean savedOption24 = true;
	boolean savedOption22 = true;
	boolean savedOption20 = true;
	boolean savedOption27 = true;
	boolean savedOption28 = true;
	boolean savedOption19 = true;
	boolean savedOption21 = true;

	JRadioButton defaultRadio;
	JRadioButton secondRadio;
	JRadioButton thirdRadio;
	JRadioButton rangeRadio;

	JCheckBox option3Box;
	JCheckBox option4Box;
	public boolean savedOption3;
	public boolean savedOption4;

	JCheckBox option6Box;
	boolean savedOption6;

	/**
	 * When false, the third page range radio stays disabled and a stored range mode 3 is shown as
	 * the default radio.
	 */
	private boolean extendedMode = false;
	private boolean loadFromSettings = false;

    JCheckBox linkUrlBox;
    JCheckBox linkTocBox;

	/**
	 * 1 enables only option 3, 2 enables only option 4, and any other value enables neither.
	 */
	private int kind;
	private boolean readOnly;

	//-------------------------------------------------------------------------
	// Constructor
	//
	public OptionPanel(boolean extendedPageMode, boolean loadStoredSettings, int fileKind, boolean readOnlyMode) {
		// Children use a null layout with absolute bounds. Groups stack with a 5 px gap, e.g.
		// printer group 5+65=70, so paper starts at 75; 75+50=125, so save starts at 130.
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

	    option3Box = new JCheckBox();
	    option3Box.setText(Messages.get("base.option.dlg.label3"));
	    option3Box.addActionListener(this);
	    option3Box.setBounds(33, 37, 150, 20);
	    printerGroup.add(option3Box);

	    option4Box = new JCheckBox();
	    option4Box.setText(Messages.get("base.option.dlg.label4"));
	    option4Box.addActionListener(this);
	    option4Box.setBounds(180, 37, 150, 20);
	    printerGroup.add(option4Box);

	    //-------------------------------------------------------------------------
	    // Output paper group
	    //
	    JPanel paperSizeGroup = new JPanel();
	    paperSizeGroup.setLayout(null);
	    paperSizeGroup.setBorder(BorderFactory.createTitledBorder(Messages.groupBorder, Messages.get("base.option.dlg.label5")));
	    paperSizeGroup.setBounds(7, 75, 362, 50);
	    add(paperSizeGroup);

	    option6Box = new JCheckBox();
	    option6Box.setText(Messages.get("base.option.dlg.label6"));
	    option6Box.setBounds(33, 20, 200, 20);
	    paperSizeGroup.add(option6Box);

	    //-------------------------------------------------------------------------
	    // Save option group
	    //
	    JPanel saveGroup = new JPanel();	    
	    saveGroup.setLayout(null);
	    saveGroup.setBorder(BorderFactory.createTitledBorder(Messages.groupBorder, Messages.get("base.option.dlg.label7")));
	    saveGroup.setBounds(7, 130, 362, 50);
	    add(saveGroup);

		option8Box = new JCheckBox();
	    option8Box.setText(Messages.get("base.option.dlg.label8"));
	    option8Box.addActionListener(this);
	    option8Box.setBounds(33, 20, 150, 20);
	    saveGroup.add(option8Box);

	    option9Box = new JCheckBox();
	    option9Box.setText(Messages.get("base.option.dlg.label9"));
	    option9Box.addActionListener(this);
	    option9Box.setBounds(180, 20, 150, 20);
	    saveGroup.add(option9Box);

	    //-------------------------------------------------------------------------
	    // Output page range group
	    //
	    JPanel pageRangeGroup = new JPanel();	    
	    pageRangeGroup.setLayout(null);
	    pageRangeGroup.setBorder(BorderFactory.createTitledBorder(Messages.groupBorder, Messages.get("base.option.dlg.label10")));
	    pageRangeGroup.setBounds(7, 185, 362, 120);
	    add(pageRangeGroup);

	    // The group keeps at most one of the four range radios selected; updateRangeMode turns
	    // that choice into modes 1 to 4.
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
	    // keyTyped drops every non-digit keystroke typed into either range field.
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

	    option17Box = new JCheckBox();
	    option17Box.setText(Messages.get("base.option.dlg.label17"));
	    option17Box.setBounds(13, 47, 100, 20);
	    outputInfoGroup.add(option17Box);

	    option18Box = new JCheckBox();
	    option18Box.setText(Messages.get("base.option.dlg.label18"));
	    option18Box.setBounds(133, 47, 100, 20);
	    outputInfoGroup.add(option18Box);

	    option19Box = new JCheckBox();
	    option19Box.setText(Messages.get("base.option.dlg.label19"));
	    option19Box.setBounds(233, 47, 100, 20);
	    outputInfoGroup.add(option19Box);

	    option20Box = new JCheckBox();
	    option20Box.setText(Messages.get("base.option.dlg.label20"));
	    option20Box.setBounds(13, 72, 120, 20);
	    outputInfoGroup.add(option20Box);

	    option27Box = new JCheckBox();
	    option27Box.setText(Messages.get("base.option.dlg.label27"));
	    option27Box.setBounds(133, 72, 100, 20);
	    outputInfoGroup.add(option27Box);

	    option28Box = new JCheckBox();
	    option28Box.setText(Messages.get("base.option.dlg.label28"));
	    option28Box.setBounds(233, 72, 125, 20);
	    outputInfoGroup.add(option28Box);

	    option21Box = new JCheckBox();
	    option21Box.setText(Messages.get("base.option.dlg.label21"));
	    option21Box.setBounds(13, 97, 100, 20);
	    outputInfoGroup.add(option21Box);

	    option22Box = new JCheckBox();
	    option22Box.setText(Messages.get("base.option.dlg.label22"));
	    option22Box.setBounds(133, 97, 100, 20);
	    outputInfoGroup.add(option22Box);

	    option23Box = new JCheckBox();
	    option23Box.setText(Messages.get("base.option.dlg.label23"));
	    option23Box.setBounds(233, 97, 100, 20);
	    outputInfoGroup.add(option23Box);

	    option24Box = new JCheckBox();
	    option24Box.setText(Messages.get("base.option.dlg.label24"));
	    option24Box.setBounds(13, 122, 100, 20);
	    outputInfoGroup.add(option24Box);

	    option25Box = new JCheckBox();
	    option25Box.setText(Messages.get("base.option.dlg.label25"));
	    option25Box.setBounds(133, 122, 100, 20);
	    outputInfoGroup.add(option25Box);

	    option26Box = new JCheckBox();
	    option26Box.setText(Messages.get("base.option.dlg.label26"));
	    option26Box.setBounds(233, 122, 100, 20);
	    outputInfoGroup.add(option26Box);

	    //-------------------------------------------------------------------------
	    // Output link info group
	    //
	    JPanel linkSaveGroup = new JPanel();
	    linkSaveGroup.setLayout(null);
	    linkSaveGroup.setBorder(BorderFactory.createTitledBorder(Messages.groupBorder, Messages.get("base.save.option.link.info.save")));
	    linkSaveGroup.setBounds(7, 477, 362, 50);
	    add(linkSaveGroup);	
	    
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

		// Copy the boxes into the saved fields before reading them; only enabled boxes are copied,
		// so disabled ones keep their earlier value.
		syncControls(true);

		String rangeStart = rangeStartField.getText();
		String rangeEnd = rangeEndField.getText();
			
		int startPage = OZ.toInt(rangeStart);
		int endPage = OZ.toInt(rangeEnd);
		
		// With no settings nothing is stored, but the panel still hides and reports success.
		if(settings != null) {
			settings.setPageStart(startPage);
			settings.setPageEnd(endPage);
			settings.setPageRangeMode(pageRangeMode);
			
			settings.setInfoOption19(savedOption19);
			settings.setInfoOption20(savedOption20);
			settings.setInfoOption27(savedOption27);
			settings.setInfoOption28(savedOption28);
			settings.setInfoOption22(savedOption22);
			settings.setInfoOption24(savedOption24);
			settings.setInfoOption18(savedOption18);
			settings.setInfoOption17(savedOption17);
			settings.setInfoOption21(savedOption21);
			settings.setInfoOption23(savedOption23);
			settings.setInfoOption26(savedOption26);
			settings.setInfoOption25(savedOption25);
			
			settings.setOption3(savedOption3);
			settings.setOption4(savedOption4);
			settings.setOption6(savedOption6);
			// Options 8 and 9 and the link boxes are read straight from the controls, not from
			// saved fields.
			settings.setOption8(readOnly ? settings.isOption8() : option8Box.isSelected());
			settings.setOption9(readOnly ? settings.isOption9() : option9Box.isSelected());
			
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
		// true copies enabled controls into the saved fields; false pushes every saved field back
		// into its control, whether enabled or not.
		if(toList) {
			if(option19Box.isEnabled())
				savedOption19 = option19Box.isSelected();
			if(option20Box.isEnabled())
				savedOption20 = option20Box.isSelected();
			if(option27Box.isEnabled())
				savedOption27 = option27Box.isSelected();
			if(option28Box.isEnabled())
				savedOption28 = option28Box.isSelected();
			if(option22Box.isEnabled())
				savedOption22 = option22Box.isSelected();
			if(option24Box.isEnabled())
				savedOption24 = option24Box.isSelected();
			if(option18Box.isEnabled())
				savedOption18 = option18Box.isSelected();
			if(option17Box.isEnabled())
				savedOption17 = option17Box.isSelected();
			if(option21Box.isEnabled())
				savedOption21 = option21Box.isSelected();
			if(option23Box.isEnabled())
				savedOption23 = option23Box.isSelected();
			if(option26Box.isEnabled())
				savedOption26 = option26Box.isSelected();
			if(option25Box.isEnabled())
				savedOption25 = option25Box.isSelected();

			if(option3Box.isEnabled())
				savedOption3 = option3Box.isSelected();
			if(option4Box.isEnabled())
				savedOption4 = option4Box.isSelected();
			if(option6Box.isEnabled())
				savedOption6 = option6Box.isSelected();
		} else {
			option19Box.setSelected(savedOption19);
			option20Box.setSelected(savedOption20);
			option27Box.setSelected(savedOption27);
			option28Box.setSelected(savedOption28);
			option22Box.setSelected(savedOption22);
			option24Box.setSelected(savedOption24);
			option18Box.setSelected(savedOption18);
			option17Box.setSelected(savedOption17);
			option21Box.setSelected(savedOption21);
			option23Box.setSelected(savedOption23);
			option26Box.setSelected(savedOption26);
			option25Box.setSelected(savedOption25);

			option3Box.setSelected(savedOption3);
			option4Box.setSelected(savedOption4);
			option6Box.setSelected(savedOption6);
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
		
		// Without settings the mode and field enabling are left unchanged.
		if(settings != null) {
			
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
				// Reached for the default radio and also when no radio is selected, so the mode is
				// never left outside 1 to 4.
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

	/**
	 * Rebuilds every control from settings and from the constructor flags each time the panel is
	 * shown.
	 */
	void refreshControls() {		

		// Init components
		defaultRadio.setSelected(false);
		secondRadio.setSelected(false);		
		thirdRadio.setSelected(false);
		rangeRadio.setSelected(false);

		rangeStartField.setEnabled(false);
		rangeEndField.setEnabled(false);

		// Enable the printer option that matches the file kind; the other is disabled.
		if(kind == 1) {
			option3Box.setEnabled(true);
			option4Box.setEnabled(false);
		} else if (kind == 2){
			option3Box.setEnabled(false);
			option4Box.setEnabled(true);
		} else {
			option4Box.setEnabled(false);
			option3Box.setEnabled(false);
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
				// Mode 3 is only shown as such in extended mode; otherwise the default radio is
				// selected and pageRangeMode stays 3 until a radio is clicked.
				if (extendedMode == false) defaultRadio.setSelected(true);
				else thirdRadio.setSelected(true);
			} else if (pageRangeMode == 4) {
    			rangeRadio.setSelected(true);
        		rangeStartField.setEnabled(true);
        		rangeEndField.setEnabled(true);
        		// Fields are filled only when both stored pages are above zero; otherwise they
        		// keep whatever text they had.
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
    		// Info boxes are disabled here, so syncControls leaves their saved fields untouched.
    		setSaveOptionsEnabled(false);
    	} else {    	
    		option25Box.setSelected(settings.isInfoOption25());
    		option23Box.setSelected(settings.isInfoOption23());
    		option26Box.setSelected(settings.isInfoOption26());
    		option17Box.setSelected(settings.isInfoOption17());
    		option21Box.setSelected(settings.isInfoOption21());
    		option18Box.setSelected(settings.isInfoOption18());
    		option24Box.setSelected(settings.isInfoOption24());
    		option22Box.setSelected(settings.isInfoOption22());
    		option20Box.setSelected(settings.isInfoOption20());
    		option27Box.setSelected(settings.isInfoOption27());
    		option28Box.setSelected(settings.isInfoOption28());
    		option19Box.setSelected(settings.isInfoOption19());
    	}

		// Check and select printer option
		if(kind == 1) {
			option3Box.setSelected(settings.isOption3());
		}
		else if(kind == 2) {
			option4Box.setSelected(settings.isOption4());
		}
		// settings is read here with no null check, so setSettings must run before the panel is
		// shown.
		option6Box.setSelected(settings.isOption6());

		updateLinkOptions();
		
		// Check and select extended option
		if(settings.isSaveMode() == true) {
			
			// Each test passes when the name is missing (-1) or begins the string (0). Only a
			// match after position 0 takes the else branch, e.g. "x.jpg" gives 2 and disables
			// option 8.
			if(0 >= settings.getFileFormat().indexOf("ozd") &&
			   0 >= settings.getFileFormat().indexOf("jpg") &&
			   0 >= settings.getFileFormat().indexOf("png") &&
			   0 >= settings.getFileFormat().indexOf("gif")) {
			
				boolean option8Value = false;
				option9Box.setEnabled(true);
				option9Box.setSelected(settings.isOption9());
				
				// Options 8 and 9 exclude each other; a stored option 9 wins and option 8 is shown
				// cleared.
				if(settings.isOption9() == true) {
					option8Box.setSelected(false);
				} else {
					option8Value = settings.isOption8();
					option8Box.setSelected(option8Value);
				}
				
				option8Box.setEnabled(true);

				// A selected option 8 locks the page range, info and link controls and the other
				// tabs, unless settings fix the save options.
				if(option8Value && !settings.isSaveOptionFixed() && !readOnly) {
					setRangeControlsEnabled(!option8Value);
					setSaveOptionsEnabled(!option8Value);
					
					linkUrlBox.setEnabled(!option8Value);
					linkTocBox.setEnabled(!option8Value);
					
					OptionContainer tabs = this.getTabContainer();
					tabs.lockTabs();					
				}
			}
			else {
				option8Box.setEnabled(false);
			}
			
		} else {
			option8Box.setEnabled(false);
			option9Box.setEnabled(false);
		}

		// Read-only mode overrides the enabling above and also clears options 8 and 9.
		if(readOnly) {
			option3Box.setEnabled(false);
			option4Box.setEnabled(false);
			option8Box.setEnabled(false);
			option8Box.setSelected(false);
			option9Box.setEnabled(false);
			option9Box.setSelected(false);
		}
		
		/**
		 * view print 체크박스가 선택되어 있으면 page range를 선택불가능 하게 함.
		 */
		if (option4Box.isSelected() || option3Box.isSelected()) {
			// A selected print option (3 or 4) makes the page range unselectable.
			setRangeControlsEnabled(false);
		}

		/**
		 * 설정으로 비활성화된 경우 버튼 disable
		 */
		if( settings.isPrintOptionsDisabled() ) {
			// Checked last so it overrides the kind-based enabling above.
			option4Box.setEnabled(false);
			option3Box.setEnabled(false);
		}
		
	}
	
	/**
	 * Covers only the output info boxes; options 8 and 9 and the link boxes are handled by their
	 * callers.
	 */
	void setSaveOptionsEnabled(boolean value) {		
		//-------------------------------------------------------------------------
		// Output information option group

		option25Box.setEnabled(value);
		option23Box.setEnabled(value);
		option26Box.setEnabled(value);
		option17Box.setEnabled(value);
		option21Box.setEnabled(value);
		option18Box.setEnabled(value);
		option24Box.setEnabled(value);
		option22Box.setEnabled(value);
		option20Box.setEnabled(value);
		option27Box.setEnabled(value);
		option28Box.setEnabled(value);
		option19Box.setEnabled(value);
	}

	void onOption3Toggled() {
		
		// Toggling option 3 always resets the range to the default radio, then locks or frees the
		// range controls.
		pageRangeMode = 1;
		defaultRadio.setSelected(true);
		secondRadio.setSelected(false);
		thirdRadio.setSelected(false);
		rangeRadio.setSelected(false);
		
			boolean bEnable = !option3Box.isSelected();
			setRangeControlsEnabled(bEnable);			
	}
	
	void onOption4Toggled() {
		boolean bEnable = !option4Box.isSelected();
		setRangeControlsEnabled(bEnable);
	}

	void onOption8Toggled() {
		// Selecting option 8 clears option 9, keeping the two exclusive.
		boolean bEnable = option8Box.isSelected();
		
		if(bEnable == true) {
			option9Box.setSelected(false);
		}

		// When settings fix the save options, only the paired TIFF option below reacts.
		if(settings.isSaveOptionFixed() == false) {
			
			setRangeControlsEnabled(!bEnable);
			
			if(loadFromSettings == true) {
				// Info boxes are only re-enabled when they were loaded from settings; otherwise
				// they stay disabled.
				setSaveOptionsEnabled(!bEnable);
			}
			
			updateLinkOptions();
			
			OptionContainer tabs = this.getTabContainer();
			if(bEnable) {
				tabs.lockTabs();
			} else {
				tabs.unlockTabs(null);
			}

		}

		// Runs even when the save options are fixed, so the TIFF single-file option always follows
		// option 8.
		setPairedOptionEnabled(bEnable);
	}

	void setRangeControlsEnabled(boolean enabled) {
		defaultRadio.setEnabled(enabled);
		secondRadio.setEnabled(enabled);
		  
		// the third range option is only enabled in extended mode
	  	if( enabled == false || extendedMode == true ) {
	  		thirdRadio.setEnabled(enabled);
	  	}

		rangeRadio.setEnabled(enabled);
		// Disabling always disables both fields; enabling turns them on only while the range radio
		// is selected.
		if(enabled == false || (enabled == true && rangeRadio.isSelected())) {
			rangeStartField.setEnabled(enabled);
			rangeEndField.setEnabled(enabled);
		}
	}
	
	void setPairedOptionEnabled(boolean bEnabled) {
		
		OptionContainer tabs = this.getTabContainer();
		// Only the tab at index 1 is checked, and only when it is a TiffOptionsPanel with a
		// single-file control.
		if(tabs.getTabCount() > 1) {
			
			OptionPanelBase panel = tabs.getTab(1);
			if(panel instanceof TiffOptionsPanel) {
				TiffOptionsPanel tiffOption = (TiffOptionsPanel)panel;
				if(tiffOption.saveAsSingleFile != null) {
					tiffOption.saveAsSingleFile.setEnabled(!bEnabled);					
				}
			}
		}
	}
	
	void onOption9Toggled() {

		// Selecting option 9 clears option 8, keeping the two exclusive.
		boolean bEnable = option9Box.isSelected();
		if(bEnable == true) {
			option8Box.setSelected(false);
			setPairedOptionEnabled(false);
		}
		
		OptionContainer tabs = this.getTabContainer();

		// Acts only while tabs are locked, which option 8 does. Range and info controls follow
		// option 9's new state, and tabs are unlocked only when option 9 is selected.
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
	
	private void updateLinkOptions() {
		
		// Same index rule as the save format test: a name counts only when it appears after
		// position 0. None of these formats disables both link boxes.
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
			linkUrlBox.setSelected(settings.isSaveLinkUrl());
			linkUrlBox.setEnabled(true);
			
			// The TOC link is offered for the link formats above except xls, xlsx and mht.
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
		// All four range radios go through updateRangeMode; the option boxes each have their own
		// handler.
		if (secondRadio == e.getSource())
			updateRangeMode();
		else if (defaultRadio == e.getSource())
			updateRangeMode();
		else if (rangeRadio == e.getSource())
			updateRangeMode();
		else if (thirdRadio == e.getSource())
			updateRangeMode();
		else if (option3Box == e.getSource())
			onOption3Toggled();
		else if (option4Box == e.getSource())
			onOption4Toggled();
		else if (option8Box == e.getSource())
			onOption8Toggled();
		else if (option9Box == e.getSource())
			onOption9Toggled();
	}

	public void keyReleased(KeyEvent e) {
	}
	public void keyPressed(KeyEvent e) {
	}
	public void keyTyped(KeyEvent e) {
		char ch = e.getKeyChar();
		// Consuming the event stops a non-digit character from reaching the field.
		if(!Character.isDigit(ch)){
			e.consume();
			return;
		}
	}

}
