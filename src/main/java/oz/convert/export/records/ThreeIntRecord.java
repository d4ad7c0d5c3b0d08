/*
 * Writes two shorts then an int, 8 bytes in all.
 */
package oz.convert.export.records;

import oz.c.export.RecordWriter;

public class ThreeIntRecord
{
	public int first;
	public int second;
	public int third;

	public int size()
	{
		return 8;
	}

	public void write(RecordWriter writer)
	{
		writer.writeShort(this.first);
		writer.writeShort(this.second);
		writer.writeInt(this.third);
	}
}
