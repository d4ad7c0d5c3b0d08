package oz.cframework.cp.client;

/** Data sets read from delimited text. */
public class OZCSVDataInfo extends OZServiceDataInfo {
	public String m_strColSep = ",", m_strRowSep = "LINEFEED", m_strNullMark = "", m_strSetSep = "";
	public boolean m_bFieldNameInclude = true, m_bFieldTypeInclude, m_bQuoteProcess = true, m_bIgnoreEmptyRow = true;
}
