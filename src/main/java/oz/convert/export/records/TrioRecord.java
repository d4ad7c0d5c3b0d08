/*
 * Writes three int fields as shorts, a fixed 6-byte record; the constructor starts every field at
 * zero.
 */
package oz.convert.export.records;

import oz.c.export.RecordWriter;

public class TrioRecord
{
	public int first;
	public int second;
	public int third;

	public TrioRecord()
	{
		this.first = 0;
		this.second = 0;
		this.third = 0;
	}

	public int size()
	{
		return 6;
	}

	public void write(RecordWriter writer)
	{
		writer.writeShort(this.first);
		writer.writeShort(this.second);
		writer.writeShort(this.third);
	}
}
