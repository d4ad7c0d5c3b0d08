/*
 * Modal dialog for entering a file path, either typed or picked through a shared file chooser. The
 * constructor stores the initial path in the public path field, and browse replaces it with the
 * chosen file's absolute path. OK sets result to 0 and Cancel sets it to 1; both then hide the
 * dialog.
 */
package oz.viewer.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JTextField;

import oz.BaseDialog;
import oz.viewer.core.ViewerContext;
import oz.viewer.resource.MessageCatalog;
import oz.viewer.ui.common.Messages;

public class ImagePathDialog extends BaseDialog implements ActionListener {
	
	public String path;
	JButton browseButton;
	JTextField pathField;
	JButton okButton;
	JButton cancelButton;
	static final String[] imageExtensions = { ".bmp", ".gif", ".jpg", ".jpeg", ".tif", ".tga", ".pct", ".pgm", ".psd", ".ppm", ".png", ".pcx", ".pcd", ".sgi", ".eps" };
	
	/**
	 * Shared by every dialog instance and configured once. The image filter and last directory
	 * therefore persist between openings, and the accept-all filter stays available.
	 */
	public static final JFileChooser chooser = new JFileChooser();
	static {
		chooser.setAcceptAllFileFilterUsed(true);
		chooser.setFileFilter(new ImageFileFilter());
	}

	public ImagePathDialog(ViewerContext document, String path) {
		super(document.frame);
		this.path = path;
		this.setModal(true);
		this.setResizable(false);
		this.setLayout(null);
		this.setTitle(Messages.get("image.dlg.image.path.label"));
		this.setSize(410, 100);
		(this.pathField = new JTextField()).setBounds(10, 10, 300, 20);
		this.add(this.pathField);
		(this.browseButton = new JButton()).setText(MessageCatalog.get("32886"));
		this.browseButton.addActionListener(this);
		this.browseButton.setBounds(315, 10, 80, 20);
		this.add(this.browseButton);
		(this.okButton = new JButton()).setText(MessageCatalog.get("60014"));
		this.okButton.addActionListener(this);
		this.okButton.setBounds(230, 45, 80, 20);
		this.add(this.okButton);
		(this.cancelButton = new JButton()).setText(MessageCatalog.get("60015"));
		this.cancelButton.addActionListener(this);
		this.cancelButton.setBounds(315, 45, 80, 20);
		this.add(this.cancelButton);
		this.getRootPane().setDefaultButton(this.okButton);
	}

	public void actionPerformed(final ActionEvent actionEvent) {
		if (actionEvent.getSource() == this.browseButton) {
			this.browse();
		}
		else if (actionEvent.getSource() == this.okButton) {
			// Only hides the window. Because the dialog is modal, this returns control to the code
			// that showed it.
			this.result = 0;
			this.setVisible(false);
		}
		else if (actionEvent.getSource() == this.cancelButton) {
			this.result = 1;
			this.setVisible(false);
		}
	}

	public void syncFields(final boolean save) {
		if (save) {
			this.path = this.pathField.getText();
		}
		else {
			this.pathField.setText(this.path);
		}
	}

	@Override
	protected boolean confirmInput() {
		Messages.commitDialog(this);
		return true;
	}

	void browse() {
		// 0 is JFileChooser.APPROVE_OPTION. A cancelled browse leaves both path and the text field
		// unchanged.
		if (0 == ImagePathDialog.chooser.showOpenDialog(this)) {
			this.path = ImagePathDialog.chooser.getSelectedFile().getAbsolutePath();
			this.syncFields(false);
		}
	}
}
