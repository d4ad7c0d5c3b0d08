/*
 * Combo box UI delegate that changes only the arrow button. BasicComboBoxUI calls
 * createArrowButton and gets a ComboArrowButton drawn in the look-and-feel's button colors with a
 * black arrow.
 */
package oz.client.shape.ink;

import java.awt.Color;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.UIManager;
import javax.swing.plaf.basic.BasicComboBoxUI;

class ArrowComboBoxUI extends BasicComboBoxUI {
	final ShapeComboBox owner;

	ArrowComboBoxUI(final ShapeComboBox owner) {
		this.owner = owner;
	}

	protected JButton createArrowButton() {
		JComboBox comboBox = this.comboBox;
		JButton button = new ComboArrowButton(this, 5,
				UIManager.getColor("ComboBox.buttonBackground"),
				UIManager.getColor("ComboBox.buttonShadow"), Color.BLACK,
				UIManager.getColor("ComboBox.buttonHighlight"), comboBox);
		button.setName("ComboBox.arrowButton");
		return button;
	}
}
