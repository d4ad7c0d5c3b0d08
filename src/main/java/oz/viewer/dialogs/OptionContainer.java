package oz.viewer.dialogs;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

import oz.viewer.config.ViewerSettings;
import oz.viewer.resource.MessageCatalog;

/**
 * The save options dialog: the format and target file on top, the option panels as tabs below.
 * The first tab is the general OptionPanel, which can lock the others. OK commits every tab and
 * the format and file into the general settings; Cancel changes nothing.
 */
public class OptionContainer extends JDialog {
	private final JTabbedPane tabs = new JTabbedPane(JTabbedPane.TOP, JTabbedPane.SCROLL_TAB_LAYOUT);
	private final List<OptionPanelBase> panels = new ArrayList<>();
	private final ViewerSettings general;
	final JComboBox<String> formatCombo;
	final JTextField pathField = new JTextField(24);
	private boolean locked;
	/** true after OK */
	public boolean accepted;

	public OptionContainer(Frame owner, ViewerSettings general, String[] formats) {
		super(owner, MessageCatalog.get("61079"), true);
		this.general = general;
		formatCombo = new JComboBox<>(formats);
		formatCombo.setSelectedItem(general.getFormat());
		pathField.setText(general.getOutputPath());
		JPanel top = new JPanel(new GridLayout(2, 2, 5, 5));
		top.add(new JLabel(MessageCatalog.get("file.List.label")));
		top.add(formatCombo);
		top.add(new JLabel(MessageCatalog.get("save.path.label")));
		top.add(pathField);
		JButton ok = new JButton(MessageCatalog.get("60014"));
		JButton cancel = new JButton(MessageCatalog.get("60015"));
		ok.addActionListener(e -> commit());
		cancel.addActionListener(e -> setVisible(false));
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(ok);
		buttons.add(cancel);
		add(top, BorderLayout.NORTH);
		add(tabs, BorderLayout.CENTER);
		add(buttons, BorderLayout.SOUTH);
		getRootPane().setDefaultButton(ok);
		setSize(400, 780);
	}

	public void addTab(OptionPanelBase panel) {
		panel.setTabContainer(this);
		panels.add(panel);
		tabs.addTab(panel.getTitle(), panel);
	}

	/** Loads every tab from its settings and shows the dialog modally; returns accepted. */
	public boolean showDialog() {
		accepted = false;
		for (OptionPanelBase panel : panels)
			panel.onShow();
		setLocationRelativeTo(getOwner());
		setVisible(true);
		return accepted;
	}

	void commit() {
		for (int i = 0; i < panels.size(); i++) {
			if (!panels.get(i).commit()) {
				tabs.setSelectedIndex(i);
				return;
			}
		}
		general.setFormat((String) formatCombo.getSelectedItem());
		general.setOutputPath(pathField.getText().trim(), true);
		accepted = true;
		setVisible(false);
	}

	public int getTabCount() { return panels.size(); }
	public OptionPanelBase getTab(int index) { return panels.get(index); }
	public OptionPanelBase getPanel(int index) { return panels.get(index); }
	public boolean isLocked() { return locked; }

	/** Disables every tab but the first. */
	public void lockTabs() {
		locked = true;
		for (int i = 1; i < tabs.getTabCount(); i++)
			tabs.setEnabledAt(i, false);
	}

	public void unlockTabs(Object unused) {
		locked = false;
		for (int i = 1; i < tabs.getTabCount(); i++)
			tabs.setEnabledAt(i, true);
	}
}
