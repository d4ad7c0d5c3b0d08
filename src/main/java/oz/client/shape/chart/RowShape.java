package oz.client.shape.chart;

import org.mozilla.javascript.Scriptable;

import oz.ObjectList;
import oz.client.shape.TextBoxSpec;
import oz.client.shape.chart.cmd.RowTypeCmd;

/** One data row of a series and the pieces that draw it. */
public class RowShape extends RowShapeBase {
	private final RowData data;
	final ObjectList pieces = new ObjectList(ChartShape.class);

	public RowShape(ChartRootShape root, ColumnShape series, RowData data) {
		super(root, series);
		this.data = data;
	}

	public RowData getData() {
		return data;
	}

	/** The text box of the row; pie rows draw their text with their pieces and have none. */
	public TextBoxSpec getLabel() {
		return null;
	}

	public void setTooltipText(String text) {
		data.setTooltipText(text);
	}

	/** Moves the row's pieces (a slice pulled out of its pie). */
	public void offset(double dx, double dy) {
		for (Object p : pieces)
			((ChartShape) p).translate(dx, dy);
	}

	public Scriptable toScriptable(boolean create, Object scope) {
		return TitleLabel.wrap(RowTypeCmd.class, this, scope);
	}
}
