/*
 * Holds a sheet's page setup as plain fields with getters and setters. It starts from fixed
 * defaults and also holds the list of horizontal page breaks that callers fill through
 * getFormats().
 */
package sheet;

/**
 * The page setup of a sheet: scale, margins in inches, fit-to-page counts, SETUP option bits
 * (bit 1 portrait) and the horizontal page breaks.
 */
public class PreviewPanel {
	private int scale = 100;
	/**
	 * The defaults are header and footer 0.5 in, left and right 0.75 in, and top and bottom 1.0
	 * in.
	 */
	private double headerMargin = 0.5;
	private double footerMargin = 0.5;
	private double leftMargin = 0.75;
	private double rightMargin = 0.75;
	private double topMargin = 1.0;
	private double bottomMargin = 1.0;
	/**
	 * The value 2 sets only bit 1, so a new setup starts in portrait.
	 */
	private int options = 2;
	/**
	 * Fits the sheet one page wide and one page tall until callers change it.
	 */
	private int fitWidth = 1;
	private int fitHeight = 1;
	/**
	 * Created once and returned as it is by getFormats, so callers add breaks to this same list.
	 */
	private FormatRangeList formats = new FormatRangeList();

	public PreviewPanel(Sheet owner) {
	}

	public int getScale() {
		return scale;
	}

	public void setScale(int value) {
		scale = value;
	}

	public double getHeaderMargin() {
		return headerMargin;
	}

	public void setHeaderMargin(double value) {
		headerMargin = value;
	}

	public double getFooterMargin() {
		return footerMargin;
	}

	public void setFooterMargin(double value) {
		footerMargin = value;
	}

	public double getLeftMargin() {
		return leftMargin;
	}

	public void setLeftMargin(double value) {
		leftMargin = value;
	}

	public double getRightMargin() {
		return rightMargin;
	}

	public void setRightMargin(double value) {
		rightMargin = value;
	}

	public double getTopMargin() {
		return topMargin;
	}

	public void setTopMargin(double value) {
		topMargin = value;
	}

	public double getBottomMargin() {
		return bottomMargin;
	}

	public void setBottomMargin(double value) {
		bottomMargin = value;
	}

	public int getOptions() {
		return options;
	}

	public void setOptions(int value) {
		options = value;
	}

	public int getFitWidth() {
		return fitWidth;
	}

	public void setFitWidth(int value) {
		fitWidth = value;
	}

	public int getFitHeight() {
		return fitHeight;
	}

	public void setFitHeight(int value) {
		fitHeight = value;
	}

	public FormatRangeList getFormats() {
		return formats;
	}
}
