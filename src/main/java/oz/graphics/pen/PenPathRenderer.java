/*
 * Paints each stroke of a PenPath in list order with its own ARGB colour and width, using round
 * caps and joins. The painting context must be set with setContext before draw is called.
 */
package oz.graphics.pen;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import oz.client.font.ColorHex;

/** Draws a page's pen strokes onto a painting context, in its page units. */
public class PenPathRenderer {
	private final PenPath path;
	private ColorHex context;

	public PenPathRenderer(PenPath path) {
		this.path = path;
	}

	public void setContext(ColorHex context) {
		this.context = context;
	}

	public void draw() {
		// Drawing on a copy keeps the antialiasing hint and stroke settings away from the caller's
		// graphics; the copy is disposed at the end.
		Graphics2D g = (Graphics2D) context.getGraphics2D().create();
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		for (int i = 0; i < path.strokes.size(); i++) {
			PenStroke s = (PenStroke) path.strokes.get(i);
			// The second argument keeps the alpha byte of the ARGB colour.
			g.setColor(new Color(s.color, true));
			g.setStroke(new BasicStroke(s.width, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
			g.draw(s.path);
		}
		g.dispose();
	}
}
