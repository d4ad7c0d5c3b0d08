/*
 * Asks the user to confirm a save path in a modal, fixed-size dialog with OK and Cancel buttons.
 * The path text is kept from construction, and loadMessage puts it into the read-only text area.
 * OK sets the inherited result to 0 and Cancel sets it to 1, and each then hides the dialog.
 * Reading result after the dialog closes tells which of the two buttons was pressed.
 */
package oz.viewer.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTextArea;

import oz.BaseDialog;
import oz.viewer.core.ViewerContext;
import oz.viewer.resource.MessageCatalog;
import oz.viewer.ui.common.Messages;

/**
 * 저장 경로 컨펌 메세지.
 *
 */
public class SavePathConfirmDialog extends BaseDialog implements ActionListener {

	private String message;
	private JTextArea messageArea;
	private JButton okButton;
	private JButton cancelButton;
	
	/**
	 * 기본 생성자.
	 *
	 * @param context ViewerContext
	 * @param message 표시할 경로
	 */
	public SavePathConfirmDialog(ViewerContext context, String message) {
		super(context.frame);
		// Kept in a field so loadMessage can place it in the text area later rather than in the
		// constructor.
		this.message = message;
		
		setModal(true);
		setResizable(false);
		setLayout(null);
		
		setTitle(Messages.get("save.path.confirm.text"));
		setSize(400, 170);

		/*
		 * 부가 설명.
		 */
		messageArea = new JTextArea();
		messageArea.setBorder(BorderFactory.createLoweredBevelBorder());
		// The area sits under the subtitle label at y 10 and above the button row at y 105.
		messageArea.setBounds(10,30,375,70);
		messageArea.setEditable(false);
		add(messageArea);
		/*
		 * 부제. 
		 */
		JLabel label = new JLabel();
		label.setText(Messages.get("save.path.confirm.detail.text"));
		label.setLabelFor(messageArea);
		label.setBounds(10, 10, 300, 20);
		add(label);
		
		okButton = new JButton();
		okButton.setText(MessageCatalog.get("60014"));
		okButton.addActionListener(this);
		okButton.setBounds(10, 105, 80, 20);
		add(okButton);

		cancelButton = new JButton();
		cancelButton.setText(MessageCatalog.get("60015"));
		cancelButton.addActionListener(this);
		cancelButton.setBounds(95, 105, 80, 20);
		add(cancelButton);
		
		// Pressing Enter confirms, because OK is the default button.
		getRootPane().setDefaultButton(okButton);
	}

	/** * 컨펌.
	 */
	void confirm() {
		// 0 marks confirmation, and the Cancel branch uses 1. The value is set before the dialog
		// is hidden.
		result = 0;
		setVisible(false);
	}

	/**
	 * 표시 전에 메시지를 채운다.
	 */
	@Override
	protected boolean loadMessage() {
		messageArea.setText(message);
		Messages.initDialog(this);
		
		// Returns true in every case.
		return true;
	}

	/**
	 * actionPerformed.
	 */
	public void actionPerformed(ActionEvent e) {
		if (okButton == e.getSource()) {
			confirm();
		} else if (cancelButton == e.getSource()) {
			result = 1;
			setVisible(false);
		}
	}
}
