/*
 * Writes two int fields as consecutive shorts, a fixed 4-byte record; both start at zero.
 */
package oz.convert.export.records;

import oz.c.export.RecordWriter;

public class Pair
{
	public int first;
	public int second;

	public Pair()
	{
		this.first = 0;
		this.second = 0;
	}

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
