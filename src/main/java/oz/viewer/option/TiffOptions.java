package oz.viewer.option;

import oz.viewer.options.FormatOptions;

/**
 * TIFF export options edited by TiffOptionsPanel: G3/G4 (3/4), all pages in one file, and the
 * image size given as zoom, width and height, or resolution.
 */
public class TiffOptions extends FormatOptions {
	private int encoding = 4;
	private boolean saveOneFile;
	private int ratio = 100;
	/** 0 zoom, 1 size, 2 dpi */
	private int sizeMode;
	private int width, height, resolution = 96;

	public int getEncoding() { return encoding; }
	public void setEncoding(int encoding) { this.encoding = encoding; }
	public boolean isSaveOneFile() { return saveOneFile; }
	public void setSaveOneFile(boolean saveOneFile) { this.saveOneFile = saveOneFile; }
	public int getRatio() { return ratio; }
	public void setRatio(int ratio) { this.ratio = ratio; }
	/** "zoom", "size" or "dpi" */
	public void setSizeType(String type) { sizeMode = type.equals("zoom") ? 0 : type.equals("size") ? 1 : 2; }
	public int getSizeMode() { return sizeMode; }
	public int getWidth() { return width; }
	public void setWidth(int width) { this.width = width; }
	public int getHeight() { return height; }
	public void setHeight(int height) { this.height = height; }
	public int getResolution() { return resolution; }
	public void setResolution(int resolution) { this.resolution = resolution; }

	public int getCompression() { return encoding; }
	public boolean isSaveMultiPage() { return saveOneFile; }
	public int getZoom() { return ratio; }
	public int getDpi() { return resolution; }
}
