/*
 * Writes a short id followed by two single bytes.
 */
package oz.convert.export.records;

import oz.c.export.RecordWriter;

public class Tuple3
{
	public int id;
	public int first;
	public int second;

	public Tuple3()
	{
		this.id = 0;
		this.first = 0;
		this.second = 0;
	}

	/**
	 * 4 = 2 + 1 + 1.
	 */
	public int size()
	{
		return 4;
	}

	public void write(RecordWriter writer)
	{
		writer.writeShort(this.id);
		writer.writeByte(this.first);
		writer.writeByte(this.second);
	}
}
