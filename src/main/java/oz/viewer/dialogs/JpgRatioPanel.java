/*
 * Builds a one-spinner option tab that edits only the ratio of a GifOptions object, laid out like
 * the ratio group of the JPEG panel. onShow installs a fresh number model with a 10 to 1000 range
 * and loads the stored ratio. apply writes the spinner value back as text and returns true. The
 * tab title comes from the GIF option key.
 */
package oz.viewer.dialogs;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;

import oz.viewer.option.GifOptions;
import oz.viewer.ui.common.Messages;

/**
 * 비율 옵션 패널.
 *
 */
public class JpgRatioPanel extends OptionPanelBase {

	public GifOptions settings5;

	public JSpinner ratioSpinner;

	/**
	 * JPEG 비율 입력 기능.
	 *
	 * @param h GifOptions
	 */
	public JpgRatioPanel(GifOptions h) {
		super(6);

		// Held by reference, so apply changes the caller's GifOptions in place.
		this.settings5 = h;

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
		label.setLabelFor(ratioSpinner);

		JLabel labelARate = new JLabel();
		labelARate.setText(Messages.get("%"));
		labelARate.setBounds(265, 22, 50, 20);
		panelA.add(labelARate);
	}

	/**
	 * (non-Javadoc).
	 *
	 * @see oz.viewer.dialogs.OptionPanelBase#apply()
	 */
	@Override
	public boolean apply() {
		String ratioValue = String.valueOf(ratioSpinner.getValue());
		// Only the ratio is written, so every other GifOptions field keeps its value. For example,
		// a spinner value of Integer 80 is stored as "80".
		settings5.setRatio(ratioValue);

		return true;
	}

	/**
	 * (non-Javadoc)
	 *
	 *
	 * @see oz.viewer.dialogs.OptionPanelBase#getDefaultTitle()
	 */
	@Override
	protected String getDefaultTitle() {
		return Messages.get("gif.option.dlg.tab.title");
	}

	/**
	 * (non-Javadoc)
	 *
	 *
	 * @see oz.viewer.dialogs.OptionPanelBase#onShow()
	 */
	@Override
	protected void onShow() {
		// The model is rebuilt on every show, so the range is reset before the stored ratio is set
		// into it.
		SpinnerNumberModel spinnerModel = new SpinnerNumberModel();
		spinnerModel.setMaximum(1000);
		spinnerModel.setMinimum(10);
		spinnerModel.setValue(0);

		ratioSpinner.setModel(spinnerModel);
		((JSpinner.DefaultEditor) ratioSpinner.getEditor()).getTextField().setHorizontalAlignment(JTextField.LEFT);
		// Refreshes the spinner's look after the model swap and editor alignment change.
		ratioSpinner.updateUI();
		ratioSpinner.setValue(settings5.getRatio());
	}
}
