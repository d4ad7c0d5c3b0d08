package oz.client.chart.format;

import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JComponent;
import javax.swing.JPanel;

import oz.client.font.ColorHex;
import oz.client.shape.ChartShape;

/** Draws a copy of the edited shape, scaled into the component, so a page can try its values on it. */
public class FormatPreview extends JComponent {
	private final ChartShape shape;

	public FormatPreview(ChartShape shape) {
		this.shape = shape;
	}

	public ChartShape getShape() {
		return shape;
	}

	/** Takes the preview off the page that showed it before. */
	public void attachTo(JPanel panel) {
		if (getParent() != null && getParent() != panel) getParent().remove(this);
	}

	@Override
	protected void paintComponent(Graphics g) {
		if (shape.getWidth() <= 0 || shape.getHeight() <= 0) return;
		Graphics2D g2 = (Graphics2D) g.create();
		double s = Math.min(getWidth() / shape.getWidth(), getHeight() / shape.getHeight());
		g2.translate((getWidth() - shape.getWidth() * s) / 2, (getHeight() - shape.getHeight() * s) / 2);
		g2.scale(s, s);
		shape.draw(new ColorHex(g2, 2), 0, 0);
		g2.dispose();
	}
}
