/*
 * Exposes one row-type chart piece to scripts: its series and item names, tooltip, data value,
 * label, parent shape, colour, and an offset move. Most methods cast getMShape() to RowShape.
 * Names, tooltip text and value are read from its getData() object, while the label, colour,
 * tooltip setter and offset act on the shape itself. Script objects are built with the shape's
 * script scope.
 */
package oz.client.shape.chart.cmd;

import oz.StringHolder;
import oz.client.font.ColorHex;
import oz.client.shape.TextBoxSpec;
import oz.client.shape.chart.RowShape;
import oz.client.shape.chart.RowShapeBase;
import oz.client.shape.chart.SeriesNameWriter;

import org.mozilla.javascript.Scriptable;

/**
 * RowTypeCmdクラス
 */
public class RowTypeCmd extends ChartCmd {
	private static final long serialVersionUID = 4816575551332252507L;

	/**
	 * Constructor
	 */
	public RowTypeCmd(Object oShape) {
		super(oShape);
	}

	public RowTypeCmd() {
		this(null);
	}

	///////////////////////////////////////////////////////////////////////////////

	/**
	 * Shapeを取得
	 */
	private RowShapeBase getMShape()
	{
		// Returns the inherited m_pShape typed as RowShapeBase. Methods that need RowShape members
		// cast it again, so binding a shape that is not a RowShape makes those calls throw
		// ClassCastException.
		return m_pShape;
	}

	/**
	 * jsFunction GetSeriesName
	 * @return string
	 */
	public String jsFunction_GetSeriesName()
	{
		// The writer fills a StringHolder that starts as empty text, and its value is returned as
		// a String. GetItemName below follows the same steps with the item-name writer.
		SeriesNameWriter pSeriesNameWriter = ((RowShape)getMShape()).getData().getSeriesName();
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
		SeriesNameWriter pSeriesNameWriter = ((RowShape)getMShape()).getData().getItemName();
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
		TextBoxSpec pTextBoxSpec = ((RowShape)getMShape()).getLabel();
		// A row with no label gives the script null instead of a wrapped object.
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
		// The parent shape is wrapped using this row's script scope.
		return getMShape().getParentShape().toScriptable(true, getMShape().getScriptScope());
	}

	
	/**
	 * jsFunction GetTooltipText
	 * @return string
	 */
	public String jsFunction_GetTooltipText()
	{
		// Reads the tooltip from the data object, while SetTooltipText below goes through
		// RowShape.setTooltipText on the shape.
		return ((RowShape)getMShape()).getData().getTooltipText();
	}

	/**
	 * jsFunction SetTooltipText
	 * @param string
	 */
	public void jsFunction_SetTooltipText(String strTooltipText)
	{
		((RowShape)getMShape()).setTooltipText(strTooltipText);
	}

	
	/**
	 * jsFunction GetDataValue
	 * @return double
	 */
	public double jsFunction_GetDataValue()
	{
		// Returns the data object's value as a double, with no conversion.
		return ((RowShape)getMShape()).getData().getValue();
	}

	///////////////////////////////////////////////////////////////////////////////
		
	/**
	 * jsFunction GetColor
	 * @return string
	 */
	public String jsFunction_GetColor() {
		// Gives the shape's color field as hex text. SetColor stores ColorHex.parse of the given
		// text into the same field, and Offset passes both distances unchanged to RowShape.offset.
		return ColorHex.toHex(((RowShape)getMShape()).color);
	}

	/**
	 * jsFunction SetColor
	 * @param String
	 */
	public void jsFunction_SetColor(String strRGB){
		((RowShape)getMShape()).color = ColorHex.parse(strRGB);
	}
	
	/**
	 * jsFunction Offset
	 * @param double
	 * @param double
	 */
	public void jsFunction_Offset(double dMovePtX, double dMovePtY){
		((RowShape)getMShape()).offset(dMovePtX, dMovePtY);
	}

}
