/*
 * Builds an option tab with two spinners, ratio and quality, that edit a JpgOptions object. onShow
 * gives each spinner a fresh number model with its own range, then loads the stored value into it.
 * apply reads each spinner value back as text and stores it, overwriting both settings every time,
 * and returns true.
 */
package oz.viewer.dialogs;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;

import oz.viewer.option.JpgOptions;
import oz.viewer.ui.common.Messages;

/**
 * JPEG 입력 관리 설정 창.
 *
 */
public class JpgOptionsPanel extends OptionPanelBase {

	public JpgOptions settings7;

	public JSpinner ratioSpinner;
	public JSpinner qualitySpinner;

	/** JPEG 비율입력 기능. */
	public JpgOptionsPanel(JpgOptions h) {
		super(6);

		this.settings7 = h;

		JPanel panelA = new JPanel();
		panelA.setLayout(null);
		panelA.setBorder(BorderFactory.createTitledBorder(Messages.border, Messages.get("jpg.option.dlg.save.tab.ratio")));
		panelA.setBounds(7, 5, 365, 55);
		add(panelA);

		JLabel label = new JLabel();
		label.setText(Messages.get("jpg.option.dlg.ratio.label"));
		label.setBounds(22, 22, 120, 20);
		panelA.add(label);

		ratioSpinner = new JSpinner();
		ratioSpinner.setBounds(142, 22, 120, 20);
		panelA.add(ratioSpinner);
		// Ties the label to the spinner so assistive tools and mnemonics reach the right control.
		label.setLabelFor(ratioSpinner);

		JLabel labelARate = new JLabel();
		labelARate.setText(Messages.get("%"));
		labelARate.setBounds(265, 22, 50, 20);
		panelA.add(labelARate);


		JPanel panelB = new JPanel();
		panelB.setLayout(null);
		panelB.setBorder(BorderFactory.createTitledBorder(Messages.border, Messages.get("jpg.option.dlg.save.tab.quality")));
		panelB.setBounds(7, 63, 365, 55);
		add(panelB);

		JLabel labelB = new JLabel();
		labelB.setText(Messages.get("jpg.option.dlg.quality.label"));
		labelB.setBounds(22, 22, 120, 20);
		panelB.add(labelB);

		qualitySpinner = new JSpinner();
		qualitySpinner.setBounds(142, 22, 120, 20);
		panelB.add(qualitySpinner);
		labelB.setLabelFor(qualitySpinner);

		JLabel label1 = new JLabel();
		label1.setText(Messages.get("%"));
		label1.setBounds(265, 22, 50, 20);
		panelB.add(label1);
	}

	/** (non-Javadoc)
	 *
	 *
	 * @see oz.viewer.dialogs.OptionPanelBase#apply()
	 */
	@Override
	public boolean apply() {
		// String.valueOf turns the spinner's Number into decimal text, so an Integer 150 is stored
		// as "150".
		String ratioValue = String.valueOf(ratioSpinner.getValue());
		settings7.setRatio(ratioValue);

		String qualityValue = String.valueOf(
				qualitySpinner.getValue());
		settings7.setQuality(qualityValue);

		return true;
	}

	/** @see oz.viewer.dialogs.OptionPanelBase#getDefaultTitle()
	 */
	@Override
	protected String getDefaultTitle() {
		return Messages.get("jpg.option.dlg.tab.title");
	}

	/**(non-Javadoc)
	 *
	 *
	 * @see oz.viewer.dialogs.OptionPanelBase#onShow()
	 */
	@Override
	protected void onShow() {
		// A new model is built on every show, so the 10 to 1000 range is reset each time before
		// the stored ratio goes in.
		SpinnerNumberModel spinnerModel = new SpinnerNumberModel();
		spinnerModel.setMaximum(1000);
		spinnerModel.setMinimum(10);
		spinnerModel.setValue(0);

		ratioSpinner.setModel(spinnerModel);
		((JSpinner.DefaultEditor)
				ratioSpinner.getEditor())
				.getTextField()
				.setHorizontalAlignment(JTextField.LEFT);
		// Refreshes the spinner's look after its model and editor were changed above.
		ratioSpinner.updateUI();
		// The stored ratio is applied after the new model is installed, so it replaces the model's
		// starting value.
		ratioSpinner.setValue(
				settings7.getRatio());

		spinnerModel = new SpinnerNumberModel();
		// The quality model gets its own range, 0 to 100, and is likewise rebuilt on each show.
		spinnerModel.setMaximum(100);
		spinnerModel.setMinimum(0);
		spinnerModel.setValue(0);

		qualitySpinner.setModel(spinnerModel);
		((JSpinner.DefaultEditor)
				qualitySpinner.getEditor())
				.getTextField()
				.setHorizontalAlignment(JTextField.LEFT);
		qualitySpinner.updateUI();
		// Quality is set last, after its model and editor alignment are in place.
		qualitySpinner.setValue(
				settings7.getQuality());
	}
}
