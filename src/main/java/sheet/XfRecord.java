package sheet;

/**
 * A cell format kept by XfList; equal when its written XF bytes are equal.
 */
public class XfRecord extends RowRecord {
	public XfRecord(XfList owner) {
		super(owner);
	}

	public boolean sameAs(XfRecord other) {
		return java.util.Arrays.equals(oz.c.export.Workbook.xfBytes(this, getFormatIndex(), Integer.MAX_VALUE),
				oz.c.export.Workbook.xfBytes(other, other.getFormatIndex(), Integer.MAX_VALUE));
	}
}
