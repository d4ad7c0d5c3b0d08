package oz.viewer.option;

import oz.viewer.options.FormatOptions;

/**
 * Zoom of a raster export in percent, edited by JpgRatioPanel (its text as the spinner gives it).
 */
public class GifOptions extends FormatOptions {
	private int ratio = 100;

	public int getRatio() { return ratio; }
	public void setRatio(String ratio) { this.ratio = Integer.parseInt(ratio); }
	public int getZoom() { return ratio; }
}
