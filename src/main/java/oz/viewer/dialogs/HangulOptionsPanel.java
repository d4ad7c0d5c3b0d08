/*
 * Builds an option tab of check boxes that edit the boolean flags of an ExportOptions object. The
 * boxes sit in four titled groups. onShow copies the five stored flags into the boxes. In Hangul
 * 97 mode it also hides every group except the table save type box. apply copies all five box
 * states back into the same ExportOptions instance and returns true. The mode flag also picks
 * which title string the tab shows.
 */
package oz.viewer.dialogs;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

import oz.viewer.option.ExportOptions;
import oz.viewer.resource.MessageCatalog;
import oz.viewer.ui.common.Messages;

/**
 * 한글 옵션 창.
 */
public class HangulOptionsPanel extends OptionPanelBase {

	/**
	 * The caller's own options object: onShow reads from it and apply writes straight into it.
	 */
	private ExportOptions settings6;
	/**
	 * Set only in the constructor, so the title and the hiding done in onShow stay the same for
	 * the panel's whole life.
	 */
	private boolean hangul97Mode;

	JCheckBox saveTypeCheck;
	JCheckBox checkBoxB;
	JCheckBox checkBoxC;
	JCheckBox backupCheck;
	JCheckBox hfCheck;
	
	JPanel saveTypePanel;
	
	JPanel panelG;
	JPanel panelH;

	/**
	 * 생성자.
	 *
	 * @param ho ExportOptions
	 */
	public HangulOptionsPanel(ExportOptions ho) {
		// Uses the normal mode, in which every group stays visible.
		this(ho, false);
	}

	/**
	 * 생성자.
	 *
	 * @param ho ExportOptions
	 * @param isHangul97Mode boolean
	 */
	public HangulOptionsPanel(ExportOptions ho, boolean isHangul97Mode) {
		super(5);

		this.settings6 = ho;
		this.hangul97Mode = isHangul97Mode;

		JPanel panelF = new JPanel();
		// With a null layout each child is placed only by its setBounds call, so moving or
		// resizing a box means editing these coordinates by hand.
		panelF.setLayout(null);
		panelF.setBorder(BorderFactory.createTitledBorder(Messages.border, Messages.get("hangul.option.dlg.table.save.type")));
		// The groups are stacked at y 5, 80, 155 and 230 and are 65 high, except the last one at
		// 75. For example, 5 + 65 = 70 leaves a 10 pixel gap before 80.
		panelF.setBounds(7, 5, 362, 65);
		add(panelF);

		saveTypeCheck = new JCheckBox();
		saveTypeCheck.setText(MessageCatalog.get(("1288")));
		saveTypeCheck.setBounds(15, 30, 250, 20);
		panelF.add(saveTypeCheck);

		// This group holds checkBoxB, which apply maps to the primary option, not saveTypeCheck.
		saveTypePanel = new JPanel();
		saveTypePanel.setLayout(null);
		saveTypePanel.setBorder(BorderFactory.createTitledBorder(Messages.border, MessageCatalog.get(("1275"))));
		saveTypePanel.setBounds(7, 80, 362, 65);
		add(saveTypePanel);

		checkBoxB = new JCheckBox();
		checkBoxB.setText(MessageCatalog.get(("1248")));
		checkBoxB.setBounds(15, 30, 250, 20);
		saveTypePanel.add(checkBoxB);

		panelG = new JPanel();
		panelG.setLayout(null);
		panelG.setBorder(BorderFactory.createTitledBorder(Messages.border, MessageCatalog.get(("1276"))));
		panelG.setBounds(7, 155, 362, 65);
		add(panelG);
		checkBoxC = new JCheckBox();
		checkBoxC.setText(MessageCatalog.get(("1250")));
		checkBoxC.setBounds(15, 30, 250, 20);
		panelG.add(checkBoxC);

		panelH = new JPanel();
		panelH.setLayout(null);
		panelH.setBorder(BorderFactory.createTitledBorder(Messages.border, MessageCatalog.get(("1277"))));
		panelH.setBounds(7, 230, 362, 75);
		add(panelH);
		backupCheck = new JCheckBox();
		backupCheck.setText(Messages.get("hangul.option.dlg.back.save"));
		backupCheck.setBounds(15, 20, 300, 20);
		panelH.add(backupCheck);
		// panelH is 10 pixels taller than the other groups so it can hold two rows, at y 20 and y
		// 45.
		hfCheck = new JCheckBox();
		hfCheck.setText(Messages.get("hangul.option.dlg.hf.save"));
		hfCheck.setBounds(15, 45, 340, 20);
		panelH.add(hfCheck);
	}

	/**
	 * (non-Javadoc).
	 *
	 * @see oz.viewer.dialogs.OptionPanelBase#apply()
	 */
	@Override
	public boolean apply() {

		syncFields(true);

		// Every box is written back, whether hidden or not; onShow loads the hidden ones too.
		if (checkBoxB.isSelected()) {
			// Each flag is set to exactly the box state, so an unchecked box clears its flag
			// rather than leaving it as it was.
			settings6.setPrimaryOption(true);
		} else settings6.setPrimaryOption(false);

		// saveTypeCheck is the one box still visible in Hangul 97 mode, and it maps to the table
		// save type flag.
		if (saveTypeCheck.isSelected()) {
			settings6.setTableSaveType(true);
		} else settings6.setTableSaveType(false);

		if (checkBoxC.isSelected()) {
			settings6.setSecondaryOption(true);
		} else settings6.setSecondaryOption(false);

		if (backupCheck.isSelected()) {
			settings6.setBackgroundSave(true);
		} else settings6.setBackgroundSave(false);
		
		if (hfCheck.isSelected()) {
			settings6.setHeaderFooterSave(true);
		} else settings6.setHeaderFooterSave(false);
			
		return true;
	}

	public void syncFields(boolean save) {
	}

	/**
	 * (non-Javadoc).
	 *
	 * @see oz.viewer.dialogs.OptionPanelBase#getDefaultTitle()
	 */
	@Override
	protected String getDefaultTitle() {
		// The title key depends only on the mode chosen at construction.
		if (hangul97Mode) {
			return Messages.get("hangul97.option.dlg.tab.title");
		} else return Messages.get("hangul.option.dlg.tab.title");
	}

	/**
	 * (non-Javadoc)
	 *
	 * @see oz.viewer.dialogs.OptionPanelBase#onShow()
	 */
	@Override
	protected void onShow() {
		// Hiding is never undone, which holds together only because the mode cannot change after
		// construction.
		if (hangul97Mode) {
			checkBoxB.setVisible(false);
			saveTypePanel.setVisible(false);
			checkBoxC.setVisible(false);
			panelG.setVisible(false);
			panelH.setVisible(false);
			backupCheck.setVisible(false);
			hfCheck.setVisible(false);
			
		}
		// Every box is loaded in both modes, so apply gives the hidden ones back as stored.
		checkBoxB.setSelected(settings6.isPrimaryOption());
		checkBoxC.setSelected(settings6.isSecondaryOption());
		backupCheck.setSelected(settings6.isBackgroundSave());
		hfCheck.setSelected(settings6.isHeaderFooterSave());
		saveTypeCheck.setSelected(settings6.isTableSaveType());
	}
}
