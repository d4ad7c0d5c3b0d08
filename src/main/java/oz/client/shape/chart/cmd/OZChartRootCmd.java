package oz.client.shape.chart.cmd;

import org.mozilla.javascript.ScriptableObject;

import oz.client.shape.chart.RowShapeBase;

/** The script object of a chart row or series: the shape it acts on and its JS class name. */
public abstract class OZChartRootCmd extends ScriptableObject {
	private static final long serialVersionUID = 1L;
	protected RowShapeBase m_pShape;

	public OZChartRootCmd(Object oShape) {
		m_pShape = (RowShapeBase) oShape;
	}

	/** The class name without "Cmd": RowType, RowTypeR3D or ColumnType. */
	protected String _GetChartCmdTypeName() {
		String name = getClassName();
		return name.endsWith("Cmd") ? name.substring(0, name.length() - 3) : name;
	}

	@Override
	public String getClassName() {
		return getClass().getSimpleName();
	}
}
