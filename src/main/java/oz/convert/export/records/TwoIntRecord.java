/*
 * Writes two int fields as shorts, giving a fixed 4-byte record.
 */
package oz.convert.export.records;

import oz.c.export.RecordWriter;

public class TwoIntRecord
{
	public int first;
	public int second;

	public int size()
	{
		return 4;
	}

	public void write(RecordWriter writer)
	{
		writer.writeShort(this.first);
		writer.writeShort(this.second);
	}
}
