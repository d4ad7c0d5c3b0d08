/*
 * Loads the rich text options into a font box and a size spinner each time the tab is shown, and
 * writes both back on apply, which never refuses a value.
 */
package oz.viewer.dialogs;

import java.awt.GraphicsEnvironment;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

import oz.viewer.options.RichTextOptions;
import oz.viewer.ui.common.Messages;

/**
 * The RTF tab: the font and size the texts are saved in; an empty font and size 0 keep each
 * text's own.
 */
public class RichTextOptionsPanel extends OptionPanelBase {
	private final RichTextOptions options;
	private final JComboBox<String> fontCombo = new JComboBox<>();
	private final JSpinner sizeSpinner = new JSpinner(new SpinnerNumberModel(0, 0, 400, 1));

	public RichTextOptionsPanel(RichTextOptions options) {
		super(12);
		this.options = options;
		// An empty first entry lets an empty saved font be selected in the list.
		fontCombo.addItem("");
		for (String family : GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames())
			fontCombo.addItem(family);
		// Editable, so a family not installed on this machine can still be typed and kept.
		fontCombo.setEditable(true);
		JLabel font = new JLabel(Messages.get("excel.option.dlg.label29"));
		JLabel size = new JLabel(Messages.get("excel.option.dlg.labe130"));
		font.setBounds(20, 20, 80, 20);
		fontCombo.setBounds(105, 20, 220, 20);
		size.setBounds(20, 50, 80, 20);
		sizeSpinner.setBounds(105, 50, 80, 20);
		add(font);
		add(fontCombo);
		add(size);
		add(sizeSpinner);
	}

	@Override
	protected String getDefaultTitle() {
		return "RTF";
	}

	@Override
	protected void onShow() {
		fontCombo.setSelectedItem(options.getSaveFont());
		sizeSpinner.setValue(options.getSaveFontSize());
	}

	@Override
	protected boolean apply() {
		// Reads the editor's text rather than the selection, so typed text counts; trimming turns
		// a blank entry into the empty font.
		options.setSaveFont(String.valueOf(fontCombo.getEditor().getItem()).trim());
		options.setSaveFontSize((Integer) sizeSpinner.getValue());
		return true;
	}
}
