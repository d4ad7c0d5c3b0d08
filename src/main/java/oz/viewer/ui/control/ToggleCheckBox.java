package oz.viewer.ui.control;

import javax.swing.JCheckBox;

/** A check box that reports its state as a number: 0 off, 1 on (2 would be mixed). */
public class ToggleCheckBox extends JCheckBox {
	public int getState() {
		return isSelected() ? 1 : 0;
	}
}
