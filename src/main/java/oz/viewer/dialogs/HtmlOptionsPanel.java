/*
 * Edits the HTML export options held in an OutputSettings object: font size, output folder,
 * margins, offsets, encoding, page title and HTML version. onShow copies the settings into cached
 * fields such as outputPath, marginStart and offsetX, then into the widgets. saveSettings, reached
 * through apply, reads the widgets back and writes every option to the same settings object.
 * syncFields is the only bridge between widgets and cache for the path, margin-lock flag, margins
 * and offsets. Title, encoding, version and font size go straight between widgets and settings.
 * The three clickable controls all report to actionPerformed, which routes each event by its
 * source.
 */
package oz.viewer.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import oz.OZ;
import oz.viewer.resource.MessageCatalog;
import oz.viewer.settings.OutputSettings;
import oz.viewer.ui.common.Messages;
import oz.viewer.ui.event.FieldKeyListener;
import shared.ui.swing.combo.EncodingComboBox;

/**
 * Every child is placed with setBounds. The titled sub-panels use a null layout, so their
 * children's bounds are relative to each box.
 */
public class HtmlOptionsPanel extends OptionPanelBase implements ActionListener {
	/**
	 * Read by onShow and written here only by saveSettings, so widget edits reach this object only
	 * when saveSettings runs.
	 */
	private OutputSettings settings3;
	JComboBox fontSizeCombo;
	JButton findButton;
	JTextField pathField;
	/**
	 * Cached copies of the widget values. onShow and syncFields(true) fill them, and
	 * syncFields(false) pushes them back into the fields.
	 */
	String outputPath;
	/**
	 * Mirrors overrideMarginsBox. While true, the two margin fields are disabled.
	 */
	boolean lockedMargins;
	JTextField marginEndField;
	int marginEnd;
	JTextField marginStartField;
	int marginStart;
	JCheckBox fontSizeBox;
	JCheckBox overrideMarginsBox;
	JTextField offsetXField;
	int offsetX;
	JTextField offsetYField;
	int offsetY;
	JComboBox encodingCombo;
	/**
	 * Holds the version string last read from the settings. It is only used to pick the combo
	 * index in onShow.
	 */
	private String htmlVersion;
	JComboBox versionCombo;
	JTextField titleField;
	/**
	 * Display strings for the two encodings, kept so saveSettings can map the selected label back
	 * to "unicode" or "ansi". They are set in onShow, so saveSettings expects onShow to have run
	 * first.
	 */
	private String ansiLabel;
	private String unicodeLabel;
	
	public HtmlOptionsPanel(OutputSettings settings) {
		super(4);
		this.settings3 = settings;
		
        // Int fields already start at 0, and onShow overwrites every cached number from the
        // settings before any of them is displayed.
        this.marginEnd = 0;
        this.offsetY = 0;
        
		fontSizeBox = new JCheckBox();
        fontSizeBox.setBounds(20, 20, 150, 20);
        fontSizeBox.addActionListener(this);
        fontSizeBox.setText(MessageCatalog.get("1166_2"));
        this.add(this.fontSizeBox);
        
		// One listener instance is shared by the font size editor and all four numeric fields.
		FieldKeyListener keyListener = new FieldKeyListener(this);
        
		// The combo is editable, so any size can be typed besides the presets. The typed text, not
		// the selected item, is what saveSettings parses.
		fontSizeCombo = new JComboBox<>(new Object[] { "9", "10", "12", "14", "20" });
        fontSizeCombo.setBounds(170, 20, 150, 20);
        fontSizeCombo.setEditable(true);
        
        // The listener goes on the editor component, because key presses in an editable combo
        // reach its text editor rather than the combo itself.
        fontSizeCombo.getEditor().
        getEditorComponent().addKeyListener(keyListener);
        
        this.add(this.fontSizeCombo);
        this.pathField = new JTextField();
        this.pathField.setBounds(125, 70, 150, 20);
        this.add(this.pathField);
        final JLabel label = new JLabel();
        label.setText(Messages.get("image.dlg.image.path.label"));
        label.setLabelFor(this.pathField);
        label.setBounds(25, 70, 100, 20);
        this.add(label);
        this.findButton = new JButton();
        this.findButton.setBounds(280, 70, 90, 20);
        this.findButton.addActionListener(this);
        this.findButton.setText(Messages.get("find.label.text"));
        this.add(this.findButton);
        // Margin group. Positions inside it are relative to this box because its layout is null.
        final JPanel panel = new JPanel();
        panel.setLayout(null);
        panel.setBorder(BorderFactory.createTitledBorder(Messages.groupBorder, Messages.get("txt.dlg.sep.margin.label")));
        panel.setBounds(7, 100, 362, 65);
        this.add(panel);
        final JLabel label2 = new JLabel();
        label2.setText(Messages.get("html.option.dlg.line.count"));
        label2.setBounds(15, 25, 160, 20);
        panel.add(label2);
        this.marginStartField = new JTextField();
        this.marginStartField.setBounds(210, 25, 40, 20);
        this.marginStartField.addKeyListener(keyListener);
        panel.add(this.marginStartField);
        final JLabel label3 = new JLabel();
        label3.setText(MessageCatalog.get("61092"));
        label3.setLabelFor(this.marginStartField);
        label3.setBounds(150, 25, 60, 20);
        panel.add(label3);
        this.marginEndField = new JTextField();
        this.marginEndField.setBounds(300, 25, 40, 20);
        this.marginEndField.addKeyListener(keyListener);
        panel.add(this.marginEndField);
        final JLabel label4 = new JLabel();
        label4.setText(MessageCatalog.get("61093"));
        label4.setLabelFor(this.marginEndField);
        label4.setBounds(255, 25, 50, 20);
        panel.add(label4);
        final JPanel panel2 = new JPanel();
        panel2.setLayout(null);
        panel2.setBorder(BorderFactory.createTitledBorder(Messages.groupBorder, Messages.get("html.option.dlg.offset.text")));
        panel2.setBounds(7, 170, 362, 65);
        this.add(panel2);
        final JLabel label5 = new JLabel();
        label5.setText(Messages.get("html.option.dlg.offset.detail.msg"));
        label5.setBounds(15, 17, 330, 20);
        panel2.add(label5);
        final JLabel label6 = new JLabel();
        label6.setText(Messages.get("html.option.dlg.offset.msg"));
        label6.setBounds(15, 37, 100, 20);
        panel2.add(label6);
        this.offsetXField = new JTextField();
        this.offsetXField.addKeyListener(keyListener);
        this.offsetXField.setBounds(210, 37, 40, 20);
        panel2.add(this.offsetXField);
        final JLabel label7 = new JLabel();
        label7.setText(Messages.get("html.option.dlg.offset.x"));
        label7.setLabelFor(this.offsetXField);
        label7.setBounds(150, 37, 40, 20);
        panel2.add(label7);
        this.offsetYField = new JTextField();
        this.offsetYField.addKeyListener(keyListener);
        this.offsetYField.setBounds(300, 37, 40, 20);
        panel2.add(this.offsetYField);
        final JLabel label8 = new JLabel();
        label8.setText(Messages.get("html.option.dlg.offset.y"));
        label8.setLabelFor(this.offsetYField);
        label8.setBounds(255, 37, 40, 20);
        panel2.add(label8);
        final JPanel panel3 = new JPanel();
        panel3.setLayout(null);
        panel3.setBorder(BorderFactory.createTitledBorder(Messages.groupBorder, Messages.get("base.option.dlg.label1")));
        panel3.setBounds(7, 240, 362, 65);
        this.add(panel3);
        (this.overrideMarginsBox = new JCheckBox()).setBounds(13, 17, 220, 20);
        this.overrideMarginsBox.addActionListener(this);
        this.overrideMarginsBox.setText(MessageCatalog.get("1157"));
        panel3.add(this.overrideMarginsBox);
        (this.encodingCombo = new EncodingComboBox()).setBounds(155, 37, 150, 20);
        panel3.add(this.encodingCombo);
        final JLabel label9 = new JLabel();
        label9.setText(Messages.get("txt.dlg.encoding.label"));
        label9.setLabelFor(this.encodingCombo);
        label9.setBounds(15, 37, 100, 20);
        panel3.add(label9);
        final JPanel panel4 = new JPanel();
        panel4.setLayout(null);
        panel4.setBorder(BorderFactory.createTitledBorder(Messages.groupBorder, Messages.get("html.option.dlg.page")));
        panel4.setBounds(7, 310, 362, 65);
        this.add(panel4);
        final JLabel label10 = new JLabel();
        label10.setText(Messages.get("html.option.dlg.title"));
        label10.setLabelFor(this.encodingCombo);
        label10.setBounds(15, 25, 60, 20);
        panel4.add(label10);
        this.titleField = new JTextField();
        this.titleField.setBounds(80, 25, 200, 20);
        panel4.add(this.titleField);
        final JPanel panel5 = new JPanel();
        panel5.setLayout(null);
        panel5.setBorder(BorderFactory.createTitledBorder(Messages.groupBorder, Messages.get("html.option.dlg.version")));
        panel5.setBounds(7, 380, 362, 65);
        this.add(panel5);
        final JLabel label11 = new JLabel();
        label11.setText(Messages.get("html.option.dlg.htmlversion"));
        label11.setLabelFor(this.encodingCombo);
        label11.setBounds(15, 25, 110, 20);
        panel5.add(label11);
        (this.versionCombo = new EncodingComboBox()).setBounds(155, 25, 150, 20);
        panel5.add(this.versionCombo);
	}

	@Override
	public boolean apply() {
		// Never rejects input. Any conversion of the typed numbers happens inside syncFields and
		// saveSettings.
		this.saveSettings();
		return true;
	}

	/** Copies the text fields into the cached values (save) or back into the fields. */
	public void syncFields(final boolean save) {
		// Saving parses the four numeric fields with OZ.toInt. Loading writes the ints back as
		// decimal text, so 12 becomes "12".
		if (save) {
			this.outputPath = this.pathField.getText();
			this.lockedMargins = this.overrideMarginsBox.isSelected();
			this.marginEnd = OZ.toInt(this.marginEndField.getText(), false);
			this.marginStart = OZ.toInt(this.marginStartField.getText(), false);
			this.offsetX = OZ.toInt(this.offsetXField.getText(), false);
			this.offsetY = OZ.toInt(this.offsetYField.getText(), false);
		}
		else {
			this.pathField.setText(this.outputPath);
			this.overrideMarginsBox.setSelected(this.lockedMargins);
			this.marginEndField.setText(String.valueOf(this.marginEnd));
			this.marginStartField.setText(String.valueOf(this.marginStart));
			this.offsetXField.setText(String.valueOf(this.offsetX));
			this.offsetYField.setText(String.valueOf(this.offsetY));
		}
	}

	@Override
	protected String getDefaultTitle() {
		return Messages.get("html.option.dlg.tab.title");
	}

	@Override
	protected void onShow() {
		// Disabled up front. The font size check below decides the final state.
		this.fontSizeCombo.setEnabled(false);
		// Read before the syncFields(false) at the end, so the checkbox is set from the stored
		// flag.
		this.lockedMargins = this.settings3.isMarginLocked();
		if (this.lockedMargins) {
			this.marginStartField.setEnabled(false);
			this.marginEndField.setEnabled(false);
		}
		// the first tab's option decides whether the margin override can be changed here
		final OptionPanel optionPanel = (OptionPanel)this.getTabContainer().getPanel(0);
		if (optionPanel instanceof OptionPanel) {
			final boolean selected = optionPanel.saveAsOneFileBox.isSelected();
			// A checked box on that tab greys out the override box; an unchecked one enables it.
			this.overrideMarginsBox.setEnabled(!selected);
		}
		this.marginEnd = this.settings3.getMarginEnd();
		this.marginStart = this.settings3.getMarginStart();
		this.offsetX = this.settings3.getOffsetX();
		this.offsetY = this.settings3.getOffsetY();
		this.outputPath = this.settings3.getOutputPath();
		// Formatted before the -1 check, so with no size set the combo is asked to select the text
		// "-1".
		final String format = String.format("%d", this.settings3.getFontSize());
		// -1 is the value saveSettings stores when the font size box is unchecked.
		if (this.settings3.getFontSize() == -1) {
			this.fontSizeCombo.setEnabled(false);
			this.fontSizeBox.setSelected(false);
		}
		else {
			this.fontSizeCombo.setEnabled(true);
			this.fontSizeBox.setSelected(true);
		}
		Messages.selectItem(this.fontSizeCombo, -1, format);
		this.ansiLabel = MessageCatalog.get("61181");
		this.unicodeLabel = MessageCatalog.get("61182");
		// Cleared first so repeated shows do not append the two labels again.
		this.encodingCombo.removeAllItems();
		this.encodingCombo.addItem(this.ansiLabel);
		this.encodingCombo.addItem(this.unicodeLabel);
		// Any stored encoding other than "unicode" selects the ANSI label.
		if (this.settings3.getEncoding().equals("unicode")) {
			Messages.selectItem(this.encodingCombo, -1, this.unicodeLabel);
		}
		else {
			Messages.selectItem(this.encodingCombo, -1, this.ansiLabel);
		}
		this.versionCombo.removeAllItems();
		this.versionCombo.addItem(MessageCatalog.get("1312"));
		this.versionCombo.addItem("4.01");
		this.htmlVersion = this.settings3.getHtmlVersion();
		// Only a version comparing equal to "4.01" selects index 1. Any other stored value selects
		// index 0, including the catalog label that index 0 saves.
		if (OZ.compareStrings(this.htmlVersion, "4.01") != 0) {
			this.versionCombo.setSelectedIndex(0);
		}
		else {
			this.versionCombo.setSelectedIndex(1);
		}
		this.titleField.setText(this.settings3.getTitle());
		// Runs last so the widgets show the cached values just loaded from the settings.
		this.syncFields(false);
	}

	String getFontSizeText() {
		// Reads the editor's text rather than the selected item, so a size that was typed but not
		// committed is still picked up. The cast relies on the editor component being a text
		// field.
		return ((JTextField)this.fontSizeCombo.getEditor().getEditorComponent()).getText();
	}

	void saveSettings() {
		// Pulls the current widget text into the cached fields before they are written out.
		this.syncFields(true);
		if (this.fontSizeBox.isSelected()) {
			// Typing 14 with the box checked stores 14. Unchecking the box stores -1, whatever the
			// combo shows.
			this.settings3.setFontSize(OZ.parseInt(this.getFontSizeText()));
		}
		else {
			this.settings3.setFontSize(-1);
		}
		// The stored path keeps its case, e.g. "/Out/Html" is saved as "/Out/Html".
		this.settings3.setOutputPath(this.outputPath);
		this.settings3.setMarginLocked(this.lockedMargins);
		this.settings3.setMarginStart(this.marginStart);
		this.settings3.setMarginEnd(this.marginEnd);
		this.settings3.setOffsetX(this.offsetX);
		this.settings3.setOffsetY(this.offsetY);
		// Compared against the label cached in onShow. Any other selection, including none (which
		// becomes "null"), is saved as "ansi".
		if (String.valueOf(this.encodingCombo.getSelectedItem()).equals(this.unicodeLabel)) {
			this.settings3.setEncoding("unicode");
		}
		else {
			this.settings3.setEncoding("ansi");
		}
		this.settings3.setTitle(this.titleField.getText());
		// The displayed item is stored as it stands: index 0 saves the catalog label and index 1
		// saves "4.01". onShow matches against "4.01" on the next show.
		final String value = String.valueOf(this.versionCombo.getSelectedItem());
		this.settings3.setHtmlVersion(value);
	}
	
	/**
	 * One chooser is shared by every instance, so its current directory carries over between uses.
	 * Its filter settings are reset on each call.
	 */
	private static final JFileChooser chooser = new JFileChooser();

    void chooseOutputFile() {
		HtmlOptionsPanel.chooser.setFileFilter(null);
		HtmlOptionsPanel.chooser.setAcceptAllFileFilterUsed(false);
		HtmlOptionsPanel.chooser.setFileHidingEnabled(true);
		// Mode 1 is JFileChooser.DIRECTORIES_ONLY, so the chosen path is a folder.
		HtmlOptionsPanel.chooser.setFileSelectionMode(1);
		HtmlOptionsPanel.chooser.setDialogTitle(MessageCatalog.get("61112"));
		// 0 is JFileChooser.APPROVE_OPTION. On cancel, outputPath keeps its old value.
		if (0 == HtmlOptionsPanel.chooser.showSaveDialog(this)) {
			this.outputPath = HtmlOptionsPanel.chooser.getSelectedFile().getAbsolutePath();
		}
		// Runs even after a cancel and refills every field from the cache. This also replaces any
		// margin or offset text typed since the last syncFields(true).
		this.syncFields(false);
	}

	void onMarginsToggled() {
		// Saving reads the new checkbox state into lockedMargins, along with the other cached
		// values, before the fields are enabled or disabled.
		this.syncFields(true);
		if (this.lockedMargins) {
			this.marginStartField.setEnabled(false);
			this.marginEndField.setEnabled(false);
		}
		else {
			this.marginStartField.setEnabled(true);
			this.marginEndField.setEnabled(true);
		}
	}

	void onFontSizeToggled() {
		// Enablement follows the checkbox directly. The sync only refreshes the cached values.
		this.syncFields(true);
		if (this.fontSizeBox.isSelected()) {
			this.fontSizeCombo.setEnabled(true);
		}
		else {
			this.fontSizeCombo.setEnabled(false);
		}
	}

	public void actionPerformed(final ActionEvent actionEvent) {
		// Sources are compared by identity. Events from any other control fall through and are
		// ignored.
		if (this.findButton == actionEvent.getSource()) {
			this.chooseOutputFile();
		}
		else if (this.fontSizeBox == actionEvent.getSource()) {
			this.onFontSizeToggled();
		}
		else if (this.overrideMarginsBox == actionEvent.getSource()) {
			this.onMarginsToggled();
		}
	}
}
