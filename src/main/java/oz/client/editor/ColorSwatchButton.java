package oz.client.editor;

import java.awt.Graphics;

import javax.swing.JButton;

/** A button that shows its background colour as a swatch; the colour is what it edits. */
public class ColorSwatchButton extends JButton {
	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		g.setColor(isEnabled() ? getBackground() : getBackground().brighter());
		g.fillRect(4, 4, getWidth() - 8, getHeight() - 8);
	}
}
