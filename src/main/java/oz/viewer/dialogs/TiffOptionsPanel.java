/*
 * Builds the TIFF export option tab. It offers a G3 or G4 encoding choice and a save-as-one-file
 * box. Three check boxes pick one of three sizing modes: ratio, width and height, or resolution.
 * onShow loads TiffOptions into the controls, passing width, height and resolution through int
 * fields and syncFields(false). apply reads the text fields back through syncFields(true), parses
 * the spinner, and writes everything into the same TiffOptions. setMode keeps the three mode boxes
 * acting as one choice, because they are plain check boxes outside any ButtonGroup.
 */
package oz.viewer.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;

import oz.OZ;
import oz.viewer.option.TiffOptions;
import oz.viewer.resource.MessageCatalog;
import oz.viewer.ui.common.Messages;
import oz.viewer.ui.event.FieldKeyListener;
import oz.viewer.format.NumberParser;

/**
 * TIFF 입력 관리의 옵션 정보 처리.
 *
 */
public class TiffOptionsPanel extends OptionPanelBase implements ActionListener {

	/**
	 * Both onShow and apply use this caller's object, and apply edits it in place.
	 */
	private TiffOptions settings4;

	JRadioButton g3Radio, g4Radio;
	public JCheckBox saveAsSingleFile;

	JSpinner ratioSpinner;
	JCheckBox zoomCheck;

	JCheckBox sizeCheck;
	JTextField widthField;
	JTextField heightField;

	JTextField dpiField;
	JCheckBox dpiCheck;
	
	/**
	 * Holding copies of the three numeric fields: onShow fills them from the settings, and apply
	 * fills them from the text fields before writing them out.
	 */
	int widthValue;
	int heightValue;
	int resolutionValue;

	/**
	 * 기본 생성자.
	 */
	public TiffOptionsPanel(TiffOptions settings) {
		super(8);

		this.settings4 = settings;

		// One listener instance is shared by the width, height and resolution text fields.
		FieldKeyListener caret = new FieldKeyListener(this);

		JPanel panelA = new JPanel();
		panelA.setLayout(null);
		panelA.setBorder(BorderFactory.createTitledBorder(Messages.border, Messages.get("tiff.save.option.encoding.type")));
		panelA.setBounds(7, 5, 360, 50);
		add(panelA);

		// The group makes the two radio buttons exclusive. Neither is selected until onShow finds
		// a stored encoding of 3 or 4.
		ButtonGroup grp1 = new ButtonGroup();
		
		/**
		 * G3 압축.
		 */
		g3Radio = new JRadioButton();
		g3Radio.setText(Messages.get("tiff.save.option.encoding.G3"));
		g3Radio.setBounds(30, 22, 100, 20);
		panelA.add(g3Radio);
		grp1.add(g3Radio);

		g4Radio = new JRadioButton();
		g4Radio.setText(Messages.get("tiff.save.option.encoding.G4"));
		g4Radio.setBounds(200, 22, 100, 20);
		panelA.add(g4Radio);
		grp1.add(g4Radio);

		JPanel panelB = new JPanel();
		panelB.setLayout(null);
		panelB.setBorder(BorderFactory.createTitledBorder(Messages.border, Messages.get("excel.option.dlg.label1")));
		panelB.setBounds(7, 65, 360, 50);
		add(panelB);

		saveAsSingleFile = new JCheckBox();
		saveAsSingleFile.setText(Messages.get("tiff.save.option.save.one.file"));
		saveAsSingleFile.setBounds(30, 22, 200, 20);
		panelB.add(saveAsSingleFile);

		/*
		 * 비율.
		 */
		zoomCheck = new JCheckBox();
		zoomCheck.addActionListener(this);
		zoomCheck.setText(Messages.get("chart.format.change.bar.ratio.label"));
		zoomCheck.setBounds(10, 125, 100, 20);
		add(zoomCheck);

		JPanel panelC = new JPanel();
		panelC.setLayout(null);
		panelC.setBorder(Messages.border);
		panelC.setBounds(9, 145, 356, 45);
		add(panelC);

		ratioSpinner = new JSpinner();
		ratioSpinner.setBounds(150, 12, 120, 20);
		panelC.add(ratioSpinner);

		JLabel labelA = new JLabel();
		labelA.setText(Messages.get("jpg.option.dlg.ratio.label"));
		labelA.setLabelFor(ratioSpinner);
		labelA.setBounds(30, 12, 120, 20);
		panelC.add(labelA);

		JLabel label1 = new JLabel();
		label1.setText(Messages.get("%"));
		label1.setBounds(275, 12, 50, 20);
		panelC.add(label1);

		sizeCheck = new JCheckBox();
		sizeCheck.addActionListener(this);
		sizeCheck.setText(Messages.get("chart.format.change.bar.size.label"));
		sizeCheck.setBounds(10, 200, 100, 20);
		add(sizeCheck);

		JPanel panelD = new JPanel();
		panelD.setLayout(null);
		panelD.setBorder(Messages.border);
		panelD.setBounds(9, 220, 356, 45);
		add(panelD);

		widthField = new JTextField();
		widthField.addKeyListener(caret);
		widthField.setBounds(67, 12, 100, 20);
		panelD.add(widthField);

		JLabel labelB = new JLabel();
		labelB.setText(Messages.get("excel.option.dlg.label23-1"));
		labelB.setLabelFor(widthField);
		labelB.setBounds(17, 12, 50, 20);
		panelD.add(labelB);

		heightField = new JTextField();
		heightField.addKeyListener(caret);
		heightField.setBounds(237, 12, 100, 20);
		panelD.add(heightField);

		JLabel labelC = new JLabel();
		labelC.setText(Messages.get("excel.option.dlg.label24-1"));
		labelC.setLabelFor(heightField);
		labelC.setBounds(187, 12, 50, 20);
		panelD.add(labelC);

		/*
		 * 해상도
		 */
		dpiCheck = new JCheckBox();
		dpiCheck.addActionListener(this);
		dpiCheck.setText(MessageCatalog.get(("1307")));
		dpiCheck.setBounds(10, 275, 160, 20);
		add(dpiCheck);

		JPanel panelE = new JPanel();
		panelE.setLayout(null);
		panelE.setBorder(Messages.border);
		panelE.setBounds(9, 295, 356, 45);
		add(panelE);

		dpiField = new JTextField();
		dpiField.addKeyListener(caret);
		dpiField.setBounds(67, 12, 100, 20);
		panelE.add(dpiField);

		JLabel labelD = new JLabel();
		labelD.setText(Messages.get("tiff.save.option.save.resolution"));
		labelD.setLabelFor(dpiField);
		labelD.setBounds(17, 12, 50, 20);
		panelE.add(labelD);
	}

	/**
	 * (non-Javadoc).
	 *
	 * @see oz.viewer.dialogs.OptionPanelBase#apply()
	 */
	@Override
	public boolean apply() {

		syncFields(true);

		// G3 is stored as 3 and G4 as 4. If neither radio button is selected, the else branch
		// writes 4.
		if (g3Radio.isSelected()) settings4.setEncoding(2 + 1); else settings4.setEncoding(3 + 1);
		if (saveAsSingleFile.isSelected()) settings4.setSaveOneFile(true);
		else settings4.setSaveOneFile(false);

		// The spinner's Number is turned into text and parsed back, so an Integer 150 becomes
		// "150" and then 150.
		int ratioValue = NumberParser.parseInt(String.valueOf(ratioSpinner.getValue()));
		settings4.setRatio(ratioValue);

		/*
		 * 라디오 처리
		 */
		if (zoomCheck.isSelected()) settings4.setSizeType("zoom");
		else if (dpiCheck.isSelected()) settings4.setSizeType("dpi");
		else {
			// Size is the fallback when neither zoom nor dpi is checked, and width and height are
			// written only in this branch. In the other modes the stored width and height keep
			// their earlier values.
			settings4.setSizeType("size");

			settings4.setWidth(widthValue);
			settings4.setHeight(heightValue);
		}

		// Resolution is written in every mode, unlike width and height.
		settings4.setResolution(resolutionValue);

		return true;
	}

	/**
	 * 입력 필드 값을 읽거나(true) 필드에 다시 채운다(false).
	 */
	public void syncFields(boolean save) {
		// Saving parses the three text fields into the int fields. Loading writes the ints back as
		// decimal text, so 300 becomes "300".
		if (save) {
			widthValue = OZ.toInt(widthField.getText(), false);
			heightValue = OZ.toInt(heightField.getText(), false);
			resolutionValue = OZ.toInt(dpiField.getText(), false);
		} else {
			widthField.setText(String.valueOf(widthValue));
			heightField.setText(String.valueOf(heightValue));
			dpiField.setText(String.valueOf(resolutionValue));
		}
	}

	/**
	 * (non-Javadoc)
	 *
	 *
	 * @see oz.viewer.dialogs.OptionPanelBase#getDefaultTitle()
	 */
	@Override
	protected String getDefaultTitle() {
		return Messages.get("tiff.save.option.tab.title");
	}

	/**
	 * (non-Javadoc)
	 *
	 *
	 * @see oz.viewer.dialogs.OptionPanelBase#onShow()
	 */
	@Override
	protected void onShow() {
		// Only 3 and 4 select a radio button. Any other stored value leaves both unselected, and a
		// later apply then saves 4.
		int n = settings4.getEncoding();
		if (n == (2 + 1)) g3Radio.setSelected(true);
		else if (n == (3 + 1)) g4Radio.setSelected(true);

		/**
		 * 첫 탭의 옵션이 선택되어 있으면 disable
		 */
		boolean one_image = ((OptionPanel) getTabContainer().getPanel(0)).saveAsOneFileBox.isSelected();
		// The single-file box is disabled while saveAsOneFileBox on tab 0 is checked; panel 0 must be an
		// OptionPanel or the cast fails.
		saveAsSingleFile.setEnabled(!one_image);

		// The box is set only when the flag is true; a false flag leaves the box in whatever state
		// it already had.
		if (settings4.isSaveOneFile()) {
			saveAsSingleFile.setSelected(true);
		}

		// The spinner model is rebuilt on each show with a 10 to 1000 range before the stored
		// ratio is set into it.
		SpinnerNumberModel spinnerModel = new SpinnerNumberModel();
		spinnerModel.setMaximum(1000);
		spinnerModel.setMinimum(10);
		spinnerModel.setValue(0);
		ratioSpinner.setModel(spinnerModel);
		((JSpinner.DefaultEditor) ratioSpinner.getEditor()).getTextField().setHorizontalAlignment(JTextField.LEFT);
		ratioSpinner.updateUI();
		ratioSpinner.setValue(settings4.getRatio());

		// A stored mode of 0 selects zoom and 2 selects dpi. Any other value, including 1, selects
		// size.
		int opt = settings4.getSizeMode();
		if (opt == 0) modeZoom();
		else if (opt == 2) modeDpi();
		else modeSize();

		// These are loaded after setMode, so the syncFields(false) call below overwrites any "0"
		// that setMode put into empty width or height fields.
		widthValue = settings4.getWidth();
		heightValue = settings4.getHeight();
		resolutionValue = settings4.getResolution();

		syncFields(false);
	}

	/**
	 * 모드 설정.
	 */
	void setMode(int mode) {
		// Modes 0, 1 and 2 each turn on exactly one flag. Any other mode leaves all three false
		// and clears every mode box.
		boolean zoomOn = false;
		boolean sizeOn = false;
		boolean dpiOn = false;
		
		if(mode == 0) {
			zoomOn = true;
			
			String width = "", height = "";
			
			width = widthField.getText();
			height = heightField.getText();
			
			// Entering zoom mode fills an empty width or height field with "0", so a blank width
			// field then reads 0 and later parses to 0 in apply.
			if(OZ.isEmpty(width)) {
				width = "0";
			}
			
			if(OZ.isEmpty(height)) {
				height = "0";
			}
			
			widthField.setText(width);
			heightField.setText(height);
		} else if(mode == 1) {
			sizeOn = true;
		} else if(mode == 2) {
			dpiOn = true;
		}

		zoomCheck.setSelected(zoomOn);
		// The ratio spinner is enabled only in zoom mode, and the width and height fields only in
		// size mode.
		ratioSpinner.setEnabled(zoomOn);
		sizeCheck.setSelected(sizeOn);
		widthField.setEnabled(sizeOn);
		heightField.setEnabled(sizeOn);
		dpiCheck.setSelected(dpiOn);
	}

	/**
	 * zoom 모드.
	 */
	void modeZoom() {
		setMode(0);
	}

	/**
	 * size 모드.
	 */
	void modeSize() {
		setMode(1);
	}

	/**
	 * dpi 모드.
	 */
	void modeDpi() {
		setMode(2);
	}

	/**
	 * (non-Javadoc)
	 *
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent e) {
		// A clicked mode box is reselected through setMode and the other two are cleared. Clicking
		// an already checked box therefore leaves it checked.
		if (e.getSource() == zoomCheck) { // zoom
			modeZoom(); } else if (e.getSource() == sizeCheck) { // size
			modeSize(); } else if (e.getSource() == dpiCheck) modeDpi();
	}
}
