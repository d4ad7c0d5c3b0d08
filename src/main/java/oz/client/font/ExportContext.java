package oz.client.font;

import java.awt.Graphics2D;

/**
 * A painting context over a caller's Graphics2D (images, plug-ins, export). The extra values are
 * the offsets and scale the caller paints with.
 */
public class ExportContext extends ColorHex {
	private final double scale;
	private boolean ownsGraphics;

	public ExportContext(Graphics2D g, Object fontManager, boolean transparent, boolean scaleImage, int printMode,
			Object colorProfile, int dpi, double scale, Object extra, int mode) {
		super(g, mode);
		this.scale = scale;
		// an export context paints report units (1/72 inch) at the dpi times the scale
		if (g != null && mode == 3) g.scale(dpi / 72.0 * scale, dpi / 72.0 * scale);
	}

	/** A context for reading shapes' texts; without a Graphics it measures on a small image. */
	public ExportContext(Graphics2D g, Object fonts, boolean transparent, Object viewOptions, Object viewMode, Object formatOptions) {
		this(g != null ? g : new java.awt.image.BufferedImage(1, 1, java.awt.image.BufferedImage.TYPE_INT_RGB).createGraphics(),
				fonts, transparent, false, 0, formatOptions, 72, 1, null, 0);
	}

	/** The same for the pen overlay, on a copy of its Graphics; the font and image objects are not needed. */
	public ExportContext(Graphics2D g, Object fonts, boolean transparent, Object defaultFont, Object images, Object colorSpace,
			int dpi, double scale, Object component, int mode) {
		this((Graphics2D) g.create(), fonts, transparent, false, 0, colorSpace, dpi, scale, component, mode);
		this.ownsGraphics = true;
	}

	/** Readies the context for another report's texts; it keeps none of the report's settings. */
	public void reset(Object fonts, Object locale, Object formats, Object timeZone) {
	}

	/** Ends the use of the context; it releases the Graphics copy it made for the pen overlay. */
	public void finish() {
		if (ownsGraphics) {
			ownsGraphics = false;
			g.dispose();
		}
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

	/**
	 * A context for a form control painting its shape: the control's Graphics scaled from report
	 * units to pixels. The render and font objects are not needed by this context.
	 */
	public ExportContext(Graphics2D g, Object renderContext, boolean printing, Object fonts, Object images, Object options,
			int dpi, double scale, Object component) {
		this((Graphics2D) g.create(), renderContext, false, false, printing ? 1 : 0, options, dpi, scale, component, 2);
		this.g.scale(scale, scale);
	}

	/** Painting for an export: form controls show their printed look (mode 3). */
	public void setExport(boolean export) {
		if (export) mode = renderMode = canvasType = 3;
	}
}
