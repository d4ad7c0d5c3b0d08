/*
 * Writes three shorts and a double, a fixed 14-byte record.
 */
package oz.convert.export.records;

import oz.c.export.RecordWriter;

public class DoubleRecord
{
	public int id;
	public int kind;
	public int count;
	public double value;

	/**
	 * 14 = 3 × 2 + 8.
	 */
	public int size()
	{
		return 14;
	}

	public void write(RecordWriter writer)
	{
		writer.writeShort(this.id);
		writer.writeShort(this.kind);
		writer.writeShort(this.count);
		writer.writeDouble(this.value);
	}
}
