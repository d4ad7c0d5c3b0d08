/*
 * Fills a combo box with sixteen font sizes from 8 to 72 as strings; each addDefaultItems call
 * appends them again.
 */
package ui.controls.combo.page;

import javax.swing.JComboBox;

/**
 * Combo box of font sizes.
 */
public class PageComboBox extends JComboBox<Object> {
	public void addDefaultItems() {
		for (String size : new String[] { "8", "9", "10", "11", "12", "14", "16", "18", "20", "22", "24", "26", "28", "36", "48", "72" })
			addItem(size);
	}
}
