/*
 * Edits two text export option sets, TXT and CSV, in one tab. onShow fills the controls from the
 * TXT set, except the delimiter, which comes from the CSV set. apply checks the delimiter and
 * charset first. Only if both pass does it write the delimiter to CSV and every other control to
 * both sets, so the two stay alike. The titled boxes are placed at fixed positions by group.
 */
package oz.viewer.dialogs;

import java.nio.charset.Charset;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;

import oz.viewer.options.TextExportOptions;
import oz.viewer.ui.common.Messages;
import shared.ui.swing.combo.EncodingComboBox;

/**
 * The TXT/CSV tab: the CSV field delimiter, and for both the page break line, the blank lines
 * between pages, the lines removed from each page and the charset.
 */
public class TextOptionsPanel extends OptionPanelBase {
	private final TextExportOptions txt, csv;
	private final JComboBox<Object> separatorCombo = new EncodingComboBox();
	private final JCheckBox breakBox = new JCheckBox(Messages.get("txt.dlg.page.sep.label"));
	private final JTextField breakField = new JTextField();
	private final JSpinner lineSpinner = new JSpinner(new SpinnerNumberModel(0, 0, 100, 1));
	private final JSpinner fromSpinner = new JSpinner(new SpinnerNumberModel(0, 0, 10000, 1));
	private final JSpinner toSpinner = new JSpinner(new SpinnerNumberModel(0, 0, 10000, 1));
	private final JCheckBox firstPageBox = new JCheckBox(Messages.get("txt.dlg.execlude.first.page.label"));
	private final JComboBox<Object> charsetCombo = new EncodingComboBox();

	public TextOptionsPanel(TextExportOptions txt, TextExportOptions csv) {
		super(7);
		this.txt = txt;
		this.csv = csv;
		for (String s : new String[] { ",", ";", "|" })
			separatorCombo.addItem(s);
		// Editable, so any delimiter can be typed besides the three listed.
		separatorCombo.setEditable(true);
		for (String s : new String[] { "UTF-8", "UTF-16", "EUC-KR", "Shift_JIS", "ISO-8859-1" })
			charsetCombo.addItem(s);
		charsetCombo.setEditable(true);
		add(group("txt.dlg.sep.label", 5, label("txt.dlg.seperator.label"), separatorCombo));
		add(group("txt.dlg.sep.type.label", 65, breakBox, breakField));
		add(group("txt.dlg.sep.margin.label", 125, label("txt.dlg.sep.margin.detail.label"), lineSpinner));
		// The line-removal box is 80 tall rather than 55, to fit the first-page check box on a
		// second row; the from spinner moves right to share the first row with the to spinner,
		// which group placed at x 220.
		JPanel remove = group("txt.dlg.remove.line.label", 185, fromSpinner, toSpinner);
		remove.setSize(365, 80);
		fromSpinner.setBounds(95, 22, 120, 20);
		firstPageBox.setBounds(15, 50, 300, 20);
		remove.add(firstPageBox);
		add(remove);
		// Placed at y 270 because the removal box spans 185 to 265; the other boxes step by 60 for
		// their height of 55.
		add(group("txt.dlg.encoding.label", 270, label("txt.dlg.encoding.label"), charsetCombo));
	}

	private static JLabel label(String key) {
		return new JLabel(Messages.get(key));
	}

	/** a titled box at y holding the two components side by side */
	private static JPanel group(String title, int y, java.awt.Component left, java.awt.Component right) {
		JPanel panel = new JPanel();
		// With no layout manager, the bounds set below are the positions the components keep.
		panel.setLayout(null);
		panel.setBorder(BorderFactory.createTitledBorder(Messages.border, Messages.get(title)));
		panel.setBounds(7, y, 365, 55);
		left.setBounds(15, 22, 200, 20);
		right.setBounds(220, 22, 120, 20);
		panel.add(left);
		panel.add(right);
		return panel;
	}

	@Override
	protected String getDefaultTitle() {
		return Messages.get("text.save.option.tab.title");
	}

	@Override
	protected void onShow() {
		separatorCombo.setSelectedItem(csv.getSeparator());
		breakBox.setSelected(txt.isAddSeparator());
		breakField.setText(txt.getPageStyle());
		lineSpinner.setValue(txt.getPageLine());
		fromSpinner.setValue(txt.getRemoveFrom());
		toSpinner.setValue(txt.getRemoveTo());
		firstPageBox.setSelected(txt.isExceptFirstPage());
		charsetCombo.setSelectedItem(txt.getCharset());
	}

	/** false, keeping the tab open, for an empty delimiter or a charset Java does not know */
	@Override
	protected boolean apply() {
		// The delimiter is not trimmed, so a typed space is kept as the delimiter; the charset is
		// trimmed.
		String separator = String.valueOf(separatorCombo.getEditor().getItem());
		String charset = String.valueOf(charsetCombo.getEditor().getItem()).trim();
		// Both checks run before any option is written, so a refused apply leaves both sets
		// unchanged.
		try {
			if (separator.isEmpty() || !Charset.isSupported(charset))
				return false;
		} catch (IllegalArgumentException e) {
			return false;
		}
		csv.setSeparator(separator);
		for (TextExportOptions o : new TextExportOptions[] { txt, csv }) {
			o.setAddSeparator(breakBox.isSelected());
			o.setPageStyle(breakField.getText());
			o.setPageLine((Integer) lineSpinner.getValue());
			o.setRemoveRange((Integer) fromSpinner.getValue(), (Integer) toSpinner.getValue());
			o.setExceptFirstPage(firstPageBox.isSelected());
			o.setCharset(charset);
		}
		return true;
	}
}
