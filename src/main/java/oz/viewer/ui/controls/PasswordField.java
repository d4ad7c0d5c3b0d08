/*
 * A password field that hands back its typed characters as an array.
 */
package oz.viewer.ui.controls;

import javax.swing.JPasswordField;

/**
 * Password input field.
 */
public class PasswordField extends JPasswordField {
	public char[] getPasswordChars() {
		return getPassword();
	}
}
