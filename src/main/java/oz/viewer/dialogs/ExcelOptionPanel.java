/*
 * Builds a Swing panel of absolutely positioned controls for Excel export options, fills them from
 * a shared ExcelSettings object when shown, and writes them back on apply. onShow calls
 * loadFromSettings, which runs the load steps in a fixed order and finishes with the read-only
 * lockout. apply calls applyToSettings, which turns control states into the numeric codes and
 * strings the settings object stores. actionPerformed sends clicks to handlers that enable,
 * disable or clear dependent controls: mode against fit width and margins, range against sheet
 * scale, fit width against scale, and custom header against no header. The usingCustomName flag,
 * set during loading, decides which settings setter receives the page range text.
 */
package oz.viewer.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;

import oz.OZ;
import oz.util.SheetList;
import oz.viewer.config.ViewerDefaults;
import oz.viewer.resource.MessageCatalog;
import oz.viewer.ui.common.Messages;
import shared.ui.swing.combo.EncodingComboBox;
import ui.controls.combo.page.PageComboBox;

public class ExcelOptionPanel extends OptionPanelBase implements ActionListener {

	/**
	 * Settings read by the load methods and written by applyToSettings; onScaleToggled treats a
	 * null value as not read-only.
	 */
	private oz.viewer.options.ExcelSettings settings2;
	// true: the page range text is the custom range; false: it is the stored page range
	private boolean usingCustomName;
	/**
	 * The two mode radios and checkMode1Sub together encode the Excel mode: radioMode1 gives 1,
	 * radioMode2 with the box ticked gives 2, and radioMode2 with it unticked gives 3.
	 */
	JRadioButton radioMode1;
	JRadioButton radioMode2;
	JCheckBox checkMode1Sub;

	/**
	 * radioRange1 maps to print range 2 and radioRange2 to print range 1; the scale radios only
	 * apply, and are only enabled, under radioRange2, where radioScale2 stores policy 1 and
	 * radioScale1 stores policy 2.
	 */
	JRadioButton radioRange1;
	JRadioButton radioRange2;
	JRadioButton radioScale1;
	JRadioButton radioScale2;
	JCheckBox checkFitWidth;
	JComboBox comboSheet;
	PageComboBox comboPage;
	JCheckBox checkPageRange;
	JTextField textPageRange;
	/**
	 * Stored as the first page policy strings "firstpageexcept", "firstpageonly" and "allpage";
	 * these radios are enabled only while checkPageRange is ticked.
	 */
	JRadioButton radioFirstPageExcept;
	JRadioButton radioFirstPageOnly;
	JRadioButton radioAllPages;
	JLabel labelPageHint;

	JCheckBox checkCustomHeader;
	JTextField textHeader;
	JCheckBox checkHeaderOption;
	JCheckBox checkNoHeader;

	/**
	 * Both scale spinners are limited to 1..100 by their models, and their values are saved only
	 * while checkScale is ticked.
	 */
	JCheckBox checkScale;
	JSpinner spinnerScaleMin;
	JSpinner spinnerScaleMax;

	JCheckBox checkOption134;

	/**
	 * Margin spinners are limited to 0..100 and are saved only in mode 1, so they stay disabled in
	 * the other modes.
	 */
	JSpinner spinnerMarginLeft;
	JSpinner spinnerMarginRight;
	/**
	 * Created only when the panel is not compact; every read of it is guarded by !compact, so it
	 * can stay null.
	 */
	JCheckBox checkOption27;

	JCheckBox checkOption132;
	/**
	 * Chooses which catalog supplies the tab title in getDefaultTitle.
	 */
	private boolean isPreview;
	private boolean compact;

	/**
	 * The sp argument sets compact, which drops the last options panel. Panels are stacked at x 7,
	 * each starting at the y where the previous one ends (0, 80, 160, 205, 250, 355, 440, 485,
	 * then 530). The spinner models are installed only after every panel exists.
	 */
	public ExcelOptionPanel(oz.viewer.options.ExcelSettings settings,
			boolean isPreview, boolean sp) {
		super(3);
		settings2 = settings;
		this.compact = sp;
		this.isPreview = isPreview;
		// Starts true so that, until loadPageRange finds a stored page range, applyToSettings
		// sends the text to setCustomPageRange; nothing in this class sets it back to true once a
		// load has cleared it.
		usingCustomName = true;

		JPanel panel1 = new JPanel();
		// A null layout means every control below is placed only by its setBounds call, so moving
		// one control means adjusting its neighbours by hand.
		panel1.setLayout(null);
		panel1.setBorder(BorderFactory.createTitledBorder(Messages.titleBorder, Messages.getString("excel.option.dlg.label1")));
		panel1.setBounds(7, 0, 365, 80);
		add(panel1);
		{
			ButtonGroup g1 = new ButtonGroup();
			this.radioMode1 = new JRadioButton();
			this.radioMode1.addActionListener(this);
			this.radioMode1.setText(Messages.getString("excel.option.dlg.label2"));
			this.radioMode1.setBounds(23, 15, 200, 20);
			g1.add(this.radioMode1);
			panel1.add(this.radioMode1);
			this.radioMode2 = new JRadioButton();
			this.radioMode2.addActionListener(this);
			this.radioMode2.setText(Messages.getString("excel.option.dlg.label3"));
			this.radioMode2.setBounds(23, 35, 250, 20);
			g1.add(this.radioMode2);
			panel1.add(this.radioMode2);
			// Sits indented under radioMode2 because it only matters in mode 2 or 3; the mode
			// handlers and loadMode enable it only when radioMode2 is chosen.
			this.checkMode1Sub = new JCheckBox();
			this.checkMode1Sub.addActionListener(this);
			this.checkMode1Sub.setText(Messages.getString("excel.option.dlg.label4"));
			this.checkMode1Sub.setBounds(46, 55, 230, 20);
			panel1.add(this.checkMode1Sub);
		}

		JPanel panel2 = new JPanel();
		panel2.setLayout(null);
		panel2.setBorder(BorderFactory.createTitledBorder(Messages.titleBorder, Messages.getString("excel.option.dlg.label5")));
		panel2.setBounds(7, 80, 365, 80);
		add(panel2);
		{
			ButtonGroup g2 = new ButtonGroup();
			this.radioRange1 = new JRadioButton();
			this.radioRange1.addActionListener(this);
			this.radioRange1.setText(Messages.getString("excel.option.dlg.label6"));
			this.radioRange1.setBounds(23, 15, 200, 20);
			g2.add(this.radioRange1);
			panel2.add(this.radioRange1);
			this.radioRange2 = new JRadioButton();
			this.radioRange2.addActionListener(this);
			this.radioRange2.setText(Messages.getString("excel.option.dlg.label7"));
			this.radioRange2.setBounds(23, 35, 200, 20);
			g2.add(this.radioRange2);
			panel2.add(this.radioRange2);

			// A separate group from g2, so picking a scale policy does not deselect the chosen
			// range radio.
			ButtonGroup g5 = new ButtonGroup();
			this.radioScale1 = new JRadioButton();
			this.radioScale1.setText(Messages.getString("excel.option.dlg.label8"));
			this.radioScale1.setBounds(46, 55, 150, 20);
			g5.add(this.radioScale1);
			panel2.add(this.radioScale1);
			this.radioScale2 = new JRadioButton();
			this.radioScale2.setText(Messages.getString("excel.option.dlg.label9"));
			this.radioScale2.setBounds(196, 55, 150, 20);
			g5.add(this.radioScale2);
			panel2.add(this.radioScale2);
		}

		JPanel panel5 = new JPanel();
		panel5.setLayout(null);
		panel5.setBorder(BorderFactory.createTitledBorder(Messages.titleBorder, Messages.getString("excel.option.dlg.label10")));
		panel5.setBounds(7, 160, 242, 45);
		add(panel5);
		{
			// Fit width and the scale check exclude each other through onFitWidthChanged and
			// onScaleToggled, and fit width is also disabled in mode 2 or 3.
			this.checkFitWidth = new JCheckBox();
			this.checkFitWidth.addActionListener(this);
			this.checkFitWidth.setText(Messages.getString("excel.option.dlg.label11"));
			this.checkFitWidth.setBounds(23, 15, 215, 20);
			panel5.add(this.checkFitWidth);
		}
		
		JPanel panelOption132 = new JPanel();
		panelOption132.setLayout(null);
		panelOption132.setBorder(BorderFactory.createTitledBorder(Messages.titleBorder, Messages.getString("excel.option.dlg.labe131")));
		panelOption132.setBounds(250, 160, 122, 45);
		add(panelOption132);
		{
			checkOption132 = new JCheckBox();
			checkOption132.addActionListener(this);
			checkOption132.setText(Messages.getString("excel.option.dlg.labe132"));
			checkOption132.setBounds(3, 15, 115, 20);
			panelOption132.add(checkOption132);
		}

		JPanel panelCombos = new JPanel();
		panelCombos.setLayout(null);
		panelCombos.setBorder(BorderFactory.createTitledBorder(Messages.titleBorder,
				Messages.getString("excel.option.dlg.label12")));
		panelCombos.setBounds(7, 205, 365, 45);
		add(panelCombos);
		{

			// Editable so the user can type a sheet name not in the list; applyToSettings reads
			// the editor's text rather than the selected item.
			this.comboSheet = new EncodingComboBox();
			this.comboSheet.setBounds(60, 19, 160, 20);
			this.comboSheet.setEditable(true);
			panelCombos.add(this.comboSheet);

			JLabel labelSheet = new JLabel();

			labelSheet.setText(Messages.getString("excel.option.dlg.label29"));

			labelSheet.setLabelFor(this.comboSheet);
			labelSheet.setBounds(10, 15, 50, 20);
			panelCombos.add(labelSheet);

			this.comboPage = new PageComboBox();
			this.comboPage.setBounds(280, 19, 70, 20);
			// Also editable, and read through its editor text in applyToSettings, which passes the
			// raw string to setPageValue.
			this.comboPage.setEditable(true);
			panelCombos.add(this.comboPage);

			JLabel labelPage = new JLabel();
			labelPage.setText(Messages.getString("excel.option.dlg.labe130"));
			labelPage.setLabelFor(this.comboPage);
			labelPage.setBounds(230, 15, 50, 20);
			panelCombos.add(labelPage);
		}

		JPanel panelPages = new JPanel();
		panelPages.setLayout(null);
		panelPages.setBorder(BorderFactory.createTitledBorder(Messages.titleBorder, Messages.getString("excel.option.dlg.label14")));
		panelPages.setBounds(7, 250, 365, 105);
		add(panelPages);
		{
			this.checkPageRange = new JCheckBox();
			this.checkPageRange.addActionListener(this);
			this.checkPageRange.setText(Messages.getString("excel.option.dlg.label15"));
			this.checkPageRange.setBounds(23, 15, 160, 20);
			panelPages.add(this.checkPageRange);

			// Holds either the stored page range or the custom range, depending on usingCustomName
			// at load time.
			this.textPageRange = new JTextField();
			this.textPageRange.setBounds(28, 39, 150, 20);
			panelPages.add(this.textPageRange);

			ButtonGroup g3 = new ButtonGroup();
			this.radioFirstPageExcept = new JRadioButton();
			this.radioFirstPageExcept.setText(Messages.getString("excel.option.dlg.label16"));
			this.radioFirstPageExcept.setBounds(190, 12, 150, 17);
			g3.add(this.radioFirstPageExcept);
			panelPages.add(this.radioFirstPageExcept);
			this.radioFirstPageOnly = new JRadioButton();
			this.radioFirstPageOnly.setText(Messages.getString("excel.option.dlg.label17"));
			// The three first-page radios are stacked 17 px apart, at y 12, 29 and 46.
			this.radioFirstPageOnly.setBounds(190, 12 + 17, 150, 17);
			g3.add(this.radioFirstPageOnly);
			panelPages.add(this.radioFirstPageOnly);
			this.radioAllPages = new JRadioButton();
			this.radioAllPages.setText(Messages.getString("excel.option.dlg.label18"));
			this.radioAllPages.setBounds(190, 12 + 17 * 2, 150, 17);
			g3.add(this.radioAllPages);
			panelPages.add(this.radioAllPages);

			// Its text is set in loadPageRange to a hint that differs depending on whether a
			// stored page range was found.
			this.labelPageHint = new JLabel();

			this.labelPageHint.setBounds(28, 60, 350, 40);
			panelPages.add(this.labelPageHint);
		}

		JPanel panelHeader = new JPanel();
		panelHeader.setLayout(null);
		panelHeader.setBorder(BorderFactory.createTitledBorder(Messages.titleBorder, Messages.getString("excel.option.dlg.label19")));
		panelHeader.setBounds(7, 355, 365, 85);
		add(panelHeader);
		{
			this.checkCustomHeader = new JCheckBox();
			this.checkCustomHeader.addActionListener(this);
			this.checkCustomHeader.setText(Messages.getString("excel.option.dlg.label20"));
			this.checkCustomHeader.setBounds(23, 14, 245, 20);
			panelHeader.add(this.checkCustomHeader);

			this.textHeader = new JTextField();
			this.textHeader.setBounds(270, 16, 85, 20);
			panelHeader.add(this.textHeader);

			// Indented under the custom header box; onCustomHeaderChanged ties its enabled state
			// to that box and clears it when the box is unticked.
			this.checkHeaderOption = new JCheckBox();
			this.checkHeaderOption.setText(Messages.getString("excel.option.dlg.label21"));
			this.checkHeaderOption.setBounds(46, 37, 270, 20);
			panelHeader.add(this.checkHeaderOption);
			
			this.checkNoHeader = new JCheckBox();
			this.checkNoHeader.addActionListener(this);
			this.checkNoHeader.setText(Messages.getString("excel.option.dlg.label28"));
			this.checkNoHeader.setBounds(23, 61, 240, 20);
			panelHeader.add(this.checkNoHeader);
		}

		JPanel panelScale = new JPanel();
		panelScale.setLayout(null);
		panelScale.setBorder(BorderFactory.createTitledBorder(Messages.titleBorder, Messages.getString("excel.option.dlg.label22")));
		panelScale.setBounds(7, 440, 365, 45);
		add(panelScale);
		{
			this.checkScale = new JCheckBox();
			this.checkScale.addActionListener(this);
			// Reuses the border's label key, so the checkbox and its panel title show the same
			// text.
			this.checkScale.setText(Messages.getString("excel.option.dlg.label22"));
			this.checkScale.setBounds(20, 15, 150, 20);
			panelScale.add(this.checkScale);
			this.spinnerScaleMin = new JSpinner();

			this.spinnerScaleMin.setBounds(203, 15, 50, 20);
			panelScale.add(this.spinnerScaleMin);
			JLabel labelPos1 = new JLabel();

			labelPos1.setText(Messages.getString("excel.option.dlg.label23"));

			labelPos1.setLabelFor(this.spinnerScaleMin);
			labelPos1.setBounds(170, 15, 30, 20);
			panelScale.add(labelPos1);
			this.spinnerScaleMax = new JSpinner();

			this.spinnerScaleMax.setBounds(308, 15, 50, 20);
			panelScale.add(this.spinnerScaleMax);
			JLabel labelPos2 = new JLabel();

			labelPos2.setText(Messages.getString("excel.option.dlg.label24"));
			labelPos2.setLabelFor(this.spinnerScaleMax);
			labelPos2.setBounds(270, 15, 35, 20);
			panelScale.add(labelPos2);
		}

		JPanel panelMargins = new JPanel();
		panelMargins.setLayout(null);
		panelMargins.setBorder(BorderFactory.createTitledBorder(Messages.titleBorder, Messages.getString("excel.option.dlg.label25")));
		panelMargins.setBounds(7, 485, 201, 45);
		add(panelMargins);
		{
			this.spinnerMarginLeft = new JSpinner();

			this.spinnerMarginLeft.setBounds(40, 16, 40, 20);
			panelMargins.add(this.spinnerMarginLeft);
			JLabel labelPos1 = new JLabel();

			labelPos1.setText(Messages.getString("excel.option.dlg.label23-1"));

			labelPos1.setLabelFor(this.spinnerMarginLeft);
			labelPos1.setBounds(10, 16, 40, 20);
			panelMargins.add(labelPos1);
			JLabel labelPos1b = new JLabel();

			labelPos1b.setText(Messages.getString("pt"));

			labelPos1b.setLabelFor(this.spinnerMarginLeft);
			labelPos1b.setBounds(84, 16, 20, 20);
			panelMargins.add(labelPos1b);
			this.spinnerMarginRight = new JSpinner();

			this.spinnerMarginRight.setBounds(141, 16, 40, 20);
			panelMargins.add(this.spinnerMarginRight);
			JLabel labelPos2 = new JLabel();

			labelPos2.setText(Messages.getString("excel.option.dlg.label24-1"));
			labelPos2.setLabelFor(this.spinnerMarginRight);
			labelPos2.setBounds(105, 16, 37, 20);
			panelMargins.add(labelPos2);
			JLabel labelPos2b = new JLabel();

			labelPos2b.setText(Messages.getString("pt"));

			labelPos2b.setLabelFor(this.spinnerMarginRight);
			labelPos2b.setBounds(183, 16, 20, 20);
			panelMargins.add(labelPos2b);
		}
		
		JPanel option134 = new JPanel();
		option134.setLayout(null);
		option134.setBorder(BorderFactory.createTitledBorder(Messages.titleBorder, Messages.getString("excel.option.dlg.labe133")));
		option134.setBounds(206,485,166,45);
		add(option134);
		{
			this.checkOption134 = new JCheckBox();
			this.checkOption134.addActionListener(this);
			this.checkOption134.setText(Messages.getString("excel.option.dlg.labe134"));
			this.checkOption134.setBounds(3,15,158,20);
			option134.add(this.checkOption134);
		}
		// In compact mode this whole panel, and checkOption27 with it, is never created.
		if (!compact) {
			JPanel panelOptionsExtra = new JPanel();
			panelOptionsExtra.setLayout(null);
			panelOptionsExtra.setBorder(BorderFactory.createTitledBorder(Messages.titleBorder, Messages.getString("excel.option.dlg.label26")));
			panelOptionsExtra.setBounds(7, 530, 365, 45);
			add(panelOptionsExtra);
			{
				this.checkOption27 = new JCheckBox();
				this.checkOption27.addActionListener(this);
				this.checkOption27.setText(Messages.getString("excel.option.dlg.label27"));
				this.checkOption27.setBounds(23, 15, 260, 20);
				panelOptionsExtra.add(this.checkOption27);
			}
		}

		// Each spinner gets its own model, because a shared model would make the spinners move
		// together. Scale models run from 1 to 100 and margin models from 0 to 100, and every one
		// starts at 1 until the load methods set the stored values.
		SpinnerNumberModel model = new SpinnerNumberModel();
		model.setMaximum(Integer.valueOf(100));
		model.setMinimum(Integer.valueOf(1));
		model.setValue(Integer.valueOf(1));
		this.spinnerScaleMin.setModel(model);
		this.spinnerScaleMin.updateUI();

		SpinnerNumberModel modelb = new SpinnerNumberModel();
		modelb.setMaximum(Integer.valueOf(100));
		modelb.setMinimum(Integer.valueOf(1));
		modelb.setValue(Integer.valueOf(1));
		this.spinnerScaleMax.setModel(modelb);
		this.spinnerScaleMax.updateUI();

		SpinnerNumberModel model2 = new SpinnerNumberModel();
		model2.setMaximum(Integer.valueOf(100));
		model2.setMinimum(Integer.valueOf(0));
		model2.setValue(Integer.valueOf(1));
		this.spinnerMarginLeft.setModel(model2);
		this.spinnerMarginLeft.updateUI();

		SpinnerNumberModel model3 = new SpinnerNumberModel();
		model3.setMaximum(Integer.valueOf(100));
		model3.setMinimum(Integer.valueOf(0));
		model3.setValue(Integer.valueOf(1));
		this.spinnerMarginRight.setModel(model3);
		this.spinnerMarginRight.updateUI();
	}

	/**
	 * Returns false when applyToSettings rejects the page range. Mode, range, sheet and page value
	 * have already been written by then, but the first page policy, header, scale, margins and
	 * extra options have not.
	 */
	@Override
	public boolean apply() {
		setDirty(true);

		if (!applyToSettings()) {
			return false;
		}
		return true;
	}

	public void setDirty(boolean dirty) {
	}

	@Override
	protected String getDefaultTitle() {
		// Preview panels take their title from MessageCatalog, and the others from Messages.
		if (this.isPreview)
			return MessageCatalog.getString("62028");
		else
			return Messages.getString("excel.option.dlg.tab.title");
	}

	@Override
	protected void onShow() {
		loadFromSettings();
	}

	/**
	 * Mirrors the mode 1 branch of loadMode and also unlocks the margins, which applyToSettings
	 * saves only in mode 1.
	 */
	void onMode1Selected() {
		setDirty(true);
		if (this.radioMode1.isSelected()) {
			this.checkFitWidth.setEnabled(true);
			this.checkMode1Sub.setEnabled(false);
			this.spinnerMarginLeft.setEnabled(true);
			this.spinnerMarginRight.setEnabled(true);
		}
	}

	void onCheck1Changed() {
	}

	/**
	 * In modes 2 and 3 the sub-option box becomes usable, while fit width and the margins are
	 * locked.
	 */
	void onMode2Selected() {
		setDirty(true);
		if (this.radioMode2.isSelected()) {
			this.checkFitWidth.setEnabled(false);
			this.checkMode1Sub.setEnabled(true);
			this.spinnerMarginLeft.setEnabled(false);
			this.spinnerMarginRight.setEnabled(false);
		}
	}

	/**
	 * Print range 1 is the only range whose sheet scale policy is saved, so only here are the
	 * scale radios unlocked.
	 */
	void onRange2Selected() {
		setDirty(true);
		if (this.radioRange2.isSelected()) {
			this.radioScale1.setEnabled(true);
			this.radioScale2.setEnabled(true);
		}

	}

	void onRange1Selected() {
		setDirty(true);
		if (this.radioRange1.isSelected()) {
			this.radioScale1.setEnabled(false);
			this.radioScale2.setEnabled(false);
		}
	}

	/**
	 * While scaling is on, fit width is locked. When scaling is turned off, fit width is unlocked
	 * again unless the settings are read-only.
	 */
	void onScaleToggled() {
		if (this.checkScale.isSelected()) {
			this.spinnerScaleMin.setEnabled(true);
			this.spinnerScaleMax.setEnabled(true);
			this.checkFitWidth.setEnabled(false);
		} else {
			this.spinnerScaleMin.setEnabled(false);
			this.spinnerScaleMax.setEnabled(false);
			this.checkFitWidth.setEnabled(this.settings2 == null || !this.settings2.isReadOnly());
		}
	}

	/**
	 * The order matters: loadMode, loadPageRange, loadHeaderOptions, loadScaleOptions and
	 * loadMargins all enable or disable controls, so applyReadOnly must run after them to leave
	 * locked controls disabled.
	 */
	void loadFromSettings() {
		loadMode();
		loadRange();
		loadSheets();
		loadPageRange();
		loadHeaderOptions();
		loadScaleOptions();
		loadMargins();
		applyReadOnly();
		this.loadExtraOptions();
		this.checkOption134.setSelected(settings2.isOption134());
	}

	/**
	 * Codes 1, 2 and 3 select the matching mode state. Any other code leaves the mode radios and
	 * their dependants as they were.
	 */
	void loadMode() {
		if (settings2 != null) {
			if (settings2.getExcelMode() == 1)
			{
				this.radioMode1.setSelected(true);
				this.checkFitWidth.setEnabled(true);
				this.checkMode1Sub.setEnabled(false);
			} else if (settings2.getExcelMode() == 2)
			{
				this.radioMode2.setSelected(true);
				this.checkMode1Sub.setSelected(true);
				this.checkMode1Sub.setEnabled(true);
				this.checkFitWidth.setEnabled(false);
			} else if (settings2.getExcelMode() == 3)
			{
				this.radioMode2.setSelected(true);
				this.checkMode1Sub.setSelected(false);
				this.checkMode1Sub.setEnabled(true);
				this.checkFitWidth.setEnabled(false);
			}
		}
	}

	/**
	 * Print range 2 selects radioRange1 and locks the scale radios; any other value selects
	 * radioRange2. Policy 2 selects radioScale1 and any other value radioScale2, whichever range
	 * is shown.
	 */
	void loadRange() {
		if (settings2 != null) {
			if (settings2.getPrintRange() == 2)
				this.radioRange1.setSelected(true);
			else
				this.radioRange2.setSelected(true);
			if (settings2.getPrintRange() == 2)
			{
				this.radioScale1.setEnabled(false);
				this.radioScale2.setEnabled(false);
			} else {
				this.radioScale1.setEnabled(true);
				this.radioScale2.setEnabled(true);
			}
			if (settings2.getSheetScalePolicy() == 2) {
				this.radioScale1.setSelected(true);
			} else {
				this.radioScale2.setSelected(true);
			}
			if (settings2.isFitWidth()) {
				this.checkFitWidth.setSelected(true);
			} else {
				this.checkFitWidth.setSelected(false);
			}
		}
	}

	/**
	 * Rebuilds both combos on each load. A blank first sheet entry stands for no sheet. If the
	 * stored name is missing from the list, for example a sheet since removed, the name from
	 * ViewerDefaults.getSheetName(false) is tried, and otherwise the blank entry at index 0 is
	 * shown.
	 */
	void loadSheets() {
		final List<String> sheets = SheetList.getNames();

		Iterator<String> it = sheets.iterator();

		this.comboSheet.removeAllItems();
		// Because this blank item is always added, getItemCount() is at least 1 in the checks
		// below. Saving with the blank entry passes false as the specified flag to setSheetName.
		this.comboSheet.addItem("");
		while (it.hasNext()) {
			this.comboSheet.addItem((String) it.next());
		}

		if (settings2.isSheetNameSpecified()) {
			String sheet = settings2.getSheetName();
			if (sheets.contains(sheet)) {
				Messages.selectItem(this.comboSheet, -1, sheet);
			} else {
				String filteredSheet = ViewerDefaults.getSheetName(false);
				if (sheets.contains(filteredSheet))
					Messages.selectItem(this.comboSheet, -1, ViewerDefaults.getSheetName(false));
				else if (this.comboSheet.getItemCount() > 0)
					this.comboSheet.setSelectedIndex(0);
			}
		} else if (this.comboSheet.getItemCount() > 0) {
			this.comboSheet.setSelectedIndex(0);
		}
		this.comboPage.removeAllItems();
		this.comboPage.addItem("");
		this.comboPage.addDefaultItems();
		this.comboPage.setSelectedIndex(0);
		// A stored page value of 0 or less keeps the blank entry. For n = 5 the string "5" is
		// selected only if indexOfItem finds it among the default items; otherwise the blank entry
		// stays.
		int n = settings2.getPageValue();
		if (n > 0) {
			String pageStr = n + "";
			if (Messages.indexOfItem(this.comboPage, 0, pageStr)>=0)
				Messages.selectItem(this.comboPage, -1, pageStr);
			else {
				if (this.comboPage.getItemCount() > 0)
					this.comboPage.setSelectedIndex(0);
			}
		}
	}

	/**
	 * A non-empty stored page range takes precedence over the custom range, fills the text field,
	 * switches the hint and routes later saves to setPageRange. The enabled states set here match
	 * onPageRangeToggled.
	 */
	void loadPageRange() {
		if (settings2 != null) {
			String hint = MessageCatalog.getString("5");
			if (!OZ.isEmpty(settings2.getPageRange())) {
				this.textPageRange.setText(settings2.getPageRange());
				hint = MessageCatalog.getString("4");
				this.usingCustomName = false;
			} else {
				this.textPageRange
						.setText(settings2.getCustomPageRange());
			}
			this.labelPageHint.setText(hint);
			// Any policy string other than the two known ones, including null, shows the all-pages
			// radio.
			if ("firstpageexcept".equals(settings2.getFirstPagePolicy())) {
				this.radioFirstPageExcept.setSelected(true);
			} else if ("firstpageonly".equals(settings2.getFirstPagePolicy())) {
				this.radioFirstPageOnly.setSelected(true);
			} else {
				this.radioAllPages.setSelected(true);
			}
			if (settings2.isPageRangeSpecified())
			{
				this.checkPageRange.setSelected(true);
				this.textPageRange.setEnabled(true);
				this.radioFirstPageExcept.setEnabled(true);
				this.radioFirstPageOnly.setEnabled(true);
				this.radioAllPages.setEnabled(true);
			} else {
				this.checkPageRange.setSelected(false);
				this.textPageRange.setEnabled(false);
				this.radioFirstPageExcept.setEnabled(false);
				this.radioFirstPageOnly.setEnabled(false);
				this.radioAllPages.setEnabled(false);
			}
		}
	}

	/**
	 * Ticking a custom header clears no-header, and unticking it clears the header option, so the
	 * two header modes are never both ticked through this handler.
	 */
	void onCustomHeaderChanged() {
		boolean flag = this.checkCustomHeader.isSelected();
		if(flag) {
			this.checkNoHeader.setSelected(false);
		}
		else {
			this.checkHeaderOption.setSelected(false);
		}

		this.textHeader.setEnabled(flag);

		this.checkHeaderOption.setEnabled(flag);
	}
	
	/**
	 * Only ticking acts here. Unticking no-header leaves the header text and header option
	 * disabled until the custom header box is ticked again.
	 */
	void onNoHeaderChanged()  {
		boolean flagNo= this.checkNoHeader.isSelected();
		
		if(flagNo) {
			this.checkCustomHeader.setSelected(false);
			this.checkHeaderOption.setSelected(false);
			this.textHeader.setEnabled(false);
			this.checkHeaderOption.setEnabled(false);
		}
	}

	void onPageRangeToggled() {
		boolean flag = this.checkPageRange.isSelected();
		if (flag) {
			this.textPageRange.setEnabled(true);
			this.radioFirstPageExcept.setEnabled(true);
			this.radioFirstPageOnly.setEnabled(true);
			this.radioAllPages.setEnabled(true);
		} else {
			this.textPageRange.setEnabled(false);
			this.radioFirstPageExcept.setEnabled(false);
			this.radioFirstPageOnly.setEnabled(false);
			this.radioAllPages.setEnabled(false);
		}
	}

	/**
	 * Ticking fit width also unticks the scale box, but it does not fire onScaleToggled, so the
	 * scale spinners keep their current enabled state.
	 */
	void onFitWidthChanged() {
		if (this.checkFitWidth.isSelected()) {
			this.checkScale.setEnabled(false);
			this.checkScale.setSelected(false);
		} else {
			this.checkScale.setEnabled(true);
		}
	}

	/**
	 * All three boxes are cleared first so that values from an earlier load cannot survive.
	 * No-header takes precedence over a custom header. A stored header option with neither flag
	 * set still shows as a ticked custom header.
	 */
	void loadHeaderOptions() {
		if (settings2 != null) {
			this.checkNoHeader.setSelected(false);
			this.checkCustomHeader.setSelected(false);
			this.checkHeaderOption.setSelected(false);
			if(settings2.isNoHeader()) {
				this.checkNoHeader.setSelected(true);
				this.textHeader.setEnabled(false);
				this.checkHeaderOption.setEnabled(false);
				if (settings2.isHeaderOption()) {
					this.checkHeaderOption.setSelected(true);
				} 				
			}
			else if(settings2.isCustomHeader()) {
				this.checkCustomHeader.setSelected(true);
				this.textHeader.setEnabled(true);
				this.checkHeaderOption.setEnabled(true);
				if (settings2.isHeaderOption()) {
					this.checkHeaderOption.setSelected(true);
				} 
			}
			else {
				if (settings2.isHeaderOption()) {
					this.checkCustomHeader.setSelected(true);
					this.checkHeaderOption.setEnabled(true);
					this.checkHeaderOption.setSelected(true);
				} else {
					this.checkCustomHeader.setSelected(false);
					this.textHeader.setEnabled(false);
					this.checkHeaderOption.setEnabled(false);
				}
			}

			// The header text is loaded in every branch, so it reappears if the custom header box
			// is ticked later.
			this.textHeader.setText(settings2.getHeaderText());
		}
	}

	/**
	 * The spinners are disabled only when scaling is off. Their values are loaded either way, so
	 * stored limits show when scaling is turned back on.
	 */
	void loadScaleOptions() {
		if (settings2 != null) {
			if (settings2.isScaleEnabled()) {
				this.checkScale.setSelected(true);
			} else {
				this.checkScale.setSelected(false);
				this.spinnerScaleMin.setEnabled(false);
				this.spinnerScaleMax.setEnabled(false);
			}
			this.spinnerScaleMin.setValue(Integer.valueOf(settings2.getScaleMin()));
			this.spinnerScaleMax.setValue(Integer.valueOf(settings2.getScaleMax()));
		}
	}

	void loadMargins() {
		if (settings2 != null) {
			// Margins are loaded in every mode. In other modes the spinners are locked, which
			// matches apply saving margins only in mode 1.
			if (settings2.getExcelMode() == 1) {
				this.spinnerMarginLeft.setValue(Integer.valueOf(settings2
						.getMarginLeft()));
				this.spinnerMarginRight.setValue(Integer.valueOf(settings2
						.getMarginRight()));
			} else {
				this.spinnerMarginLeft.setValue(Integer.valueOf(settings2.getMarginLeft()));
				this.spinnerMarginRight.setValue(Integer.valueOf(settings2.getMarginRight()));
				this.spinnerMarginLeft.setEnabled(false);
				this.spinnerMarginRight.setEnabled(false);
			}
		}
	}
	
	/**
	 * Writes every setting in a fixed order and may stop at the page range step. The sheet scale
	 * policy is written only for print range 1, so choosing range 2 keeps the previous policy.
	 */
	boolean applyToSettings() {
		if (this.radioMode1.isSelected()) {
			settings2.setExcelMode(1);
		} else if (this.checkMode1Sub.isSelected())
			settings2.setExcelMode(2);
		else
			settings2.setExcelMode(3);

		if (this.radioRange1.isSelected())
			settings2.setPrintRange(2);
		else {
			settings2.setPrintRange(1);

			if (this.radioScale2.isSelected())
				settings2.setSheetScalePolicy(1);
			else
				settings2.setSheetScalePolicy(2);
		}
		// Reads the editor's text, so a typed name that is not in the list is saved as typed; an
		// empty name is saved with its specified flag set to false.
		String sheetName = ((JTextField) (this.comboSheet.getEditor()
				.getEditorComponent())).getText();
		settings2.setSheetName(sheetName,
				!OZ.isEmpty(sheetName));
		String pageCtrl = ((JTextField) (this.comboPage.getEditor()
				.getEditorComponent())).getText();
		settings2.setPageValue(pageCtrl);

		String pageRange;
		if (this.checkPageRange.isSelected()) {
			pageRange = this.textPageRange.getText();
			if (this.usingCustomName) {
				// Both setters return false to reject the text, which ends the save here and
				// leaves the remaining settings unwritten.
				if (!(settings2.setCustomPageRange(pageRange)))
					return false;
			} else {
				if (!(settings2.setPageRange(pageRange)))
					return false;
			}
			settings2.setPageRangeSpecified(true);

		} else {
			// When the range is unticked, only the stored page range is cleared; the custom range
			// keeps its last value.
			settings2.setPageRange("");
			settings2.setPageRangeSpecified(false);
		}
		// The first page policy is written even when the page range is unticked and its radios are
		// disabled.
		if (this.radioFirstPageExcept.isSelected())
			settings2
					.setFirstPagePolicy("firstpageexcept");
		else if (this.radioFirstPageOnly.isSelected())
			settings2
					.setFirstPagePolicy("firstpageonly");
		else
			settings2
					.setFirstPagePolicy("allpage");

		if (this.checkFitWidth.isSelected()) {
			settings2.setFitWidth(true);
		} else {
			settings2.setFitWidth(false);
		}
		// The pageRange variable is reused here to hold the header text.
		pageRange = this.textHeader.getText();
		settings2.setCustomHeader(pageRange, this.checkCustomHeader.isSelected());
		settings2.setHeaderOption(this.checkHeaderOption.isSelected());
		boolean leaveBlankLine=this.checkNoHeader.isSelected();
		settings2.setNoHeader(leaveBlankLine);
		
		if (this.checkScale.isSelected()) {
			int min = ((Integer) this.spinnerScaleMin.getValue())
					.intValue();
			int max = ((Integer) this.spinnerScaleMax.getValue())
					.intValue();
			this.settings2.setScale(min, max,
					true);
		} else {
			// Turning scaling off stores 0 for both limits, which is below the spinners' minimum
			// of 1.
			this.settings2.setScale(0, 0, false);
		}
		// Margins are saved only in mode 1; in modes 2 and 3 the stored margins are left
		// unchanged.
		if (this.radioMode1.isSelected()) {
			int left = ((Integer) this.spinnerMarginLeft.getValue()).intValue();
			int right = ((Integer) this.spinnerMarginRight.getValue())
					.intValue();
			this.settings2.setMargins(left, right);
		}
		if (!this.compact)
			this.settings2.setExtraOption(this.checkOption27.isSelected());
		this.settings2.setOption132(this.checkOption132.isSelected());
		this.settings2.setOption134(this.checkOption134.isSelected());
		return true;
	}

	/**
	 * Only disables controls and never re-enables them, so it depends on the loaders having set
	 * enabled states first. The scale controls, header text, first-page radios and option boxes
	 * are not in this list.
	 */
	void applyReadOnly() {
		if ((this.settings2 != null) && (this.settings2.isReadOnly())) {
			this.comboSheet.setEnabled(false);
			this.comboPage.setEnabled(false);
			this.checkPageRange.setEnabled(false);
			this.textPageRange.setEnabled(false);
			this.checkCustomHeader.setEnabled(false);
			this.checkNoHeader.setEnabled(false);
			this.checkHeaderOption.setEnabled(false);
			this.radioRange1.setEnabled(false);
			this.radioRange2.setEnabled(false);
			this.radioScale1.setEnabled(false);
			this.radioScale2.setEnabled(false);
			this.checkFitWidth.setEnabled(false);
			this.radioMode1.setEnabled(false);
			this.checkMode1Sub.setEnabled(false);
			this.radioMode2.setEnabled(false);
			this.spinnerMarginLeft.setEnabled(false);
			this.spinnerMarginRight.setEnabled(false);

		}
	}
	
	/**
	 * checkOption132 is loaded in every layout, and checkOption27 only when it was created.
	 */
	void loadExtraOptions() {
		if (settings2 != null) {
			if(!this.compact) {
				this.checkOption27.setSelected(settings2.isExtraOption());
			}
			this.checkOption132.setSelected(settings2.isOption132());
		}
	}

	/**
	 * Dispatch is by source identity. Sources with no branch, such as checkOption132 and
	 * checkOption134, change nothing until apply.
	 */
	public void actionPerformed(ActionEvent arg0) {
		if (this.radioMode1 == arg0.getSource())
			this.onMode1Selected();
		else if (this.checkMode1Sub == arg0.getSource())
			this.onCheck1Changed();
		else if (this.radioMode2 == arg0.getSource())
			this.onMode2Selected();
		else if (this.radioRange1 == arg0.getSource())
			this.onRange1Selected();
		else if (this.radioRange2 == arg0.getSource())
			this.onRange2Selected();
		else if (this.checkPageRange == arg0.getSource())
			this.onPageRangeToggled();
		else if (this.checkCustomHeader == arg0.getSource())
			this.onCustomHeaderChanged();
		else if (this.checkFitWidth == arg0.getSource())
			this.onFitWidthChanged();
		else if (this.checkScale == arg0.getSource())
			this.onScaleToggled();
		else if (this.checkNoHeader == arg0.getSource())
			this.onNoHeaderChanged();
	}
}
