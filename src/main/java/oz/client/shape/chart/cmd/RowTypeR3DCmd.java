/*
 * Gives scripts the same set of calls as for row pieces, but for a RowR3DShape. Names, tooltip and
 * value go through the shape's getData() object, the label and offset go through the shape, and
 * the colour lives in its fillColor field. Most methods cast m_pShape directly. getMShape(), typed
 * as RowShapeBase, is used only for the script scope and the parent shape.
 */
package oz.client.shape.chart.cmd;

import oz.StringHolder;
import oz.client.font.ColorHex;
import oz.client.shape.TextBoxSpec;
import oz.client.shape.chart.RowR3DShape;
import oz.client.shape.chart.RowShapeBase;
import oz.client.shape.chart.SeriesNameWriter;

import org.mozilla.javascript.Scriptable;

/**
 * RowTypeR3DCmdクラス
 */
public class RowTypeR3DCmd extends ChartCmd
{
	private static final long serialVersionUID = 5264035853370257597L;

	/**
	 * Constructor
	 */
	public RowTypeR3DCmd(Object oShape) {
		super(oShape);
	}

	public RowTypeR3DCmd() {
		this(null);
	}
	
	///////////////////////////////////////////////////////////////////////////////

	/**
	 * Shapeを取得
	 */
	private RowShapeBase getMShape()
	{
		// Supplies the RowShapeBase view needed for getScriptScope and getParentShape.
		// RowR3DShape-specific members are reached by casting m_pShape instead.
		return m_pShape;
	}
		
	/**
	 * jsFunction GetSeriesName
	 * @return string
	 */
	public String jsFunction_GetSeriesName()
	{
		// The writer fills a StringHolder that starts as empty text, and its value is returned as
		// a String. GetItemName repeats this with the item-name writer.
		SeriesNameWriter pSeriesNameWriter = ((RowR3DShape)m_pShape).getData().getSeriesName();
		StringHolder pStrHolder = new StringHolder("");
		pSeriesNameWriter.writeTo(pStrHolder);
		return (String)pStrHolder.value;
	}

	/**
	 * jsFunction GetItemName
	 * @return string
	 */
	public String jsFunction_GetItemName()
	{
		SeriesNameWriter pSeriesNameWriter = ((RowR3DShape)m_pShape).getData().getItemName();
		StringHolder pStrHolder = new StringHolder("");
		pSeriesNameWriter.writeTo(pStrHolder);
		return (String)pStrHolder.value;
	}

	/**
	 * jsFunction GetLabel
	 * @return ScriptObject
	 */
	public Scriptable jsFunction_GetLabel()
	{
		TextBoxSpec pTextBoxSpec = ((RowR3DShape)m_pShape).getLabel();
		// A shape with no label gives the script null rather than a wrapped object.
		if(pTextBoxSpec == null) {
			return null;
		}
		return pTextBoxSpec.toScriptable(true, getMShape().getScriptScope());
	}

	/**
	 * jsFunction GetParentShape
	 * @return ScriptObject
	 */
	public Scriptable jsFunction_GetParentShape(){
		// The parent shape is wrapped with this shape's script scope.
		return getMShape().getParentShape().toScriptable(true, getMShape().getScriptScope());
	}

	
	/**
	 * jsFunction GetTooltipText
	 * @return string
	 */
	public String jsFunction_GetTooltipText()
	{
		// Reads the tooltip through getData(). SetTooltipText below also writes through getData(),
		// unlike the row command, which calls the shape's own setter.
		return ((RowR3DShape)m_pShape).getData().getTooltipText();
	}

	/**
	 * jsFunction SetTooltipText
	 * @param string
	 */
	public void jsFunction_SetTooltipText(String strTooltipText)
	{
		((RowR3DShape)m_pShape).getData().setTooltipText(strTooltipText);
	}

	/**
	 * jsFunction GetDataValue
	 * @return double
	 */
	public double jsFunction_GetDataValue()
	{
		// Returns the data object's value unchanged as a double.
		return ((RowR3DShape)m_pShape).getData().getValue();
	}

	///////////////////////////////////////////////////////////////////////////////
		
	/**
	 * jsFunction GetColor
	 * @return string
	 */
	public String jsFunction_GetColor() {
		// The colour comes from fillColor rather than a color field. SetColor writes
		// ColorHex.parse of its text into the same fillColor, and Offset forwards both distances
		// to RowR3DShape.offset.
		return ColorHex.toHex(((RowR3DShape)m_pShape).fillColor);
	}

	/**
	 * jsFunction SetColor
	 * @param String
	 */
	public void jsFunction_SetColor(String strRGB){
		((RowR3DShape)m_pShape).fillColor = ColorHex.parse(strRGB);
	}
		
	/**
	 * jsFunction Offset
	 * @param double
	 * @param double
	 */
	public void jsFunction_Offset(double dMovePtX, double dMovePtY){
		((RowR3DShape)m_pShape).offset(dMovePtX, dMovePtY);
	}

}
