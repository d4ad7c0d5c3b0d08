/*
 * Writes three shorts, 6 bytes; ListRecord sizes its whole list from one item's size.
 */
package oz.convert.export.records;

import oz.c.export.RecordWriter;

public class TripleRecord
{
	public int first;
	public int second;
	public int third;

	public int size()
	{
		return 6;
	}

	public void write(RecordWriter writer)
	{
		writer.writeShort(first);
		writer.writeShort(second);
		writer.writeShort(third);
	}
}
