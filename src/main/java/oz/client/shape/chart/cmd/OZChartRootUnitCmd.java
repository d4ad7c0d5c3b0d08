/*
 * Lets scripts reach the labels and titles inside a chart root shape: series shapes, X, left-Y,
 * right-Y and Z axis labels, legend labels, and titles. Every method first returns 0 or null when
 * the shape has no plot, then branches on plot.isMultiAxis(). For multi-axis plots it walks
 * axisGroup.axes from the last entry to the first, skips null entries, and uses the first entry
 * that has the requested list or title. Otherwise it reads the plot's single axis, legend or title
 * lists directly. Found items are wrapped with the shape's scope, and no method changes the shape.
 */
package oz.client.shape.chart.cmd;

import oz.OZ;
import oz.ObjectList;
import oz.client.shape.TextBoxSpec;
import oz.client.shape.chart.AxisEntry;
import oz.client.shape.chart.AxisGroup;
import oz.client.shape.chart.ChartRootShape;
import oz.client.shape.chart.TitleLabel;

import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

/**
 * OZChartRootUnitCmdクラス
 */
public class OZChartRootUnitCmd extends ScriptableObject
{
	private static final long serialVersionUID = 8074037624222685609L;
	/**
	 * Set only by the constructor. Every getter dereferences it and its plot field, so a command
	 * built with the no-argument constructor must be bound to a shape before any script call.
	 */
	private ChartRootShape m_pShape = null;

	/**
	 * Constructor
	 */
	public OZChartRootUnitCmd(Object oShape) {
		// The cast throws ClassCastException for any object that is not a ChartRootShape; null
		// passes through unchanged.
		m_pShape = (ChartRootShape)oShape;
	}

	public OZChartRootUnitCmd() {
		this(null);
	}
	
	/**
	 * Shapeを取得
	 */
	private ChartRootShape getMShape(){
		return m_pShape;
	}

	/**
	 * jsFunction GetShapeCount
	 * @return int
	 */
	 public int jsFunction_GetShapeCount()
	 {
		// The count comes from the same series shape list that GetShape indexes, so the two stay
		// consistent.
		if(getMShape().plot == null) {
			return 0;
		}
		return getMShape().plot.series.getShapes().size();
	 }

	/**
	 * jsFunction GetShape
	 * @param int
	 * @return ScriptObject
	 */
	public Scriptable jsFunction_GetShape(int index)
	{
		if(getMShape().plot == null) {
			return null;
		}

		// This check and the size check below let only indexes 0 to size-1 reach get. With 5
		// shapes, both -1 and 5 return null.
		if (index < 0) {
			return null;
		}

		ObjectList pLabelList = getMShape().plot.series.getShapes();
		if(pLabelList.size() <= index) {
			return null;
		}
		TitleLabel pTitleLabel = (TitleLabel)pLabelList.get(index);
		return pTitleLabel.toScriptable(true, getMShape().getScope());
	}


	/**
	 * jsFunction GetXAxisLabelCount
	 * @return int
	 */
	public int jsFunction_GetXAxisLabelCount()
	{
		if (getMShape().plot == null) {
			return 0;
		}
	
		// The scan runs from the highest axis index down. The first non-null entry whose
		// getXLabels is non-null decides the count, even if that list is empty, and lower entries
		// are never read. With axes [A, null, C], where C has 3 X labels, the result is 3 and A is
		// not consulted. If no entry has X labels, the count is 0.
		if(getMShape().plot.isMultiAxis()) {
			AxisGroup pAxisGroup = getMShape().plot.axisGroup;
			for(int axisIdx = pAxisGroup.axes.size()-1; axisIdx > -1; axisIdx--) {
				if(pAxisGroup.axes.elementAt(axisIdx) == null) {
					continue;
				}
				AxisEntry pAxisEntry = (AxisEntry)pAxisGroup.axes.elementAt(axisIdx);
			
				ObjectList pLabelList = pAxisEntry.getXLabels();
				if(pLabelList != null) {
					return pLabelList.size();
				}
			}
			return 0;
		}
		else {
			// With a single axis, the labels come straight from plot.xAxis, with no per-entry
			// scan.
			ObjectList pLabelList = getMShape().plot.xAxis.getLabels();
			return pLabelList.size();
		}
	}

	/**
	 * jsFunction GetXAxisLabel
	 * @param int
	 * @return ScriptObject
	 */
	public Scriptable jsFunction_GetXAxisLabel(int index)
	{
		if (getMShape().plot == null) {
			return null;
		}

		if (index < 0) {
			return null;
		}

		TitleLabel pTitleLabel;
	
		// The lookup repeats the scan of GetXAxisLabelCount, so an index below that count finds an
		// item in the same list.
		if(getMShape().plot.isMultiAxis()) {
			AxisGroup pAxisGroup = getMShape().plot.axisGroup;
			for(int axisIdx = pAxisGroup.axes.size()-1; axisIdx > -1; axisIdx--) {
				if(pAxisGroup.axes.elementAt(axisIdx) == null) {
					continue;
				}
				AxisEntry pAxisEntry = (AxisEntry)pAxisGroup.axes.elementAt(axisIdx);
			
				ObjectList pLabelList = pAxisEntry.getXLabels();
				if(pLabelList != null) {
					// Once a non-null list is found, an index past its end returns null at once;
					// lower axis entries are not tried.
					if(pLabelList.size() <= index) {
						return null;
					}
					// Multi-axis entries are read as TextBoxSpec, while the single-axis path below
					// casts to TitleLabel. Both are wrapped with toScriptable(true, scope).
					TextBoxSpec pTextBoxSpec = (TextBoxSpec)pLabelList.get(index);
					return pTextBoxSpec.toScriptable(true, getMShape().getScope());
				}
			}
			return null;
		}
		else {
			ObjectList pLabelList = getMShape().plot.xAxis.getLabels();
			if(pLabelList.size() <= index) {
				return null;
			}
			pTitleLabel = (TitleLabel)pLabelList.get(index);
			return pTitleLabel.toScriptable(true, getMShape().getScope());
		}
	}


	/**
	 * jsFunction GetYLeftAxisLabelCount
	 * @return int
	 */
	public int jsFunction_GetYLeftAxisLabelCount()
	{
		if (getMShape().plot == null) {
			return 0;
		}

		// Same highest-index-first scan as the X count, but over getYLeftLabels.
		if(getMShape().plot.isMultiAxis()) {
			AxisGroup pAxisGroup = getMShape().plot.axisGroup;
			for(int axisIdx = pAxisGroup.axes.size()-1; axisIdx > -1; axisIdx--) {
				if(pAxisGroup.axes.elementAt(axisIdx) == null) {
					continue;
				}
				AxisEntry pAxisEntry = (AxisEntry)pAxisGroup.axes.elementAt(axisIdx);
			
				ObjectList pLabelList = pAxisEntry.getYLeftLabels();
				if(pLabelList != null) {
					return pLabelList.size();
				}
			}
			return 0;
		}
		else {
			ObjectList pLabelList = getMShape().plot.yLeftAxis.getLabels();
			return pLabelList.size();
		}
	}

	/**
	 * jsFunction GetYLeftAxisLabel
	 * @param int
	 * @return ScriptObject
	 */
	public Scriptable jsFunction_GetYLeftAxisLabel(int index)
	{
		if (getMShape().plot == null) {
			return null;
		}

		if (index < 0) {
			return null;
		}

		TitleLabel pTitleLabel;

		if(getMShape().plot.isMultiAxis()) {
			AxisGroup pAxisGroup = getMShape().plot.axisGroup;
			// Scans in the same order as GetYLeftAxisLabelCount so that counts and indexes refer
			// to the same entry's list.
			for(int axisIdx = pAxisGroup.axes.size()-1; axisIdx > -1; axisIdx--) {
				if(pAxisGroup.axes.elementAt(axisIdx) == null) {
					continue;
				}
				AxisEntry pAxisEntry = (AxisEntry)pAxisGroup.axes.elementAt(axisIdx);
			
				ObjectList pLabelList = pAxisEntry.getYLeftLabels();
				if(pLabelList != null) {
					if(pLabelList.size() <= index) {
						return null;
					}
					TextBoxSpec pTextBoxSpec = (TextBoxSpec)pLabelList.get(index);
					return pTextBoxSpec.toScriptable(true, getMShape().getScope());
				}
			}
			return null;
		}
		else {
			ObjectList pLabelList = getMShape().plot.yLeftAxis.getLabels();
			if(pLabelList.size() <= index) {
				return null;
			}
			pTitleLabel = (TitleLabel)pLabelList.get(index);
			return pTitleLabel.toScriptable(true, getMShape().getScope());
		}
	}


	/**
	 * jsFunction GetYRightAxisLabelCount
	 * @return int
	 */
	public int jsFunction_GetYRightAxisLabelCount()
	{
		if (getMShape().plot == null) {
			return 0;
		}
		
		// Same scan pattern, over getYRightLabels; the single-axis path uses plot.yRightAxis.
		if(getMShape().plot.isMultiAxis()) {
			AxisGroup pAxisGroup = getMShape().plot.axisGroup;
			for(int axisIdx = pAxisGroup.axes.size()-1; axisIdx > -1; axisIdx--) {
				if(pAxisGroup.axes.elementAt(axisIdx) == null) {
					continue;
				}
				AxisEntry pAxisEntry = (AxisEntry)pAxisGroup.axes.elementAt(axisIdx);
			
				ObjectList pLabelList = pAxisEntry.getYRightLabels();
				if(pLabelList != null) {
					return pLabelList.size();
				}
			}
			return 0;
		}
		else {
			ObjectList pLabelList = getMShape().plot.yRightAxis.getLabels();
			return pLabelList.size();
		}
	}

	/**
	 * jsFunction GetYRightAxisLabel
	 * @param int
	 * @return ScriptObject
	 */
	public Scriptable jsFunction_GetYRightAxisLabel(int index)
	{
		if (getMShape().plot == null) {
			return null;
		}

		if (index < 0) {
			return null;
		}

		TitleLabel pTitleLabel;

		if(getMShape().plot.isMultiAxis()) {
			AxisGroup pAxisGroup = getMShape().plot.axisGroup;
			// Index bounds are checked against the first non-null right-Y list found from the top;
			// lower entries are not tried.
			for(int axisIdx = pAxisGroup.axes.size()-1; axisIdx > -1; axisIdx--) {
				if(pAxisGroup.axes.elementAt(axisIdx) == null) {
					continue;
				}
				AxisEntry pAxisEntry = (AxisEntry)pAxisGroup.axes.elementAt(axisIdx);
			
				ObjectList pLabelList = pAxisEntry.getYRightLabels();
				if(pLabelList != null) {
					if(pLabelList.size() <= index) {
						return null;
					}
					TextBoxSpec pTextBoxSpec = (TextBoxSpec)pLabelList.get(index);
					return pTextBoxSpec.toScriptable(true, getMShape().getScope());
				}
			}
			return null;
		}
		else {
			ObjectList pLabelList = getMShape().plot.yRightAxis.getLabels();
			if(pLabelList.size() <= index) {
				return null;
			}
			pTitleLabel = (TitleLabel)pLabelList.get(index);
			return pTitleLabel.toScriptable(true, getMShape().getScope());
		}
	}

	/**
	 * jsFunction GetZAxisLabelCount
	 * @return int
	 */
	public int jsFunction_GetZAxisLabelCount() {
		if (getMShape().plot == null) {
			return 0;
		}

		// Same scan pattern, over getZLabels; the single-axis path uses plot.zAxis.
		if(getMShape().plot.isMultiAxis()) {
			AxisGroup pAxisGroup = getMShape().plot.axisGroup;
			for(int axisIdx = pAxisGroup.axes.size()-1; axisIdx > -1; axisIdx--) {
				if(pAxisGroup.axes.elementAt(axisIdx) == null) {
					continue;
				}
				AxisEntry pAxisEntry = (AxisEntry)pAxisGroup.axes.elementAt(axisIdx);

				ObjectList pLabelList = pAxisEntry.getZLabels();
				if(pLabelList != null) {
					return pLabelList.size();
				}
			}
			return 0;
		}
		else {
			ObjectList pLabelList = getMShape().plot.zAxis.getLabels();
			return pLabelList.size();
		}
	}

	/**
	 * jsFunction GetZAxisLabel
	 * @param int
	 * @return ScriptObject
	 */
	public Scriptable jsFunction_GetZAxisLabel(int index)
	{
		if (getMShape().plot == null) {
			return null;
		}

		if (index < 0) {
			return null;
		}

		TitleLabel pTitleLabel;

		if(getMShape().plot.isMultiAxis()) {
			AxisGroup pAxisGroup = getMShape().plot.axisGroup;
			// Out-of-range indexes return null as soon as the first Z label list is found.
			for(int axisIdx = pAxisGroup.axes.size()-1; axisIdx > -1; axisIdx--) {
				if(pAxisGroup.axes.elementAt(axisIdx) == null) {
					continue;
				}
				AxisEntry pAxisEntry = (AxisEntry)pAxisGroup.axes.elementAt(axisIdx);

				ObjectList pLabelList = pAxisEntry.getZLabels();
				if(pLabelList != null) {
					if(pLabelList.size() <= index) {
						return null;
					}
					TextBoxSpec pTextBoxSpec = (TextBoxSpec)pLabelList.get(index);
					return pTextBoxSpec.toScriptable(true, getMShape().getScope());
				}
			}
			return null;
		}
		else {
			ObjectList pLabelList = getMShape().plot.zAxis.getLabels();
			if(pLabelList.size() <= index) {
				return null;
			}
			pTitleLabel = (TitleLabel)pLabelList.get(index);
			return pTitleLabel.toScriptable(true, getMShape().getScope());
		}
	}

	/**
	 * jsFunction GetLegendLabelCount
	 * @return int
	 */
	public int jsFunction_GetLegendLabelCount()
	{
		// Legend labels have no multi-axis branch; they are always read from plot.legend.
		if (getMShape().plot == null) {
			return 0;
		}
	
		ObjectList pLabelList = getMShape().plot.legend.getLabels();
		return pLabelList.size();
	}

	/**
	 * jsFunction GetLegendLabel
	 * @param int
	 * @return ScriptObject
	 */
	public Scriptable jsFunction_GetLegendLabel(int index)
	{
		if (getMShape().plot == null) {
			return null;
		}

		if (index < 0) {
			return null;
		}

		// Only indexes 0 to size-1 reach get; with 2 legend labels, index 2 gives null.
		ObjectList pLabelList = getMShape().plot.legend.getLabels();
		if(pLabelList.size() <= index) {
			return null;
		}
		TitleLabel pTitleLabel = (TitleLabel)pLabelList.get(index);
		return pTitleLabel.toScriptable(true, getMShape().getScope());
	}

	/**
	 * jsFunction GetTopTitleLabel
	 * @return ScriptObject
	 */
	public Scriptable jsFunction_GetTopTitleLabel()
	{
		if (getMShape().plot == null) {
			return null;
		}
	
		// The titles list is searched in order, and the first label whose getLabelType is 0 is
		// returned. Any later label with the same type is unreachable here, and null means none
		// matched.
		ObjectList pLabelList = getMShape().plot.titles.getLabels();
		int nLabelCount = pLabelList.size();
		for(int index = 0; index < nLabelCount; index++) {
			
			TitleLabel pTitleLabel = (TitleLabel)pLabelList.get(index);
			if(pTitleLabel.getLabelType() == 0) {
				return pTitleLabel.toScriptable(true, getMShape().getScope());
			}
		}
		return null;
	}

	/**
	 * jsFunction GetBottomTitleLabel
	 * @return ScriptObject
	 */
	public Scriptable jsFunction_GetBottomTitleLabel()
	{
		if (getMShape().plot == null) {
			return null;
		}

		ObjectList pLabelList = getMShape().plot.titles.getLabels();
		int nLabelCount = pLabelList.size();
		// Same linear search over plot.titles, matching type 1 instead.
		for(int index = 0; index < nLabelCount; index++) {
			
			TitleLabel pTitleLabel = (TitleLabel)pLabelList.get(index);
			if(pTitleLabel.getLabelType() == 1) {
				return pTitleLabel.toScriptable(true, getMShape().getScope());
			}
		}
		return null;
	}

	/**
	 * jsFunction GetLegendTitleLabel
	 * @return ScriptObject
	 */
	public Scriptable jsFunction_GetLegendTitleLabel()
	{
		if (getMShape().plot == null) {
			return null;
		}

		ObjectList pLabelList = getMShape().plot.titles.getLabels();
		int nLabelCount = pLabelList.size();
		// Same search over plot.titles, matching type 11.
		for(int index = 0; index < nLabelCount; index++) {
			
			TitleLabel pTitleLabel = (TitleLabel)pLabelList.get(index);
			if(pTitleLabel.getLabelType() == 11) {
				return pTitleLabel.toScriptable(true, getMShape().getScope());
			}
		}
		return null;
	}

	/**
	 * jsFunction GetXAxisBottomTitleLabel
	 * @return ScriptObject
	 */
	public Scriptable jsFunction_GetXAxisBottomTitleLabel()
	{
		if (getMShape().plot == null) {
			return null;
		}

		// In multi-axis mode the title comes from the axis entries, highest index first, where the
		// first non-null getXBottomTitle wins. Otherwise the title is the first entry in
		// plot.titles whose type is 3.
		if(getMShape().plot.isMultiAxis()) {
			AxisGroup pAxisGroup = getMShape().plot.axisGroup;
			for(int axisIdx = pAxisGroup.axes.size()-1; axisIdx > -1; axisIdx--) {
				if(pAxisGroup.axes.elementAt(axisIdx) == null) {
					continue;
				}
				AxisEntry pAxisEntry = (AxisEntry)pAxisGroup.axes.elementAt(axisIdx);
			
				TextBoxSpec pTextBoxSpec = pAxisEntry.getXBottomTitle();
				if(pTextBoxSpec != null) {
					return pTextBoxSpec.toScriptable(true, getMShape().getScope());
				}
			}
			return null;
		}
		else {
			ObjectList pLabelList = getMShape().plot.titles.getLabels();
			int nLabelCount = pLabelList.size();
			for(int index = 0; index < nLabelCount; index++) {
			
				TitleLabel pTitleLabel = (TitleLabel)pLabelList.get(index);
				if(pTitleLabel.getLabelType() == 3) {
					return pTitleLabel.toScriptable(true, getMShape().getScope());
				}
			}
			return null;
		}
	}

	/**
	 * jsFunction GetXAxisRightTitleLabel
	 * @return ScriptObject
	 */
	public Scriptable jsFunction_GetXAxisRightTitleLabel()
	{
		if (getMShape().plot == null) {
			return null;
		}

		if(getMShape().plot.isMultiAxis()) {
			AxisGroup pAxisGroup = getMShape().plot.axisGroup;
			// Multi-axis lookup uses getXRightTitle per entry; the single-axis path below matches
			// type 2 in plot.titles.
			for(int axisIdx = pAxisGroup.axes.size()-1; axisIdx > -1; axisIdx--) {
				if(pAxisGroup.axes.elementAt(axisIdx) == null) {
					continue;
				}
				AxisEntry pAxisEntry = (AxisEntry)pAxisGroup.axes.elementAt(axisIdx);
			
				TextBoxSpec pTextBoxSpec = pAxisEntry.getXRightTitle();
				if(pTextBoxSpec != null) {
					return pTextBoxSpec.toScriptable(true, getMShape().getScope());
				}
			}
			return null;
		}
		else {
			ObjectList pLabelList = getMShape().plot.titles.getLabels();
			int nLabelCount = pLabelList.size();
			for(int index = 0; index < nLabelCount; index++) {

				TitleLabel pTitleLabel = (TitleLabel)pLabelList.get(index);
				if(pTitleLabel.getLabelType() == 2) {
					return pTitleLabel.toScriptable(true, getMShape().getScope());
				}
			}
			return null;
		}
	}

	/**
	 * jsFunction GetYAxisLeftTitleLabel
	 * @return ScriptObject
	 */
	public Scriptable jsFunction_GetYAxisLeftTitleLabel()
	{
		if (getMShape().plot == null) {
			return null;
		}

		if(getMShape().plot.isMultiAxis()) {
			AxisGroup pAxisGroup = getMShape().plot.axisGroup;
			// Multi-axis lookup uses getYLeftTitle; the single-axis path matches type 5 in
			// plot.titles.
			for(int axisIdx = pAxisGroup.axes.size()-1; axisIdx > -1; axisIdx--) {
				if(pAxisGroup.axes.elementAt(axisIdx) == null) {
					continue;
				}
				AxisEntry pAxisEntry = (AxisEntry)pAxisGroup.axes.elementAt(axisIdx);
			
				TextBoxSpec pTextBoxSpec = pAxisEntry.getYLeftTitle();
				if(pTextBoxSpec != null) {
					return pTextBoxSpec.toScriptable(true, getMShape().getScope());
				}
			}
			return null;
		}
		else {
			ObjectList pLabelList = getMShape().plot.titles.getLabels();
			int nLabelCount = pLabelList.size();
			for(int index = 0; index < nLabelCount; index++) {

				TitleLabel pTitleLabel = (TitleLabel)pLabelList.get(index);
				if(pTitleLabel.getLabelType() == 5) {
					return pTitleLabel.toScriptable(true, getMShape().getScope());
				}
			}
			return null;
		}
	}

	/**
	 * jsFunction GetYAxisLeftTopTitleLabel
	 * @return ScriptObject
	 */
	public Scriptable jsFunction_GetYAxisLeftTopTitleLabel()
	{
		if (getMShape().plot == null) {
			return null;
		}

		if(getMShape().plot.isMultiAxis()) {
			AxisGroup pAxisGroup = getMShape().plot.axisGroup;
			// Multi-axis lookup uses getYLeftTopTitle; the single-axis path matches type 4 in
			// plot.titles.
			for(int axisIdx = pAxisGroup.axes.size()-1; axisIdx > -1; axisIdx--) {
				if(pAxisGroup.axes.elementAt(axisIdx) == null) {
					continue;
				}
				AxisEntry pAxisEntry = (AxisEntry)pAxisGroup.axes.elementAt(axisIdx);
			
				TextBoxSpec pTextBoxSpec = pAxisEntry.getYLeftTopTitle();
				if(pTextBoxSpec != null) {
					return pTextBoxSpec.toScriptable(true, getMShape().getScope());
				}
			}
			return null;
		}
		else {
			ObjectList pLabelList = getMShape().plot.titles.getLabels();
			int nLabelCount = pLabelList.size();
			for(int index = 0; index < nLabelCount; index++) {

				TitleLabel pTitleLabel = (TitleLabel)pLabelList.get(index);
				if(pTitleLabel.getLabelType() == 4) {
					return pTitleLabel.toScriptable(true, getMShape().getScope());
				}
			}
			return null;
		}
	}

	/**
	 * jsFunction GetYAxisRightTitleLabel
	 * @return ScriptObject
	 */
	public Scriptable jsFunction_GetYAxisRightTitleLabel()
	{
		if (getMShape().plot == null) {
			return null;
		}

		if(getMShape().plot.isMultiAxis()) {
			AxisGroup pAxisGroup = getMShape().plot.axisGroup;
			for(int axisIdx = pAxisGroup.axes.size()-1; axisIdx > -1; axisIdx--) {
				if(pAxisGroup.axes.elementAt(axisIdx) == null) {
					continue;
				}
				AxisEntry pAxisEntry = (AxisEntry)pAxisGroup.axes.elementAt(axisIdx);
			
				TextBoxSpec pTextBoxSpec = pAxisEntry.getYRightTitle();
				if(pTextBoxSpec != null) {
					return pTextBoxSpec.toScriptable(true, getMShape().getScope());
				}
			}
			return null;
		}
		else {
			// Right-side Y titles are read from plot.rightTitles, not plot.titles. The same codes
			// 5 and 4 used for the left titles therefore select different labels here.
			ObjectList pLabelList = getMShape().plot.rightTitles.getLabels();
			int nLabelCount = pLabelList.size();
			for(int index = 0; index < nLabelCount; index++) {

				TitleLabel pTitleLabel = (TitleLabel)pLabelList.get(index);
				if(pTitleLabel.getLabelType() == 5) {
					return pTitleLabel.toScriptable(true, getMShape().getScope());
				}
			}
			return null;
		}
	}

	/**
	 * jsFunction GetYAxisRightTopTitleLabel
	 * @return ScriptObject
	 */
	public Scriptable jsFunction_GetYAxisRightTopTitleLabel()
	{
	
		if (getMShape().plot == null) {
			return null;
		}

		if(getMShape().plot.isMultiAxis()) {
			AxisGroup pAxisGroup = getMShape().plot.axisGroup;
			for(int axisIdx = pAxisGroup.axes.size()-1; axisIdx > -1; axisIdx--) {
				if(pAxisGroup.axes.elementAt(axisIdx) == null) {
					continue;
				}
				AxisEntry pAxisEntry = (AxisEntry)pAxisGroup.axes.elementAt(axisIdx);
			
				TextBoxSpec pTextBoxSpec = pAxisEntry.getYRightTopTitle();
				if(pTextBoxSpec != null) {
					return pTextBoxSpec.toScriptable(true, getMShape().getScope());
				}
			}
			return null;
		}
		else {
			// Type 4 in rightTitles, mirroring GetYAxisLeftTopTitleLabel's type 4 in titles.
			ObjectList pLabelList = getMShape().plot.rightTitles.getLabels();
			int nLabelCount = pLabelList.size();
			for(int index = 0; index < nLabelCount; index++) {

				TitleLabel pTitleLabel = (TitleLabel)pLabelList.get(index);
				if(pTitleLabel.getLabelType() == 4) {
					return pTitleLabel.toScriptable(true, getMShape().getScope());
				}
			}
			return null;
		}
	}
	
	///////////////////////////////////////////////////////////////////////////////

	@Override
	public String getClassName()
	{
		// Rhino uses this as the script-visible class name. The fully qualified name is cut at one
		// past its last dot, so "oz.client.shape.chart.cmd.OZChartRootUnitCmd" becomes
		// "OZChartRootUnitCmd".
		String strClassName = getClass().getName();
		int nFind = strClassName.lastIndexOf(".");
		// A name with no dot (lastIndexOf gives -1) is returned whole.
		if(nFind != -1) {
			strClassName = OZ.substring(strClassName, nFind+1);
		}
		return strClassName;
	}
}
