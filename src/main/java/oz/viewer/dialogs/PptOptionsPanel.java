/*
 * Builds an option tab with two check boxes that edit an ExportMode: one for MHTML output and one
 * for the table save type. The table box is enabled only while the MHTML box is checked. onShow
 * sets that enabled state from the stored flag, and actionPerformed updates it whenever the MHTML
 * box is clicked. apply writes both box states back, including the table box when it is disabled,
 * and returns true.
 */
package oz.viewer.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

import oz.viewer.export.ExportMode;
import oz.viewer.ui.common.Messages;

/**
 * ppt 파일을 html이나 한글로 변환시 보이는 다이얼로그.
 *
 */
public class PptOptionsPanel extends OptionPanelBase
		implements ActionListener {

	private ExportMode settings8;
	private JCheckBox mhtCheck;
	private JCheckBox hangulCheck;

	/**
	 * 기본 생성자.
	 *
	 * @param settings ExportMode
	 */
	public PptOptionsPanel(ExportMode settings) {
		super(11);

		// Held by reference, so apply updates the caller's ExportMode directly.
		this.settings8= settings;

		JPanel panelA = new JPanel();
		panelA.setLayout(null);
		panelA.setBorder(BorderFactory.createTitledBorder(
				Messages.border, Messages.get("dlg.ppt.save.type")));
		panelA.setBounds(7, 5, 365, 55);
		add(panelA);

		mhtCheck = new JCheckBox();
		mhtCheck.setBounds(15, 22, 300, 20);
		mhtCheck.setText(Messages.get("dlg.ppt.save.mht"));
		// Only the MHTML box has a listener, so only its clicks change whether the table box is
		// enabled.
		mhtCheck.addActionListener(this);
		panelA.add(mhtCheck);

		JPanel panelB = new JPanel();
		panelB.setLayout(null);
		panelB.setBorder(BorderFactory.createTitledBorder(
				Messages.border, Messages.get("hangul.option.dlg.table.save.type")));
		panelB.setBounds(7, 65, 365, 55);
		add(panelB);

		hangulCheck = new JCheckBox();
		hangulCheck.setBounds(15, 22, 300, 20);
		hangulCheck.setText(Messages.get("1288"));
		panelB.add(hangulCheck);
	}

	/**
	 * (non-Javadoc).
	 *
	 * @see oz.viewer.dialogs.OptionPanelBase#apply()
	 */
	@Override
	protected boolean apply() {

		syncFields(true);

		// The table box is saved even when disabled, so a value checked earlier survives after
		// MHTML is unchecked.
		if (hangulCheck.isSelected()) {
			settings8.setTableSaveType(true);
		} else settings8.setTableSaveType(false);

		if (mhtCheck.isSelected()) {
			settings8.setMhtml(true);
		} else settings8.setMhtml(false);

		return true;
	}

	/**
	 * @see oz.viewer.dialogs.OptionPanelBase#onShow()
	 */
	@Override
	protected void onShow() {

		syncFields(false);

		mhtCheck.setSelected(
				settings8.isMhtml());
		hangulCheck.setSelected(
				settings8.isTableSaveType());

		// The enabled state follows the stored MHTML flag, which at this point matches the box set
		// just above.
		if (settings8.isMhtml()) {
			hangulCheck.setEnabled(true);
		} else {
			hangulCheck.setEnabled(false);
		}
	}

	protected void syncFields(boolean save) {
	}

	/**
	 * 창 제목 반환.
	 *
	 * @return java.lang.String
	 */
	@Override
	protected String getDefaultTitle() {
		return Messages.get("92004");
	}

	/**
	 * ppt2mhtml 를 선택하면, ppt2hwp를 갈지말지 객체 enable/disable 처리.
	 *
	 */
	void updateHangulEnabled() {
		syncFields(true);
		// Unchecking MHTML only disables the table box; its checked state stays as it is.
		if (mhtCheck.isSelected()) {
			hangulCheck.setEnabled(true);
		} else {
			hangulCheck.setEnabled(false);
		}
	}

	/**
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent e) {
		// Clicks on any other component are ignored here.
		if (e.getSource() == mhtCheck) { // mhtml
			updateHangulEnabled();
		}

	}
}
