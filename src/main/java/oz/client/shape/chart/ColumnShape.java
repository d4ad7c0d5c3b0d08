package oz.client.shape.chart;

import org.mozilla.javascript.Scriptable;

import oz.client.shape.chart.cmd.ColumnTypeCmd;

/** One series (a value column of the data set): its name and its pieces. */
public class ColumnShape extends RowShapeBase {
	public SeriesNameWriter seriesName;
	public ChartSeries series = new ChartSeries();

	public ColumnShape(ChartRootShape root, String name) {
		super(root, root);
		seriesName = new SeriesNameWriter(name);
	}

	public Scriptable toScriptable(boolean create, Object scope) {
		return TitleLabel.wrap(ColumnTypeCmd.class, this, scope);
	}
}
