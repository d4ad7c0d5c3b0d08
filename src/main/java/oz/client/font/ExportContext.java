package oz.client.font;

import java.awt.Graphics2D;

/**
 * A painting context over a caller's Graphics2D (images, plug-ins, export). The extra values are
 * the offsets and scale the caller paints with.
 */
public class ExportContext extends ColorHex {
	private final double scale;

	public ExportContext(Graphics2D g, Object fontManager, boolean transparent, boolean scaleImage, int printMode,
			Object colorProfile, int dpi, double scale, Object extra, int mode) {
		super(g, mode);
		this.scale = scale;
	}

	public double getExtra1() {
		return 0;
	}

	public double getExtra2() {
		return 0;
	}

	public double getExtra3() {
		return scale;
	}
}
