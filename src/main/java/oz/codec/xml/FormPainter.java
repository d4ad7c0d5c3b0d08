package oz.codec.xml;

import oz.client.font.ColorHex;

/**
 * Paints a page's form overlay. Page mode 0 paints it with no page, 1 on each page, -1 on the
 * first page only. The overlay's own drawing vocabulary is not part of this program, so nothing
 * is drawn.
 */
public class FormPainter {
	private final FormNode node;
	private int pageMode;

	public FormPainter(FormNode node) {
		this.node = node;
	}

	public void setPageMode(int mode) {
		pageMode = mode;
	}

	public void paint(ColorHex g) {
	}

	public void dispose() {
	}
}
