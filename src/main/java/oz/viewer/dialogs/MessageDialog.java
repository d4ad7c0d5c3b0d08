/*
 * Shows a modal, fixed-size dialog with a read-only text area and one OK button that hides it. The
 * components and their text are created only in buildContent. A caller therefore has to call
 * setMessage and then buildContent before showing the dialog. Calling setMessage after
 * buildContent does not change the text already shown.
 */
package oz.viewer.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JTextArea;

import oz.BaseDialog;
import oz.viewer.core.ViewerContext;
import oz.viewer.resource.MessageCatalog;

/**
 * 메세지 박스.
 *
 */
public class MessageDialog extends BaseDialog implements ActionListener {

	private String message;
	private JTextArea messageArea;
	private JButton okButton;

	/**
	 * 기본 생성자.
	 *
	 * @param ctx ViewerContext
	 */
	public MessageDialog(ViewerContext ctx) {
		super(ctx.frame);
		// Modal, so showing the dialog blocks the caller until OK hides it.
		setModal(true);

		setLayout(null);
		setResizable(false);
		setSize(320, 170);
	}

	/**
	 * setMessage.
	 *
	 * @param message String
	 */
	public void setMessage(String message) {
		// Only stored here; the text reaches the screen when buildContent runs.
		this.message = message;
	}

	/**
	 * 컴포넌트 생성 및 추가 작업.
	 */
	public void buildContent() {
		okButton = new JButton();
		okButton.addActionListener(this);
		okButton.setText(MessageCatalog.get("60014"));
		okButton.setBounds(110, 120, 100, 20);
		add(okButton);

		messageArea = new JTextArea();
		messageArea.setBorder(BorderFactory.createLoweredBevelBorder());
		messageArea.setText(message);
		messageArea.setBounds(15, 15, 285, 100);
		messageArea.setEditable(false);
		add(messageArea);
		// Giving the area the dialog's background makes the read-only text look like part of the
		// dialog rather than an input box.
		messageArea.setBackground(getBackground());

		// Pressing Enter triggers OK, because it is the root pane's default button.
		getRootPane().setDefaultButton(okButton);
	}
	
	/**
	 * actionPerformed.
	 */
	public void actionPerformed(ActionEvent event) {
		if (event.getSource() == okButton) {
			setVisible(false);
		}
	}
}
