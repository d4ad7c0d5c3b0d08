package shared.ui.swing.combo;

import javax.swing.JComboBox;

/**
 * Combo box of text choices (charsets, font names); its users add the items.
 */
public class EncodingComboBox extends JComboBox<Object> {
}
