/*
 * Edits document metadata, open and edit passwords, and user permissions held in a
 * DocumentSettings object. The constructor lays out fixed-position panels of controls. onShow
 * copies the settings into those controls. apply first requires each password to match its
 * confirmation, then copies the control values back. The four change-permission radio buttons
 * stand for the integers 0 to 3, in the same order in both directions, so onShow and apply must be
 * changed together.
 */
package oz.viewer.dialogs;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import oz.OZ;
import oz.viewer.error.ErrorDialog;
import oz.viewer.settings.DocumentSettings;
import oz.viewer.ui.controls.PasswordField;
import oz.viewer.ui.common.Messages;

public class DocumentSecurityPanel
  extends OptionPanelBase
{
  JTextField titleField;
  JTextField subjectField;
  JTextField authorField;
  JTextField writerField;
  JTextField keywordField;
  PasswordField userPassword;
  PasswordField userPasswordConfirm;
  PasswordField masterPassword;
  PasswordField masterPasswordConfirm;
  JCheckBox printBox;
  JCheckBox copyBox;
  JCheckBox accessibilityBox;
  JCheckBox highQualityBox;
  /**
   * Exactly one of these four is selected once onShow has run, because they share a ButtonGroup
   * and onShow always selects one.
   */
  JRadioButton changeNoneRadio;
  JRadioButton changeCommentRadio;
  JRadioButton changeFormRadio;
  JRadioButton changeAllRadio;
  /**
   * Shared object that onShow reads and that apply and validatePasswords write.
   */
  private DocumentSettings settings;
  
  public DocumentSecurityPanel(DocumentSettings settings)
  {
    super(2);
    
    this.settings = settings;
    
    JPanel panel = new JPanel();
    // With a null layout, each child's setBounds alone decides its place and size, so a child
    // added without bounds would have zero size and stay invisible.
    panel.setLayout(null);
    panel.setBorder(BorderFactory.createTitledBorder(Messages.panelBorder, Messages.getMessage("document.information.text")));
    


    // Top-level panels stack downward: 5 to 175, 180 to 260, 265 to 345, 355 to 539 and 540 to
    // 595, so a change in one panel's height means moving every panel below it.
    panel.setBounds(7, 5, 362, 170);
    add(panel);
    // Each metadata row puts its label at x 25 (120 wide) and its field at x 145 (205 wide), with
    // rows 28 pixels apart; on screen the order is title, writer, subject, keyword, author.
    titleField = new JTextField();
    titleField.setBounds(145, 22, 205, 20);
    panel.add(titleField);
    JLabel label;
    (label = new JLabel()).setText(Messages.getMessage("title.text"));
    // setLabelFor links the label to its field, so assistive tools name the field and a label
    // mnemonic moves focus to it.
    label.setLabelFor(titleField);
    label.setBounds(25, 22, 120, 20);
    panel.add(label);
    
    writerField = new JTextField();
    writerField.setBounds(145, 50, 205, 20);
    panel.add(writerField);
    JLabel label1;
    (label1 = new JLabel()).setText(Messages.getMessage("writer.text"));
    label1.setLabelFor(writerField);
    label1.setBounds(25, 50, 120, 20);
    panel.add(label1);
    
    subjectField = new JTextField();
    subjectField.setBounds(145, 78, 205, 20);
    panel.add(subjectField);
    JLabel label2;
    (label2 = new JLabel()).setText(Messages.getMessage("subject.text"));
    label2.setLabelFor(subjectField);
    label2.setBounds(25, 78, 120, 20);
    panel.add(label2);
    
    keywordField = new JTextField();
    keywordField.setBounds(145, 106, 205, 20);
    panel.add(keywordField);
    JLabel label3;
    (label3 = new JLabel()).setText(Messages.getMessage("keyword.text"));
    label3.setLabelFor(keywordField);
    label3.setBounds(25, 106, 120, 20);
    panel.add(label3);
    
    authorField = new JTextField();
    authorField.setBounds(145, 134, 205, 20);
    panel.add(authorField);
    JLabel label4;
    (label4 = new JLabel()).setText(Messages.getMessage("61116"));
    label4.setLabelFor(authorField);
    label4.setBounds(25, 134, 120, 20);
    panel.add(label4);
    
    JPanel panel1;
    (panel1 = new JPanel()).setLayout(null);
    panel1.setBorder(BorderFactory.createTitledBorder(Messages.panelBorder, Messages.getMessage("open.protection.text")));
    


    panel1.setBounds(7, 180, 362, 80);
    add(panel1);
    // Password rows use 150-pixel labels, so their fields start further right, at x 175.
    userPassword = new PasswordField();
    userPassword.setBounds(175, 22, 175, 20);
    panel1.add(userPassword);
    JLabel label5;
    (label5 = new JLabel()).setText(Messages.getMessage("user.password.text"));
    label5.setLabelFor(userPassword);
    label5.setBounds(25, 22, 150, 20);
    panel1.add(label5);
    
    userPasswordConfirm = new PasswordField();
    userPasswordConfirm.setBounds(175, 50, 175, 20);
    panel1.add(userPasswordConfirm);
    JLabel label6;
    (label6 = new JLabel()).setText(Messages.getMessage("user.password.confirm.text"));
    label6.setLabelFor(userPasswordConfirm);
    label6.setBounds(25, 50, 150, 20);
    panel1.add(label6);
    
    JPanel panel2;
    (panel2 = new JPanel()).setLayout(null);
    panel2.setBorder(BorderFactory.createTitledBorder(Messages.panelBorder, Messages.getMessage("edit.protection.text")));
    


    panel2.setBounds(7, 265, 362, 80);
    add(panel2);
    masterPassword = new PasswordField();
    masterPassword.setBounds(175, 22, 175, 20);
    panel2.add(masterPassword);
    JLabel label7;
    (label7 = new JLabel()).setText(Messages.getMessage("master.password.text"));
    label7.setLabelFor(masterPassword);
    label7.setBounds(25, 22, 150, 20);
    panel2.add(label7);
    
    masterPasswordConfirm = new PasswordField();
    masterPasswordConfirm.setBounds(175, 50, 175, 20);
    panel2.add(masterPasswordConfirm);
    JLabel label8;
    (label8 = new JLabel()).setText(Messages.getMessage("master.password.confirm.text"));
    label8.setLabelFor(masterPasswordConfirm);
    label8.setBounds(25, 50, 150, 20);
    panel2.add(label8);
    
    JPanel panel3;
    (panel3 = new JPanel()).setLayout(null);
    panel3.setBorder(BorderFactory.createTitledBorder(Messages.panelBorder, Messages.getMessage("pdf.user.access.permission.label")));
    


    panel3.setBounds(7, 355, 362, 184);
    add(panel3);
    printBox = new JCheckBox();
    printBox.setText(Messages.getMessage("1219"));
    printBox.setBounds(20, 22, 250, 20);
    panel3.add(printBox);
    
    highQualityBox = new JCheckBox();
    highQualityBox.setText(Messages.getMessage("1306"));
    highQualityBox.setBounds(20, 47, 250, 20);
    panel3.add(highQualityBox);
    
    JPanel panel4;
    (panel4 = new JPanel()).setLayout(null);
    panel4.setBorder(BorderFactory.createTitledBorder(Messages.panelBorder, Messages.getMessage("pdf.user.access.changeable.label")));
    


    // This bounds rectangle is relative to panel3, not to this panel; y 70 plus height 110 ends at
    // 180, inside panel3's height of 184.
    panel4.setBounds(11, 70, 345, 110);
    panel3.add(panel4);
    changeNoneRadio = new JRadioButton();
    changeNoneRadio.setBounds(20, 15, 320, 20);
    changeNoneRadio.setText(Messages.getMessage("1313"));
    panel4.add(changeNoneRadio);
    changeCommentRadio = new JRadioButton();
    changeCommentRadio.setBounds(20, 35, 320, 20);
    changeCommentRadio.setText(Messages.getMessage("1314"));
    panel4.add(changeCommentRadio);
    changeFormRadio = new JRadioButton();
    changeFormRadio.setBounds(20, 60, 320, 20);
    changeFormRadio.setText(Messages.getMessage("1315"));
    panel4.add(changeFormRadio);
    changeAllRadio = new JRadioButton();
    changeAllRadio.setBounds(20, 85, 320, 20);
    changeAllRadio.setText(Messages.getMessage("1316"));
    panel4.add(changeAllRadio);
    // The group only makes the selections exclusive; no button is selected until onShow picks one.
    ButtonGroup changeGroup = new ButtonGroup();
    changeGroup.add(changeNoneRadio);
    changeGroup.add(changeCommentRadio);
    changeGroup.add(changeFormRadio);
    changeGroup.add(changeAllRadio);
    
    JPanel panel5;
    (panel5 = new JPanel()).setLayout(null);
    // A plain border with no title, so these two boxes read as a continuation of the permission
    // area above.
    panel5.setBorder(Messages.panelBorder);
    


    panel5.setBounds(9, 540, 358, 55);
    add(panel5);
    copyBox = new JCheckBox();
    copyBox.setText(Messages.getMessage("1223"));
    copyBox.setBounds(20, 5, 250, 20);
    panel5.add(copyBox);
    
    accessibilityBox = new JCheckBox();
    accessibilityBox.setText(Messages.getMessage("1224"));
    accessibilityBox.setBounds(20, 30, 250, 20);
    panel5.add(accessibilityBox);
  }
  
  @Override
  public boolean apply()
  {
    setEditing(true);
    
    // On a mismatch this returns before any setter runs, so even the edited metadata is left
    // unchanged in settings.
    if (!validatePasswords()) {
      return false;
    }
    String text = titleField.getText();
    settings.setTitle(text);
    
    String text1 = subjectField.getText();
    settings.setSubject(text1);
    
    String text2 = authorField.getText();
    settings.setAuthor(text2);
    
    String text3 = writerField.getText();
    settings.setWriter(text3);
    
    String text4 = keywordField.getText();
    settings.setKeywords(text4);
    
    settings.setPrintAllowed(printBox.isSelected());
    
    settings.setCopyAllowed(copyBox.isSelected());
    
    settings.setAccessibilityAllowed(accessibilityBox.isSelected());
    
    settings.setHighQualityPrintAllowed(highQualityBox.isSelected());
    // If no button were selected the final branch would store 3, the same value as changeAllRadio.
    if (changeNoneRadio.isSelected()) {
      settings.setChangePermission(0);
    } else if (changeCommentRadio.isSelected()) {
      settings.setChangePermission(1);
    } else if (changeFormRadio.isSelected()) {
      settings.setChangePermission(2);
    } else {
      settings.setChangePermission(3);
    }
    return true;
  }
  

  public void setEditing(boolean flag) {}
  
  @Override
  protected String getDefaultTitle()
  {
    return Messages.getMessage("61119");
  }
  
  @Override
  protected void onShow()
  {
    setEditing(false);
    
    String s;
    
    titleField.setText(s = settings.getTitle());
    
    subjectField.setText(settings.getSubject());
    
    authorField.setText(settings.getAuthor());
    
    writerField.setText(settings.getWriter());
    
    keywordField.setText(settings.getKeywords());
    
    printBox.setSelected(settings.isPrintAllowed());
    
    copyBox.setSelected(settings.isCopyAllowed());
    
    accessibilityBox.setSelected(settings.isAccessibilityAllowed());
    
    highQualityBox.setSelected(settings.isHighQualityPrintAllowed());
    
    // Only non-empty stored passwords are copied in. When a password is empty, the fields keep
    // whatever text they already hold, because the controls are built once in the constructor and
    // reused on every showing.
    if (!OZ.isEmpty(settings.getUserPassword())) {
      userPassword.setText(settings.getUserPassword());
      userPasswordConfirm.setText(settings.getUserPassword());
    }
    
    if (!OZ.isEmpty(settings.getMasterPassword())) {
      masterPassword.setText(settings.getMasterPassword());
      masterPasswordConfirm.setText(settings.getMasterPassword());
    }
    

    // Any stored value other than 0, 1 or 2 (for example 7) selects changeAllRadio, which apply
    // then writes back as 3.
    if (settings.getChangePermission() == 0) {
      changeNoneRadio.setSelected(true);
    } else if (settings.getChangePermission() == 1) {
      changeCommentRadio.setSelected(true);
    } else if (settings.getChangePermission() == 2) {
      changeFormRadio.setSelected(true);
    } else {
      changeAllRadio.setSelected(true);
    }
  }
  

  // Both password pairs must match before anything is stored.
  private boolean validatePasswords()
  {
    // All four pairs are read before either comparison, and only the strings built from the
    // character arrays are compared and stored.
    String s = String.valueOf(userPassword.getPasswordChars());
    String s1 = String.valueOf(userPasswordConfirm.getPasswordChars());
    
    String s2 = String.valueOf(masterPassword.getPasswordChars());
    String s3 = String.valueOf(masterPasswordConfirm.getPasswordChars());
    
    // compareTo is 0 only for identical strings, so this is an exact, case-sensitive match. The
    // user pair is checked first, so when both pairs differ only one error dialog appears.
    if (s.compareTo(s1) != 0) {
      ErrorDialog.showMessage(1020200000, 1020040001, false);
      return false;
    }
    
    if (s2.compareTo(s3) != 0) {
      ErrorDialog.showMessage(1020200000, 1020040001, false);
      return false;
    }
    
    // Blank fields store empty strings, which onShow then treats as having no password.
    settings.setUserPassword(s);
    // After the check above, s3 is equal to s2, so storing the confirmation gives the same value.
    settings.setMasterPassword(s3);
    return true;
  }
}
