/*
 * Collects one password with its confirmation, plus memo, copy and extract permissions, for a
 * SecuritySettings object. The public fields act as a buffer between the controls and the
 * settings. A constructor seeds the buffer, onShow builds the controls and pushes the buffer into
 * them, and apply pulls the controls back into the buffer before checking and storing. The
 * controls exist only after onShow, so transferData and apply depend on it having run first.
 */
package oz.viewer.dialogs;

import javax.swing.JCheckBox;
import javax.swing.JLabel;

import oz.viewer.error.ErrorDialog;
import oz.viewer.settings.SecuritySettings;
import oz.viewer.ui.controls.PasswordField;
import oz.viewer.ui.common.Messages;

public class PasswordPanel
  extends OptionPanelBase
{
  private SecuritySettings settings;
  /**
   * Buffer values that mirror the controls; transferData moves them in either direction.
   */
  public String password;
  public String passwordConfirm;
  public boolean addMemo;
  public boolean allowCopy;
  public boolean allowAssembly;
  public boolean allowExtract;
  private PasswordField passwordField;
  private PasswordField confirmField;
  private JCheckBox addMemoBox;
  private JCheckBox copyBox;
  private JCheckBox extractBox;
  
  public PasswordPanel()
  {
    super(1);
    
    password = "";
    passwordConfirm = "";
    addMemo = false;
    allowCopy = false;
    allowAssembly = false;
    allowExtract = false;
  }
  
  /**
   * The passwords start empty here, and onShow fills them from settings when a non-default
   * password is stored.
   */
  public PasswordPanel(SecuritySettings settings) {
    super(1);
    this.settings = settings;
    password = "";
    passwordConfirm = "";
    addMemo = this.settings.isMemoAddAllowed();
    allowCopy = this.settings.isCopyAllowed();
    allowExtract = this.settings.isExtractAllowed();
    allowAssembly = this.settings.isAssemblyAllowed();
  }
  
  @Override
  public void onShow()
  {
    passwordField = new PasswordField();
    passwordField.setBounds(125, 20, 200, 20);
    add(passwordField);
    JLabel label;
    (label = new JLabel()).setText(Messages.getMessage("password.label.text"));
    label.setBounds(20, 20, 100, 20);
    label.setLabelFor(passwordField);
    add(label);
    confirmField = new PasswordField();
    confirmField.setBounds(125, 45, 200, 20);
    add(confirmField);
    JLabel label1;
    (label1 = new JLabel()).setText(Messages.getMessage("dlg.ozz.verify.password"));
    label1.setBounds(20, 45, 100, 20);
    label1.setLabelFor(confirmField);
    add(label1);
    
    addMemoBox = new JCheckBox();
    addMemoBox.setText(Messages.getMessage("memo.add.possible.text"));
    addMemoBox.setBounds(20, 85, 200, 20);
    add(addMemoBox);
    
    copyBox = new JCheckBox();
    copyBox.setText(Messages.getMessage("1187"));
    copyBox.setBounds(20, 110, 200, 20);
    add(copyBox);
    
    extractBox = new JCheckBox();
    extractBox.setText(Messages.getMessage("1188"));
    extractBox.setBounds(20, 135, 200, 20);
    add(extractBox);
    
    // The default password is not shown in the fields.
    if (settings.getPassword().compareTo("EXAMPLECORP_OZPROJECT") != 0) {
      // Both buffer fields get the stored password, so an untouched pair still matches when apply
      // runs.
      password = (passwordConfirm = settings.getPassword());
      transferData(false);
    } else {
      transferData(false);
    }
    // Extraction can be switched off in the UI, but transferData still reads this box's selection
    // into allowExtract.
    extractBox.setEnabled(settings.isExtractSupported());
  }
  
  /**
   * When flag is true, the controls are copied into the buffer; when it is false, the buffer is
   * copied into the controls.
   */
  public void transferData(boolean flag)
  {
    if (flag) {
      password = String.valueOf(passwordField.getPasswordChars());
      passwordConfirm = String.valueOf(confirmField.getPasswordChars());
      
      addMemo = addMemoBox.isSelected();
      allowCopy = copyBox.isSelected();
      allowExtract = extractBox.isSelected();
    } else {
      passwordField.setText(password);
      confirmField.setText(passwordConfirm);
      addMemoBox.setSelected(addMemo);
      copyBox.setSelected(allowCopy);
      extractBox.setSelected(allowExtract);
    }
  }
  
  @Override
  public boolean apply()
  {
    transferData(true);
    // A mismatch returns before any setter runs, so none of the permissions are stored.
    if (password.compareTo(passwordConfirm) != 0) {
      ErrorDialog.showError(1020040000, 1020040001);
      return false;
    }
    
    settings.setMemoAddAllowed(addMemo);
    
    settings.setCopyAllowed(allowCopy);
    
    settings.setExtractAllowed(allowExtract);
    // The password is only written when it differs from the one already stored.
    if (password.compareTo(settings.getPassword()) != 0) {
      settings.setPassword(password);
    }
    return true;
  }
  

  @Override
  protected String getDefaultTitle()
  {
    return Messages.getMessage("61120");
  }
}
