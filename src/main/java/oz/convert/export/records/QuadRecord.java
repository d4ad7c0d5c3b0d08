/*
 * Writes two shorts followed by two single bytes.
 */
package oz.convert.export.records;

import oz.c.export.RecordWriter;

public class QuadRecord
{
	public int first;
	public int second;
	public int third;
	public int fourth;

	public QuadRecord()
	{
		this.first = 0;
		this.second = 0;
		this.third = 0;
		this.fourth = 0;
	}

	/**
	 * 6 = 2 × 2 + 2 × 1; third and fourth take one byte each.
	 */
	public int size()
	{
		return 6;
	}

	public void write(RecordWriter writer)
	{
		writer.writeShort(this.first);
		writer.writeShort(this.second);
		writer.writeByte(this.third);
		writer.writeByte(this.fourth);
	}
}
