/*
 * Writes three shorts and an int count.
 */
package oz.convert.export.records;

import oz.c.export.RecordWriter;

public class QuadRecord2
{
	public int id;
	public int kind;
	public int flags;
	public int count;

	/**
	 * 10 = 3 × 2 + 4.
	 */
	public int size()
	{
		return 10;
	}

	public void write(RecordWriter writer)
	{
		writer.writeShort(this.id);
		writer.writeShort(this.kind);
		writer.writeShort(this.flags);
		writer.writeInt(this.count);
	}
}
