package oz.cframework.cp.client;

/**
 * Data sets read from delimited text: column separator (COLSEP), whether the first line names the
 * columns (FIELDNAMEINCLUDE), the text standing for no value (NULLMARK).
 */
public class OZCSVDataInfo extends OZServiceDataInfo {
	public String m_strColSep = ",", m_strRowSep = "LINEFEED", m_strNullMark = "", m_strSetSep = "//EOR//";
	public boolean m_bFieldNameInclude = true, m_bFieldTypeInclude, m_bQuoteProcess = true, m_bIgnoreEmptyRow = true;

	@Override
	public boolean setAttr(String name, String value) {
		if (name.equalsIgnoreCase("COLSEP")) m_strColSep = value;
		else if (name.equalsIgnoreCase("FIELDNAMEINCLUDE")) m_bFieldNameInclude = !"false".equalsIgnoreCase(value);
		else if (name.equalsIgnoreCase("NULLMARK")) m_strNullMark = value;
		else return super.setAttr(name, value);
		return true;
	}
}
