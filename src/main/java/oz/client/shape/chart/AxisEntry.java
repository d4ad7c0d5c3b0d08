/*
 * Holds one axis set's four label lists and six title specs in package-private fields, so code of
 * this package fills them directly while other code only reads them through the getters. Nothing
 * here creates any of them, so each may be null.
 */
package oz.client.shape.chart;

import oz.ObjectList;
import oz.client.shape.TextBoxSpec;

/** One axis set of a multi-axis plot: its label lists (null when the axis is absent) and titles. */
public class AxisEntry {
	ObjectList xLabels, yLeftLabels, yRightLabels, zLabels;
	/**
	 * Titles are set independently of the label lists, so an axis can have labels without titles.
	 */
	TextBoxSpec xBottomTitle, xRightTitle, yLeftTitle, yLeftTopTitle, yRightTitle, yRightTopTitle;

	public ObjectList getXLabels() {
		return xLabels;
	}

	public ObjectList getYLeftLabels() {
		return yLeftLabels;
	}

	public ObjectList getYRightLabels() {
		return yRightLabels;
	}

	public ObjectList getZLabels() {
		return zLabels;
	}

	public TextBoxSpec getXBottomTitle() {
		return xBottomTitle;
	}

	public TextBoxSpec getXRightTitle() {
		return xRightTitle;
	}

	public TextBoxSpec getYLeftTitle() {
		return yLeftTitle;
	}

	public TextBoxSpec getYLeftTopTitle() {
		return yLeftTopTitle;
	}

	public TextBoxSpec getYRightTitle() {
		return yRightTitle;
	}

	public TextBoxSpec getYRightTopTitle() {
		return yRightTopTitle;
	}
}
