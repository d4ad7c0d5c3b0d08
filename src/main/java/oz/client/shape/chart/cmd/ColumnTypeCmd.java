/*
 * Gives scripts a column shape's series name, its series pieces and its colour. Every method casts
 * the inherited m_pShape to ColumnShape. GetPieceCount and GetPiece read the same series shape
 * list, so a count from one bounds the valid indexes of the other. Returned pieces are wrapped
 * with the column's script scope.
 */
package oz.client.shape.chart.cmd;

import oz.ObjectList;
import oz.StringHolder;
import oz.client.font.ColorHex;
import oz.client.shape.chart.ChartSeries;
import oz.client.shape.chart.ColumnShape;
import oz.client.shape.chart.SeriesNameWriter;
import oz.client.shape.chart.TitleLabel;

import org.mozilla.javascript.Scriptable;

/**
 * ColumnTypeCmdクラス
 */
public class ColumnTypeCmd extends ChartCmd
{
	private static final long serialVersionUID = -629866351539278338L;

	/**
	 * Constructor
	 */
	public ColumnTypeCmd(Object oShape) {
		super(oShape);
	}

	public ColumnTypeCmd() {
		this(null);
	}

	///////////////////////////////////////////////////////////////////////////////

	/**
	 * jsFunction GetSeriesName
	 * @return string
	 */
	public String jsFunction_GetSeriesName()
	{
		SeriesNameWriter pSeriesNameWriter = ((ColumnShape)m_pShape).seriesName;
		// The name writer fills a StringHolder that starts as empty text, and the holder's value
		// is returned as a String.
		StringHolder pStrHolder = new StringHolder("");
		pSeriesNameWriter.writeTo(pStrHolder);
		return (String)pStrHolder.value;
	}

	/**
	 * jsFunction GetPieceCount
	 * @return int
	 */
	public int jsFunction_GetPieceCount()
	{
		ChartSeries pChartSeries = ((ColumnShape)m_pShape).series;
		// A column with no series reports zero pieces, which matches GetPiece returning null in
		// that case.
		if(pChartSeries == null) {
			return 0;
		}

		ObjectList pLabelList = pChartSeries.getShapes();
		return pLabelList.size();
	}

	/**
	 * jsFunction GetPiece
	 * @param int
	 * @return ScriptObject
	 */
	public Scriptable jsFunction_GetPiece(int index)
	{
		if (index < 0) {
			return null;
		}

		ChartSeries pChartSeries = ((ColumnShape)m_pShape).series;
		if(pChartSeries == null) {
			return null;
		}
		ObjectList pLabelList = pChartSeries.getShapes();
	
		// Only indexes 0 to size-1 reach get. With 4 pieces, index 4 returns null here and -1 was
		// already rejected above.
		if(pLabelList.size() <= index) {
			return null;
		}
		TitleLabel pTitleLabel = (TitleLabel)pLabelList.get(index);
		return pTitleLabel.toScriptable(true, ((ColumnShape)m_pShape).getScriptScope());
	}

	/**
	 * jsFunction GetColor
	 * @return string
	 */
	public String jsFunction_GetColor() {
		// The colour field is returned as hex text through ColorHex. SetColor below stores
		// ColorHex.parse of the given text back into the same field.
		return ColorHex.toHex(((ColumnShape)m_pShape).color);
	}

	/**
	 * jsFunction SetColor
	 * @param String
	 */
	public void jsFunction_SetColor(String strRGB){
		((ColumnShape)m_pShape).color = ColorHex.parse(strRGB);
	}
}
