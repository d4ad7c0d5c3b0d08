package oz.client.shape.chart;

import org.mozilla.javascript.Scriptable;

import oz.client.shape.chart.cmd.RowTypeR3DCmd;

/** A row of a chart drawn in real 3-D, which keeps its colour as a fill colour. */
public class RowR3DShape extends RowShape {
	public int fillColor;

	public RowR3DShape(ChartRootShape root, ColumnShape series, RowData data) {
		super(root, series, data);
	}

	public Scriptable toScriptable(boolean create, Object scope) {
		return TitleLabel.wrap(RowTypeR3DCmd.class, this, scope);
	}
}
