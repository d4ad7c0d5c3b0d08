package oz.client.font;

import java.awt.Graphics2D;

/** The painting context of a print job. */
public class PrintableTextGraphic extends ExportContext {
	public PrintableTextGraphic(Graphics2D g, double scale) {
		super(g, null, true, false, 1, null, 72, scale, null, 3);
	}
}
